/*
 * Casts each emitted value to ResultResponse and throws ClassCastException when the value has any
 * other type.
 */
package com.zero.xbzx.module.money.api

import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.functions.Function

internal object AccountResponseMapper : Function<Any, ResultResponse<*>> {
    override fun apply(o: Any): ResultResponse<*> {
        return o as ResultResponse<*>
    }
}
