/*
 * Turns JPay payment outcomes into ActivityPrePay actions: an error shows a toast and reloads the
 * goods, a cancel only shows a toast, and a success shows a loading dialog for 2000 ms before it
 * dismisses the dialog and calls exitToBaidu.
 */
package com.galnero.ui

import com.jpay.wxpay.JPay
import com.bravoza.lib.mvp.util.ThreadHelper

class WxPayCallback(val activity: ActivityPrePay):JPay.WxPayListener{
    override fun onPayError(error_code: Int, error_string: String?) {
        activity.showToast("支付失败")
        ActivityPrePay.reloadGoods(activity)
    }

    override fun onPaySuccess() {
        activity.showLoadingDialog("正在等待微信支付结果...")
        ThreadHelper.postDelayed(Runnable {
            activity.dismissLoadingDialog()
            ActivityPrePay.exitToBaidu(activity)
        }, 2000)
    }

    override fun onPayCancel() {
        activity.showToast("支付取消")
    }
}
