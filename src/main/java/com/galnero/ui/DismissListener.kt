/*
 * Dialog button listener that only dismisses its dialog; a single shared instance serves every
 * dialog.
 */
package com.galnero.ui

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
