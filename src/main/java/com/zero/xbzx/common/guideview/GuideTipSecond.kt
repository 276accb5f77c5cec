/*
 * Supplies one guide tip with shape 1, offsets 180 and -230 and padding 16, and builds its view
 * from the shared tip layout with the course guide image.
 */
package com.zero.xbzx.common.guideview

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.student.R

class GuideTipSecond : GuideTipProvider {
    override fun getShape() = 1
    override fun getOffsetX() = 180
    override fun getOffsetY() = -230
    override fun getPadding() = 16

    /**
     * Inflated with no parent, so the caller attaches the returned view.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_tip_pic_content, null)
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.icon_my_course_guide)
        return view
    }
}
