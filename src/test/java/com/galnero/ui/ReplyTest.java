/*
 * Robolectric tests of the work-order and feedback screens: empty input is rejected, text is
 * submitted, and stored orders are listed. Both screens are also checked against a stopped
 * backend. fails() runs an action, waits for the data-error toast and checks that the named
 * loading dialog has closed. backend.workOrders checks what was stored for the uid kept in
 * DataUtil. The order of stop and listen calls in each test decides which requests fail.
 */
package com.galnero.ui;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /**
     * The toast is not reset here, so a toast already showing with this text passes at once.
     */
    private static boolean toast(String text) {
        return AppHost.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** With the backend gone, `action`'s request fails: the toast says so and the loading dialog closes. */
    private static void fails(Runnable action, String loading) {
        // Reset first, so only a toast raised by this action can match.
        ShadowToast.reset();
        action.run();
        // String.valueOf turns a missing toast into "null", so startsWith never throws before a
        // toast appears.
        assertTrue(AppHost.pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据异常"), 10000));
        // The 500 ms advance lets the loading dialog's dismissal run before the check that no
        // showing dialog still holds the loading text.
        AppHost.advance(500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(loading)));
    }

    private int uid() {
        // The uid is read from the DataUtil key "user.uid", saved by the launch to home; it throws
        // if that key is missing or not a number.
        return Integer.parseInt(DataUtil.getKey("user.uid"));
    }

    @Test
    public void workOrderIsStoredAndListed() throws Exception {
        AppHost.launchToHome(false).findViewById(R.id.rl_fb).performClick();
        ActivityReply reply = (ActivityReply) AppHost.next(5000);
        View form = reply.findViewById(R.id.ll_feedBack);
        RecyclerView list = reply.findViewById(R.id.recyclerView);
        // With no stored orders the form shows and the list stays GONE.
        assertTrue(AppHost.pumpUntil(() -> form.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE, 10000));

        reply.findViewById(R.id.button).performClick();
        assertTrue(toast("请填写问题描述"));
        // The empty description is rejected before any request, so the backend holds no order for
        // the uid.
        assertEquals(Collections.emptyList(), backend.workOrders(uid()));

        ((EditText) reply.findViewById(R.id.edittext)).setText("照片恢复不了");
        reply.findViewById(R.id.button).performClick();
        assertTrue(toast("提交成功"));
        assertEquals(Collections.singletonList("照片恢复不了"), backend.workOrders(uid()));
        // After a successful submit the screen switches to the list, which must hold exactly one
        // row, the order just sent.
        assertTrue(AppHost.pumpUntil(() -> list.getVisibility() == View.VISIBLE && form.getVisibility() == View.GONE
                && list.getChildCount() == 1, 10000));
        assertTrue(AppHost.texts(list).contains("照片恢复不了"));
        assertEquals(View.GONE, reply.findViewById(R.id.tv_feedback).getVisibility());

        backend.stop();
        fails(() -> reply.findViewById(R.id.button).performClick(), "正在提交数据");
        // A new ActivityReply loads its list in setup, so with the backend stopped that load fails
        // with the loading text instead of the submit text.
        fails(() -> Robolectric.buildActivity(ActivityReply.class).setup(), "正在加载数据");
    }

    @Test
    public void feedbackScreenSubmits() throws Exception {
        // Home is launched first, so a logged-in uid exists before the feedback screen is built on
        // its own.
        AppHost.launchToHome(false);
        Activity_Feedback feedback = Robolectric.buildActivity(Activity_Feedback.class).setup().get();
        feedback.findViewById(R.id.button).performClick();
        assertTrue(toast("请填写问题描述"));
        // Empty input only toasts; the screen stays open.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edittext)).setText("希望支持更多机型");
        backend.stop();
        fails(() -> feedback.findViewById(R.id.button).performClick(), "正在提交数据");
        assertFalse(feedback.isFinishing());
        // The backend listens again, so the same screen can resubmit and finish on success.
        backend.listen();
        feedback.findViewById(R.id.button).performClick();
        assertTrue(toast("提交成功"));
        assertTrue(feedback.isFinishing());
        assertEquals(Collections.singletonList("希望支持更多机型"), backend.workOrders(uid()));
    }
}
