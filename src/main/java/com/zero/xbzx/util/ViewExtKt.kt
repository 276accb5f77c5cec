/*
 * Kotlin extension helpers for views. They wrap a TextWatcher in lambdas, route image loading
 * through GlideLoader by URL scheme and placeholder, and set text colour and size from resources.
 */
package com.zero.xbzx.util

import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.widget.CornerShape
import java.io.File

/**
 * Every callback defaults to a no-op, so callers pass only the ones they need. Each call adds
 * another watcher, and none is returned for later removal.
 */
fun TextView.addTextWatcher(
    onTextChanged: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    beforeTextChanged: (CharSequence?, Int, Int, Int) -> Unit = { _, _, _, _ -> },
    afterTextChanged: (Editable?) -> Unit = {}
) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeTextChanged.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s, start, before, count)
        }
    })
}

fun ImageView.loadImage(url: String, @DrawableRes placeholder: Int? = null) {
    // Any string not starting with "http", including https URLs' opposite such as "/sdcard/a.jpg",
    // is treated as a local file and loaded as a file Uri.
    if (!url.startsWith("http")) {
        val uri = Uri.fromFile(File(url))
        if (placeholder == null) {
            GlideLoader.loadUriIntoView(uri, this)
        } else {
            GlideLoader.loadUriWithPlaceholder(uri, this, placeholder)
        }
    } else {
        if (placeholder == null) {
            GlideLoader.loadUrlIntoView(url, this)
        } else {
            GlideLoader.loadUrlWithPlaceholder(url, this, placeholder)
        }
    }
}

/**
 * The placeholder may be null but must be passed explicitly; null chooses the variant without a
 * placeholder.
 */
fun ImageView.loadCachedImage(url: String, @DrawableRes placeholder: Int?) {
    if (placeholder == null) {
        GlideLoader.loadCroppedUrl(url, this)
    } else {
        GlideLoader.loadCroppedUrlWithPlaceholder(url, this, placeholder)
    }
}

fun ImageView.loadRoundedImage(url: String?, radius: Float, cornerType: CornerShape.CornerType) {
    GlideLoader.loadRoundedUrl(url, this, radius, cornerType)
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    this.setTextColor(ContextCompat.getColor(this.context, colorRes))
}

fun TextView.setTextSizeRes(@DimenRes dimenRes: Int) {
    // getDimension already returns pixels scaled for the screen, so the unit is px to keep the
    // size from being scaled twice.
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.resources.getDimension(dimenRes))
}
