/*
 * Click handler that a prepay dialog creates per button, with index choosing the action.
 */
package com.galnero.ui

import android.app.Dialog
import android.view.View
import com.bravoza.lib.wechat.helper.DataUtil

/**
 * Buttons of the red-packet dialog: index 0 uses the red packet (hb_used, sent as use_ticket) and
 * orders through Alipay, 1 closes the dialog and the screen.
 */
class DialogClickListener(internal var index: Int, internal var target: ActivityPrePay, internal var dialog: Dialog?) : View.OnClickListener {

    override fun onClick(view: View) {
        // Closed before either action runs.
        dialog?.dismiss()
        when (index) {
            0 -> {
                // Stored before the order is sent, so submitAlipayOrder already sees the flag.
                DataUtil.saveKey("hb_used", "1")
                ActivityPrePay.submitAlipayOrder(target)
            }
            1 -> target.finish()
            else -> throw NullPointerException()
        }
    }
}
