// Stand-in for MNProgressHUD's MProgressBarDialog (com.maning.mndialoglibrary, maning0303/MNProgressHUD):
// a dialog with a message over a horizontal progress bar (style 0) or a spinner (any other style).
package com.maning.mndialoglibrary;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maning.mndialoglibrary.view.MNHudProgressWheel;

public class MProgressBarDialog {
    public static final int MProgressBarDialogStyle_Horizontal = 0;

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView text;

    private MProgressBarDialog(Builder builder) {
        Context context = builder.context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * dp);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB2000000);
        background.setCornerRadius(6 * dp);
        box.setBackground(background);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        box.addView(text);
        if (builder.style == MProgressBarDialogStyle_Horizontal) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (4 * dp));
            params.topMargin = (int) (10 * dp);
            box.addView(progressBar, params);
        } else {
            progressBar = null;
            MNHudProgressWheel wheel = new MNHudProgressWheel(context);
            wheel.setBarColor(Color.WHITE);
            box.addView(wheel);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.windowFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (builder.animationID != 0) {
            window.setWindowAnimations(builder.animationID);
        }
    }

    /** Shows the dialog (if hidden) with this message and progress (0..100), moving the bar there if animate. */
    public void showProgress(int progress, String message, boolean animate) {
        text.setText(message);
        if (progressBar != null) {
            if (animate) {
                ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress).setDuration(300).start();
            } else {
                progressBar.setProgress(progress);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity's window is already gone
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int style = MProgressBarDialogStyle_Horizontal;
        private boolean windowFullscreen;
        private int animationID;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder isWindowFullscreen(boolean windowFullscreen) {
            this.windowFullscreen = windowFullscreen;
            return this;
        }

        public Builder setAnimationID(int animationID) {
            this.animationID = animationID;
            return this;
        }

        public MProgressBarDialog build() {
            return new MProgressBarDialog(this);
        }
    }
}
