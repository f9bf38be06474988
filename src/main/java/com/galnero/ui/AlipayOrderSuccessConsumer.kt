/*
 * An RxJava success consumer for the Alipay order request. It resets the screen and passes a
 * successful response on to ActivityPrePay.handlePayResult.
 */
package com.galnero.ui

import android.widget.Button
import com.evmetec.wxhfds.R
import com.evmetec.wxhfds.VOModel.VOPayResponse
import io.reactivex.functions.Consumer

class AlipayOrderSuccessConsumer<T>(val activity: ActivityPrePay,val payItem:VOPayResponse.VOPay):Consumer<T>{

        override fun accept(t: T) {
            // t must be a VOPayResponse, or the cast throws.
            val response = t as VOPayResponse
            // Closed at once, unlike OrderSuccessConsumer's delayed dismiss.
            activity.dismissLoadingDialog()
            // The button is re-enabled on every response, success or not; the safe call skips
            // it when the view is absent.
            var btn =activity.findViewById<Button>(R.id.button)
            btn?.let {
                it.isEnabled=true
            }
            // error is compared as a string, and only "200" counts as success.
            if ("200" == response.error) {

                // payItem is the product that was ordered, passed along with the server's answer.
                ActivityPrePay.handlePayResult(activity,payItem,response)
            } else {
                // The server's msg is shown as is.
                activity.showToast(response.msg)
            }
        }
    }
