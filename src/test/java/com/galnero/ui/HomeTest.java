/*
 * Exercises the home screen against the test backend. home() launches to home and waits until the
 * goods, the user id and the login switch have all been stored, which the tests take as the end of
 * the startup loads. The helpers read a text view and tap a view to collect the intent it started.
 * buyChatRestore runs a whole purchase of the chat goods through pre-pay, SMS login and payment.
 * The tests check what home shows, where each tile leads before and after that purchase, the
 * device reports the backend receives, and the update offer with its download and install.
 */
package com.galnero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bravoza.lib.updater.AndroidUpdateSDK;
import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.utils.UserManager;
import com.google.gson.JsonObject;
import com.sobot.chat.ZCSobotApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;
import payment.alipay.client.AliPayClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its tiles, the device report and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    private Activity home() throws Exception {
        Activity home = AppHost.launchToHome(false);
        // All three are awaited because the startup requests land in no fixed order; an empty key
        // means it has not been saved yet.
        assertTrue(AppHost.pumpUntil(() -> BaseApplication.instance.getGoods() != null
                && !DataUtil.getKey("user.uid").isEmpty() && !DataUtil.getKey("switch.login").isEmpty(), 10000));
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The never-true condition only gives the click 50 ms to be handled, so its startActivity
        // is recorded before the intent is read.
        AppHost.pumpUntil(() -> false, 50);
        // getNextStartedActivity removes the intent it returns, so each tap reads only the one it
        // caused, or null if the click started nothing.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** Buys the goods on card 0 (feature 1) as the user does: pre-pay, login by SMS code, Alipay; the stand-in pays it. */
    private void buyChatRestore(Activity home) throws Exception {
        home.findViewById(R.id.bt_chat).performClick();
        Activity prePay = AppHost.next(5000);
        prePay.findViewById(R.id.llGoods1).performClick();
        prePay.findViewById(R.id.ll_pay_ZFB).performClick();
        ((CheckBox) prePay.findViewById(R.id.checkbox)).setChecked(true);
        // The first submit opens the login screen because no user is logged in yet; the submit
        // after logIn places the order.
        prePay.findViewById(R.id.button).performClick();
        PrePayTest.logIn(AppHost.next(5000), backend);
        // Set before the second submit, so that submit's payment comes back as paid.
        AliPayClient.answerNextAsPaidForTest();
        prePay.findViewById(R.id.button).performClick();
        // The order is paid at the backend before the app (main looper held) hears back and reloads.
        for (int i = 0; i < 500 && backend.lastOrderSn() == null; i++) Thread.sleep(10);
        assertTrue(backend.markPaid(backend.lastOrderSn()));
        // Clearing the goods makes the wait below prove a fresh reload rather than the copy from
        // startup.
        BaseApplication.instance.setGoods(null);
        // the pay result's 'baidu' broadcast reloads user info and goods
        assertTrue(AppHost.pumpUntil(() -> UserManager.hasFeature("1") && BaseApplication.instance.getGoods() != null, 5000));
    }

    @Test
    public void homeShowsPhoneStorageAndLoadsUserGoodsSwitches() throws Exception {
        Activity home = home();
        // The second check keeps the first from passing when both the brand key and the text are
        // empty.
        assertEquals(DataUtil.getKey("user.brand"), text(home, R.id.tv_desc_phone));
        assertFalse(text(home, R.id.tv_desc_phone).isEmpty());
        assertEquals("总空间：64G", text(home, R.id.tv_desc_total));
        assertEquals("已使用：24G", text(home, R.id.tv_desc_used));
        // The clock moves 2 s before drawing. 24 G used of 64 G is 37.5 %, which the view draws as
        // 38%.
        AppHost.advance(2000);
        List<String> drawn = new ArrayList<>();
        // A Canvas subclass that records every drawText call lets the test read the view's drawn
        // text without rendering anything.
        home.findViewById(R.id.memory_view).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("38%"));
        // A new user holds no features and is not VIP, is offered two goods, and has the VIP
        // switch off.
        assertEquals("[]", DataUtil.getKey("user.feature"));
        assertEquals("0", DataUtil.getKey("user.is_vip"));
        assertEquals(2, BaseApplication.instance.getGoods().goods_list.size());
        assertEquals("0", DataUtil.getKey("switch.vip"));
    }

    @Test
    public void tilesOpenTheirScreensAndGatedOnesThePrePay() throws Exception {
        Activity home = home();
        // The six file tiles open ActivityFile2 with ids 3 to 8 in this order, each with its own
        // title; for example bt_voice at index 1 carries id 4 and its voice title.
        int[] files = {R.id.bt_video, R.id.bt_voice, R.id.bt_wx_pic, R.id.bt_file, R.id.bt_deim_pic, R.id.bt_all_pic};
        String[] titles = {"微信视频", "微信语音", "微信图片", "微信文档", "相册图片", "手机图片"};
        for (int i = 0; i < files.length; i++) {
            Intent intent = tap(home, files[i]);
            assertEquals(ActivityFile2.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 3, intent.getIntExtra("id", 0));
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
        assertEquals(ActivityReply.class.getName(), tap(home, R.id.rl_fb).getComponent().getClassName());
        assertEquals(ActivityMine.class.getName(), tap(home, R.id.im_setting).getComponent().getClassName());
        // Without feature 2, bt_friends opens pre-pay with id 2 instead of its own screen.
        Intent pay = tap(home, R.id.bt_friends);
        assertEquals(ActivityPrePay.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("id", 0));
        // The online tile, still gated, shows the open-VIP toast as well as opening pre-pay.
        assertEquals(ActivityPrePay.class.getName(), tap(home, R.id.rl_online).getComponent().getClassName());
        assertEquals(home.getString(R.string.str_open_vip), ShadowToast.getTextOfLatestToast());
        buyChatRestore(home);
        // holding feature 1 the goods are no longer fetched on resume (loads already under way land first)
        AppHost.pumpUntil(() -> false, 1500);
        // The goods are cleared and a pause and resume is forced by hand; the null that follows
        // shows that resume did not fetch goods once feature 1 is held.
        BaseApplication.instance.setGoods(null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.pumpUntil(() -> false, 500);
        assertNull(BaseApplication.instance.getGoods());
        // Drops the intents queued during the purchase, so the next tap reads only the chat tile's
        // intent.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        Intent restore = tap(home, R.id.bt_chat);
        assertEquals(Activity_Restore.class.getName(), restore.getComponent().getClassName());
        assertEquals(1, restore.getIntExtra("id", 0));
        assertEquals("PC", restore.getStringExtra("restore_type")); // Build.BRAND "robolectric": OTHER
        // The purchase granted feature 1 only, so bt_friends still leads to pre-pay.
        assertEquals(ActivityPrePay.class.getName(), tap(home, R.id.bt_friends).getComponent().getClassName());
        home.findViewById(R.id.rl_online).performClick();
        // Once feature 1 is held the online tile opens the chat SDK with the stored user id as
        // partner id.
        assertEquals(DataUtil.getKey("user.uid"), ZCSobotApi.getLastInformation().getPartnerid());

        // back once: the toast, the home stays (a second press within 2 s ends the process: System.exit)
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void deviceReportReachesBackendAndPayBroadcastUploadsOnceOnCreationDay() throws Exception {
        Activity home = home();
        // On startup the backend gets exactly one report, of type 1, with the oaid saved under the
        // msa_mdid preferences.
        assertTrue(AppHost.pumpUntil(() -> backend.deviceReports().size() == 1, 5000));
        JsonObject report = backend.deviceReports().get(0);
        assertEquals("1", report.get("type").getAsString());
        assertEquals(AppHost.app().getSharedPreferences("msa_mdid", 0).getString("oaid", null), report.get("oaid").getAsString());

        String created = DataUtil.getKey("create_time");
        long now = System.currentTimeMillis() / 1000;
        TimeZone zone = TimeZone.getDefault();
        // UTC makes each day begin at a multiple of 86400 s, so the day boundaries used below are
        // exact; the old zone is set back at the end.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // two days back; the last second of yesterday (within 24 h, another day)
        for (long t : new long[]{now - 86400 * 2, now / 86400 * 86400 - 1}) {
            // Neither creation time is today, so each broadcast reloads the goods but sends no
            // type 2 report and leaves pay_bd_first empty. now / 86400 * 86400 - 1 is the last
            // second of yesterday, less than 24 h ago but on another date.
            DataUtil.saveKey("create_time", String.valueOf(t));
            BaseApplication.instance.setGoods(null);
            BaseApplication.instance.sendAppBroadcast("baidu");
            assertTrue(AppHost.pumpUntil(() -> BaseApplication.instance.getGoods() != null, 5000));
            assertEquals(1, backend.deviceReports().size());
            assertEquals("", DataUtil.getKey("pay_bd_first"));
        }
        // The saved creation time is today's, so the next broadcast sends the type 2 report.
        DataUtil.saveKey("create_time", created);
        BaseApplication.instance.sendAppBroadcast("baidu");
        assertTrue(AppHost.pumpUntil(() -> backend.deviceReports().size() == 2, 5000));
        assertEquals("2", backend.deviceReports().get(1).get("type").getAsString());
        // A second broadcast on the same day adds no report, so the upload happens once.
        BaseApplication.instance.sendAppBroadcast("baidu");
        AppHost.pumpUntil(() -> false, 500);
        assertEquals(2, backend.deviceReports().size());
        TimeZone.setDefault(zone);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledSameVersionOffersNothing() throws Exception {
        Activity home = home();
        // The clock moves 5 s before the update dialog offering 1.1 is awaited.
        AppHost.advance(5000);
        assertTrue(AppHost.pumpUntil(() -> AppHost.dialogOf(home) != null && AppHost.dialogOf(home).isShowing(), 5000));
        Dialog offer = AppHost.dialogOf(home);
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("发现新版本 1.1"));
        // the host's part: the phone's cache folder has room, and the user lets the app install packages
        ShadowStatFs.registerStats(home.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
        // The cache folder is registered with 2^20 blocks, 2^19 of them free and available, so the
        // download has room.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        // button1 is the offer's positive button: it downloads the package, dismisses the offer
        // and then starts the installer.
        offer.findViewById(android.R.id.button1).performClick();
        Intent[] install = new Intent[1];
        // The one-element array keeps the intent the lambda takes, since getNextStartedActivity
        // removes it from the shadow.
        assertTrue(AppHost.pumpUntil(() -> (install[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File apk = new File(home.getCacheDir(), "app.apk");
        try (java.io.InputStream in = BackendServer.class.getResourceAsStream("/backend/data/app.apk")) {
            // The downloaded app.apk must match the backend's packaged file byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        assertNotNull(install[0].getData());

        PackageInfo info = home.getPackageManager().getPackageInfo(home.getPackageName(), 0);
        // With versionCode 2 installed, a fresh init of the updater must show no dialog;
        // ShadowDialog.reset clears the earlier offer so the null below refers to this check
        // alone.
        info.versionCode = 2;
        shadowOf(home.getPackageManager()).installPackage(info);
        ShadowDialog.reset();
        AndroidUpdateSDK.getInstance().init(home, false, home.getString(R.string.update_url));
        AppHost.pumpUntil(() -> false, 1000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
