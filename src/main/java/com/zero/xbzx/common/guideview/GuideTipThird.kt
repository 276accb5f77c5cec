package com.zero.xbzx.common.guideview

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.student.R

class GuideTipThird : GuideTipProvider {
    override fun getShape() = 1
    override fun getOffsetX() = 220
    override fun getOffsetY() = 80
    override fun getPadding() = 16

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(2131558740, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(2131689888)
        return view
    }
}
