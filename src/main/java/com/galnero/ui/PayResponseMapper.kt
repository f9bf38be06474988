/*
 * Acts as an RxJava mapping function that casts each item to VOPayResponse, so an item of any
 * other type fails with ClassCastException.
 */
package com.galnero.ui

import com.evmetec.wxhfds.VOModel.VOPayResponse
import io.reactivex.functions.Function

object PayResponseMapper : Function<Any, Any> {

        override fun apply(t: Any): Any {
            return t as VOPayResponse
        }

    }
