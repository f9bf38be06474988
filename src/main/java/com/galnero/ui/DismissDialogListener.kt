/*
 * On click, dismisses the given dialog; with a null dialog the click does nothing.
 */
package com.galnero.ui

import android.app.Dialog
import android.view.View

class DismissDialogListener(val dialog:Dialog?):View.OnClickListener{

    override fun onClick(v: View?) {
        dialog?.dismiss()
    }
}
