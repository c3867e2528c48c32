package com.dalmevex.mall.commercialapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNoEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * For a number field, "set" means not 0.
     */
    public static boolean isNoEmpty(double value) {
        return value != 0;
    }

    /**
     * True when the text is one or more digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Password rule: 8 to 16 letters, digits or symbols (printable ASCII, no space), of at least
     * two of those three kinds.
     */
    public static boolean commfimPassWord(String passWord) {
        return passWord != null
                && passWord.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$)[\\x21-\\x7E]{8,16}$");
    }

    /**
     * Lowercase hex SHA-1 of the UTF-8 bytes; null for null or "".
     */
    public static String getSha1(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
