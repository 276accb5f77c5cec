/*
 * Runs the robot chat screen: the binder loads the history and sends questions, while this
 * activity handles the back, send and speaker keys. A typed question is added to the view with the
 * current user and time before the binder sends it. The speaker key asks for RECORD_AUDIO and
 * starts the binder's recognizer; the listener collects the result pieces and, on the last one,
 * puts the whole text into the input. The static isRecording flag decides whether a speaker tap
 * starts or stops listening.
 */
package com.zero.xbzx.module.chat.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.view.RobotChatView;
import com.zero.xbzx.module.publicservice.RobotChatPresenter;

/**
 * Chat with the help robot: the history pages in on pull-to-refresh, a typed or tapped question
 * is shown at once and answered by the robot (xueba/robot/textchat), and the speaker key turns
 * speech into the question text.
 */
public class RobotChatActivity extends BaseActivity<RobotChatView, RobotChatPresenter> implements View.OnClickListener {

    /** True while the speech recognizer listens; the view clears it when the input is tapped. */
    public static boolean isRecording = false;

    /**
     * Holds the pieces of one listening session; it is emptied at each start, so earlier speech is
     * not carried into the next session.
     */
    private final StringBuilder spokenText = new StringBuilder();

    @Override
    protected Class<RobotChatView> getViewDelegateClass() {
        return RobotChatView.class;
    }

    @Override
    public RobotChatPresenter getDataBinder() {
        return new RobotChatPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is the pull-to-refresh action, which loads the history the same way as
        // the first load below.
        mViewDelegate.setupViews(mBinder, this, () -> mBinder.loadHistory(true, mViewDelegate));
        mViewDelegate.setOnClickListeners(this, R.id.iv_back, R.id.btn_chat_send, R.id.speaker);
        // Sets up the recognizer before its parameters are set; while the recognizer stays null,
        // startListening returns without doing anything.
        mBinder.initRecognizer(this);
        mBinder.setRecognizerParams();
        mBinder.loadHistory(true, mViewDelegate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_chat_send) {
            sendTypedQuestion();
        } else if (id == R.id.speaker) {
            // A tap while listening stops the session instead of asking for permission again.
            if (isRecording) {
                stopListening();
            } else {
                requestPermission("语音输入需要录音权限，是否申请开通？",
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                startListening();
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.showToast("拒绝了录音权限");
                            }
                        });
            }
        }
    }

    private void sendTypedQuestion() {
        String text = mViewDelegate.getInputText().trim();
        // Blank or spaces-only input sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMsgRecord record = new ChatMsgRecord();
        record.setMsgContent(text);
        record.setFromUser(UserPrefs.getUserName());
        record.setCreateTime(System.currentTimeMillis());
        // The question shows at once, before the robot's answer arrives.
        mViewDelegate.appendMessage(record);
        mBinder.sendQuestion(mViewDelegate, 0L, text);
    }

    private void startListening() {
        if (mBinder.recognizer == null) {
            return;
        }
        spokenText.setLength(0);
        mViewDelegate.toolsPanel.setVisibility(View.GONE);
        mViewDelegate.voicePanel.setVisibility(View.VISIBLE);
        mViewDelegate.voiceView.startAnimation();
        // Set before listening starts, so a speaker tap during the session stops it.
        isRecording = true;
        mBinder.recognizer.startListening(recognizerListener);
    }

    private void stopListening() {
        // Reached from end of speech, the last result, an error and onDestroy, so one session can
        // be stopped more than once.
        isRecording = false;
        mViewDelegate.voiceView.stopAnimation();
        mViewDelegate.voicePanel.setVisibility(View.GONE);
        if (mBinder.recognizer != null) {
            mBinder.recognizer.stopListening();
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume drives the listening animation.
            mViewDelegate.voiceView.setVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            stopListening();
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // A null piece adds nothing, but a last flag still fills the input and stops
            // listening.
            if (result != null) {
                spokenText.append(VoiceInputDialog.parseResult(result.getResultString()));
            }
            if (isLast) {
                // The recognized words go into the input; the student checks them and sends.
                mViewDelegate.inputEdit.setText(spokenText.toString());
                // Puts the cursor after the recognized text.
                mViewDelegate.inputEdit.setSelection(mViewDelegate.inputEdit.getText().length());
                stopListening();
            }
        }

        @Override
        public void onError(SpeechError error) {
            stopListening();
            ToastUtils.showToast("没有听清，请再说一次");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onDestroy() {
        // Stops a running session before the binder is disposed.
        if (isRecording) {
            stopListening();
        }
        mBinder.dispose();
        super.onDestroy();
    }
}
