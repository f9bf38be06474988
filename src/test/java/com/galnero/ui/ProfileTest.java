/*
 * Robolectric test of the profile screen opened from the home settings icon, as a user who is not
 * logged in and not VIP. A table drives the test: each row clicks one entry, reads the next
 * started intent and checks the target class, the url extra and the VIP toast. The test then taps
 * return_index and expects the screen to finish.
 */
package com.galnero.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.ui.fragment.Activity_Login;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void profileEntriesOpenTheirScreens() throws Exception {
        // im_setting on home must open ActivityMine as the next activity, or the cast fails.
        AppHost.launchToHome(false).findViewById(R.id.im_setting).performClick();
        ActivityMine mine = (ActivityMine) AppHost.next(5000);
        assertEquals("个人中心", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        // Switch login "1" and no mobile: the login row opens, in place of ID and model.
        assertTrue(AppHost.pumpUntil(() -> mine.findViewById(R.id.ll_login).isEnabled(), 10000));
        assertEquals("登录/注册", ((TextView) mine.findViewById(R.id.tv_vip)).getText().toString());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_id).getVisibility());

        // Each row holds a view id, the expected target class, and null, Boolean.TRUE for
        // VIP-gated entries, or the url expected in the extra.
        Object[][] entries = {{R.id.ll_login, Activity_Login.class, null}, {R.id.rl_order, ActivityPrePay.class, true},
                {R.id.rl_fb, ActivityReply.class, null}, {R.id.rl_online, ActivityPrePay.class, true},
                {R.id.rl_help, Activity_Help.class, null}, {R.id.rl_qq, ActivityPrePay.class, true},
                {R.id.rl_user, H5Activity.class, AgreementUrls.userAgreementUrl},
                {R.id.rl_privacy, H5Activity.class, AgreementUrls.privacyPolicyUrl}};
        for (Object[] entry : entries) {
            // The toast is reset for each entry, so a toast from an earlier click cannot match the
            // check for this entry.
            ShadowToast.reset();
            mine.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            if (entry[2] instanceof String) assertEquals(entry[2], started.getStringExtra("url"));
            // The VIP entries tell a user who is not VIP to open VIP first.
            assertEquals(entry[2] == Boolean.TRUE ? "请先开通会员后使用" : null, ShadowToast.getTextOfLatestToast());
        }
        mine.findViewById(R.id.return_index).performClick();
        assertTrue(mine.isFinishing());
    }
}
