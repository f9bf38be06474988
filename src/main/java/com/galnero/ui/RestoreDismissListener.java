/*
 * Dialog button handler: dismisses the dialog, then opens the restore log for the held
 * Activity_Restore through Activity_Restore.showRestoreLog.
 */
package com.galnero.ui;

import android.content.DialogInterface;

class RestoreDismissListener implements DialogInterface.OnClickListener {
    final Activity_Restore restore;

    RestoreDismissListener(Activity_Restore restore) {
        this.restore = restore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity_Restore.showRestoreLog(this.restore);
    }
}
