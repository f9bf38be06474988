package com.galnero.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetec.wxhfds.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceWxTest {
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void copiesNumberAndSavesQrCode() throws Exception {
        AppHost.launchToHome(false);
        // Nothing in the app opens this screen: it is started directly, with the user info home saved.
        ActivityServiceWx screen = Robolectric.buildActivity(ActivityServiceWx.class).setup().get();
        TextView number = screen.findViewById(R.id.tv_wxNum);
        assertTrue(number.getText().toString().contains("support_helper"));
        ClickableSpan[] spans = ((Spanned) number.getText()).getSpans(0, number.length(), ClickableSpan.class);
        spans[0].onClick(number);
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support_helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制到剪贴版", ShadowToast.getTextOfLatestToast());

        ImageView qr = screen.findViewById(R.id.im_wxQrcode);
        assertTrue(AppHost.pumpUntil(() -> qr.getDrawable() != null, 10000));
        File saved = new File(Environment.getExternalStorageDirectory(), "wechathelper.png");
        assertFalse(saved.exists());
        // Storage gone: nothing is written, and the screen says so.
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "gone").toPath());
        qr.performLongClick();
        assertTrue(AppHost.pumpUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        qr.performLongClick();
        assertTrue(AppHost.pumpUntil(saved::exists, 5000));
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(qr.getWidth(), size.outWidth);
    }
}
