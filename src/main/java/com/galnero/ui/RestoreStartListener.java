package com.galnero.ui;

import android.content.DialogInterface;

import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

class RestoreStartListener implements DialogInterface.OnClickListener {
    final Activity_Restore restore;

    RestoreStartListener(Activity_Restore restore) {
        this.restore = restore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "PC" restore goes through WechatToolSdk with progress reported to the activity; any
        // other type runs the phone-backup import (HuaweiRestoreRunnable) on ThreadHelper.
        if (this.restore.restoreType.equals("PC")) {
            WechatToolSdk.getInstance().getDataFromPc(new RestoreProgressCallback(this.restore));
            return;
        }
        ThreadHelper.execute(new HuaweiRestoreRunnable(this.restore));
    }
}
