/*
 * Only casts the reply to VOUserResponse. Another type throws ClassCastException, and nothing is
 * stored.
 */
package com.galnero.ui

import com.evmetec.wxhfds.VOModel.VOUserResponse

import io.reactivex.functions.Consumer

object UserResponseConsumer : Consumer<Any> {
    override fun accept(response: Any) {
        response as VOUserResponse
    }
}
