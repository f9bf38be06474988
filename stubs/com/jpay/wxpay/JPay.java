// Stand-in for JPay's WeChat Pay entry (com.jpay.wxpay.JPay, javen205/JPay). Billing stand-in: there is no
// WeChat Pay here, so every toWxPay answers onPayError(NO_OR_LOW_WX, "WeChat Pay is not available here") on
// the main thread. Test hook: answerNextAsPaidForTest(), which the app never calls, makes the next toWxPay
// answer onPaySuccess instead.
package com.jpay.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPay {
    public static final int NO_OR_LOW_WX = 1;

    private static boolean nextPaidForTest;

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }

    private JPay() {
    }

    public static JPay getIntance(Context context) {
        return new JPay();
    }

    /** Test hook only: the next toWxPay reports the payment made. */
    public static void answerNextAsPaidForTest() {
        nextPaidForTest = true;
    }

    /**
     * All order fields are ignored here, while the library passes them to WeChat as the payment
     * request.
     */
    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign,
            WxPayListener listener) {
        final boolean paid = nextPaidForTest;
        nextPaidForTest = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPaySuccess();
            } else {
                listener.onPayError(NO_OR_LOW_WX, "WeChat Pay is not available here");
            }
        });
    }
}
