/*
 * Shows a menu of three level images plus a back icon. Tapping an image opens
 * CalligraphyUserInfoActivity with a "group_type" extra of 1, 2 or 3, and tapping the back icon
 * closes the screen. onCreate registers this activity as the one click listener for all four
 * views, and onClick works out which view was tapped.
 */
package com.zero.xbzx.module.calligraphy.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners

class CalligraphyActivity : AppBaseActivity<BaseLayoutPresenter, BaseDataBinder<*, *>>(),
        View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_calligraphy)

        val titleView: TitleBarLayout = findViewById(R.id.titleView)
        val primaryIv: ImageView = findViewById(R.id.primaryIv)
        val middleIv: ImageView = findViewById(R.id.middleIv)
        val highIv: ImageView = findViewById(R.id.highIv)

        // The same listener instance serves all four views, so onClick must tell them apart
        // itself.
        setOnClickListeners(this,
                titleView.leftIconView, primaryIv, middleIv, highIv)
    }

    override fun onClick(v: View?) {
        // Each branch looks its view up again and compares it with the clicked view. A view that
        // matches none of the four does nothing.
        when (v) {
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView -> finish()
            findViewById<ImageView>(R.id.primaryIv) -> {
                // primaryIv maps to 1, middleIv to 2 and highIv to 3. Only this number differs
                // between the three branches.
                val args = arrayOf("group_type" to 1)
                val intent = Intent(applicationContext, CalligraphyUserInfoActivity::class.java)
                intent.putExtrasToIntent(*args)
                startActivity(intent)
            }
            findViewById<ImageView>(R.id.middleIv) -> {
                val args = arrayOf("group_type" to 2)
                val intent = Intent(applicationContext, CalligraphyUserInfoActivity::class.java)
                intent.putExtrasToIntent(*args)
                startActivity(intent)
            }
            findViewById<ImageView>(R.id.highIv) -> {
                val args = arrayOf("group_type" to 3)
                val intent = Intent(applicationContext, CalligraphyUserInfoActivity::class.java)
                intent.putExtrasToIntent(*args)
                startActivity(intent)
            }
        }
    }
}
