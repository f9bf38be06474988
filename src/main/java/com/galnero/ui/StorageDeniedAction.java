/*
 * AndPermission callback for a denied storage request: it ignores the list of denied permissions
 * and only shows a toast on the given screen.
 */
package com.galnero.ui;

import com.yanzhenjie.permission.Action;

import java.util.List;

/** Storage denied: tells the user the image cannot be saved. */
class StorageDeniedAction implements Action<List<String>> {
    final ActivityServiceWx activity;

    StorageDeniedAction(ActivityServiceWx activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(List<String> permissions) {
        this.activity.showToast("保存图片需要存储权限");
    }
}
