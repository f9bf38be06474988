/*
 * AndPermission callback run once storage permission is granted; it ignores the granted list and
 * has the screen save its QR code image.
 */
package com.galnero.ui;

import com.yanzhenjie.permission.Action;

import java.util.List;

/** Storage granted: saves the QR image. */
class StorageGrantedAction implements Action<List<String>> {
    final ActivityServiceWx activity;

    StorageGrantedAction(ActivityServiceWx activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(List<String> permissions) {
        this.activity.saveQrCodeImage();
    }
}
