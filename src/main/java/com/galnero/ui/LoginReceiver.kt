/*
 * Forwards every broadcast it receives to ActivityMine.reloadUserInfo and ignores the intent's
 * contents.
 */
package com.galnero.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LoginReceiver internal constructor(private val activity: ActivityMine) :
    BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        activity.reloadUserInfo()
    }
}
