/*
 * Callback for a permission check: onDenied receives the names of the denied permissions.
 */
package com.dalmevex.mall.commercialapp.listener;

import java.util.List;

public interface CheckPermissionsListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
