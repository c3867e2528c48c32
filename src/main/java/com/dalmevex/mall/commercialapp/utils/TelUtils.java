/*
 * Places a phone call through an ACTION_CALL intent, or, when CALL_PHONE is missing, only requests
 * that permission; a single call never does both.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Phone calls to a number.
 */
public class TelUtils {

    /** Request code of the CALL_PHONE request; OrderInfoActivity calls again when it is granted. */
    public static final int REQUEST_CALL_PHONE = 1;

    /**
     * Calls the number at once when CALL_PHONE is granted. Otherwise only asks for CALL_PHONE
     * under request code 1 and places no call; the activity's onRequestPermissionsResult decides
     * whether to call again.
     */
    public static void call(Activity activity, String phone) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            return;
        }
        // The number is appended as given to a tel: Uri, so "123" becomes tel:123; ACTION_CALL
        // dials at once with no dialer screen, which is why the permission check comes first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
