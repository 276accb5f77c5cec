/*
 * Supplies one guide tip with shape 1, offsets 260 and 120 and padding 16, and builds its view
 * from the shared tip layout with the group item guide image.
 */
package com.zero.xbzx.common.guideview

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.student.R

class GuideTipFifth : GuideTipProvider {
    override fun getShape() = 1
    override fun getOffsetX() = 260
    override fun getOffsetY() = 120
    override fun getPadding() = 16

    /**
     * Inflated with no parent, so the caller attaches the returned view.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_tip_pic_content, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_group_item_guide)
        return view
    }
}
