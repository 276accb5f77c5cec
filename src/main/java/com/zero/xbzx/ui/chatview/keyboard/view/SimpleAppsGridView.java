/*
 * Builds the item list for a keyboard function grid from a question's state and passes it to an
 * AppsAdapter, which the constructor creates once over the gv_apps grid of view_apps. One
 * setShowData overload reads everything from an AoGroup; the other takes status and call flags
 * directly. Both add media items with ids 1, 2 and 6 (5 in some cases), an optional item 12 placed
 * first, and item 3, whose enabled state and icon depend on status, lock and call data; item 8 can
 * appear only outside debug mode. ConfigFacade.isDebugMode() switches icons, labels and rules
 * throughout.
 */
package com.zero.xbzx.ui.chatview.keyboard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.TeacherStatisticInfoCache;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.data.AppBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SimpleAppsGridView extends RelativeLayout {

    protected View view;
    private AppsAdapter adapter;

    public SimpleAppsGridView(Context context, AppsAdapter.OnFunctionItemClickListener listener) {
        this(context, null, listener);
    }

    /**
     * Inflating with this as root attaches the layout here and returns this view; the adapter
     * built here is reused by both setShowData overloads.
     */
    public SimpleAppsGridView(Context context, AttributeSet attrs, AppsAdapter.OnFunctionItemClickListener listener) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_apps, this);
        GridView gv_apps_function = (GridView) view.findViewById(R.id.gv_apps);
        adapter = new AppsAdapter(context, listener);
        gv_apps_function.setAdapter(adapter);
    }

    public void setShowData(AoGroup teacherQuiz, boolean isLocked) {
        // A null question returns before the adapter is touched, so whatever list was shown before
        // stays on screen.
        if(teacherQuiz==null){
            return;
        }
        ArrayList<AppBean> itemData = new ArrayList<>();

        AppBean app_photo = new AppBean(1,
                R.mipmap.icon_photo,
                "图片",
                true);
        AppBean app_photograph = new AppBean(2,
                R.mipmap.icon_camera,
                "拍摄",
                true);
        AppBean app_viodeo = new AppBean(5,
                R.mipmap.icon_video,
                "录视频",
                true);
        AppBean app_audio = new AppBean(6,
                R.mipmap.icon_voice,
                "语音输入",
                true);



        boolean isMethodFour = TextUtils.equals(teacherQuiz.getMethod(), "4");
        boolean isMethodThree =  TextUtils.equals(teacherQuiz.getMethod(), "3");
        // Item 12 is added before every other item, so for method "3" it leads the list passed to
        // the adapter.
        if(TextUtils.equals(teacherQuiz.getMethod(), "3")){
            itemData.add(new AppBean(12,
                    R.mipmap.icon_video_link,
                    "视频通话",
                    true));
        }
        itemData.add(app_photo);
        itemData.add(app_photograph);
        // Item 5 is added only when debug mode is on and the method is not "4".
        if (!ConfigFacade.isDebugMode()||TextUtils.equals(teacherQuiz.getMethod(), "4")){

        }else {

            itemData.add(app_viodeo);
        }
        itemData.add(app_audio);

        AppBean app_assessment;

        // Method "4" keeps the same id and icons as other methods and changes only the label, so
        // the icon swap further down applies to both cases.
        if (isMethodFour) {
            app_assessment=new AppBean(3,
                    ConfigFacade.isDebugMode() ? R.mipmap.teacher_submit : R.mipmap.student_learned,
                    ConfigFacade.isDebugMode() ? "提交批改" : "采纳批改",
                    true);
        } else {
            app_assessment = new AppBean(3,
                    ConfigFacade.isDebugMode() ? R.mipmap.teacher_submit : R.mipmap.student_learned,
                    ConfigFacade.isDebugMode() ? "提交答案" : "学会了",
                    true);
        }

        int status=teacherQuiz.getStatus();
        if (isMethodFour){
            if (ConfigFacade.isDebugMode()){
                // Debug mode with method "4" needs remarksFlag 1 and a status equal to
                // TeacherStatus.沟通中; either one alone leaves the item disabled.
                app_assessment.setEnable(teacherQuiz.getRemarksFlag()==1&&TeacherStatus.沟通中.getStatus()==status);

            }else {
                // Outside debug mode, method "4" ignores status: a picFlag of "1" or a remarksFlag
                // of 1 is enough.
                app_assessment.setEnable("1".equals(teacherQuiz.getPicFlag())||
                        teacherQuiz.getRemarksFlag()==1 );
            }
        }else{
            if (!ConfigFacade.isDebugMode()){
                app_assessment.setEnable(
                        status == StudentStatus.沟通中.getStatus() ||
                                status == StudentStatus.收到答案.getStatus() ||
                                status == StudentStatus.超时未确认.getStatus());
                // Any positive call duration on a method "3" question overrides the status check.
                // For example, status 9 with duration 1 ends up enabled.
                if (isMethodThree&&teacherQuiz.getCallDuration()>0){
                    app_assessment.setEnable(true);
                }
            }else {
                // In debug mode the status rule (4 or 5) is provisional: a method "3" call lasting
                // at least 300 forces enable, otherwise an unlocked question is disabled whatever
                // its status, and a locked one keeps the status result.
                app_assessment.setEnable(status == 4|| status == 5);
                if (isMethodThree&&teacherQuiz.getCallDuration()>=5*60){
                    app_assessment.setEnable(true);
                }else {
                    if (!isLocked){
                        app_assessment.setEnable(false);
                    }
                }
            }
        }
        // The disabled icon is picked after all enable rules have run, and it pairs with the
        // enabled icon chosen by the same debug flag above.
        if (!ConfigFacade.isDebugMode()){
            if (!app_assessment.isEnable()) {
                app_assessment.setIcon(R.mipmap.student_learned_disable);
            }
        }else {

            if (!app_assessment.isEnable()) {
                app_assessment.setIcon(R.mipmap.teacher_submit_disable);
            }
        }
        AppBean app_return_money;
        itemData.add(app_assessment);
        // Item 8 is built only outside debug mode and when the pay way differs from PayWay.星星月卡's
        // type.
        if (!ConfigFacade.isDebugMode() && teacherQuiz.getPayWay() != PayWay.星星月卡.getType()) {
            long currentTime = AlarmHelper.instance.getElapsedTime();
            long createTime = teacherQuiz.getQuizTime();
            long elapsedTime = currentTime - createTime;
            // The difference is compared against five minutes in milliseconds (300000). For
            // example, quizTime 1000000 and elapsed time 1400000 give 400000, an offset of 100000,
            // and so isOutTime is true.
            long offset = elapsedTime - TimeUnit.MINUTES.toMillis(5);
            final boolean isOutTime = offset > 0;

            boolean isStudying = teacherQuiz.getStatus() ==
                    StudentStatus.选定老师.getStatus()
                    ||
                    teacherQuiz.getStatus() ==
                            StudentStatus.沟通中.getStatus();

            app_return_money = new AppBean(8,
                    R.mipmap.icon_return_money,
                    "申请退款",
                    true);

            // The && binds before the ||, so the item is enabled when the question is past five
            // minutes while in 选定老师 or 沟通中, or when it is in 收到答案 at any age.
            app_return_money.setEnable(isOutTime &&
                    isStudying
                    || teacherQuiz.getStatus() ==
                    StudentStatus.收到答案.getStatus()
            );
            if (!app_return_money.isEnable()) {
                app_return_money.setIcon(R.mipmap.icon_return_money_disable);
            }
            itemData.add(app_return_money);
        }


        // Each call replaces the adapter's whole list rather than updating single items.
        adapter.setDataList(itemData);
    }

    public void setShowData(int quizStatus, boolean isLocked, boolean hasCallDone, boolean isVideoCall) {
        ArrayList<AppBean> itemData = new ArrayList<>();


        AppBean app_photo = new AppBean(1,
                R.mipmap.icon_photo,
                "图片",
                true);
        AppBean app_photograph = new AppBean(2,
                R.mipmap.icon_camera,
                "拍摄",
                true);
        AppBean app_viodeo = new AppBean(5,
                R.mipmap.icon_video,
                "录视频",
                true);
        AppBean app_audio = new AppBean(6,
                R.mipmap.icon_voice,
                "语音输入",
                true);

        // As in the other overload, item 12 goes first, but here the isVideoCall argument decides
        // instead of the method string.
        if(isVideoCall){
            itemData.add(new AppBean(12,
                    R.mipmap.icon_video_link,
                    "视频通话",
                    true));
        }
        itemData.add(app_photo);
        itemData.add(app_photograph);
        if (ConfigFacade.isDebugMode()) {
            itemData.add(app_viodeo);
        }
        itemData.add(app_audio);


        AppBean app_assessment = new AppBean(3,
                ConfigFacade.isDebugMode()
                        ? R.mipmap.teacher_submit : R.mipmap.student_learned,
                ConfigFacade.isDebugMode() ? "提交答案" : "学会了",
                true);
        // When locked, the enabled flag keeps the constructor's true; only the icon may change
        // below.
        if (!isLocked) {
            if (!ConfigFacade.isDebugMode()) {
                // Outside debug mode, statuses 3, 4 and 7 enable the item, and a finished video
                // call enables it regardless of status.
                app_assessment.setEnable(
                        quizStatus == 3 ||
                                quizStatus == 4 ||
                                quizStatus == 7);
                if (isVideoCall){
                    if(hasCallDone){
                        app_assessment.setEnable(true);
                    }
                }

                if (!app_assessment.isEnable()) {
                    app_assessment.setIcon(ConfigFacade.isDebugMode() ?
                            R.mipmap.teacher_submit_disable :
                            R.mipmap.student_learned_disable);
                }
            }else {
                // In debug mode, 4 or 5 enables only provisionally: a finished video call forces
                // true, no finished call forces false, and a finished non-video call keeps the
                // status result. For example, status 4 with hasCallDone false ends up disabled.
                app_assessment.setEnable( quizStatus == 4|| quizStatus == 5);
                if (isVideoCall && hasCallDone){
                    app_assessment.setEnable(true);
                }
                else if (!hasCallDone) {
                    app_assessment.setEnable(false);
                }

                if (!app_assessment.isEnable()) {
                    app_assessment.setIcon(ConfigFacade.isDebugMode() ?
                            R.mipmap.teacher_submit_disable :
                            R.mipmap.student_learned_disable);
                }
            }
        }
        else {

            // For a locked question in debug mode, the disabled icon appears when either the image
            // or the video flag in TeacherStatisticInfoCache is off.
            if (ConfigFacade.isDebugMode()) {
                if (!TeacherStatisticInfoCache.isSendImageEnabled() ||
                        !TeacherStatisticInfoCache.isSendVideoEnabled()) {
                    app_assessment.setIcon(R.mipmap.teacher_submit_disable);
                }
            }

        }
        itemData.add(app_assessment);

        if (!ConfigFacade.isDebugMode()) {
            AppBean app_return_money = new AppBean(8,
                    R.mipmap.icon_return_money,
                    "申请退款",
                    true);
            // Statuses below 2 always disable item 8; from 2 upward it follows hasCallDone. For
            // example, status 1 with a finished call stays disabled.
            app_return_money.setEnable(quizStatus<2?false:hasCallDone);
            if (!app_return_money.isEnable()) {
                app_return_money.setIcon(R.mipmap.icon_return_money_disable);
            }
            itemData.add(app_return_money);
        }

        adapter.setDataList(itemData);
    }
}
