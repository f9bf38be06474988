/*
 * Hosts FragmentOrderListTab in a bare FragmentActivity after the app has been launched to home
 * and closed, places orders at the test backend over HTTP, and checks which of the empty view and
 * the list shows. Loading is asynchronous, so each check pumps until its condition holds or times
 * out.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.galnero.ui.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order tab (hosted here in androidx's FragmentActivity) lists the orders and reloads on login. */
@RunWith(RobolectricTestRunner.class)
public class FragmentOrderListTabTest {
    /**
     * The test backend that both the tab's requests and order() go to.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void listsOrdersAndReloadsOnLogin() throws Exception {
        AppHost.launchToHome(false).finish();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so the fragment's views inflate with the app's styles
        // rather than the bare host's default.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        FragmentOrderListTab tab = new FragmentOrderListTab();
        // commitNow makes the fragment's view exist right away for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View empty = tab.getView().findViewById(R.id.emptyview);
        RecyclerView list = tab.getView().findViewById(com.hemai.wxhfds.R.id.id_recyclerview);
        assertTrue(AppHost.pumpUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, list.getVisibility());

        order();
        // With one order placed, the login broadcast makes the tab reload and show it.
        BaseApplication.instance.sendAppBroadcast("login");
        assertTrue(AppHost.pumpUntil(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // a reload refills the list on the main thread, where the recycler reads it
        order();
        tab.onRefresh();
        assertTrue(AppHost.awaitPostToMain(5000));
        // Still one item: the new list reaches the adapter only when the main looper runs the
        // posted task, which the next pump does.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
    }

    /** An order made for this user at the backend stand-in (as the pre-pay screen makes one). */
    private static void order() throws Exception {
        // POSTs a JSON order carrying the stored user token to the backend's pay endpoint and
        // requires HTTP 200.
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.app().getString(com.evmetec.wxhfds.R.string.api_base_url) + "v10/pay/pay").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"token\":\"" + DataUtil.getKey("user.token") + "\",\"goods_id\":1,\"pay_type\":1}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }
}
