/*
 * Holds an ActivityPrePay and a VOPayResponse so that ActivityPrePay.startWxPay can be called with
 * them later, whenever the Runnable is run.
 */
package com.galnero.ui

import com.evmetec.wxhfds.VOModel.VOPayResponse

class PayResultRunnable(val activity: ActivityPrePay,val response:VOPayResponse): Runnable {
    override fun run() {
        ActivityPrePay.startWxPay(activity, response)
    }
}
