/*
 * Shows generated practice problems in a web view. setQId has to be called before startTraining. A
 * null or empty id pushes an empty list to the delegate, and any other id asks the binder to
 * generate problems.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.ai.workanswer.presenter2.ProblemGenPresenter
import com.zero.xbzx.module.ai.workanswer.view.AIWorkAnswerWebPresenter

class AIWorkAnswerTrainFragment : AppBaseFragment<AIWorkAnswerWebPresenter, ProblemGenPresenter>() {

    private var qId: String? = null

    override fun loadData() {
        super.loadData()
        viewDelegate.initWebView()
    }

    override fun createBinder(): ProblemGenPresenter {
        return ProblemGenPresenter()
    }

    override fun getPresenterClass(): Class<AIWorkAnswerWebPresenter> {
        return AIWorkAnswerWebPresenter::class.java
    }

    fun startTraining(){
        // takeUnless turns an empty id into null, so both null and "" take the run branch.
        qId.takeUnless { qId.isNullOrEmpty() }?.let {
            binder.generateProblems(it!!)
        }?: run {
            getDelegate().pushTrainList(emptyList())
        }
    }

    fun setQId(qId: String) {
        this.qId = qId
    }
}
