/*
 * Turns PayResultCallback outcomes into ActivityPrePay actions: a cancel only shows a toast, a
 * failure shows a toast and then reloads the goods, and a success calls exitToBaidu.
 */
package com.galnero.ui

import payment.result.callback.PayResultCallback

class PayResultListener(val activity: ActivityPrePay): PayResultCallback {
    override fun onCancel() {
        activity.showToast("支付取消")
    }

    override fun onFailure(code: Int, errorMsg: String) {
        activity.showToast("支付失败")
        ActivityPrePay.reloadGoods(activity)
    }

    override fun onSuccess() {
        ActivityPrePay.exitToBaidu(activity)
    }
}
