/*
 * Robolectric tests of the pre-pay screen, reached by tapping the chat tile on home as a logged-in
 * user who has not paid, against the test backend. The test rule starts and resets the backend for
 * each test. openFromHome, logIn and toastShown drive the UI and pump the main looper through
 * AppHost until the backend or the views reach the wanted state. The main test goes through the
 * steps in a set order: agreement check, login, then Alipay, WeChat, the red packet and the two QR
 * code types. Each step depends on the goods reload and back-press dialogs left by the step before
 * it.
 */
package com.galnero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.R;
import com.maning.mndialoglibrary.view.MNHudProgressWheel;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.ui.fragment.Activity_Login;
import com.bravoza.lib.wechat.helper.DataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pre-pay screen as a user reaches it from a gated home tile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrePayTest {
    /**
     * JUnit rule that gives each test its own backend, reachable through this field for setting
     * goods and reading orders and SMS codes.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /** Home (logged-in user, not paid) -> the chat tile -> the pre-pay screen. */
    static ActivityPrePay openFromHome() throws Exception {
        // The false argument is passed to launchToHome as it stands; home must be resumed before
        // its tile can be clicked.
        Activity home = AppHost.launchToHome(false);
        home.findViewById(R.id.bt_chat).performClick();
        // The tile's startActivity is picked up by AppHost.next, which waits up to 5000 ms; the
        // cast fails the test if the tile opened any other screen.
        return (ActivityPrePay) AppHost.next(5000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the looper, moving its clock on, until the toast shows `text`. */
    static boolean toastShown(String text) {
        // Clearing old toasts first means an earlier toast with the same text cannot satisfy the
        // wait at once.
        ShadowToast.reset();
        return AppHost.pumpUntil(() -> {
            // Each poll moves the looper clock 100 ms, so delayed posts from the screen come due;
            // up to 8000 ms of polling are allowed.
            AppHost.advance(100);
            return text.equals(ShadowToast.getTextOfLatestToast());
        }, 8000);
    }

    /**
     * Depth-first search of a view tree for the HUD progress wheel; it returns at the first match
     * and returns false for a leaf view of any other type.
     */
    static boolean spinner(View view) {
        if (view instanceof MNHudProgressWheel) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (spinner(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    /** Logs in on the login screen as its user does: SMS code from the backend stand-in, agreement ticked. */
    static void logIn(Activity login, BackendServer backend) {
        // The login screen must be the next activity, or the text fields below would not exist.
        assertTrue(login instanceof Activity_Login);
        ((EditText) login.findViewById(R.id.mobile)).setText("13800138000");
        login.findViewById(R.id.button_getcode).performClick();
        // The click makes the backend record an SMS code for the number; polling until it is not
        // null keeps the code entered below from being null.
        assertTrue(AppHost.pumpUntil(() -> backend.lastCode("13800138000") != null, 8000));
        ((EditText) login.findViewById(R.id.password)).setText(backend.lastCode("13800138000"));
        ((CheckBox) login.findViewById(com.sobot.chat.R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        // A finishing login activity is the only sign this helper uses that login succeeded.
        assertTrue(AppHost.pumpUntil(login::isFinishing, 8000));
    }

    @Test
    public void twoGoodsLoginFirstThenEachPayType() throws Exception {
        ActivityPrePay pay = openFromHome();
        // two cards: prices, market prices struck through, the second marked default and chosen
        assertEquals("29.90", text(pay, R.id.price1));
        assertEquals("49.90", text(pay, R.id.price3));
        assertEquals("￥99", text(pay, R.id.price2));
        assertEquals("￥199", text(pay, R.id.price4));
        // The bitwise AND with STRIKE_THRU_TEXT_FLAG is non-zero only if the market price is drawn
        // struck through.
        assertTrue((((TextView) pay.findViewById(R.id.price4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.im_hot_1).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.im_hot_2).getVisibility());
        Button button = pay.findViewById(R.id.button);
        // The order button repeats the chosen good's price, 49.90, which shows that the second
        // card is the one selected when the screen opens.
        assertEquals("立即下单（￥49.90）", button.getText().toString());
        for (int row : new int[]{R.id.ll_pay_ZFB, R.id.ll_pay_WX, R.id.ll_pay_code1, R.id.ll_pay_code2}) {
            assertEquals(View.VISIBLE, pay.findViewById(row).getVisibility());
        }

        // the agreement box unticked: a toast, no order
        button.performClick();
        // With the agreement unticked the click only toasts, and lastOrderSn staying null proves
        // that no order request reached the backend.
        assertEquals("请同意'用户协议和隐私条款'", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastOrderSn());

        // switch login "1" and no login yet: the login screen first
        pay.findViewById(R.id.checkbox).performClick();
        button.performClick();
        // The goods object is captured before login so the wait below can compare references: any
        // reload replaces the object, and then != becomes true.
        Object cached = BaseApplication.instance.getGoods();
        logIn(AppHost.next(5000), backend);
        assertNull(backend.lastOrderSn());
        // the login broadcast: home reloads the goods (waited for, so the reloads below are this screen's)
        assertTrue(AppHost.pumpUntil(() -> BaseApplication.instance.getGoods() != cached, 8000));

        // Alipay (preselected): an order, the stand-in answers unpaid, the goods reload (now alipay_activity 1)
        backend.setAlipayActivity("1");
        button.performClick();
        assertTrue(toastShown("支付失败"));
        String alipayOrder = backend.lastOrderSn();
        assertNotNull(alipayOrder);
        assertTrue(AppHost.pumpUntil(() -> "1".equals(BaseApplication.instance.getGoods().alipay_activity), 8000));
        // back: the give-up dialog; going on keeps the screen
        pay.onBackPressed();
        // The give-up dialog must be the latest one shown; tv_go_on then dismisses it and leaves
        // the screen open.
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp.isShowing());
        giveUp.findViewById(R.id.tv_go_on).performClick();
        assertFalse(giveUp.isShowing() || pay.isFinishing());

        // WeChat: an order, unpaid, the goods reload (now alipay_activity 2)
        backend.setAlipayActivity("2");
        // Tapping the WeChat row changes the pay type, so the next click creates a new order whose
        // number differs from alipayOrder.
        pay.findViewById(R.id.ll_pay_WX).performClick();
        button.performClick();
        assertTrue(toastShown("支付失败"));
        assertNotEquals(alipayOrder, backend.lastOrderSn());
        assertTrue(AppHost.pumpUntil(() -> "2".equals(BaseApplication.instance.getGoods().alipay_activity), 8000));
        // back: the red packet; using it orders through Alipay with the ticket
        String wechatOrder = backend.lastOrderSn();
        // With alipay_activity now "2", back shows the red-packet dialog instead of the give-up
        // one.
        pay.onBackPressed();
        Dialog redPacket = ShadowDialog.getLatestDialog();
        redPacket.findViewById(R.id.im_use).performClick();
        assertFalse(redPacket.isShowing());
        // Using the red packet stores hb_used as "1" and places an Alipay order at once, so a
        // further failure toast and a new order number follow.
        assertEquals("1", DataUtil.getKey("hb_used"));
        assertTrue(toastShown("支付失败"));
        assertNotEquals(wechatOrder, backend.lastOrderSn());

        // the two code types: the QR dialog with the backend's image
        for (int row : new int[]{R.id.ll_pay_code1, R.id.ll_pay_code2}) {
            // The last order number is read before each code type, so every pass must produce an
            // order of its own.
            String before = backend.lastOrderSn();
            pay.findViewById(row).performClick();
            button.performClick();
            // (the update offer may come up too, 5 s after home)
            assertTrue(AppHost.pumpUntil(() -> qrDialog() != null, 8000));
            Dialog qr = qrDialog();
            ImageView image = qr.findViewById(R.id.image);
            assertTrue(AppHost.pumpUntil(() -> image.getDrawable() != null, 8000));
            // The progress view goes GONE only after the image has loaded, which the drawable wait
            // above ensures.
            assertEquals(View.GONE, qr.findViewById(R.id.progress).getVisibility());
            assertNotEquals(before, backend.lastOrderSn());
            ((AlertDialog) qr).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // the loading spinner shown while the order was made is gone too
            AppHost.advance(1000);
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && spinner(d.getWindow().getDecorView())));
        }
        // back: the red packet again; closing it closes the screen
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.im_close).performClick();
        assertTrue(pay.isFinishing());
    }

    static Dialog qrDialog() {
        // Returns the first showing dialog that holds an R.id.image view, or null, so pumpUntil
        // can poll until it appears.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.image) != null).findFirst().orElse(null);
    }

    @Test
    public void oneGoodThenBackFinishes() throws Exception {
        // With one good in the backend's list the second card is hidden, and the market price of
        // the only good moves into price2.
        backend.setGoodsCount(1);
        ActivityPrePay pay = openFromHome();
        assertEquals("29.90", text(pay, R.id.price1));
        assertEquals("￥99", text(pay, R.id.price2));
        assertTrue((((TextView) pay.findViewById(R.id.price2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, pay.findViewById(R.id.llGoods2).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.im_hot_1).getVisibility());
        // The button shows the only good's price, 29.90.
        assertEquals("立即下单（￥29.90）", text(pay, R.id.button));
        // alipay_activity 0: the title bar's back closes the screen at once
        pay.findViewById(R.id.return_index).performClick();
        // return_index closes the screen without a dialog, because alipay_activity is left at its
        // default.
        assertTrue(pay.isFinishing());
    }
}
