/*
 * Casts a switch reply to VOSwitchResponse and stores it through UserManager.saveSwitchInfo. Any
 * other type throws ClassCastException.
 */
package com.galnero.ui

import com.evmetec.wxhfds.VOModel.VOSwitchResponse
import com.evmetec.wxhfds.utils.UserManager

import io.reactivex.functions.Consumer

object SwitchResponseConsumer : Consumer<Any> {
    override fun accept(response: Any) {
        val vo = response as VOSwitchResponse
        UserManager.saveSwitchInfo(vo)
    }
}
