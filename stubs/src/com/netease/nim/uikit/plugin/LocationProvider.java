/*
 * Replacement in stubs/ for the LocationProvider plug-in interface of the NIM UI kit
 * (com.netease.nim.uikit.plugin), which no registry serves. Written from the app's callers
 * (utils/GDLocationProvider); only the members they use.
 */
package com.netease.nim.uikit.plugin;

import android.content.Context;

/**
 * A location source the UI kit can ask for the current position and to show a place on a map.
 */
public interface LocationProvider {

    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);

    /** Receiver of a requested location. No caller invokes one, so it declares no member. */
    interface Callback {
    }
}
