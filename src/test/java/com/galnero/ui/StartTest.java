package com.galnero.ui;

import android.app.Activity;

import com.bravoza.lib.wechat.helper.DataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void launcherReachesHomeWithTokenSaved() throws Exception {
        Activity home = AppHost.launchToHome(false);
        assertTrue(home instanceof ActivityMain);
        assertNotNull(DataUtil.getKey("user.token"));
        assertEquals(1, backend.startCount());
    }

    private static Activity splash() {
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        AppHost.pumpUntil(() -> false, 100);
        return splash;
    }

    @Test
    public void noNetworkOrRefusedTokenKeepsSplashAndAgreementIsAskedOnce() throws Exception {
        AppHost.storage(64L << 30, 40L << 30);
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = splash();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.dialogOf(splash));
        assertFalse(splash.isFinishing());
        assertEquals("", DataUtil.getKey("user.token"));

        shadowOf(cm).setActiveNetworkInfo(network);
        backend.refuseNext("/v10/user/get-token", "500", "服务繁忙");
        splash = splash();
        AppHost.dialogOf(splash).findViewById(android.R.id.button1).performClick();
        assertTrue(AppHost.pumpUntil(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        ShadowDialog.reset();
        splash = splash();
        assertNull(AppHost.dialogOf(splash));
        assertTrue(AppHost.next(5000) instanceof ActivityMain);
        assertTrue(splash.isFinishing());
        assertFalse(DataUtil.getKey("user.token").isEmpty());
        assertFalse(DataUtil.getKey("create_time").isEmpty());
    }
}
