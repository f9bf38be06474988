/*
 * An RxJava error consumer that resets ActivityPrePay after a failed Alipay order request so the
 * user can try again.
 */
package com.galnero.ui

import android.widget.Button
import com.evmetec.wxhfds.R
import io.reactivex.functions.Consumer

class AlipayOrderErrorConsumer<T>(val activity: ActivityPrePay):Consumer<T>{

        override fun accept(t: T) {
            // Any stream error re-enables the button and closes the loading dialog; the error is
            // only printed, never shown to the user.
            val err = t as Throwable
            var btn =activity.findViewById<Button>(R.id.button)
            btn?.let {
                it.isEnabled=true
            }
            activity.dismissLoadingDialog()
            err.printStackTrace()
        }
    }
