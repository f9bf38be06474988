/*
 * Opens the feedback screen as a BaseActivity, runs the progress and loading dialogs through show
 * and dismiss calls, then checks that no dialog is left showing.
 */
package com.evmetec.wxhfds.base;

import android.app.Dialog;

import com.galnero.ui.Activity_Feedback;
import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The dialogs every screen shares: the loading dialog, when it closes, leaves the progress dialog's dismissal in place. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void closingTheLoadingDialogKeepsTheProgressDialogsDismissal() {
        BaseActivity screen = Robolectric.buildActivity(Activity_Feedback.class).setup().get();
        screen.showProgressDialogNow("处理完成", 100);
        // Dismissing a loading dialog that was never shown is part of the sequence under test.
        screen.dismissLoadingDialog();
        screen.showLoadingDialog("正在提交数据");
        screen.dismissLoadingDialogDelayed();
        // Moves the clock past the delayed dismissal so that it runs.
        AppHost.advance(1100);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
