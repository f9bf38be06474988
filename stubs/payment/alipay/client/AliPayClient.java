// Stand-in for the Alipay wrapper's AliPayClient (payment.alipay.client), which wraps the Alipay SDK (not served).
// Billing stand-in: there is no Alipay here, so every pay answers onFailure(4000, "Alipay is not available
// here") on the main thread (4000 is Alipay's "payment failed" status). Test hook: answerNextAsPaidForTest(),
// which the app never calls, makes the next pay answer onSuccess instead.
package payment.alipay.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import payment.result.callback.PayResultCallback;

public class AliPayClient {
    public static final int PAY_FAILED = 4000;

    private static boolean nextPaidForTest;

    private AliPayClient() {
    }

    public static AliPayClient getInstance(Activity activity) {
        return new AliPayClient();
    }

    /** Test hook only: the next pay reports the payment made. */
    public static void answerNextAsPaidForTest() {
        nextPaidForTest = true;
    }

    public void pay(String orderInfo, PayResultCallback callback) {
        final boolean paid = nextPaidForTest;
        nextPaidForTest = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                callback.onSuccess();
            } else {
                callback.onFailure(PAY_FAILED, "Alipay is not available here");
            }
        });
    }
}
