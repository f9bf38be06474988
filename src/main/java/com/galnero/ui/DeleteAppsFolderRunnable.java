/*
 * Runs on whichever thread executes it. deleteQuietly removes the folder with its contents and
 * ignores failures, including a missing folder.
 */
package com.galnero.ui;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** Deletes the restored data folder. */
class DeleteAppsFolderRunnable implements Runnable {
    final Activity_RestoreResult restore;

    DeleteAppsFolderRunnable(Activity_RestoreResult restore) {
        this.restore = restore;
    }

    @Override
    public void run() {
        // This is the folder whose time RefreshBackupInfoRunnable shows on the result card.
        FileUtils.deleteQuietly(new File(OaidHelper.rootPath + "/apps"));
    }
}
