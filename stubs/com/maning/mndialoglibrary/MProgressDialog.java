// Stand-in for MNProgressHUD's MProgressDialog (com.maning.mndialoglibrary, maning0303/MNProgressHUD):
// one loading dialog at a time, a spinner over an optional message, built in code from an MDialogConfig.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maning.mndialoglibrary.config.MDialogConfig;
import com.maning.mndialoglibrary.view.MNHudProgressWheel;

public class MProgressDialog {
    private static Dialog dialog;

    public static void showProgress(Context context, CharSequence msg, MDialogConfig config) {
        dismissProgress();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (config.paddingLeft * dp), (int) (config.paddingTop * dp),
                (int) (config.paddingRight * dp), (int) (config.paddingBottom * dp));
        box.setMinimumWidth((int) (config.minWidth * dp));
        box.setMinimumHeight((int) (config.minHeight * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB2000000);
        background.setCornerRadius(config.cornerRadius * dp);
        box.setBackground(background);
        MNHudProgressWheel wheel = new MNHudProgressWheel(context);
        wheel.setBarColor(Color.WHITE);
        box.addView(wheel);
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(msg);
            text.setPadding(0, (int) (8 * dp), 0, 0);
            box.addView(text);
        }
        final Dialog shown = new Dialog(context);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setContentView(box);
        Window window = shown.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (config.animationID != 0) {
            window.setWindowAnimations(config.animationID);
        }
        shown.setCancelable(config.cancelable);
        shown.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        shown.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
            }
            if (config.onDialogDismissListener != null) {
                config.onDialogDismissListener.onDismiss();
            }
        });
        dialog = shown;
        shown.show();
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity's window is already gone
            }
        }
        dialog = null;
    }
}
