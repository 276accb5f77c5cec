/*
 * Runs a chat about one topic inside a web view: prompts from the send button or from a
 * "voice_end" event are shown locally at once, then sent as JSON to the binder. The topic (set by
 * loadTopic or startTopicSession) and the knowledge info (set by setKnowledgeInfo) both have to be
 * set before any prompt is sent, because sendPrompt dereferences them with !!. The voice listener
 * is registered in loadData and unregistered in onDestroyView, so it only fires while the view
 * exists.
 */
package com.zero.xbzx.module.ai.workanswer.presenter

import android.view.View
import com.zero.xbzx.api.ai.CourseTopicMessage
import com.zero.xbzx.api.ai.KnowledgeInfo
import com.zero.xbzx.api.ai.Topic
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.module.ai.workanswer.presenter2.TopicChatPresenter
import com.zero.xbzx.module.ai.workanswer.view.WorkAnswerDetailPresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.AIWorkAnswerKeyBoard
import java.util.UUID

class AIWorkAnswerDetailFragment :
    AppBaseFragment<WorkAnswerDetailPresenter, TopicChatPresenter>(),
    View.OnClickListener {

    /**
     * Supplies the session_uuid for every request; loadTopic and startTopicSession both overwrite
     * it.
     */
    private var topic: Topic? = null
    /**
     * Supplies img_name for every request; startTopicSession needs it set beforehand.
     */
    private var knowledgeInfo: KnowledgeInfo? = null

    override fun loadData() {
        super.loadData()
        viewDelegate.initWebView()
        val keyboard = requireView().findViewById<AIWorkAnswerKeyBoard>(R.id.keyboard)
        setOnClickListeners(this, keyboard.btnSend, keyboard.voiceOrText)
        EventBus.getDefault().register(voiceListener)
    }

    override fun onClick(v: View) {
        val keyboard = requireView().findViewById<AIWorkAnswerKeyBoard>(R.id.keyboard)
        when (v) {
            keyboard.btnSend -> {
                // The input is cleared after sending, so an empty box still sends an empty prompt.
                sendPrompt(keyboard.etChat.text!!.toString())
                keyboard.etChat.setText("")
            }

            keyboard.voiceOrText -> {
                viewDelegate.showDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(voiceListener)
    }

    private fun sendPrompt(prompt: String) {
        // LinkedHashMap keeps the keys in insertion order, so the JSON fields come out as prompt,
        // session_uuid, nick_name, img_name.
        val request = LinkedHashMap<String, String>()
        request["prompt"] = prompt
        request["session_uuid"] = topic!!.sessionUuid
        request["nick_name"] = ""
        request["img_name"] = knowledgeInfo!!.getImgName()

        val topicChatMessage = CourseTopicMessage()

        topicChatMessage.prompt = prompt
        topicChatMessage.isSend = true
        // Each local message gets a random UUID as its id, because none comes from the server at
        // this point.
        topicChatMessage.id = UUID.randomUUID().toString()

        viewDelegate.onMessageSend(topicChatMessage)

        binder.sendChat(GsonCreator.getGson().toJson(request))
    }

    fun loadTopic(topic: Topic) {
        this.topic = topic
        binder.loadHistory(topic.sessionUuid)
    }

    override fun createBinder(): TopicChatPresenter {
        return TopicChatPresenter()
    }

    override fun getPresenterClass(): Class<WorkAnswerDetailPresenter> {
        return WorkAnswerDetailPresenter::class.java
    }

    private val voiceListener = object : EventHandler() {
        override fun onEvent(event: Event?) {
            if (event != null && event.getParams() != null) {
                // Only the first event parameter is used, and it must be a String or the cast
                // throws.
                val voiceText = event.getParams()[0] as String
                sendPrompt(voiceText)
            }
        }

        override fun getTag(): String {
            return "voice_end"
        }
    }

    fun setKnowledgeInfo(knowledgeInfo: KnowledgeInfo) {
        this.knowledgeInfo = knowledgeInfo
        viewDelegate.sendKnowledge(knowledgeInfo)
    }

    fun updateKeyboardMaxHeight(maxHeight: Int) {
        val keyboard = requireView().findViewById<AIWorkAnswerKeyBoard>(R.id.keyboard)
        keyboard.updateMaxParentHeight(maxHeight)
        keyboard.requestLayout()
    }

    /**
     * Opens the session by sending an empty prompt; unlike sendPrompt, it adds no local message to
     * the view.
     */
    fun startTopicSession(topic: Topic) {
        this.topic = topic
        val request = LinkedHashMap<String, String>()
        request["prompt"] = ""
        request["session_uuid"] = topic.sessionUuid
        request["nick_name"] = ""
        request["img_name"] = knowledgeInfo!!.getImgName()
        binder.sendChat(GsonCreator.getGson().toJson(request))
    }
}
