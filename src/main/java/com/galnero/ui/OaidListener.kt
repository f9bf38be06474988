/*
 * Stores the supplier's OAID under "OAID" when a supplier is given. It then calls
 * uploadDeviceInfo("1") on the UI thread even when isSupport is false or the supplier is null.
 */
package com.galnero.ui

import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.helper.DataUtil

class OaidListener internal constructor(private val activity: ActivityMain) :
    IIdentifierListener {
    override fun OnSupport(
        isSupport: Boolean,
        supplier: IdSupplier?
    ) {
        supplier?.let {
            DataUtil.saveKey("OAID", it.oaid)
        }

        ThreadHelper.runOnUiThread {
            with(ActivityMain) { activity.uploadDeviceInfo("1") }
        }
    }
}
