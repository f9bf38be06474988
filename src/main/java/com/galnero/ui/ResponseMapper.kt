/*
 * Saves the user-info reply through UserManager and passes the same object on. A reply of another
 * type throws ClassCastException.
 */
package com.galnero.ui

import com.evmetec.wxhfds.VOModel.VOUserResponse
import com.evmetec.wxhfds.utils.UserManager

import io.reactivex.functions.Function

object ResponseMapper : Function<Any, Any> {
    override fun apply(response: Any): VOUserResponse {
        val vo = response as VOUserResponse

        UserManager.saveUserInfo(vo)

        return response
    }
}
