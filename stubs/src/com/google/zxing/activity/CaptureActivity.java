/*
 * Stand-in in stubs/ for CaptureActivity of the zxing scanner module (com.google.zxing.activity),
 * which no registry serves. Written from the app's callers. The camera scanner is a device and
 * can't be had here: this screen scans nothing. It hands back the String extra "aaaaa" of its own
 * launching intent, if it was given one, with RESULT_OK, and otherwise ends with RESULT_CANCELED.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** Extra that carries the scanned text back to the caller. */
    private static final String EXTRA_RESULT = "aaaaa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = getIntent().getStringExtra(EXTRA_RESULT);
        if (scanned != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, scanned));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
