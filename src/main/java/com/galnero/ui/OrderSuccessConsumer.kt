/*
 * An RxJava success consumer for the order request, closing the loading dialog and passing a
 * successful response to ActivityPrePay.handlePayResult.
 */
package com.galnero.ui

import android.widget.Button
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOPayResponse
import io.reactivex.functions.Consumer

/**
 * Unlike AlipayOrderSuccessConsumer, the button is re-enabled only on a non-"200" response, so it
 * stays disabled while the payment goes ahead.
 */
class OrderSuccessConsumer<T>(val activity: ActivityPrePay,val payItem:VOPayResponse.VOPay):Consumer<T>{

        override fun accept(t: T) {
            // t must be a VOPayResponse, or the cast throws.
            val response = t as VOPayResponse
            activity.dismissLoadingDialogDelayed()
            // error is compared as text, and only "200" counts as success.
            if ("200" == response.error) {
                ActivityPrePay.handlePayResult(activity,payItem,response)
            } else {
                activity.showToast(response.msg)
                var btn =activity.findViewById<Button>(R.id.button)
                btn?.let {
                    it.isEnabled=true
                }
            }
        }
    }
