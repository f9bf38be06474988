/*
 * Follows the order list from empty to one unpaid and one paid order. The list activity is built
 * directly and stays open while the test goes through settings to pre-pay, logs in and places two
 * QR-code orders. The backend marks the second order paid. After the first order the list is
 * refreshed by hand; after the second, the payment reloads it. qrOrder is the shared step: it
 * picks a QR pay row, submits, and waits for the QR dialog.
 */
package com.galnero.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.ui.fragment.FragmentOrderList;
import com.evmetec.wxhfds.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order list, empty, then with an unpaid and a paid order after the backend marks one paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /** Submits the QR pay type `row` and waits for the QR dialog. */
    static AlertDialog qrOrder(ActivityPrePay pay, int row) {
        pay.findViewById(row).performClick();
        pay.findViewById(R.id.button).performClick();
        // The QR dialog appears only after the order request returns, hence the wait of up to 8 s.
        assertTrue(AppHost.pumpUntil(() -> PrePayTest.qrDialog() != null, 8000));
        return (AlertDialog) PrePayTest.qrDialog();
    }

    @Test
    public void emptyThenUnpaidAndPaidAfterMarkPaidAndLogin() throws Exception {
        Activity home = AppHost.launchToHome(false);
        // the list is for VIP users only: opened here directly, as its own setup; no orders yet
        Activity list = Robolectric.buildActivity(Activity_OrderList.class).setup().get();
        // The activity is set up before these views are looked up, so both views already exist
        // when they are fetched.
        View empty = list.findViewById(R.id.emptyview);
        RecyclerView rows = list.findViewById(R.id.id_recyclerview);
        // With no orders the empty view turns visible and the recycler is GONE.
        assertTrue(AppHost.pumpUntil(() -> empty.getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, rows.getVisibility());

        // settings -> orders: not VIP yet, so the toast and the pre-pay screen; the list's buy button opens it too
        home.findViewById(R.id.im_setting).performClick();
        // The settings screen is kept in `mine` so its orders row can be clicked again once the
        // user is VIP.
        Activity mine = AppHost.next(5000);
        mine.findViewById(R.id.rl_order).performClick();
        // Not yet VIP, the orders row both shows the toast and opens pre-pay; that screen is
        // checked and left open.
        assertEquals(mine.getString(R.string.str_open_vip), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.next(5000) instanceof ActivityPrePay);
        list.findViewById(R.id.button_buy).performClick();
        ActivityPrePay pay = (ActivityPrePay) AppHost.next(5000);
        // The click ticks the checkbox; the first submit then goes to login.
        pay.findViewById(R.id.checkbox).performClick();
        pay.findViewById(R.id.button).performClick();
        PrePayTest.logIn(AppHost.next(5000), backend);

        // one QR order left unpaid, one paid on the backend, then "支付完成" (the login broadcast)
        qrOrder(pay, R.id.ll_pay_code2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // a reload refills the list on the main thread, where the recycler reads it
        AppHost.pumpUntil(() -> false, 300);
        ((FragmentOrderList) ((Activity_OrderList) list).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Right after the reload is posted to the main thread the adapter still holds 0 items; the
        // unpaid order appears only once the main looper runs.
        assertTrue(AppHost.awaitPostToMain(5000));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(AppHost.pumpUntil(() -> rows.getAdapter().getItemCount() == 1, 5000));
        AlertDialog qr = qrOrder(pay, R.id.ll_pay_code1);
        // The order is marked paid before the negative button is pressed, so the app's check after
        // that button finds it paid and closes pre-pay.
        assertTrue(backend.markPaid(backend.lastOrderSn()));
        qr.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.pumpUntil(pay::isFinishing, 2000));

        // The payment both makes the user VIP and reloads the list to two rows.
        assertTrue(AppHost.pumpUntil(() -> rows.getAdapter().getItemCount() == 2 && UserManager.isVip(), 8000));
        assertEquals(View.GONE, empty.getVisibility());
        // Measuring and laying out at 1000 by 2000 makes the recycler bind its rows so their texts
        // can be read; the paid row must come before the unpaid one.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        List<String> texts = AppHost.texts(rows);
        assertTrue(texts.toString(), texts.indexOf("已支付") >= 0 && texts.indexOf("已支付") < texts.indexOf("待支付"));

        // now VIP: settings -> orders opens the list, and the gated chat tile opens the restore screen
        mine.findViewById(R.id.rl_order).performClick();
        // The user is now VIP, so the same orders row opens the list itself.
        Activity paidList = AppHost.next(5000);
        assertTrue(paidList instanceof Activity_OrderList);
        // For a VIP the list hides its buy button.
        assertEquals(View.GONE, paidList.findViewById(R.id.button_buy).getVisibility());
        home.findViewById(R.id.bt_chat).performClick();
        assertTrue(AppHost.next(5000) instanceof Activity_Restore);
    }
}
