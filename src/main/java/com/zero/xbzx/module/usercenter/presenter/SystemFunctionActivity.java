/*
 * Shows an about screen whose content depends on ConfigFacade.isDebugMode(). When it is true, the
 * screen reveals the answer-tips row and a tap-to-copy text. Otherwise it shows an app-name title,
 * a service phone row and a config-driven image. onCreate binds every view and listener once, and
 * each video button then resolves a URL and passes it to playVideo, which checks for an SD card
 * before handing off to VideoPlayHelper. onDestroy disposes any held subscriptions before the base
 * class tears down.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.VideoPlayHelper;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;
import com.zero.xbzx.widget.CornerShape;

import io.reactivex.disposables.Disposable;

public class SystemFunctionActivity extends BaseActivity<ViewLifecycle, DataBinder>{

    private LinearLayout teacherAnswerLayout;
    private ImageView aboutPlayButton;
    private ImageView quizPlayButton;
    private ImageView navigateBack;

    private TextView titleText;
    /**
     * Disposed and reset to null by releaseDisposables when the activity is destroyed.
     */
    private Disposable videoDisposable;
    private Disposable subscription;

    /**
     * Fixed addresses: the intro and how-to-answer ones are played only when isDebugMode() is
     * true, while answerTipsVideoUrl is played by onAnswerTipsClick in either mode.
     */
    private String introVideoUrl = "http://im.demo-edu.example/official/老师端3.0产品介绍.mp4";
    private String howToAnswerVideoUrl = "http://im.demo-edu.example/official/如何接单答题.mp4";
    private String answerTipsVideoUrl = "http://im.demo-edu.example/official/接单小技巧.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_xb_view);
        quizPlayButton = findViewById(R.id.video_go_play_quiz);
        TextView aboutDetail = findViewById(R.id.jmui_msg_content);
        aboutPlayButton = findViewById(R.id.video_go_play);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("星光课堂团队");
        navigateBack = findViewById(R.id.iv_navigate_icon);
        teacherAnswerLayout = findViewById(R.id.li_teacher_answer);


        ImageView answerQuizImageView = findViewById(R.id.iv_quiz);
        ImageView aboutImageView = findViewById(R.id.iv_about);
        String url = "";
        // getIdentifier turns the drawable name held in the config into a resource id for the
        // placeholder; if this package has no drawable of that name it yields 0.
        GlideLoader.loadRoundedUrlWithPlaceholder(url, aboutImageView, ScreenUtils.dpToPxAppContext(8.0F), CornerShape.CornerType.ALL,
                getResources().getIdentifier(
                        ConfigStore.getConfig().sundry.aboutIcon, "drawable", getPackageName()));

        // The whole layout choice hangs on this one flag: true takes the answer-tips layout, false
        // takes the app-name and service-phone layout.
        if(ConfigFacade.isDebugMode()){
            TextView itemDetail = findViewById(R.id.tv_details);
            itemDetail.setText("点击查看快速了解如何快速接题");
            //老师端
            answerQuizImageView.setImageResource(R.mipmap.teacher_about_xb_ask_bg);
            teacherAnswerLayout.setVisibility(View.VISIBLE);
            ImageView receiveView = findViewById(R.id.iv_receive);
            String answerUrl = "";
            GlideLoader.loadRoundedUrlWithPlaceholder(answerUrl, receiveView, ScreenUtils.dpToPxAppContext(8.0F), CornerShape.CornerType.ALL,
                    R.mipmap.icon_answer_bg);
            TextView textView = findViewById(R.id.tv_xb_wechats);
            // Copies whatever the text view currently shows, so the clipboard always matches the
            // on-screen text; the label is only clip metadata.
            textView.setOnClickListener(view -> {

                ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", textView.getText()));

                UIToast.show("已复制到剪切板");
            });
        }else{
            GlideLoader.loadRoundedUrlWithPlaceholder(url, answerQuizImageView, ScreenUtils.dpToPxAppContext(8.0F), CornerShape.CornerType.ALL,
                    R.mipmap.about_xb_ask_bg);

            findViewById(R.id.li_bottom_text).setVisibility(View.GONE);

            // Overrides the fixed title set just above, so the config app name wins in this
            // branch.
            titleText.setText("关于" + ConfigStore.getConfig().appName);
            LinearLayout callService = findViewById(R.id.li_xb_phone);
            callService.setVisibility(View.VISIBLE);
            callService.setOnClickListener(this::onServicePhoneClick);
            TextView aboutTextTitle = findViewById(R.id.tv_about);
            aboutTextTitle.setText("点击查看快速了解" + ConfigStore.getConfig().appName + "平台");

            TextView centerPhone = findViewById(R.id.tv_phone);
            centerPhone.setText(ConfigStore.getConfig().sundry.servicePhone);

        }


        // Listeners are attached after both branches so the play buttons work in either mode.
        // teacherAnswerLayout gets its listener even when this code never made it visible.
        quizPlayButton.setOnClickListener(this::onAskVideoClick);
        aboutPlayButton.setOnClickListener(this::onAboutVideoClick);
        teacherAnswerLayout.setOnClickListener(this::onAnswerTipsClick);
        navigateBack.setOnClickListener(this::onNavigateBackClick);
    }

    private void dialServicePhone(){
        // Dials straight away when CALL_PHONE is already granted; otherwise it asks, and the
        // success callback makes the same call, so both paths end in callDefaultPhone.
        if(checkPermission(Manifest.permission.CALL_PHONE)){
            ViewUtils.callDefaultPhone();
        }else{
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    ViewUtils.callDefaultPhone();
                }
                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拨打电话权限被禁止，请到设置中打开权限！");
                }
            });
        }
    }

    /**
     * Nulling each field after dispose makes a repeated call a no-op instead of disposing twice.
     */
    private void releaseDisposables(){
        if(videoDisposable != null){
            videoDisposable.dispose();
            videoDisposable = null;
        }
        if(subscription != null){
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so subscriptions stop while the activity's views still
        // exist.
        releaseDisposables();
        super.onDestroy();
    }

    private void onServicePhoneClick(View view) {
        dialServicePhone();
    }

    private void onAskVideoClick(View view){
        // The debug flag also picks the video source: a fixed URL when true, the config
        // askVideoUrl when false.
        if(ConfigFacade.isDebugMode()){
            playVideo(howToAnswerVideoUrl);
        }else{
            String videoUrl = ConfigStore.getConfig().sundry.askVideoUrl;
            playVideo(videoUrl);
        }
    }

    private void onAboutVideoClick(View view){
        if(ConfigFacade.isDebugMode()){
            playVideo(introVideoUrl);

        }else{
            // The stored introduction URL takes priority. TextUtils.isEmpty treats both null and
            // "" as missing, so either one falls back to the config aboutVideoUrl, for example a
            // never-saved setting.
            String url = SettingsStore.getIntroductionUrl();
            if(TextUtils.isEmpty(url)){
                url = ConfigStore.getConfig().sundry.aboutVideoUrl;
                playVideo(url);
            }else{
                playVideo(url);
            }
        }
    }

    private void onAnswerTipsClick(View view){
        // Ignores the debug flag and always plays the same fixed address.
        playVideo(answerTipsVideoUrl);
    }

    private void onNavigateBackClick(View view){
        finish();
    }

    public void playVideo(String videoUrl){
        // Returns early with a toast when no SD card is present, so VideoPlayHelper is only
        // reached with storage available.
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showPlainToast(AppContext.getInstance().getContext().getString(R.string.jmui_sdcard_not_exist_toast));
            return;
        }
        VideoPlayHelper.INSTANCE.playVideo(videoUrl, this);
    }
}
