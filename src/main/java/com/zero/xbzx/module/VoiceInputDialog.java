/*
 * A bottom-anchored dialog that turns speech into text in an edit box and passes the result to the
 * rest of the app. The start button checks the record-audio permission, then starts listening.
 * Partial results from the recognizer are parsed, stored by their sn field in arrival order,
 * joined, and written after the text the box held when listening began. Confirm posts the trimmed
 * text as a "voice_end" event and clears the box, while cancel and back clear it without posting;
 * all three stop listening and empty the buffer. A layout listener scrolls the panel so the edit
 * box stays above the soft keyboard.
 */
package com.zero.xbzx.module;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.log.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceInputDialog extends Dialog implements  View.OnClickListener{

    private ImageView voiceIcon, startButton;
    private TextView hintText,cancelButton,confirmButton;

    private EditText contentEdit;

    private AnimationDrawable animation;
    private RelativeLayout parentLayout;
    /**
     * Created in the constructor; if it is null, configureRecognizer reports the failure with a
     * toast.
     */
    public SpeechRecognizer recognizer;

    // 默认云端
    private String engineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Keyed by sn. LinkedHashMap keeps arrival order, so joining the values gives the text in
     * spoken order, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> results = new LinkedHashMap<String, String>();

    /**
     * The largest window Y seen for the edit box while the keyboard was up. It only grows, so the
     * scroll target doesn't drift back as the view moves.
     */
    private int scrollOffset = 0;

    /**
     * Text the edit box held when the current listening session started.
     */
    private String sessionPrefix = "";


    public VoiceInputDialog(@NonNull Context context) {
        // The content is set here, but the views are looked up in onCreate, which runs on first
        // show.
        super(context, R.style.DialogMenu);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_voice_info, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //获取对话框所在的窗体
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }
        AppContext.getInstance().initSpeech();
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // Parameters are applied once here, and every later listening session reuses them.
        configureRecognizer();
    }

    /**
     * 监听键盘
     * @param root
     * @param scrollToView
     */
    private void listenKeyboard(View root, View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /**计算出可见屏幕的高度*/
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                /**计算出键盘弹起的高度*/
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // More than 100 px hidden is treated as the keyboard being up.
                if (rootInvisibleHeight > 100) {
                    //显示虚拟键盘时
                    int[] location = new int[2];
                    /**获得scrollToView在窗体的坐标*/
                    scrollToView.getLocationInWindow(location);
                    // Kept at its maximum, because after scrolling the box's window position would
                    // read differently.
                    if (scrollOffset < location[1]) {
                        scrollOffset = location[1];
                    }
                    LogUtils.e("ContentValues RECT.BOTTOM = " + rect.bottom + " rootInvisibleHeight = " + rootInvisibleHeight + " location[1] = " + location[1]);
                    //scrollToView滚动到Y坐标上
                    int y = (scrollOffset + scrollToView.getHeight()) - rect.bottom;
                    // Scrolls just far enough to put the edit box's bottom at the visible bottom.
                    // Example: offset 1500, box height 200 and visible bottom 1200 give y = 500.
                    root.scrollTo(0, y);
                } else {
                    //隐藏虚拟键盘时
                    root.scrollTo(0, 0);
                }


            }
        });
    }


    private InitListener initListener =  new InitListener() {
        @Override
        public void onInit(int i) {
            Logger.error("ContentValues","SpeechRecognizer init() code = " + i);
            // A failed engine setup is logged and also shown as a toast with its code.
            if (i != ErrorCode.SUCCESS) {
                showToast("SpeechRecognizer init() code = " + i);
            }
        }
    };
    /**
     * Keeps the hint in step with the box: empty text shows the start prompt, anything else the
     * speak-again prompt.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence lastText;


        // TextWatcher calls onTextChanged before this, so lastText already holds the new text.
        @Override
        public void afterTextChanged(Editable s) {
            // 根据文本是否为空切换提示
            if (lastText.length() == 0) {
                hintText.setText("点击开始说话");
            }else {
                hintText.setText("点击重新说话");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Shows the old text in the hint, but afterTextChanged overwrites it during
                    // the same change.
                    hintText.setText(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }



    };


    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            Logger.error("ContentValues","onBeginOfSpeech = ");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.error("ContentValues","onEndOfSpeech = ");
            // Stops capture once speech ends and restores the idle controls; the buffer is left
            // for onResult to clear.
            recognizer.stopListening();
            startButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // The last chunk is appended like the others, then the buffer is cleared.
            if (isLast) {
                handleResult(recognizerResult);
                // 最后的结果，清空缓存
                results.clear();
            } else {
                handleResult(recognizerResult);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            Logger.error("ContentValues","onError = " + speechError.getErrorCode());
            // An error ends the session, restoring the controls and dropping the buffered chunks.
            stopVoice();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    /**
     * Joins the first candidate word of each entry:
     * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". Any parse error ends the loop
     * and returns the words gathered so far, possibly an empty string.
     */
    public static String parseResult(String result) {

        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject resultJson = new JSONObject(tokener);
            JSONArray words = resultJson.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is used, and the other alternatives are ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    private void handleResult(RecognizerResult recognizerResult) {
        String text = parseResult(recognizerResult.getResultString());
        // Stays null if the JSON fails to parse. optString gives "" when sn is absent, so chunks
        // without sn share one key and overwrite each other.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // The whole buffer is rebuilt each time, so the box shows every chunk of the session so
        // far, not just the newest one.
        for (String key : results.keySet()) {
            resultBuffer.append(results.get(key));
        }
        // 输入框已有内容时追加，否则直接赋值
        Logger.debug("ContentValues","SpeechRecognizer init() code = " + resultBuffer.toString());

        // The joined buffer is appended after what the box held when listening started.
        if (contentEdit.getText().length() > 0) {
            String content = sessionPrefix;
            // setText replaces the whole box, so the prefix captured in startVoice is put back in
            // front. After the first chunk the box is non-empty, so later chunks rebuild from the
            // prefix here.
            contentEdit.setText(content +resultBuffer.toString());
        }else {
            contentEdit.setText(resultBuffer.toString());
        }


        // Moves the cursor to the end of the rebuilt text.
        contentEdit.setSelection(contentEdit.length());

    }

    private void startVoice() {
        hintText.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        voiceIcon.setVisibility(View.VISIBLE);
        voiceIcon.setImageResource(R.drawable.voice_to_text_dialog);
        // The cast only works if voice_to_text_dialog is an animation-list drawable.
        animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();
        // Captured before listening starts, so handleResult can rebuild the box as this prefix
        // plus the session's text.
        sessionPrefix = contentEdit.getText().toString();
        recognizer.startListening(this.recognizerListener);
    }



    private void stopVoice() {
        startButton.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        voiceIcon.setVisibility(View.GONE);
        if (animation != null) {
            animation.stop();
        }
        // Clearing the buffer here keeps chunks from a stopped session out of the next one.
        if (recognizer != null) {
            recognizer.stopListening();
            results.clear();
        }
    }

    /**
     * 参数设置
     */
    public void configureRecognizer() {
        // A null recognizer gets a toast and no parameters. Otherwise the PARAMS reset must run
        // first, because it clears every parameter set before it.
        if (recognizer == null) {
            showToast("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }

        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置识别引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果为json格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语音识别语言为中文。
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置区域为普通话。
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置前端点超时，即VAD前端点检测。
        recognizer.setParameter(SpeechConstant.VAD_BOS, "3000");
        // 设置停止录音，即VAD后端点检测。
        recognizer.setParameter(SpeechConstant.VAD_EOS, "2000");
        // 设置添加标点符号。
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");

        //对音频编码设置为wav和格式
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

        //设置语音保存的位置
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");


    }


    public void showToast(String msg) {
        // Uses the application context, not this dialog's.
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }



    @Override
    public void onBackPressed() {
        // The base call closes the dialog; the box is then cleared and listening stopped, as with
        // cancel, and nothing is posted.
        super.onBackPressed();
        contentEdit.setText("");
        stopVoice();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_wrong) {
            contentEdit.setText("");
            stopVoice();
            dismiss();
        }  else if (vid == R.id.iv_right) {
            // Trimmed before posting, and an empty string is still posted.
            String content = contentEdit.getText().toString().trim();
            EventBus.getDefault().post(new Event("voice_end",content));
            contentEdit.setText("");
            stopVoice();
            dismiss();
        }  else if (vid == R.id.question_start_voice){
            // The hint is hidden at once; startVoice hides it again once permission is in place.
            hintText.setVisibility(View.GONE);
            if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.RECORD_AUDIO)) {
                startVoice();
            }else {
                // The permission request goes through the top activity. If there is none, nothing
                // happens and the hint stays hidden.
                BaseActivity baseActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
                if (baseActivity != null) {
                    baseActivity.requestPermission("语音转文字需要申请开通系统录音权限，是否申请开通？", new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            // Once the permission prompt grants access, listening starts without
                            // another tap.
                            startVoice();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取语音权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this runs, so the click handlers and recognizer
        // callbacks that touch them depend on the dialog having been shown.
        voiceIcon = findViewById(R.id.question_voice_iv);
        startButton = findViewById(R.id.question_start_voice);
        hintText = findViewById(R.id.question_start_text);
        contentEdit = findViewById(R.id.edit_voice_content);
        parentLayout = findViewById(R.id.parent_ll);

        cancelButton = findViewById(R.id.iv_wrong);
        confirmButton = findViewById(R.id.iv_right);

        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // ADJUST_PAN moves the window, and listenKeyboard scrolls the panel further so the edit
        // box clears the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移窗口
        listenKeyboard(parentLayout,contentEdit);
        // Added after the views are found, because the watcher writes to hintText.
        contentEdit.addTextChangedListener(textWatcher);

    }
}
