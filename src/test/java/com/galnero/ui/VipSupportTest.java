package com.galnero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.ui.fragment.Activity_Login;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts only a VIP user gets (help screen, online support), reached by paying as the app lets a user. */
@RunWith(RobolectricTestRunner.class)
public class VipSupportTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** On the pre-pay screen: scan-code pay; switch login "1" sends to login first; the order is paid on the backend. */
    private void pay(ActivityPrePay pay) throws Exception {
        assertTrue(AppHost.pumpUntil(() -> pay.findViewById(R.id.ll_pay_code1).getVisibility() == View.VISIBLE, 10000));
        pay.findViewById(R.id.ll_pay_code1).performClick();
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        pay.findViewById(R.id.button).performClick();
        PrePayTest.logIn(AppHost.next(5000), backend);

        pay.findViewById(R.id.button).performClick();
        Dialog[] qr = new Dialog[1];
        assertTrue(AppHost.pumpUntil(() -> (qr[0] = ShadowDialog.getLatestDialog()) != null && qr[0].isShowing()
                && qr[0].findViewById(android.R.id.button2) != null, 10000));
        assertTrue(backend.markPaid(backend.lastOrderSn()));
        qr[0].findViewById(android.R.id.button2).performClick(); // 支付完成
        assertTrue(AppHost.pumpUntil(pay::isFinishing, 5000));
        // The app reloads the user on the login broadcast that follows.
        assertTrue(AppHost.pumpUntil(() -> "1".equals(DataUtil.getKey("user.is_vip")), 10000));
    }

    @Test
    public void helpFaqAndVipContacts() throws Exception {
        AppHost.launchToHome(false).findViewById(R.id.im_setting).performClick();
        Activity mine = AppHost.next(5000);
        mine.findViewById(R.id.rl_help).performClick();
        Activity help = AppHost.next(5000);

        RecyclerView faq = help.findViewById(R.id.recyclerView);
        assertTrue(AppHost.pumpUntil(() -> faq.getChildCount() > 0, 5000));
        assertEquals(4, faq.getAdapter().getItemCount());
        View row = faq.getChildAt(0), body = row.findViewById(R.id.expandableLayout), toggle = row.findViewById(R.id.button);
        assertTrue(body.getHeight() > 0);
        toggle.performClick();
        AppHost.advance(400);
        assertEquals(0, body.getHeight());
        assertEquals(0f, toggle.getRotation(), 0.01f);
        toggle.performClick();
        AppHost.advance(400);
        assertTrue(body.getHeight() > 0);
        assertEquals(180f, toggle.getRotation(), 0.01f);

        assertEquals("QQ:********", text(help, R.id.text1));
        assertEquals("电话:********", text(help, R.id.text2));
        assertEquals("成为vip", text(help, R.id.buy2));
        help.findViewById(R.id.menu2).performClick();
        assertEquals("请先购买会员!", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityPrePay.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.buy1).performClick();
        pay((ActivityPrePay) AppHost.next(5000));

        help.findViewById(R.id.return_index).performClick();
        mine.findViewById(R.id.rl_help).performClick();
        Activity vipHelp = AppHost.next(5000);
        assertEquals("QQ:800000000", text(vipHelp, R.id.text1));
        assertEquals("电话:400-000-0000", text(vipHelp, R.id.text2));
        vipHelp.findViewById(R.id.buy1).performClick();
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服QQ已复制到剪贴版", ShadowToast.getTextOfLatestToast());
        vipHelp.findViewById(R.id.buy2).performClick();
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void onlineSupportGetsTheUid() throws Exception {
        Activity home = AppHost.launchToHome(false);
        Information before = ZCSobotApi.getLastInformation();
        home.findViewById(R.id.rl_online).performClick();
        assertEquals("请先开通会员后使用", ShadowToast.getTextOfLatestToast());
        pay((ActivityPrePay) AppHost.next(5000));

        home.findViewById(R.id.rl_online).performClick();
        Information info = ZCSobotApi.getLastInformation();
        assertNotSame(before, info);
        assertEquals(DataUtil.getKey("user.uid"), info.getPartnerid());
        assertEquals("10001", info.getPartnerid());
    }
}
