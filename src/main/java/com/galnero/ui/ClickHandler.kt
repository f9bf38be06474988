/*
 * Click listener for the pay screen: index 0 runs the activity's back handling, 1 submits the
 * order, and any other index throws.
 */
package com.galnero.ui

import android.view.View

class ClickHandler(internal var index: Int, internal var target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> (target as ActivityPrePay).onBackPressed()
            1 -> ActivityPrePay.submitOrder(target as ActivityPrePay)
            else -> throw NullPointerException()
        }
    }
}
