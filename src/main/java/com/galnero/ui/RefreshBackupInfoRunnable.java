/*
 * Measures the PC and phone backups on the executing thread, then posts one block to the UI
 * thread. That block fills the three cards on Activity_RestoreResult and decides whether the phone
 * card shows.
 */
package com.galnero.ui;

import android.view.View;

import com.bravoza.lib.wechat.helper.FileSizeUtil;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Reads size and time of the three backups off the main thread and shows them on their cards. */
class RefreshBackupInfoRunnable implements Runnable {
    final Activity_RestoreResult restore;

    RefreshBackupInfoRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        File apps = new File(OaidHelper.rootPath + "/apps");
        File pc = new File(OaidHelper.rootPath + "/wechat.ab");
        File mobile = new File(WechatToolSdk.getInstance().getMobileBackupPath());
        // Sizes are measured here on the executing thread; the times are read later, inside the UI
        // block.
        String pcSize = FileSizeUtil.getAutoFolderOrFileSize(pc.getPath());
        String mobileSize = FileSizeUtil.getAutoFolderOrFileSize(mobile.getPath());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.restore.runOnUiThread(() -> {
            Activity_RestoreResult r = this.restore;
            // The apps folder is not measured here; the screen's own backupSize is shown.
            r.resultText.setText("大小：" + r.backupSize);
            // A missing file has lastModified 0, which formats as the start of the epoch.
            r.resultTime.setText(format.format(new Date(apps.lastModified())));
            r.pcText.setText("大小：" + pcSize);
            r.pcTime.setText(format.format(new Date(pc.lastModified())));
            r.mobileText.setText("大小：" + mobileSize);
            r.mobileTime.setText(format.format(new Date(mobile.lastModified())));
            // The phone card shows unless the size text is exactly "0B". "1.5MB" gives visible and
            // count 1; "0B" gives hidden and count 0.
            boolean found = !mobileSize.equals("0B");
            r.extraBackupCount = found ? 1 : 0;
            r.mobileBackupLayout.setVisibility(found ? View.VISIBLE : View.GONE);
            r.mobileBackupCard.setVisibility(found ? View.VISIBLE : View.GONE);
        });
    }
}
