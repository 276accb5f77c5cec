/*
 * Runs the AI homework-answer flow as a chain of network calls, where each success callback starts
 * the next step: authenticate, then sync the grade, then create a topic, upload the image,
 * recognize knowledge points and finally load the record detail. The steps pass data to each other
 * through the view (topic, image name and path) and through UserPrefs (the access token and the
 * grade-bound flag). Every error callback dismisses the toast and prints a message, which ends the
 * chain at that step. Outside callers start at authenticate, or call loadKnowledge or
 * loadRecordDetail directly when a topic already exists.
 */
package com.zero.xbzx.module.ai.workanswer.presenter2

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI
import com.zero.xbzx.api.ai.CourseHistoryInfo
import com.zero.xbzx.api.ai.KnowledgeInfo
import com.zero.xbzx.api.ai.SzAIAuth
import com.zero.xbzx.api.ai.Topic
import com.zero.xbzx.api.user.model.enums.GradeCounter
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.ai.workanswer.view.AIWorkAnswerView
import com.zero.xbzx.util.isNotNull
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AIWorkAnswerPresenter : BaseDataBinder<AIWorkAnswerView, AIWorkAnswerRecordAPI>() {

    override fun createApi(): AIWorkAnswerRecordAPI {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI::class.java)
    }

    /**
     * Stops the chain before any token is stored, so the next authenticate call repeats the
     * third-party auth request.
     */
    private fun onThirdAuthError(t: String, code: ResultCode) {
        view.dismissToast()
        view.printMessage("用户认证失败")
    }

    /**
     * Storing the token means later authenticate calls skip the auth request and go straight to
     * syncUserInfo.
     */
    private fun onThirdAuthSuccess(response: ResultResponse<*>) {
        val szAiBean = response.result as SzAIAuth
        UserPrefs.setSzAiToken(szAiBean.accessToken)
        syncUserInfo()
    }

    private fun syncUserInfo() {
        // The flag is set only in onUserInfoSynced, so the grade update is sent until one request
        // succeeds and is skipped after that.
        if (!UserPrefs.isBindingSzGrade()) {
            val userInfoBean = UserPrefs.getUserInfo()
            subscribe(
                api.updateInfo(
                    "",
                    "",
                    "",
                    GradeCounter.getSzValue(userInfoBean.education),
                    0,
                    0,
                    false,
                    false
                ),
                { onUserInfoSynced(it!!) },
                { t, code -> onUserInfoSyncError(t, code) })
        } else {
            createTopic()
        }
    }

    /**
     * Sets the flag before moving on, so a failure later in the chain does not cause the grade to
     * be sent again.
     */
    private fun onUserInfoSynced(response: ResultResponse<*>) {
        UserPrefs.setBindingSzGrade(true)
        createTopic()
    }

    private fun onUserInfoSyncError(t: String, code: ResultCode) {
        view.dismissToast()
        view.printMessage("用户信息同步失败")
    }

    /**
     * Shows the progress toast that later steps replace or dismiss; the chain keeps a toast
     * visible until the final or failing step.
     */
    private fun createTopic() {
        val params = LinkedHashMap<String, Any>()
        params["topic"] = ""
        view.showToast("正在创建会话...")
        subscribe(api.createTopic(params), { onTopicCreated(it!!) }, { t, code -> onTopicCreateError(t, code) })
    }

    /**
     * The topic must be stored on the view before uploading, because loadKnowledge and
     * onKnowledgeRecognized read sessionUuid and qId back from view.topic. The `!!` throws if the
     * server returns no sessionUuid.
     */
    private fun onTopicCreated(response: ResultResponse<*>) {
        view.topic = (response.result as Topic)
        val topicId = (response.result as Topic).sessionUuid!!
        uploadImage(topicId)
    }

    private fun onTopicCreateError(t: String, code: ResultCode) {
        view.dismissToast()
        view.printMessage("对话创建失败")
    }

    /**
     * Requires the view to already hold an image path; `!!` throws if it is null. The topic's
     * session id is sent as a separate multipart text part next to the file part.
     */
    private fun uploadImage(topicId: String) {
        view.showToast("正在上传图片...")
        val file = File(view.getImagePath()!!)
        val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
        val body = MultipartBody.Part.createFormData("", file.name, requestFile)
        val topicIdRequestBody = topicId.toRequestBody("multipart/form-data".toMediaType())
        subscribe(
            api.uploadImg(body, topicIdRequestBody),
            { onImageUploaded(it!!) },
            { t, code -> onImageUploadError(t, code) })

    }

    /**
     * Expects the result to be a map with an "img_name" entry; storing it on the view is what lets
     * loadKnowledge send it as "img_name".
     */
    private fun onImageUploaded(response: ResultResponse<*>) {
        val result = response.result!! as Map<*, *>
        view.setImgName(result["img_name"]!!.toString())
        loadKnowledge("正在识别图片...")
    }

    private fun onImageUploadError(t: String, code: ResultCode) {
        view.dismissToast()
        view.printMessage("图片上传失败")
    }

    /**
     * Posts a refresh event for other listeners, then reloads the record by the topic's qId with
     * isKnowledge false. That skips a new toast, and onRecordDetailLoaded dismisses the one
     * loadKnowledge showed.
     */
    private fun onKnowledgeRecognized(response: ResultResponse<*>) {
        val knowledge = response.result as KnowledgeInfo
        knowledge.imgName = view.getImageName()
        knowledge.imgPath = view.getImagePath()

        EventBus.getDefault().post(Event("event_refresh_ai_answer"))
        val topic_id = view.getTopic()!!.qId!!
        loadRecordDetail(topic_id, false)
    }

    /**
     * msg is the toast text the caller passed to loadKnowledge; a non-null msg selects the
     * grade-mismatch hint, and a null msg selects the other message.
     */
    private fun onRecognizeError(msg: String?, t: String?, code: ResultCode) {
        view.dismissToast()
        if (msg != null) {
            view.printMessage("识别失败，请确保所拍问题和所在年级吻合")
        } else {
            view.printMessage("")
        }
    }

    /**
     * Preconditions: view.topic must have sessionUuid and qId, and the view must hold an image
     * name, or the `!!` calls throw. grade_id is added only for a known user whose grade maps to a
     * non-zero value. For example, a grade mapping to 0 leaves grade_id out of the request.
     */
    fun loadKnowledge(msg: String?) {
        view.showToast(if (msg != null && msg.isNotEmpty()) msg else "")
        val params = LinkedHashMap<String, Any>()
        params["session_id"] = view.getTopic()!!.sessionUuid!!
        params[""] = view.getTopic()!!.qId!!
        params["img_name"] = view.getImageName()!!
        val userInfoBean = UserPrefs.getUserInfo()
        if (userInfoBean.isNotNull) {
            val gradeValue = GradeCounter.getSzValue(userInfoBean.education)
            if (gradeValue != 0)
                params["grade_id"] = gradeValue
        }
        subscribe(
            api.getKnowledgeList(params),
            { onKnowledgeRecognized(it!!) },
            { t, code -> onRecognizeError(msg, t, code) })
    }

    /**
     * With the default isKnowledge true, this method shows its own toast, and onRecordDetailLoaded
     * leaves it in place for the view to handle. Passing false reuses a toast that is already
     * showing and dismisses it on success.
     */
    fun loadRecordDetail(qId: String, isKnowledge: Boolean = true) {
        if (isKnowledge) {
            view.showToast("")
        }
        subscribe(
            api.getRecordDetail(qId),
            { onRecordDetailLoaded(isKnowledge, qId, it!!) },
            { t, code -> onRecordDetailError(t, code) })
    }

    /**
     * Rebuilds a fresh Topic from the detail and replaces view.topic. qId comes from the argument,
     * not from the response. The image name and path on the view are also overwritten with the
     * server's values.
     */
    private fun onRecordDetailLoaded(
        isKnowledge: Boolean, topic_id: String, response: ResultResponse<*>
    ) {
        if (!isKnowledge) {
            view.dismissToast()
        }
        val detail = response.result as CourseHistoryInfo.HistoryInfo
        val topic = Topic()
        topic.sessionUuid = detail.sessionId
        topic.createdAt = detail.createdAt
        topic.qId = topic_id
        view.topic = topic
        view.setImgName(detail.imgName)

        view.setImgPath(detail.problemImg)
        val knowledgeInfoBean = KnowledgeInfo()
        knowledgeInfoBean.imgName = detail.imgName
        knowledgeInfoBean.imgPath = detail.problemImg
        knowledgeInfoBean.knowledgeList = detail.knowledgeList
        view.showKnowledge(knowledgeInfoBean, isKnowledge)
    }

    private fun onRecordDetailError(t: String, code: ResultCode) {
        view.dismissToast()
        view.printMessage("")
    }

    /**
     * Entry point of the chain: it requests a third-party token only when none is stored, and
     * otherwise goes directly to the grade sync.
     */
    fun authenticate() {
        if (UserPrefs.getSzAiToken() == null) {
            val uerInfoBean = UserPrefs.getUserInfo()
            val params = LinkedHashMap<String, Any>()
            params["user_id"] = uerInfoBean.userId.toString()
            params[""] = 2
            subscribe(
                api.thirdAuth(params),
                { onThirdAuthSuccess(it!!) },
                { t, code -> onThirdAuthError(t, code) })
        } else {
            syncUserInfo()
        }
    }
}
