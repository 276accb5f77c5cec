package com.zero.xbzx.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import java.io.Serializable
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

// Null checks, intent/bundle extras, activity results, dp conversion and click binding.

/** True when the value is not null; a true result smart-casts it to non-null. */
@OptIn(ExperimentalContracts::class)
fun Any?.isNotNull(): Boolean {
    contract { returns(true) implies (this@isNotNull != null) }
    return this != null
}

/** True when the value is null; a false result smart-casts it to non-null. */
@OptIn(ExperimentalContracts::class)
fun Any?.isNull(): Boolean {
    contract { returns(false) implies (this@isNull != null) }
    return this == null
}

val Any?.isNotNull: Boolean
    @JvmName("isNotNullProperty") get() = this != null

val Any?.isNull: Boolean
    @JvmName("isNullProperty") get() = this == null

@OptIn(ExperimentalContracts::class)
@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean {
    contract { returns(true) implies (value != null) }
    return value != null
}

@OptIn(ExperimentalContracts::class)
@JvmName("isNullValue")
fun isNull(value: Any?): Boolean {
    contract { returns(false) implies (value != null) }
    return value == null
}

/**
 * Puts one value with the matching Intent.putExtra overload. Supported: null, primitives and
 * their arrays, String, CharSequence, Bundle, Parcelable, Serializable (lists, maps, ...) and
 * arrays of String, CharSequence or Parcelable; anything else throws IllegalArgumentException.
 */
@Suppress("UNCHECKED_CAST")
private fun Intent.putExtraValue(key: String, value: Any?) {
    when (value) {
        null -> putExtra(key, null as String?)
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is Byte -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is IntArray -> putExtra(key, value)
        is LongArray -> putExtra(key, value)
        is BooleanArray -> putExtra(key, value)
        is FloatArray -> putExtra(key, value)
        is DoubleArray -> putExtra(key, value)
        is ShortArray -> putExtra(key, value)
        is ByteArray -> putExtra(key, value)
        is CharArray -> putExtra(key, value)
        is Array<*> -> when {
            value.isArrayOf<String>() -> putExtra(key, value as Array<String>)
            value.isArrayOf<CharSequence>() -> putExtra(key, value as Array<CharSequence>)
            value.isArrayOf<Parcelable>() -> putExtra(key, value as Array<Parcelable>)
            else -> putExtra(key, value as Serializable)
        }
        is Parcelable -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        else -> throw IllegalArgumentException(
            "Intent extra \"$key\" has unsupported type ${value.javaClass.name}")
    }
}

/** Adds every pair as an extra and returns the same intent. */
fun Intent.putExtrasToIntent(vararg extras: Pair<String, Any?>): Intent {
    for ((key, value) in extras) {
        putExtraValue(key, value)
    }
    return this
}

@JvmName("putExtrasArrayToIntent")
fun Intent.putExtrasToIntent(extras: Array<out Pair<String, Any?>>): Intent {
    return this.putExtrasToIntent(*extras)
}

@JvmName("putExtrasToIntentOf")
fun putExtrasToIntent(intent: Intent, vararg extras: Pair<String, Any?>): Intent {
    return intent.putExtrasToIntent(*extras)
}

@JvmName("putExtrasArrayToIntentOf")
fun putExtrasToIntent(intent: Intent, extras: Array<out Pair<String, Any?>>): Intent {
    return intent.putExtrasToIntent(*extras)
}

/** A Bundle holding the pairs; the same value types as putExtrasToIntent. */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Short -> bundle.putShort(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<String>)
                value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<Parcelable>)
                else -> bundle.putSerializable(key, value as Serializable)
            }
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException(
                "Bundle value \"$key\" has unsupported type ${value.javaClass.name}")
        }
    }
    return bundle
}

/** Sets the result with the pairs as extras; finishes the activity when finish is true. */
fun Activity.setResultWithExtras(resultCode: Int, vararg extras: Pair<String, Any?>, finish: Boolean = false) {
    setResult(resultCode, Intent().putExtrasToIntent(*extras))
    if (finish) {
        this.finish()
    }
}

/** RESULT_OK with the pairs as extras; finishes the activity when finish is true. */
fun setOkResultWithExtras(activity: Activity, extras: Array<out Pair<String, Any?>>, finish: Boolean = false) {
    activity.setResultWithExtras(Activity.RESULT_OK, *extras, finish = finish)
}

/** dp to px for the context's display (the system's when context is null). */
fun dipToPx(context: Context?, dp: Float): Float {
    val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
}

@JvmName("contextDipToPx")
fun Context?.dipToPx(dp: Float): Float {
    return dipToPx(this, dp)
}

/** Sets the same listener on every view; null views are skipped. */
fun setOnClickListeners(listener: View.OnClickListener?, vararg views: View?) {
    for (view in views) {
        view?.setOnClickListener(listener)
    }
}
