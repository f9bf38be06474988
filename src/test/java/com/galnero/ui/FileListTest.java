/*
 * Tests the ActivityFile2 lists reached from the home screen's tiles and the ActivityFileRestore2
 * list of restored copies. Each test runs on a storage tree built fresh in setUp. setUp points
 * external storage at the parent of ScanUtil.albumDir, writes a fixed set of files, some under
 * dot-named folders or with dot names, and launches to the home screen. The Backend rule serves
 * the app's requests for each test. Helpers open a tile, wait for the listed names and find bound
 * rows. buy() goes through pre-pay, login and payment until feature 3 is granted. The tests then
 * check which files each type lists, and what delete, restore and opening an item do without and
 * with the feature.
 */
package com.galnero.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoza.lib.wechat.VOModel.VOSDcardFile;
import com.bravoza.lib.wechat.helper.DataUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.utils.DialogUtils;
import com.evmetec.wxhfds.utils.ScanUtil;
import com.evmetec.wxhfds.utils.UserManager;
import com.jpay.wxpay.JPay;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import ws.schild.jave.EncoderException;
import ws.schild.jave.MultimediaObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Collections;


import static com.galnero.ui.AppHost.advance;
import static com.galnero.ui.AppHost.next;
import static com.galnero.ui.AppHost.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file lists of types 3..10, the restored list, and opening an item, on a storage tree made here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileListTest.DeviceSdcard.class)
public class FileListTest {

    /** The host's part: on a phone /sdcard names external storage; under Robolectric that is a temp folder. */
    @Implements(FileUtils.class)
    public static class DeviceSdcard {
        /**
         * Replaces FileUtils.copyFileToDirectory for the whole class, so the app's copies to
         * /sdcard paths land in the test's storage root.
         */
        @Implementation
        protected static void copyFileToDirectory(File src, File destDir, boolean preserveFileDate) throws java.io.IOException {
            // Only a leading /sdcard is rewritten: /sdcard/wechathelper/视频 becomes
            // <root>/wechathelper/视频; any other path passes unchanged.
            String dir = destDir.getPath().replaceFirst("^/sdcard", android.os.Environment.getExternalStorageDirectory().getPath());
            // The copy keeps the source's file name inside the rewritten folder.
            FileUtils.copyFile(src, new File(dir, src.getName()), preserveFileDate);
        }
    }
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();
    File root;
    Activity home;

    @Before
    public void setUp() throws Exception {
        // Host part: on a phone the storage root is fixed for the process; ScanUtil keeps the folders of the first
        // root it saw, so the storage stays at that root here too.
        root = new File(ScanUtil.albumDir).getParentFile();
        // Tests refer to files through root, which setUp points external storage at.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Cleared first, so files left by an earlier test or a failed run are not listed.
        FileUtils.deleteQuietly(root);
        // Split on single spaces, so no relative path here may contain a space.
        for (String f : ("tencent/MicroMsg/video/a.mp4 tencent/MicroMsg/video/.a2.mp4 Movies/b.3gp DCIM/.thumb/c.mp4 "
                + "tencent/MicroMsg/voice2/ab/v1.amr tencent/MicroMsg/voice2/.v2.amr Music/song.mp3 "
                + "tencent/MicroMsg/image2/i1.jpg tencent/MicroMsg/image2/sub/i2.PNG tencent/MicroMsg/.cache/i3.jpg "
                + "Pictures/WeiXin/w1.jpg tencent/MicroMsg/WeiXin/w2.jpg DCIM/Camera/d1.jpg DCIM/.hidden.jpg "
                + "tencent/MicroMsg/Download/r.pdf tencent/MicroMsg/Download/s.docx tencent/MicroMsg/Download/x.apk "
                + "Documents/t.txt notes/readme.md").split(" ")) {
            put(f);
        }
        // A folder whose name looks like a document; the document list must leave it out and show
        // only r.pdf and s.docx.
        new File(root, "tencent/MicroMsg/Download/folder.pdf").mkdirs();
        // false: no texts are printed and no pictures are saved on the way to the home screen.
        home = AppHost.launchToHome(false);
    }

    @After
    public void tearDown() {
        FileUtils.deleteQuietly(root);
    }

    File put(String rel) throws Exception {
        File f = new File(root, rel);
        FileUtils.writeStringToFile(f, rel, "UTF-8");
        // Fixed modification times, one second apart per character of the relative path:
        // Movies/b.3gp, 12 characters, gets 1600000012000.
        f.setLastModified(1600000000000L + rel.length() * 1000L);
        return f;
    }

    static List<String> set(String s) {
        // An empty string gives an empty list, where split would give [""].
        List<String> out = new ArrayList<>(s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(" ")));
        Collections.sort(out);
        return out;
    }

    /** The file names the screen lists, sorted, each as often as it is listed. */
    static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        // Any activity that is not an ActivityFile2 is cast to ActivityFileRestore2, so another
        // type throws ClassCastException.
        List<VOSDcardFile> list = a instanceof ActivityFile2 ? ((ActivityFile2) a).getFileList() : ((ActivityFileRestore2) a).getFileList();
        for (VOSDcardFile f : list) out.add(f.fileName);
        Collections.sort(out);
        return out;
    }

    /** Waits until the screen lists `expected`, then a little longer, and checks it lists exactly that. */
    static void assertLists(Activity a, String expected) {
        // The first wait's result is ignored; the extra 150 ms lets a late update add or remove
        // names before the strict comparison.
        pumpUntil(() -> names(a).equals(set(expected)), 5000);
        pumpUntil(() -> false, 150);
        assertEquals(set(expected), names(a));
        // The no-data view must be visible exactly when nothing is expected.
        assertEquals(expected.isEmpty(), a.findViewById(R.id.ll_file_nodata).getVisibility() == View.VISIBLE);
    }

    ActivityFile2 tile(int id) throws Exception {
        home.findViewById(id).performClick();
        // The tile starts the list activity, and next brings it up.
        return (ActivityFile2) next(5000);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A short pump after the click lets work the click posted to the main looper run.
        pumpUntil(() -> false, 50);
    }

    static View item(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.id_recyclerview);
        // Waits for the row to be bound; if it is still missing after 2000 ms, the next line
        // throws NullPointerException.
        pumpUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user buys the goods the pre-pay screen offers: pays by WeChat, is sent to log in first, pays again. */
    void buy(Activity prePay) throws Exception {
        assertTrue(prePay instanceof ActivityPrePay);
        pumpUntil(() -> prePay.findViewById(R.id.ll_pay_WX).isShown(), 5000);
        click(prePay, R.id.ll_pay_WX);
        ((CheckBox) prePay.findViewById(R.id.checkbox)).setChecked(true);
        // Not yet logged in, this first pay click leads to the login screen that logIn completes
        // against the backend.
        click(prePay, R.id.button);
        PrePayTest.logIn(next(5000), backend);
        // The next payment call is answered as paid, so the second click completes without a real
        // payment app.
        JPay.answerNextAsPaidForTest();
        click(prePay, R.id.button);
        // wechat.appid is stored once the order has been placed.
        assertTrue(pumpUntil(() -> !DataUtil.getKey("wechat.appid").isEmpty(), 5000));
        // The backend marks the order it created last as paid, so the app's payment check can find
        // it.
        assertTrue(backend.markPaid(backend.lastOrderSn()));
        advance(300);
        // Two clock moves, 300 ms and then 2000 ms, run the delayed steps that follow the payment.
        advance(2000);
        // Feature 3 becomes accessible, and the pre-pay screen then finishes.
        assertTrue(pumpUntil(() -> UserManager.canAccessFeature("3"), 5000));
        assertTrue(prePay.isFinishing());
    }

    @Test
    public void eachTypeListsExactlyItsFiles() throws Exception {
        // The five images: an uppercase .PNG counts, while i3.jpg in .cache and the dot-named
        // .hidden.jpg do not.
        String images = "i1.jpg i2.PNG w1.jpg w2.jpg d1.jpg";
        // Each row holds the tile's view id, the names expected, and the text of the tips view.
        Object[][] types = {{R.id.bt_video, "a.mp4 b.3gp", "长按视频可播放"}, {R.id.bt_voice, "v1.amr", "长按语音可播放"},
                {R.id.bt_wx_pic, "i1.jpg i2.PNG w1.jpg w2.jpg", "长按图片可查看大图"}, {R.id.bt_file, "r.pdf s.docx", "长按文档可使用文件浏览器打开"},
                {R.id.bt_deim_pic, images, "长按图片可查看大图"}, {R.id.bt_all_pic, images, "长按图片可查看大图"}};
        for (Object[] t : types) {
            ActivityFile2 list = tile((Integer) t[0]);
            assertLists(list, (String) t[1]);
            assertEquals(t[2], ((TextView) list.findViewById(R.id.tips)).getText().toString());
            // Each list is finished before the next tile is opened.
            list.finish();
        }
        // Types 9 and 10: nothing in the tree starts them; started with the extras the home tiles use.
        for (int id = 9; id <= 10; id++) {
            ActivityFile2 list = Robolectric.buildActivity(ActivityFile2.class,
                    new Intent(home, ActivityFile2.class).putExtra("id", id).putExtra("title", "t")).setup().get();
            // Type 9 lists all five images, and type 10 lists only the camera's d1.jpg.
            assertLists(list, id == 9 ? images : "d1.jpg");
            assertEquals("长按图片可查看大图", ((TextView) list.findViewById(R.id.tips)).getText().toString());
        }
        // With the Download folder gone, the document list is empty and shows its no-data view.
        FileUtils.deleteDirectory(new File(root, "tencent/MicroMsg/Download"));
        assertLists(tile(R.id.bt_file), "");
    }

    @Test
    public void deleteAndRestoreArePaidForThenWorkOnTheSelection() throws Exception {
        // Two more videos under DCIM/Camera make four in the list.
        put("DCIM/Camera/c.mp4");
        put("DCIM/Camera/e.mp4");
        ActivityFile2 list = tile(R.id.bt_video);
        assertLists(list, "a.mp4 b.3gp c.mp4 e.mp4");
        CheckBox all = list.findViewById(R.id.checkbox);
        all.performClick();
        // The select-all checkbox's label reports how many items are selected.
        assertEquals("全选\n已选择4张", all.getText().toString());
        // Without the feature both buttons open the pre-pay screen and change nothing.
        click(list, R.id.button_restore);
        assertTrue(next(5000) instanceof ActivityPrePay);
        click(list, R.id.button_delete);
        Activity prePay = next(5000);
        // The pre-pay screen opened by delete asks for id 3, the feature that buy grants.
        assertEquals(3, prePay.getIntent().getIntExtra("id", 0));
        assertEquals(4, names(list).size());
        assertTrue(new File(root, "Movies/b.3gp").exists());
        // wechathelper/视频 is where video restores go; without the feature it is never created.
        assertFalse(new File(root, "wechathelper/视频").exists());

        buy(prePay);
        // A second click clears the select-all, so delete then has nothing selected and shows the
        // toast.
        all.performClick();
        click(list, R.id.button_delete);
        assertEquals("请先选择图片后进行操作！", ShadowToast.getTextOfLatestToast());

        // Delete the first and the last of four: progress per file, those two go from disk and list.
        List<VOSDcardFile> files = new ArrayList<>(list.getFileList());
        // Long clicks on rows 0 and 3 select them and open the selection bar, cab_stub.
        item(list, 0).performLongClick();
        item(list, 3).performLongClick();
        pumpUntil(() -> false, 50);
        assertEquals(View.VISIBLE, list.findViewById(R.id.cab_stub).getVisibility());
        list.findViewById(R.id.button_delete).performClick();
        TextView bar = null;
        // Runs the main looper one task at a time, up to 1000 tasks, until the dialog's first
        // TextView reads 1%, so the watcher below is attached before the later updates.
        for (int n = 0; n < 1000 && (bar == null || !bar.getText().toString().equals("正在删除中1%")); n++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            if (ShadowDialog.getLatestDialog() != null) bar = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        List<String> progress = new ArrayList<>();
        bar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { progress.add(s.toString()); }
        });
        assertTrue(pumpUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Two files, so after the first 1% the text steps to 50% and then 100%.
        assertEquals(Arrays.asList("正在删除中50%", "正在删除中100%"), progress);
        // pathIndex holds each file's path on disk, so the deleted files' paths no longer exist.
        assertFalse(new File(files.get(0).pathIndex).exists());
        assertFalse(new File(files.get(3).pathIndex).exists());
        String kept = files.get(1).fileName + " " + files.get(2).fileName;
        assertEquals(set(kept), names(list));
        assertEquals("全选\n已选择0张", all.getText().toString());
        // The selection bar closes with the selection, and its close icon ends the selection.
        assertEquals(View.GONE, list.findViewById(R.id.cab_stub).getVisibility());
        item(list, 0).performLongClick();
        Toolbar cab = list.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, cab.getVisibility());
        for (int i = 0; i < cab.getChildCount(); i++) {
            // The toolbar's only ImageButton child is taken to be its navigation icon; clicking it
            // ends the selection.
            if (cab.getChildAt(i) instanceof ImageButton) cab.getChildAt(i).performClick();
        }
        assertEquals(View.GONE, cab.getVisibility());
        assertEquals("全选\n已选择0张", all.getText().toString());

        // A copy that fails (a folder stands where it goes) is told, not reported as restored.
        File blocked = new File(root, "wechathelper/视频/" + files.get(1).fileName);
        blocked.mkdirs();
        all.setChecked(true);
        click(list, R.id.button_restore);
        assertTrue(pumpUntil(() -> "1个文件恢复失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The activity started after this restore is closed before the next attempt.
        next(5000).finish();
        blocked.delete();
        all.setChecked(false);

        // Restore: the two files are copied into wechathelper/视频/ and the restored list opens.
        all.setChecked(true);
        click(list, R.id.button_restore);
        ActivityFileRestore2 restored = (ActivityFileRestore2) next(5000);
        assertEquals("视频", ((TextView) restored.findViewById(R.id.title)).getText().toString());
        // It lists the video files under wechathelper/, the copies and not the originals.
        assertLists(restored, kept);
        for (VOSDcardFile f : restored.getFileList()) {
            // Each restored entry points into wechathelper/视频/, compared as File paths under the
            // test root.
            assertEquals(new File(root, "wechathelper/视频/" + f.fileName).getPath(), f.pathIndex);
        }
        // Restoring from this list, a copy that fails is told too.
        new File(root, "wechathelper/图片/" + files.get(1).fileName).mkdirs();
        // Cleared, so the earlier "1个文件恢复失败" toast cannot satisfy the wait below.
        ShadowToast.reset();
        ((CheckBox) restored.findViewById(R.id.checkbox)).setChecked(true);
        click(restored, R.id.button_restore);
        assertTrue(pumpUntil(() -> "1个文件恢复失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((CheckBox) restored.findViewById(R.id.checkbox)).setChecked(false);
        ((CheckBox) restored.findViewById(R.id.checkbox)).setChecked(true);
        click(restored, R.id.button_delete);
        assertTrue(pumpUntil(() -> names(restored).isEmpty(), 5000));
        // Deleting from the restored list removes the copies, while the originals stay as files.
        assertFalse(new File(root, "wechathelper/视频/" + files.get(1).fileName).exists());
        assertFalse(new File(root, "wechathelper/视频/" + files.get(2).fileName).exists());
        assertTrue(new File(files.get(1).pathIndex).isFile());
        assertTrue(new File(files.get(2).pathIndex).isFile());
    }

    static int position(ActivityFile2 list, String name) {
        for (int i = 0; i < list.getFileList().size(); i++) {
            if (list.getFileList().get(i).fileName.equals(name)) return i;
        }
        // -1 when no listed file has that name.
        return -1;
    }

    /** The length in ms that a player reads from an audio file. */
    static int length(File audio) {
        try {
            // JAVE's reported duration is in milliseconds; a file it cannot read fails the test
            // with an AssertionError.
            return (int) new MultimediaObject(audio).getInfo().getDuration();
        } catch (EncoderException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first TextView, or subclass, found in the tree; null
     * when there is none.
     */
    static TextView find(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void openingItemsWithoutTheFeature() throws Exception {
        // Without the feature, the first item of the video, voice and document lists opens the
        // pre-pay screen.
        for (int tile : new int[]{R.id.bt_video, R.id.bt_voice, R.id.bt_file}) {
            ActivityFile2 list = tile(tile);
            pumpUntil(() -> !names(list).isEmpty(), 5000);
            item(list, 0).performClick();
            assertTrue(next(5000) instanceof ActivityPrePay);
        }
        // The restored list of voice notes, where nothing was restored, is empty; its buttons ask for type 4.
        ActivityFile2 voices = tile(R.id.bt_voice);
        click(voices, R.id.title_right);
        ActivityFileRestore2 restored = (ActivityFileRestore2) next(5000);
        // Waits for loading to end before the list is compared, so an empty list is not mistaken
        // for one still loading.
        pumpUntil(() -> !restored.findViewById(R.id.loading_text).isShown(), 5000);
        assertLists(restored, "");
        click(restored, R.id.button_delete);
        // The voice list's restored screen asks for id 4.
        assertEquals(4, next(5000).getIntent().getIntExtra("id", 0));
        ActivityFile2 list = tile(R.id.bt_wx_pic);
        pumpUntil(() -> names(list).size() == 4, 5000);
        item(list, 0).performClick();
        // Without the feature, an image still opens Activity_ImageView.
        Activity_ImageView view = (Activity_ImageView) next(5000);
        File file = new File(view.imagePath);
        pumpUntil(() -> view.findViewById(R.id.time).isShown() && ((TextView) view.findViewById(R.id.time)).length() > 0, 5000);
        // The time view shows the file's modification time, formatted in the JVM's default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())),
                ((TextView) view.findViewById(R.id.time)).getText().toString());
        assertTrue(view.findViewById(R.id.text_water).isShown());
        click(view, R.id.button_delete);
        // Delete on the image screen asks for id 5 and leaves the file in place.
        assertEquals(5, next(5000).getIntent().getIntExtra("id", 0));
        assertTrue(file.exists());
    }

    @Test
    public void openingItemsWithTheFeature() throws Exception {
        ActivityFile2 videos = tile(R.id.bt_video);
        pumpUntil(() -> names(videos).size() == 2, 5000);
        item(videos, 0).performClick();
        // Opening an item without the feature leads to pre-pay, and buy grants the feature before
        // the same item is opened again.
        buy(next(5000));
        item(videos, 0).performClick();
        Activity_Video video = (Activity_Video) next(5000);
        VideoView player = video.findViewById(R.id.video);
        assertEquals(videos.getFileList().get(0).pathIndex, shadowOf(player).getVideoPath());
        // The video view is given the listed file's path and is started.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

        // A real AMR-NB voice note beside the damaged v1.amr.
        File note = new File(root, "tencent/MicroMsg/voice2/note.amr");
        // note.amr is read from the test resources beside this class.
        FileUtils.copyInputStreamToFile(getClass().getResourceAsStream("note.amr"), note);
        ActivityFile2 voices = tile(R.id.bt_voice);
        pumpUntil(() -> names(voices).size() == 2, 5000);
        item(voices, position(voices, "v1.amr")).performClick();
        pumpUntil(() -> false, 100);
        // v1.amr holds its own path as text, not audio, so opening it shows "文件损坏" and no playing
        // dialog stays open.
        assertEquals("文件损坏", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A file the player reads as it is (the host's player is told its length, as a phone's reads it).
        String song = new File(root, "Music/song.mp3").getPath();
        // The player is given a 1000 ms length for the song, so moving the clock 1100 ms ends
        // playback.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        DialogUtils.playVoice(voices, song);
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        advance(1100);
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());
        assertFalse(playing.isShowing());
        // The note is converted to mp3 and played; the host's player reads the mp3's length, as a phone's does.
        File mp3 = new File(root, "tencent/MicroMsg/voice2/note.mp3");
        // The provider runs when the player reads its source, after the conversion, so length()
        // reads the mp3 that exists at that point.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(mp3), 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is recorded, so the newest one can be inspected.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(shadow));
        item(voices, position(voices, "note.amr")).performClick();
        playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        ShadowMediaPlayer voicePlayer = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(mp3.getPath()), voicePlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, voicePlayer.getState());
        // Moving the clock past the mp3's length ends playback and closes the dialog.
        advance(voicePlayer.getMediaInfo().duration + 100);
        assertEquals("播放结束", ShadowToast.getTextOfLatestToast());
        assertFalse(playing.isShowing());
        // The converted mp3 is removed after it has played.
        assertTrue(pumpUntil(() -> !mp3.exists(), 5000));

        ActivityFile2 docs = tile(R.id.bt_file);
        pumpUntil(() -> names(docs).size() == 2, 5000);
        item(docs, 0).performClick();
        Intent viewer = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // A document opens an ACTION_VIEW intent whose MIME type follows the file's extension.
        assertEquals(docs.getFileList().get(0).fileName.endsWith("pdf") ? "application/pdf"
                : "application/vnd.openxmlformats-officedocument.wordprocessingml.document", viewer.getType());

        ActivityFile2 pics = tile(R.id.bt_wx_pic);
        pumpUntil(() -> names(pics).size() == 4, 5000);
        item(pics, 0).performClick();
        Activity_ImageView view = (Activity_ImageView) next(5000);
        File file = new File(view.imagePath);
        pumpUntil(() -> ((TextView) view.findViewById(R.id.time)).length() > 0, 5000);
        // With the feature, the watermark view is hidden.
        assertFalse(view.findViewById(R.id.text_water).isShown());
        File blocked = new File(root, "wechathelper/图片/" + file.getName());
        // A folder at the target path makes the first restore fail; once that folder is removed,
        // the second restore succeeds.
        blocked.mkdirs();
        click(view, R.id.button_restore);
        assertTrue(pumpUntil(() -> "恢复失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        blocked.delete();
        click(view, R.id.button_restore);
        assertTrue(pumpUntil(() -> "恢复成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(new File(root, "wechathelper/图片/" + file.getName()).isFile());
        click(view, R.id.button_delete);
        assertTrue(pumpUntil(view::isFinishing, 5000));
        assertFalse(file.exists());
        // Delete removes the file and finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
    }
}
