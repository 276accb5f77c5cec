/*
 * Loads three home page parts (slideshow, topics and the first page of groups) into one
 * HomeListCache and shows it only after all three have answered, whether they succeeded or failed.
 * Each callback raises the shared completedRequests counter and calls checkDataList, which
 * compares it against totalRequests. loadFresh has to reset the counter before a new round starts.
 * Logged-in users hit personal endpoints and others hit anonymous or recommended ones. Later group
 * pages skip the counter and are appended directly, and two further methods open or join a single
 * group.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.view.TogetherStudyPresenter
import java.util.concurrent.atomic.AtomicInteger

class StudyGroupPresenter : BaseDataBinder<TogetherStudyPresenter, StudentActivityApi>() {
    /**
     * The number of first-round replies (slideshow, topics and group page 1) needed before the
     * cache is shown.
     */
    private val totalRequests = AtomicInteger(3)
    private val dataHolder = HomeListCache()
    /**
     * Set when the slideshow or topics request fails, then passed to refreshData; only setFailed
     * clears it.
     */
    private var failed = false
    private var completedRequests = AtomicInteger()

    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    fun loadSlideshow(listIsEmpty: Boolean = false) {
        val subscription = if (UserPrefs.isLoggedIn()) {
            api.slideshowApi(UserPrefs.getEducation())
        } else {
            api.anonymousSlideshowApi(UserPrefs.getEducation())
        }
        subscribe(subscription, { resultResponse ->
            completedRequests.set(completedRequests.get() + 1)
            //轮播图数据获取成功
            dataHolder.recommendList = resultResponse.result
            checkDataList(listIsEmpty)
            dataHolder.recommendList = resultResponse.result
        }, { msg, code ->
            failed = true
            // A failure still counts as a reply, so the round can finish and the other parts can
            // still be shown.
            completedRequests.set(completedRequests.get() + 1)
            checkDataList(listIsEmpty)
        })
    }

    fun loadGroupList(page: Int) {
        val subscription = if (UserPrefs.isLoggedIn()) {
            api.groupList(
                UserPrefs.getEducation(),
                0,
                page
            )
        } else {
            api.recommendGroupList(
                UserPrefs.getEducation(),
                0,
                page
            )
        }
        subscribe(subscription, { resultResponse ->
            if (page == 1) {
                // Only page 1 takes part in the home round; for example, page 2 bypasses the
                // counter and goes straight to appendData.
                completedRequests.set(completedRequests.get() + 1)
                dataHolder.groupList = resultResponse.result
                checkDataList()
            } else {
                view?.appendData(resultResponse.result)
            }
        }, { msg, code ->
            if (page == 1) {
                // A failed first page is still counted so the round completes, and groupList keeps
                // its previous value.
                completedRequests.set(completedRequests.get() + 1)
                checkDataList()
            }
        })
    }

    // 所有首页请求都返回后才展示数据
    private fun checkDataList(listIsEmpty: Boolean = false) {
        // With totalRequests at 3, the third reply to arrive triggers display: after loadFresh
        // sets the counter to 0, replies 1 and 2 only store their data.
        if (completedRequests.get() >= totalRequests.get()) {
            view.dismissToast()
            // listIsEmpty chooses refreshData, which also receives the failure flag, instead of
            // showData.
            if (!listIsEmpty) view?.showData(dataHolder) else view.refreshData(dataHolder, failed)
        }
    }

    fun loadFresh() {
        // Must run before a new round of the three loads; otherwise the counter is already at the
        // threshold and the first reply would show a partial cache.
        completedRequests.set(0)
    }

    fun setFailed(failed: Boolean) {
        this.failed = failed
    }

    fun loadTopics(education: String, listIsEmpty: Boolean = false) {
        val subscription = if (UserPrefs.isLoggedIn()) {
            // Logged-in users get topics for the given education level; others get the general
            // recommendation list, both at page 1.
            api.getRecommendTopics(education, 1)
        } else {
            api.recommendApi(1)
        }
        subscribe(subscription, {
            completedRequests.set(completedRequests.get() + 1)
            dataHolder.topicList = it.result
            checkDataList(listIsEmpty)
        }, { msg, code ->
            failed = true
            completedRequests.set(completedRequests.get() + 1)
            checkDataList(listIsEmpty)
        })
    }


    /**
     * 请求网络获取社群数据
     */
    fun loadGroupDetail(studyId: String) {
        // The loading indicator stays up until the success or error callback dismisses it.
        view?.showToast("")
        subscribe(api.myGroupMoreById(studyId), {
            view?.dismissToast()
            view?.openStudyGroup(it.result)
        }, { message, _ ->
            if (!message.isBlank())
                view?.printMessage(message)
            view?.dismissToast()
        })
    }

    /**
     * 请求网络加入社群
     */
    fun joinGroup(studyGroupId: String) {
        view?.showToast("")
        subscribe(api.studentJoinGroupNew(studyGroupId), {
            view?.dismissToast()
            view?.joinStudyGroup(it.result)
        }, { message, _ ->
            view?.dismissToast()
            if (!message.isBlank())
                view?.printMessage(message)
        })

    }
}
