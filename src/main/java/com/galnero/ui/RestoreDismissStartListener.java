package com.galnero.ui;

import android.content.DialogInterface;

import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

class RestoreDismissStartListener implements DialogInterface.OnClickListener {
    final Activity_Restore restore;

    RestoreDismissStartListener(Activity_Restore restore) {
        this.restore = restore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike RestoreStartListener, this closes the dialog first, then starts the same restore:
        // PC import with progress, otherwise HuaweiRestoreRunnable.
        dialog.dismiss();
        if (this.restore.restoreType.equals("PC")) {
            WechatToolSdk.getInstance().getDataFromPc(new RestoreProgressCallback(this.restore));
            return;
        }
        ThreadHelper.execute(new HuaweiRestoreRunnable(this.restore));
    }
}
