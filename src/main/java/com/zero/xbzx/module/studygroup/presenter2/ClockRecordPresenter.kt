/*
 * Binds clock-in API calls to an OvertakeClockView. Each method starts a request through subscribe
 * from BaseDataBinder and sends either the result or the (message, code) error back to view
 * methods. The loaders show loading before the request and call dismissToast in both callbacks;
 * overtakeClock shows nothing first and only dismisses. Paged loads pass page == 1, so the view
 * can tell a first page from an appended one.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.text.TextUtils
import com.zero.xbzx.api.studygroup.ClockApi
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.studygroup.view.OvertakeClockView
import com.zero.xbzx.util.isNotNull

class ClockRecordPresenter : BaseDataBinder<OvertakeClockView, ClockApi>() {
    override fun createApi(): ClockApi = RetrofitHelper.create(ClockApi::class.java)


    /**
     * The loading flag controls both showLoading and the matching dismissToast calls, so a silent
     * refresh (the default) never opens an indicator that would need closing.
     */
    fun loadClockRecord(taskId: String, page: Int, day: String, loading: Boolean = false) {
        if (loading) {
            view.showLoading()
        }
        subscribe(api.getClockRecord(page, taskId, day), {
            // The second argument is true only for the first page, so the view replaces its list;
            // for example, page 3 gives false and the view appends.
            view.showClockRecords(it.result, page == 1)
            if (loading) {
                view.dismissToast()
            }
        }, { _, code ->
            view.finishRefresh(page == 1, code)

            if (loading) {
                view.dismissToast()
            }
        })
    }


    /**
     *
     * 获取我的打卡结果
     */
    fun loadMyClockResult(taskId: String) {
        view.showLoading()
        // 1.call api
        subscribe(api.getMyClockResult(taskId), {
            // success
            // 2.update ui
            view.dismissToast()
            // The server timestamp is converted with toLong and passed along with the task;
            // bindTask is skipped when the result is null, but loading was already dismissed.
            if (isNotNull(it.result)) {
                view.bindTask(it.result, it.timestamp.toLong())
            }
        }, { msg, code ->
            // error
            // 3. update ui
            view.dismissToast()

            // 4. show msg
            if (!msg.isBlank()) {
                view.printMessage(msg)
            }
        })

    }


    /**
     * 抢占式打卡
     */
    fun overtakeClock(clockRecord: ClockRecord) {
        subscribe(api.overtakeClockIn(clockRecord), { response ->
            // 关闭逻辑
            view.dismissToast()
            // The id of the created record is taken from the response and handed to shareClock.
            view.shareClock(response.result.id)

            if (!TextUtils.isEmpty(response.message)) {
                view.printMessage(response.message)
            }
        }, { msg, _ ->
            view.dismissToast()
            if (!msg.isBlank()) {
                view.printMessage(msg)
            } else {
                // Falls back to a fixed failure text when the server message is blank.
                view.printMessage("打卡失败")
            }

        })

    }
}
