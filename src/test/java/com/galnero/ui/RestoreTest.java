/*
 * Robolectric tests of WeChat restore: importing a PC backup into the chat list and a
 * conversation, restoring from a phone-backup tar into contacts, and the backups screen with its
 * delete buttons. They also cover the step-by-step guides, including download or launch of the
 * backup app. The DeviceSdcard shadow maps /sdcard paths onto Robolectric's external storage, and
 * setUp points OaidHelper.rootPath at the same place, so both the app's file checks and its writes
 * land in the test's storage. The helpers restore, rows, confirm, shown and tap build the screen,
 * read lists, and click or wait with the looper pumped through AppHost.
 */
package com.galnero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmetec.wxhfds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.bravoza.lib.wechat.helper.WechatToolSdkTest.tar;
import static com.bravoza.lib.wechat.helper.WechatToolSdkTest.wechatDb;
import static com.bravoza.lib.wechat.helper.WechatToolSdkTest.writePcBackup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat restore from a PC or phone backup, the backups screen, the guides, chats and contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RestoreTest.DeviceSdcard.class)
public class RestoreTest {

    /** The host's part: on a phone /sdcard names external storage; under Robolectric that is a temp folder. */
    @Implements(common.util.io.helper.FileUtils.class)
    public static class DeviceSdcard {
        /**
         * Replaces FileUtils.fileExists, so every existence check the app makes goes through this
         * path mapping.
         */
        @Implementation
        protected static boolean fileExists(String path) {
            // The regex anchor rewrites only a leading /sdcard: "/sdcard/wechathelper/a" becomes
            // "<external dir>/wechathelper/a", while a path with /sdcard elsewhere is unchanged.
            return new File(path.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory().getPath())).exists();
        }
    }

    /**
     * Each row is a user id, a display name and that chat's messages in order; the "wxid_cat" row
     * has no messages.
     */
    static final String[][] CHATS = {{"wxid_ann", "Ann", "hi", "see you"}, {"wxid_bob", "Bob", "yo"}, {"wxid_cat", "Cat"}};

    @Before
    public void setUp() throws Exception {
        // Providers are started before any activity is built, because the screens below read
        // through them.
        AppHost.startProviders();
        // The host's part: a phone's storage stays where the app found it at start; Robolectric gives each test a new one.
        OaidHelper.rootPath = Environment.getExternalStorageDirectory() + "/wechathelper";
        // 64L << 30 and 40L << 30 are 64 GiB and 40 GiB.
        AppHost.storage(64L << 30, 40L << 30);
        // The screens are granted the phone-state and storage permissions, so no permission prompt
        // stops them.
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static ActivityController<Activity_Restore> restore(int id, String type) {
        // The id and restore_type extras select the screen's mode; the tests pair 1 with "PC" and
        // 2 with "MOBILE".
        Intent intent = new Intent(AppHost.app(), Activity_Restore.class).putExtra("id", id).putExtra("restore_type", type);
        // setup() runs create, start and resume, so the start dialog is already shown when this
        // returns.
        return Robolectric.buildActivity(Activity_Restore.class, intent).setup();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so every
            // adapter item is read in adapter order, not only the rows on screen.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_wechat_main_tv_username)).getText().toString());
        }
        return out;
    }

    @Test
    public void pcImportShowsProgressAndEndsInChatsAndMessages() throws Exception {
        // A broken backup file: the log is empty, and the import ends in its error, no screen opened.
        File ab = writePcBackup(CHATS);
        // The good bytes are kept so the same file can be restored for the second half of the
        // test.
        byte[] good = java.nio.file.Files.readAllBytes(ab.toPath());
        // 100 zero bytes replace the backup, so the import must fail.
        java.nio.file.Files.write(ab.toPath(), new byte[100]);
        Activity restore = restore(1, "PC").get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Activity empty = AppHost.next(1000);
        assertTrue(empty instanceof WechatActivity);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty_wechat).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.activity_wechat_lv).getVisibility());
        restore.findViewById(R.id.pc_backup).performClick();
        // The import is then started from the PC card; a broken file must end in the
        // invalid-backup toast within 5 s.
        assertTrue(AppHost.pumpUntil(() -> "不是有效的备份文件".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppHost.advance(1000);
        // One second later no showing dialog may still show the processing text.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).toString().contains("正在处理")));
        // No activity is started within 300 ms of the failure.
        assertEquals(null, AppHost.next(300));

        java.nio.file.Files.write(ab.toPath(), good);
        restore = restore(1, "PC").get();
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(start.getWindow().getDecorView()).contains("是否从电脑备份恢复微信数据？"));
        assertEquals(View.VISIBLE, restore.findViewById(R.id.pc_backup).getVisibility());
        // Confirming the start dialog runs the import of the restored file, which opens
        // WechatActivity within 10 s.
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity chats = AppHost.next(10000);
        assertTrue(chats instanceof WechatActivity);
        assertEquals("解析完成！", ShadowToast.getTextOfLatestToast());
        // The done dialog is still showing when the chat list opens.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("处理完成")));
        ListView list = chats.findViewById(R.id.activity_wechat_lv);
        // Only Bob and Ann have messages, so Cat is missing from the chat list although the backup
        // has three contacts.
        assertEquals(List.of("Bob", "Ann"), rows(list));
        assertEquals(View.GONE, chats.findViewById(R.id.button_tips).getVisibility());

        // Position 1 is Ann in that order, which the chat title check below confirms.
        list.performItemClick(null, 1, 1);
        Activity chat = AppHost.next(5000);
        assertTrue(chat instanceof ChatActivity);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // Robolectric runs no layout pass of its own, so the RecyclerView is measured and laid out
        // at 1080×1920 to bind its rows before they are read.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        List<String> texts = AppHost.texts(messages);
        // Both messages must be present, with "hi" ahead of "see you".
        assertTrue(texts.indexOf("hi") >= 0 && texts.indexOf("hi") < texts.indexOf("see you"));
        // the sent message's avatar goes into the sender's picture; ChatAdapter makes rows of the same layout
        View sent = messages.findViewHolderForAdapterPosition(1).itemView;
        // The row at position 1 must have a Glide target tag on the sender avatar and none on the
        // receiver avatar.
        assertNotNull(sent.findViewById(R.id.item_wechat_msg_iv_sender_profile).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertNull(sent.findViewById(R.id.item_wechat_msg_iv_receiver_profile).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // A fresh ChatAdapter's view holder for view type 0 must contain the sender layout.
        assertNotNull(new com.evmetec.wxhfds.adapter.ChatAdapter().onCreateViewHolder(messages, 0).itemView.findViewById(R.id.item_wechat_msg_layout_sender));
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.title)).getText().toString());
    }

    static void confirm(Activity screen, int delete, boolean yes) {
        // Each delete button first asks for confirmation in an AlertDialog, which must be the
        // latest dialog.
        screen.findViewById(delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("是否确认删除该文件"));
        ShadowToast.reset();
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // A yes must bring the deleted toast within 5000 ms; a no waits only 300 ms and must see
        // no toast.
        assertEquals(yes, AppHost.pumpUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), yes ? 5000 : 300));
    }

    /** Waits for the three cards (restored data, PC backup, phone backup) to show as wanted. */
    static void shown(Activity screen, boolean... want) {
        // Each card is a pair of views, a button and its card view, and both views of a pair must
        // share the expected visibility.
        int[][] cards = {{R.id.backup_ok, R.id.backup_ok_cardview}, {R.id.pc_backup, R.id.pc_backup_cardview}, {R.id.mobile_backup, R.id.mobile_backup_cardview}};
        List<Boolean> wanted = new ArrayList<>(), seen = new ArrayList<>();
        // The wanted flags are doubled per pair: want (false, true, true) gives [F, F, T, T, T,
        // T].
        for (int i = 0; i < 3; i++) for (int id : cards[i]) wanted.add(want[i]);
        AppHost.pumpUntil(() -> {
            seen.clear();
            for (int[] card : cards) for (int id : card) seen.add(screen.findViewById(id).getVisibility() == View.VISIBLE);
            return seen.equals(wanted);
        }, 5000);
        // The result of pumpUntil is ignored, so after a timeout this assert shows which card
        // differs.
        assertEquals(wanted, seen);
    }

    @Test
    public void backupsScreenRestoresFromPhoneOpensContactsDeletesAndGuides() throws Exception {
        // A phone backup tar is written under external storage, holding the WeChat database built
        // from CHATS.
        File phone = new File(Environment.getExternalStorageDirectory(), "Huawei/Backup/backupFiles1/2024-01-01/com.tencent.mm.tar");
        phone.getParentFile().mkdirs();
        java.nio.file.Files.write(phone.toPath(), tar("apps/com.tencent.mm/db/EnMicroMsg.db", wechatDb(CHATS)));
        File ab = writePcBackup(CHATS);
        ActivityController<Activity_Restore> controller = restore(2, "MOBILE");
        Activity screen = controller.get();
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(start.getWindow().getDecorView()).contains("是否从手机备份恢复微信数据？"));
        // Declining the start dialog leaves the screen showing only the PC and phone backup cards,
        // since nothing has been restored yet.
        start.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shown(screen, false, true, true);
        // The phone card's size label must start with a non-zero digit and end in KB.
        assertTrue(AppHost.texts(screen.findViewById(R.id.mobile_backup_cardview)).stream().anyMatch(t -> t.matches("大小：[1-9].*KB")));

        screen.findViewById(R.id.mobile_backup).performClick();
        Activity contacts = AppHost.next(10000);
        assertTrue(contacts instanceof ContactActivity);
        // Contacts list all three CHATS entries, including Cat with no messages.
        assertEquals(List.of("Ann", "Bob", "Cat"), rows(contacts.findViewById(R.id.activity_wechat_lv)));
        // Pausing and resuming the screen makes it show the restored-data card.
        controller.pause().resume();
        shown(screen, true, true, true);
        screen.findViewById(R.id.backup_ok).performClick();
        assertTrue(AppHost.next(5000) instanceof ContactActivity);

        // Declining the delete leaves all three cards; the deletes that follow remove the PC card,
        // then the phone card, then the restored data.
        confirm(screen, R.id.file_file_delete2, false);
        shown(screen, true, true, true);
        confirm(screen, R.id.file_file_delete2, true);
        shown(screen, true, false, true);
        confirm(screen, R.id.file_file_delete3, true);
        shown(screen, true, false, false);
        confirm(screen, R.id.file_file_delete1, true);
        shown(screen, false, false, false);
        // Each delete removes its file on disk: the PC backup, the phone tar and the apps folder
        // under rootPath.
        assertTrue(!ab.exists() && !phone.exists() && !new File(OaidHelper.rootPath, "apps").exists());
        shadowOf(AppHost.app()).clearNextStartedActivities();

        // Nothing found: the screen sends the user to the guide (the PC one on this brand, OTHER), once: back from
        // it, the screen stays with its guide buttons.
        controller = restore(2, "MOBILE");
        assertTrue(AppHost.next(1000) instanceof Activity_RestoreStep3_PC);
        controller.pause().resume();
        assertNull(AppHost.next(300));
    }

    static Intent tap(Activity screen) {
        // Old intents are cleared so the intent returned can only come from this click.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        screen.findViewById(R.id.button).performClick();
        // A one-item array holds the result, because the lambda cannot assign a local variable;
        // polling stops at the first started intent, and null is returned after 10 s.
        Intent[] started = new Intent[1];
        AppHost.pumpUntil(() -> (started[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    static void installKoBackup(int versionCode) {
        PackageInfo info = new PackageInfo();
        // The Package Manager shadow gets a fake com.huawei.KoBackup package with only the given
        // versionCode set.
        info.packageName = "com.huawei.KoBackup";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void guidesShowCardsWaitAndUseTheHuaweiBackupApp() throws Exception {
        Activity pc = Robolectric.buildActivity(Activity_RestoreStep3_PC.class).setup().get();
        ViewPager cards = pc.findViewById(R.id.viewPager);
        // The PC guide pager has 8 cards, and the first two pages show their step labels.
        assertEquals(8, cards.getAdapter().getCount());
        assertTrue(AppHost.texts(cards).containsAll(List.of("第1步", "第2步")));

        Activity step2 = Robolectric.buildActivity(Activity_RestoreStep2.class).setup().get();
        // At 4900 ms step 2 still shows its progress view; 100 ms later, at 5000 ms, it shows the
        // error view and the button.
        AppHost.advance(4900);
        assertEquals(List.of(View.VISIBLE, View.GONE, View.INVISIBLE), List.of(step2.findViewById(R.id.ll_ing).getVisibility(),
                step2.findViewById(R.id.ll_error).getVisibility(), step2.findViewById(R.id.button).getVisibility()));
        AppHost.advance(100);
        assertEquals(List.of(View.GONE, View.VISIBLE, View.VISIBLE), List.of(step2.findViewById(R.id.ll_ing).getVisibility(),
                step2.findViewById(R.id.ll_error).getVisibility(), step2.findViewById(R.id.button).getVisibility()));
        // The button opens the PC guide and finishes step 2.
        assertEquals(Activity_RestoreStep3_PC.class.getName(), tap(step2).getComponent().getClassName());
        assertTrue(step2.isFinishing());

        ShadowBuild.setBrand("HUAWEI");
        Activity mobile = Robolectric.buildActivity(Activity_RestoreStep1_Mobile.class).setup().get();
        assertEquals(8, ((ViewPager) mobile.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Backup app missing: it is downloaded from the settings' host, then handed to the installer.
        BackendServer backend = AppHost.startBackend();
        try {
            shadowOf(AppHost.app().getPackageManager()).setCanRequestPackageInstalls(true);
            // The cache dir reports 1,048,576 blocks with 524,288 free and 524,288 available, so
            // the download has room.
            ShadowStatFs.registerStats(mobile.getCacheDir(), 1 << 20, 1 << 19, 1 << 19);
            Intent install = tap(mobile);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("正在下载", ((TextView) progress.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Once the download ends the progress dialog is closed, and the intent handed on
            // carries the file's URI.
            assertTrue(!progress.isShowing() && install.getData() != null);
            // The saved file must be 59 bytes long, the whole body the backend serves.
            assertEquals(59, new File(mobile.getCacheDir(), "huaweibackup.apk").length());
        } finally {
            backend.stop();
        }
        // With the package at versionCode 80002301 or 80002000, the tap launches its
        // InitializeActivity directly.
        installKoBackup(80002301);
        Intent launch = tap(mobile);
        assertEquals("com.huawei.KoBackup.InitializeActivity", launch.getComponent().getClassName());
        // Launching the backup app also finishes the guide screen.
        assertTrue(mobile.isFinishing());
        installKoBackup(80002000);
        mobile = Robolectric.buildActivity(Activity_RestoreStep1_Mobile.class).setup().get();
        assertEquals("com.huawei.KoBackup.InitializeActivity", tap(mobile).getComponent().getClassName());

        // At versionCode 80002400 the tap goes first to Activity_RestoreHornor; that screen's own
        // button then launches InitializeActivity.
        installKoBackup(80002400);
        mobile = Robolectric.buildActivity(Activity_RestoreStep1_Mobile.class).setup().get();
        Intent hornor = tap(mobile);
        assertEquals(Activity_RestoreHornor.class.getName(), hornor.getComponent().getClassName());
        Activity huawei = Robolectric.buildActivity(Activity_RestoreHornor.class, hornor).setup().get();
        assertEquals(8, ((ViewPager) huawei.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("com.huawei.KoBackup.InitializeActivity", tap(huawei).getComponent().getClassName());
    }
}
