/*
 * An RxJava error consumer that resets ActivityPrePay after a failed order request so the user can
 * try again.
 */
package com.galnero.ui

import android.widget.Button
import com.evmetec.wxhfds.R
import io.reactivex.functions.Consumer

class OrderErrorConsumer<T>(val activity: ActivityPrePay):Consumer<T>{

        /**
         * Any stream error re-enables the button and closes the loading dialog; the error is only
         * printed, never shown.
         */
        override fun accept(t: T) {
            // t must be a Throwable, or the cast throws.
            val err = t as Throwable
            var btn =activity.findViewById<Button>(R.id.button)
            btn?.let {
                it.isEnabled=true
            }
            // Delayed here, unlike the immediate dismiss in AlipayOrderErrorConsumer.
            activity.dismissLoadingDialogDelayed()
            err.printStackTrace()
        }
    }
