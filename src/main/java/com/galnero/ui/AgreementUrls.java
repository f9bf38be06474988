/*
 * Holds two settings-based addresses and a one-time consent dialog. showIfNeeded checks a stored
 * flag via DataUtil, builds the text with clickable spans that open H5Activity, and records
 * acceptance before running the caller's callback. Declining closes the calling activity.
 */
package com.galnero.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.bravoza.lib.wechat.helper.DataUtil;

/**
 * Addresses of the user agreement and the privacy policy (from settings), and the agreement
 * dialog shown until the user accepts it once.
 */
public class AgreementUrls {
    /**
     * Read once, when the class loads, so BaseApplication.instance must exist before first use.
     */
    public static String userAgreementUrl = BaseApplication.instance.getString(R.string.user_agreement_url);
    public static String privacyPolicyUrl = BaseApplication.instance.getString(R.string.privacy_policy_url);

    public static String formatText(String text) {
        // null becomes "", and anything else is trimmed.
        return text == null ? "" : text.trim();
    }

    /** Runs callback at once when the agreement was accepted before, else after acceptance. */
    public static void showIfNeeded(Activity activity, Runnable callback) {
        // Any stored value other than "1", including none, shows the dialog.
        if ("1".equals(DataUtil.getKey("agreement.accepted"))) {
            callback.run();
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        appendLink(activity, text, "《用户协议》", userAgreementUrl);
        text.append("和");
        appendLink(activity, text, "《隐私政策》", privacyPolicyUrl);
        TextView view = new TextView(activity);
        // These padding values are pixels, not dp.
        view.setPadding(48, 32, 48, 0);
        view.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Saved before the callback runs, so later calls skip the dialog.
                    DataUtil.saveKey("agreement.accepted", "1");
                    callback.run();
                })
                .setNegativeButton("不同意", (dialog, which) -> activity.finish())
                .show();
    }

    private static void appendLink(Activity activity, SpannableStringBuilder text, String label, String url) {
        // start is taken before the append, so the span covers the label exactly. The first label
        // spans 6 to 12 after the 6-char prefix, and the second spans 13 to 19.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, H5Activity.class).putExtra("url", url));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
