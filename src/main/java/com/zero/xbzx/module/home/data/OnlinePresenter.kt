/*
 * Gathers the parts of an online home screen (recommended teachers, activities, public services,
 * slideshows, recommended courses, learning summary) into one shared HomeData and hands it to the
 * view once enough loads have finished. Each batch loader adds one to completedCount on success or
 * failure and then calls refreshIfReady, which binds listModel when completedCount reaches
 * expectedCount. Callers set expectedCount and reset completedCount before starting a batch, or
 * counts from an earlier batch carry over. Like, unlike and group lookup stand apart from this
 * counting and show a toast until their request ends.
 */
package com.zero.xbzx.module.home.data

import android.content.Intent
import android.text.TextUtils
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.MyTeacherApi
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.api.user.model.enums.GradeAndSubject
import com.zero.xbzx.api.user.model.enums.GradeValue
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity
import com.zero.xbzx.util.isNotNull
import java.util.concurrent.atomic.AtomicInteger

class OnlinePresenter : BaseDataBinder<OnlineFragmentView, HomeApi>() {
    /**
     * Defaults to 2, so unless setExpectedCount is called the model is bound as soon as any two
     * batch loads have finished.
     */
    private val expectedCount = AtomicInteger(2)
    /**
     * Counts finished loads, failed ones included; it only grows until resetCompletedCount sets it
     * back to 0.
     */
    private var completedCount = AtomicInteger()
    /**
     * One HomeData is reused across loads, so a load that fails or returns nothing leaves the
     * field from an earlier load in place.
     */
    private var listModel = HomeData()


    protected override fun createApi(): HomeApi {
        return RetrofitHelper.create(HomeApi::class.java)
    }

    fun loadOnlineList() {
        // Picks the logged-in or anonymous endpoint, and map runs applySubjectNames before the
        // success callback so every teacher already has subjectsTxt filled.
        subscribe((if (UserPrefs.isLoggedIn()) api.recommendByRank() else api.anonymousRecommendByRank())
            .map { applySubjectNames(it) }, { result ->
            result.apply { listModel.reportTeachers = this.result }.also {
                // The model field is set before counting, so a bind triggered here already
                // includes the teachers.
                completedCount.incrementAndGet()
                refreshIfReady()
            }
        }, { err, code ->
            completedCount.incrementAndGet()
            // A failure still counts so the batch can reach expectedCount and bind, with
            // reportTeachers left unchanged.
            refreshIfReady()
        })
    }

    fun likeTeacher(userName: String, selectedPos: Int) {
        // The empty-text toast stays up until one of the two callbacks below dismisses it.
        view?.showToast("")
        subscribe(
            RetrofitHelper.create(MyTeacherApi::class.java).like(2, userName),
            { result ->
                view?.updateTeacherFavor(selectedPos, true)
                // Tells subscribers elsewhere that this teacher is now liked, after the list row
                // has been updated.
                EventBus.getDefault().post(Event("event_like_state_update", TeacherLikeStateChange(1, userName, true)))
                view?.dismissToast()
            },
            { err, code ->
                if (!err.isBlank()) {
                    // Blank error texts are not shown; the toast is dismissed in either case.
                    view?.printMessage(err)
                }
                view?.dismissToast()
            })
    }

    fun loadGroupInfo(studyId: String) {
        view?.showToast("")
        subscribe(
            api.myGroupMoreById(studyId),
            { body ->
                view?.dismissToast()
                val moreInfo = body.result
                // A null result only dismisses the toast and opens nothing.
                if (moreInfo != null) {
                    // A user who has not joined gets the group info page with joinOrQuit set to
                    // true; a member goes straight to the group chat.
                    if (!moreInfo.isJoin()) {
                        val intent = Intent(AppContext.getInstance().getContext(), StudentGroupInfoActivity::class.java)
                        intent.putExtra("studyId", moreInfo.studyGroup.studyId)
                        intent.putExtra("joinOrQuit", true)
                        // Needed because the activity is started from the application context
                        // rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("is_student_guide", false)
                        AppContext.getInstance().getContext().startActivity(intent)
                    } else {
                        val intent: Intent = Intent(AppContext.getInstance().getContext(), StudentGroupChatActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("is_student_guide", false)
                        intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, moreInfo.studyGroup)
                        intent.putExtra(StudentGroupChatActivity.studentSeeMoresKey, false)
                        AppContext.getInstance().getContext().startActivity(intent)
                    }
                }
            },
            { errMsg, code ->
                view?.dismissToast()
                if (!TextUtils.isEmpty(errMsg)) {
                    view?.printMessage(errMsg)
                }
            })
    }

    fun unlikeTeacher(userName: String, selectedPos: Int) {
        view?.showToast("")
        subscribe(
            RetrofitHelper.create(MyTeacherApi::class.java).unLike(2, userName),
            { result ->
                view?.updateTeacherFavor(selectedPos, false)
                // Same broadcast as in likeTeacher, carrying false so listeners clear the liked
                // state.
                EventBus.getDefault().post(Event("event_like_state_update", TeacherLikeStateChange(1, userName, false)))
                view?.dismissToast()
            },
            { err, code ->
                if (!err.isBlank()) {
                    view?.printMessage(err)
                }
                view?.dismissToast()
            })
    }

    /**
     * Should be set before a batch starts to the number of loader callbacks that batch will
     * produce.
     */
    fun setExpectedCount(expectedCount: Int) {
        this.expectedCount.set(expectedCount)
    }

    /**
     * Call before a new batch so leftover completions do not trigger an early bind.
     */
    fun resetCompletedCount() {
        this.completedCount.set(0)
    }

    fun loadActionList() {
        subscribe(if (UserPrefs.isLoggedIn()) api.getActionList(UserPrefs.getEducation()) else api.anonymousActivities(),
            { result ->
                if (result.result.isNotNull()) {
                    listModel.activities = result.result
                }
                completedCount.incrementAndGet()
                refreshIfReady()
            },
            { err, code ->
                completedCount.incrementAndGet()
                refreshIfReady()
                // The view hears about the failure after any bind this completion triggered.
                view?.onActionListLoadFailed()
            })
    }

    fun loadPublicServices() {
        subscribe(api.publicServices(),
            { result ->
                listModel.publicServiceConfigs = result.result
                completedCount.incrementAndGet()
                refreshIfReady()
            },
            { err, code ->
                completedCount.incrementAndGet()
                refreshIfReady()
            })
    }

    fun loadTeacherList() {
        subscribe(api.slideshowList(),
            { result ->
                val lists = result.result
                // A null or empty list keeps the previous slideshows.
                if (lists != null && !lists.isNullOrEmpty()) {
                    listModel.slideshows = result.result!!
                }
                completedCount.incrementAndGet()
                refreshIfReady()
            },
            { err, code ->
                if (!err.isBlank()) {
                    view?.printMessage(err)
                }
                completedCount.incrementAndGet()
                refreshIfReady()
            })
    }


    /**
     * 加载班级推荐
     */
    fun loadRecommendCourses() {
        val education: String? = UserPrefs.getEducation()
        // Only education text longer than three characters is used; its first three characters are
        // the grade key. With no education, a short one or an unknown grade, no request is made
        // and completedCount does not change.
        if (education != null && education.length > 3) {
            val grade = education.substring(0, 3)
            val gradeValue = GradeValue.getGrade(grade)
            if (gradeValue.isNotNull()) {
                // Both endpoints get the grade value, 1 and "0"; only login state decides which
                // one.
                subscribe(if (UserPrefs.isLoggedIn()) api.getRecommendCourses(gradeValue.getValue(), 1, "0") else api.getAnonymousRecommendCourses(
                    gradeValue.getValue(),
                    1,
                    "0"
                ),
                    { result ->
                        completedCount.incrementAndGet()
                        // The count is raised above before the courses are stored, but
                        // refreshIfReady runs only after they are set.
                        if (result.result != null && !result.result.isNullOrEmpty()) {
                            listModel.apply {
                                // More than two courses are cut down to two distinct random ones;
                                // e.g. with 5 courses the draws 3, 3, 0 give positions [3, 0] and
                                // courses [item 3, item 0]. Two or fewer are kept as they are.
                                courses = if (result.result!!.size > 2) {
                                    val positions: MutableList<Int> = mutableListOf()
                                    // Ends because a size above 2 always leaves at least two
                                    // distinct indices to draw.
                                    while (positions.size < 2) {
                                        val rand: Int = (0 until result.result!!.size).random()
                                        if (!positions.contains(rand)) {
                                            positions.add(rand)
                                        }
                                    }
                                    val randResult = positions.mapTo(mutableListOf()) { position ->
                                        result.result!!.get(position)
                                    }
                                    randResult
                                } else {
                                    result.result!!
                                }
                            }
                        }
                        refreshIfReady()
                    },
                    { err, code ->
                        completedCount.incrementAndGet()
                        refreshIfReady()
                        view?.onRecommendCoursesLoadFailed()
                    })
            }
        }
    }

    /**
     * With isRefresh true the summary goes straight to the view and listModel is left alone, while
     * the count is still raised without a bind.
     */
    fun loadReportInfo(isRefresh: Boolean) {
        subscribe(api.learningSummary(),
            { result ->
                if (isRefresh) {
                    view?.bindReportInfo(result.result)
                } else {
                    listModel.onlineReportInfo = result.result
                }
                completedCount.incrementAndGet()
                // Only a non-refresh load can trigger the combined bind.
                if (!isRefresh) refreshIfReady()
            },
            { err, code ->
                completedCount.incrementAndGet()
                if (!isRefresh) refreshIfReady()
            })
    }

    private fun refreshIfReady() {
        // Uses >=, so each further completion after the target rebinds the whole model again.
        if (completedCount.get() >= expectedCount.get()) {
            view?.bindData(listModel)
        }
    }

    companion object {
        /**
         * Subject ids are comma separated. Each id known to GradeAndSubject adds its name,
         * after a "/" unless it is the first name, e.g. "3,5" gives "name3/name5". Blank subjects
         * leave subjectsTxt unchanged. The same response is returned so it can be used in map.
         */
        fun <T : List<ReportTeacherEntity>?> applySubjectNames(response: ResultResponse<T>) = response.let {
            // A null result list is left untouched and returned as is.
            it.result?.forEach { item ->
                val subjectIds = item.subjects
                if (subjectIds != null && !subjectIds.isBlank()) {
                    // Ids are not trimmed, so "3, 5" passes " 5" to getSubject unchanged.
                    subjectIds.split(",".toRegex())
                        .toTypedArray().takeIf { it.isNotEmpty() }
                        ?.let { subjectArr ->
                            StringBuilder().apply {
                                subjectArr.forEach { item ->
                                    GradeAndSubject.getSubject(item)?.let { subject ->
                                        if (isNotEmpty()) {
                                            append("/")
                                        }
                                        append(subject.name)
                                    }
                                }
                            }.let {
                                // If none of the ids is known, subjectsTxt is replaced with the
                                // empty builder text.
                                item.subjectsTxt = it.toString()
                            }
                        }
                }
            }
            it
        }
    }

}
