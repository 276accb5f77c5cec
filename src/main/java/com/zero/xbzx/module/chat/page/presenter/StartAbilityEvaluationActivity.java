/*
 * Preparation screen shown before an ability test. It reads the test id, a province name (extra
 * "first") and a subject from the intent. It shows them as "province-subject" and highlights fixed
 * phrases in the blue study color inside two instruction strings. The start button marks the
 * shared EvaluationManager as evaluating, starts the evaluation for the stored id with this
 * activity, and flags the user session as being in an ability test. A separate link opens a guide
 * page in the in-app web view.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.chatroom.page.manager.EvaluationManager;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.format.SpanUtils;

/**
 * 能力测试，准备界面
 */
public class StartAbilityEvaluationActivity extends BaseActivity {
    private String evaluationId;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        Intent intent = getIntent();
        // Kept in a field because the start button's lambda reads it later.
        evaluationId = intent.getStringExtra("id");
        String provinceName = intent.getStringExtra("first");
        String subject = intent.getStringExtra("subject");
        Button btnNext = findViewById(R.id.btn_next_ablility);
        TextView nextContent = findViewById(R.id.tv_next_content);
        TextView title = findViewById(R.id.tv_title);
        ImageView leftIcon = findViewById(R.id.iv_navigate_icon);
        TextView testContent = findViewById(R.id.tv_test_content);
        TextView testContent2 = findViewById(R.id.tv_test_content2);
        TextView resultVideo = findViewById(R.id.tv_result_video);

        // String concatenation turns a missing extra into the text "null", for example "null-null"
        // when neither extra is sent.
        nextContent.setText(provinceName + "-" + subject);
        title.setText("能力测试");
        //点击返回按钮
        leftIcon.setOnClickListener(v -> finish());
        btnNext.setOnClickListener(v -> {
            // setEvaluating(true) comes before startEvaluation, and the session flag is set only
            // after that call returns.
            EvaluationManager manager = EvaluationManager.getInstance();
            manager.setEvaluating(true);
            manager.startEvaluation(evaluationId, evaluationCallback, StartAbilityEvaluationActivity.this);
            UserSession.setInAbilityTest(true);
        });
        //结果视频
        resultVideo.setOnClickListener(v -> {
            // The web view receives its URL and title through the two string extras below.
            Intent intent1 = new Intent(AppContext.getInstance().getContext(), WebViewActivity.class);
            String url = "https://guide.example/ability-test";
            String title1 = "能力测试指导";
            intent1.putExtra("intent_key_for_web_view", url);
            intent1.putExtra("intent_title_for_web_view", title1);
            startActivity(intent1);
        });
        // 测试时长设置颜色
        String time = getResources().getString(R.string.start_ability_step1);
        // Colors the literal phrase "30分钟" inside the first step text.
        SpanUtils.colorSpans(testContent, time, getResources().getColor(R.color.study_text_blue), "30分钟");

        // 测试次数设置颜色
        String test = getResources().getString(R.string.start_ability_step2);
        // Colors the literal phrase "三次测试机会" inside the second step text.
        SpanUtils.colorSpans(testContent2, test, getResources().getColor(R.color.study_text_blue), "三次测试机会");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_ability_evaluation);
        initViews();
    }

    /**
     * This callback is handed to startEvaluation by the start button.
     */
    EvaluationManager.EvaluationCallback evaluationCallback = () -> {

    };
}
