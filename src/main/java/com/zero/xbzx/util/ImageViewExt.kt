package com.zero.xbzx.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.zero.xbzx.widget.CornerShape

/**
 * Shows placeholder for a blank url; otherwise loads url like loadImage, with placeholder shown
 * while loading and on failure.
 */
fun ImageView.loadImageWithPlaceholder(url: String?, @DrawableRes placeholder: Int) {
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        loadImage(url, placeholder)
    }
}

/**
 * The same as view.loadRoundedImage(url, radius, cornerType), for callers that pass the view as
 * the first argument.
 */
fun loadRoundedImage(view: ImageView, url: String?, radius: Float, cornerType: CornerShape.CornerType) {
    view.loadRoundedImage(url, radius, cornerType)
}
