package com.zero.xbzx.ext

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the value is not null; a true result smart-casts it to non-null. */
@OptIn(ExperimentalContracts::class)
fun isNotNull(value: Any?): Boolean {
    contract { returns(true) implies (value != null) }
    return value != null
}
