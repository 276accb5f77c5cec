/*
 * Casts each emitted value to ResultResponse and hands it to ResultUtils.processorResult. That
 * call's ObservableSource takes the value's place when this is used in a flatMap. A value of any
 * other type throws ClassCastException.
 */
package com.zero.xbzx.module.money.api

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object AccountResultFlatMapper : Function<Any, ObservableSource<out ResultResponse<*>>> {
    override fun apply(o: Any): ObservableSource<out ResultResponse<*>> =
        flattenResult(o as ResultResponse<*>)

    private fun flattenResult(resultResponse: ResultResponse<*>): ObservableSource<out ResultResponse<*>> {
        return ResultUtils.processorResult(resultResponse)
    }
}
