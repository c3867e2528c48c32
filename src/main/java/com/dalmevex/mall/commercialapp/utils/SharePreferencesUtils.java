/*
 * Stores and reads single values in one private SharedPreferences file named by
 * ConstantUtils.SHARE_NAME, reached through the NurseApp singleton on every call. writeIn chooses
 * the typed put from the value's runtime class, and each getter returns a fixed default when the
 * key is missing.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmevex.mall.commercialapp.NurseApp;

public class SharePreferencesUtils {

    /**
     * 获取sp实例
     *
     * @return
     */
    private static SharedPreferences getsharedPreferences() {
        return NurseApp.getInstance().getSharedPreferences(ConstantUtils.SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeIn(String name, Object model) {
        SharedPreferences.Editor editor = getsharedPreferences().edit();
        // A null, or any other type such as Double, matches no branch: nothing is stored, yet
        // commit still runs.
        if (model instanceof String)
            editor.putString(name, model.toString());
        else if (model instanceof Integer)
            editor.putInt(name, (Integer) model);
        else if (model instanceof Long)
            editor.putLong(name, (Long) model);
        else if (model instanceof Float)
            editor.putFloat(name, (Float) model);
        else if (model instanceof Boolean)
            editor.putBoolean(name, (Boolean) model);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not read here.
        editor.commit();
    }


    public static String getStringByName(String nametoken) {
        return getsharedPreferences().getString(nametoken, "");
    }

    /**
     * Like getStringByName(String), with the given value for a missing key.
     */
    public static String getStringByName(String nametoken, String defValue) {
        return getsharedPreferences().getString(nametoken, defValue);
    }

    /**
     * Like the other getters, this throws ClassCastException if the key holds a value of another
     * type.
     */
    public static boolean getBooleanByName(String name) {
        return getsharedPreferences().getBoolean(name, false);
    }

    public static float getFloatByName(String nametoken) {
        return getsharedPreferences().getFloat(nametoken, 0.0f);
    }

    public static int getIntByName(String nametoken) {
        return getsharedPreferences().getInt(nametoken, 0);
    }

    public static long getLongByName(String nametoken) {
        return getsharedPreferences().getLong(nametoken, 0);
    }
}
