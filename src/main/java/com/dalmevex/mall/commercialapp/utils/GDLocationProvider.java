/*
 * Satisfies the NIM UI kit LocationProvider with empty methods: requestLocation never calls its
 * callback, and openMap does nothing.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.content.Context;

import com.netease.nim.uikit.plugin.LocationProvider;

public class GDLocationProvider implements LocationProvider {
    @Override
    public void requestLocation(Context context, Callback callback) {
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
    }
}
