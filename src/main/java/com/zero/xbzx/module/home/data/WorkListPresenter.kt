/*
 * Requests one page of home page review items filtered by status and passes them to the view,
 * where page 1 marks a fresh list.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.money.WorkListApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.home.view.RemarksListPresenter

/**
 * 请求首页点评列表
 */
class WorkListPresenter : BaseDataBinder<RemarksListPresenter, WorkListApi>() {
    override fun createApi(): WorkListApi {
        return RetrofitHelper.create(WorkListApi::class.java)
    }

    /**
     * 首页点评列表
     * [page] 请求的页码
     */
    fun loadHomeRemarks(page: Int, status: String) {
        subscribe(RetrofitHelper.create(WorkListApi::class.java).homeRemarks(page, status), {
            view.showData(it.result, page == 1)
        }, { message, code ->
            if (!message.isBlank()) {
                // A blank error message shows no toast, but the view is still told about the load
                // error, the code and whether the first page failed.
                ToastUtils.showPlainToast(message)
            }
            view?.showLoadError(page == 1, code)
        })
    }
}
