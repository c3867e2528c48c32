package com.dalmevex.mall.commercialapp.utils;

import com.google.gson.Gson;

/**
 * One shared Gson instance with default settings.
 */
public class GsonnUtils {
    private static GsonnUtils instance;
    private Gson gson;

    private GsonnUtils() {
        gson = new Gson();
    }

    public static synchronized GsonnUtils getInstance() {
        if (instance == null) {
            instance = new GsonnUtils();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
