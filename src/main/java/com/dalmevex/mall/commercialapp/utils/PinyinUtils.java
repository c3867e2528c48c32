/*
 * Gives the index label for a string from its first character. An ASCII letter is returned
 * upper-cased, so "abc" gives "A". "1" gives "热门". Null, empty, "0" or any other first character
 * gives "定位".
 */
package com.dalmevex.mall.commercialapp.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String letter) {
        String result = "";
        if(TextUtils.isEmpty(letter)){
            result = "定位";
        }else{
            // The input is non-empty here, so substring(0,1) cannot throw.
            String c = letter.substring(0,1);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c).matches()) {
                // 不等于null，如果有值，说明是大写字母或者小写字母
                result = c.toUpperCase();
            } else {
                if ("0".equals(c)) { //定位
                    result = "定位";
                } else if("1".equals(c)) {
                    result = "热门";
                } else{
                    result = "定位";
                }
            }
        }
        return result;
    }
}
