/*
 * On any click, dismisses the dialog if one was given and then finishes the ActivityPrePay it was
 * built with.
 */
package com.galnero.ui

import android.app.Dialog
import android.view.View

class DismissAndFinishListener(val activity: ActivityPrePay,val dialog:Dialog?):View.OnClickListener{
    override fun onClick(v: View?) {
        dialog?.dismiss()
        activity.finish()
    }
}
