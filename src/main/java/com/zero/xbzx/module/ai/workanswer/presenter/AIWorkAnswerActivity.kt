/*
 * Opens the AI answer screen in one of two modes: it shows a saved record when a "qid" extra is
 * present, and otherwise authenticates and processes the photo passed in "photo_path". The photo
 * path is handed to the view delegate before initViews so the views can read it. With neither
 * extra, nothing is requested. The title bar's back icon closes the activity.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.os.Bundle
import android.view.View
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.ai.workanswer.presenter2.AIWorkAnswerPresenter
import com.zero.xbzx.module.ai.workanswer.view.AIWorkAnswerView
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.setOnClickListeners

class AIWorkAnswerActivity : AppBaseActivity<AIWorkAnswerView, AIWorkAnswerPresenter>(),
    View.OnClickListener {

    override fun getViewDelegateClass(): Class<AIWorkAnswerView> {
        return AIWorkAnswerView::class.java
    }

    override fun getDataBinder(): AIWorkAnswerPresenter {
        return AIWorkAnswerPresenter()
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView -> this.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDelegate.setPhotoPath(intent.getStringExtra("photo_path"))
        val qId = intent.getStringExtra("qid")
        mViewDelegate.initViews()
        // A null or empty qid selects photo mode; when the photo path is also empty, no request is
        // made at all.
        if (qId.isNullOrEmpty()) {
            mViewDelegate.getPhotoPath().takeIf { !it.isNullOrEmpty() }?.let {
                mBinder.authenticate()
            }
        } else {
            mBinder.loadRecordDetail(qId)
        }
        setOnClickListeners(
            this,
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        )
    }
}
