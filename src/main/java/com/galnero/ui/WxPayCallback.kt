package com.galnero.ui

import com.jpay.wxpay.a
import com.bravoza.lib.mvp.util.ThreadHelper

class WxPayCallback(val activity: ActivityPrePay):a.a_2{
    override fun a(error_code: Int, error_string: String?) {
        activity.showToast("支付失败")
        activity.reloadGoods()
    }

    /**
     * After 2000 ms the dialog closes and exitToBaidu runs, with no further result check.
     */
    override fun b() {
        activity.showLoadingDialog("正在等待微信支付结果...")
        ThreadHelper.postDelayed(Runnable {
            activity.dismissLoadingDialog()
            activity.exitToBaidu()
        }, 2000)
    }

    override fun a() {
        activity.showToast("支付取消")
    }
}
