package com.zero.xbzx.util

import android.widget.ImageView
import androidx.annotation.DrawableRes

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
