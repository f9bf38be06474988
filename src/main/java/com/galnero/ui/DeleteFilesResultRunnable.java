/*
 * Can run on any thread, because all its work is posted to the UI thread.
 * HuaweiDeleteBackupRunnable calls it right after deleting.
 */
package com.galnero.ui;

/** After a backup was deleted: closes the loading dialog, tells the user and refreshes the cards. */
class DeleteFilesResultRunnable implements Runnable {
    final Activity_RestoreResult restore;

    DeleteFilesResultRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        this.restore.runOnUiThread(() -> {
            this.restore.dismissLoadingDialogDelayed();
            this.restore.showToast("删除成功");
            // Re-reads sizes and times, so the deleted backup's card updates.
            this.restore.refreshBackups();
        });
    }
}
