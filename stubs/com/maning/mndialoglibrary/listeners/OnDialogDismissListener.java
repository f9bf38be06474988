// Stand-in for MNProgressHUD's OnDialogDismissListener (com.maning.mndialoglibrary.listeners, maning0303/MNProgressHUD).
package com.maning.mndialoglibrary.listeners;

public interface OnDialogDismissListener {
    void onDismiss();
}
