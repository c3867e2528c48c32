/*
 * Stand-in in stubs/ for NimUIKit of the NIM UI kit (com.netease.nim.uikit), which no registry
 * serves. Written from the app's callers; only the members they use. The chat screen belongs to
 * the IM service, which can't be had here, so opening a chat only notes it in the log.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.util.Log;

public final class NimUIKit {

    private static final String TAG = "NimUIKit";

    private NimUIKit() {
    }

    /** Stand-in for opening the one-to-one chat screen: logs whom the chat was opened with. */
    public static void startP2PSession(Context context, String account) {
        // The context argument is unused and no chat screen opens; the UI kit's real method starts
        // the chat activity with that context.
        Log.i(TAG, "startP2PSession: chat with " + account);
    }
}
