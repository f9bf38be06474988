// Stand-in for MNProgressHUD's MDialogConfig (com.maning.mndialoglibrary.config, maning0303/MNProgressHUD):
// the settings of the loading dialog MProgressDialog shows. Sizes are in dp.
package com.maning.mndialoglibrary.config;

import com.maning.mndialoglibrary.listeners.OnDialogDismissListener;

public class MDialogConfig {
    public boolean canceledOnTouchOutside = false;
    public boolean cancelable = false;
    public float cornerRadius = 8;
    public int minWidth = 90;
    public int minHeight = 90;
    public int paddingLeft = 12;
    public int paddingTop = 12;
    public int paddingRight = 12;
    public int paddingBottom = 12;
    public int animationID = 0;
    public OnDialogDismissListener onDialogDismissListener;

    private MDialogConfig() {
    }

    public static class Builder {
        private final MDialogConfig config = new MDialogConfig();

        public Builder isCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            config.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder isCancelable(boolean cancelable) {
            config.cancelable = cancelable;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            config.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setMinWidthAndHeight(int minWidth, int minHeight) {
            config.minWidth = minWidth;
            config.minHeight = minHeight;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            config.paddingLeft = left;
            config.paddingTop = top;
            config.paddingRight = right;
            config.paddingBottom = bottom;
            return this;
        }

        public Builder setAnimationID(int animationID) {
            config.animationID = animationID;
            return this;
        }

        public Builder setOnDialogDismissListener(OnDialogDismissListener listener) {
            config.onDialogDismissListener = listener;
            return this;
        }

        public MDialogConfig build() {
            return config;
        }
    }
}
