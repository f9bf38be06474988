/*
 * Shows how to add the customer-service WeChat account; both the QR code image and the account
 * number come from DataUtil keys. A long press on the QR code requests storage write permission
 * through AndPermission, and StorageGrantedAction and StorageDeniedAction handle the outcome.
 * saveQrCodeImage draws the image view into a PNG on external storage. The account number is a
 * ClickableLinkSpan that copies it to the clipboard and opens WeChat when it is installed.
 */
package com.galnero.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.widget.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;
import com.bravoza.lib.wechat.helper.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 客服微信详情页面
 */
public class ActivityServiceWx extends BaseActivity {
    private ImageView qrCodeView;

    public void saveQrCodeImage()
    {
        ImageView view = qrCodeView;
        // Fixed file name in the external storage root, so each save overwrites the last one.
        String filePath = Environment.getExternalStorageDirectory() + "/wechathelper.png";

        // Renders what the view currently shows at its own size, so the view must be laid out; a
        // zero width or height makes createBitmap throw. RGB_565 has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        File file = new File(filePath);
        // If a directory already occupies that path, the method returns without any toast.
        if(file.isDirectory()) {
            return;
        } else {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved: no success toast and no media scan.
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                // On both the success and the failure path, the bitmap is recycled and the stream
                // closed.
                try {
                    bitmap.recycle();
                    if(fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
            // Asks the media scanner to index the new file so other apps can find the image.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        }
    }

    /**
     * Span that forwards taps to the given listener and draws its text in the paint's link color
     * without an underline.
     */
    class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener{

        private final View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the status bar tint that BaseActivity.onCreate has just applied.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.ColorTop2),1);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_service_wx);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("添加方式");

        findViewById(com.hemai.wxhfds.R.id.return_index).setOnClickListener(v -> finish());


        TextView textView = (TextView) findViewById(R.id.tv_wxNum);
        qrCodeView = (ImageView) findViewById(R.id.im_wxQrcode);

        // Glide loads the QR image from the value stored under user.wechat_qrcode.
        Glide.with(this).load(DataUtil.getKey("user.wechat_qrcode")).into(qrCodeView);

        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Starts a runtime request for WRITE_EXTERNAL_STORAGE; RuntimeRationale handles
                // the rationale step, and both result actions receive this activity.
                com.yanzhenjie.permission.runtime.PermissionRequest request = AndPermission.with(ActivityServiceWx.this).runtime()
                        .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                request.rationale(new RuntimeRationale());
                request.onGranted(new StorageGrantedAction(ActivityServiceWx.this));
                request.onDenied(new StorageDeniedAction(ActivityServiceWx.this));
                request.start();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        SpannableStringBuilder textbuilder = new SpannableStringBuilder();
        textbuilder.append("3、打开微信右上方“+” — “添加朋友”，选择最下方的“企业微信联系人”，输入号码");

        String wxID = DataUtil.getKey("user.wechat_num");
        SpannableString wxTextString = new SpannableString(wxID);
        // The clickable range covers the whole account number, from 0 to wxID.length().
        wxTextString.setSpan(new ClickableLinkSpan(v-> {
            ClipboardManager cm = (ClipboardManager) BaseApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("Label", DataUtil.getKey("user.wechat_num")));
            showToast( "微信号已复制到剪贴版");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // WeChat may not be installed
            if (launchIntent != null) {
                // A new MAIN/LAUNCHER intent aimed at WeChat's launch component, in a new task,
                // opens WeChat the way its launcher icon does.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(launchIntent.getComponent());
                startActivity(intent);
            }
        }), 0 , wxID.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wxTextString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent2)), 0, wxID.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textbuilder.append(wxTextString);
        textbuilder.append("，添加客服微信");

        textView.setText(textbuilder);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // color hides the highlight drawn behind the span while it is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));

    }







}
