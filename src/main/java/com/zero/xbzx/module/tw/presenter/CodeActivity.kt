/*
 * Shows the string from the "info" extra as a square QR code image. onCreate defers drawing by
 * posting to contentLayout, so showQrCode runs after layout, when view heights are real.
 * showQrCode fits the image into the space that remains, capped at 285dp. It keeps the bitmap in
 * qrBitmap, which onDestroy recycles. Every exit through finish reports RESULT_OK.
 */
package com.zero.xbzx.module.tw.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.dipToPx

class CodeActivity : AppBaseActivity<ActivityPresenter<*>, BaseDataBinder<*, *>>() {

    /**
     * Null until the code is drawn; it is held only so onDestroy can recycle it.
     */
    private var qrBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558532)
        findViewById<TextView>(R.id.notesTv).text = getString(2131886766, ConfigStore.getConfig().sundry.company)
        val info = intent.getStringExtra("info")
        // A null or blank info leaves the image empty.
        if (!info.isNullOrBlank()) {
            // Posting delays the call until after layout; before that, both heights read 0.
            findViewById<LinearLayout>(R.id.contentLayout).post { showQrCode(info) }
        }
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { onBackClick(it) }
    }

    private fun showQrCode(info: String) {
        // Space left for the code: the content height minus the notes text height and fixed
        // margins of 15, 32 and 26 dp. Example: a 600px area at density 2 with a 60px note gives
        // 600 - 30 - 64 - 52 - 60 = 394px.
        val codeHeight = (findViewById<LinearLayout>(R.id.contentLayout).height - dipToPx(this, 15f) - dipToPx(this, 32f) - dipToPx(this, 26f) - findViewById<TextView>(R.id.notesTv).height)
        // The cap is 285dp, which is 570px at density 2, so the 394px from the example above is
        // used.
        val height = Math.min(codeHeight, dipToPx(this, 285f))

        val codeIv = findViewById<ImageView>(R.id.codeIv)
        val layoutParams = codeIv.layoutParams
        // Width is set equal to height so the view stays square, matching the square bitmap.
        layoutParams.height = height.toInt()
        layoutParams.width = height.toInt()
        codeIv.layoutParams = layoutParams

        val logo = BitmapFactory.decodeResource(resources, 2131689591)
        val size = ScreenUtils.dpToPxAppContext(285f)
        qrBitmap = CodeUtils.createImage(info, height.toInt(), height.toInt(), logo)
        codeIv.setImageBitmap(qrBitmap)
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * SignUpActivity checks for this RESULT_OK to refetch the code info.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onDestroy() {
        qrBitmap?.recycle()
        qrBitmap = null
        super.onDestroy()
    }
}
