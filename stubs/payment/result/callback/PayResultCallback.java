// Stand-in for the Alipay wrapper's PayResultCallback (payment.result.callback), a payment-result listener.
package payment.result.callback;

public interface PayResultCallback {
    void onSuccess();

    void onFailure(int code, String errorMsg);

    void onCancel();
}
