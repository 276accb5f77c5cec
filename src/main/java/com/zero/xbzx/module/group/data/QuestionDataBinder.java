/*
 * Builds a question request from the presenter view, submits it and routes the outcome. A success
 * opens the payment screen, a Failure code shows a dialog, and any other error prints a message.
 * The binder also deletes questions, saves the user's grade labels to prefs, and caches the
 * subject tree and shows it in the view. Every request goes through the base class's subscribe
 * with a result callback and a (message, code) error callback. Most callbacks that touch view
 * check it first and drop the result once the view is gone.
 */
package com.zero.xbzx.module.group.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.group.view.AskQuestionPresenter;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.ui.chatview.Constants;

import java.util.List;

import org.json.JSONException;

public class QuestionDataBinder extends BaseDataBinder<AskQuestionPresenter, UserChatApi> {

    public String lastQuestionText;
    /**
     * Holds the result of the latest successful submission; each new success overwrites it.
     */
    public AskResult askResult;

    /**
     * Returns without sending anything when no view is attached, because the messages and subject
     * come from it; the view must have a selected subject, since both its name and value are read,
     * and mode is always 1.
     */
    public void submitQuestion(QuestionActivity activity, String education) {
        if (view == null) {
            return;
        }
        AskQuestionParams askQuestionParams = new AskQuestionParams();
        askQuestionParams.setMessages(view.getMessages());
        askQuestionParams.setUsername(UserPrefs.getUserName());
        askQuestionParams.setSubjectname(view.getSelectedSubject().getName());
        askQuestionParams.setSubjectvalue(view.getSelectedSubject().getValue());
        askQuestionParams.setMode(1);
        askQuestionParams.setEducation(education);
        askQuestion(activity, askQuestionParams);
    }


    private void askQuestion(QuestionActivity activity, AskQuestionParams askQuestionParams) {
        // The params and activity are carried into the success handler so the payment screen can
        // reuse the same request and the activity's teacher choices.
        subscribe(api.askQuestionNew(askQuestionParams), r -> onAskSucceeded(askQuestionParams, activity, r),
                (m, c) -> {
                    onAskFailed(activity, m, c);
                });
    }

    private void onAskFailed(QuestionActivity activity, String message, ResultCode resultCode) {
        if (view != null) {
            view.dismissToast();
            // Only ResultCode.Failure gets the modal dialog; any other code shows the server
            // message, or the default text when that message is empty.
            if (resultCode == ResultCode.Failure) {
                showFailureDialog(activity);
            } else {
                if (!TextUtils.isEmpty(message)) {
                    view.printMessage(message);
                } else {
                    view.printMessage("发布问题失败！");
                }
            }
        }
    }

    /**
     * The dialog can be closed by back, by a touch outside it, or by its confirm button, which
     * dismisses it.
     */
    private void showFailureDialog(final Context mContext) {
        Dialog dialog = new Dialog(mContext);
        View dialogV = LayoutInflater.from(mContext).inflate(R.layout.question_failure_dialog, null, false);
        dialogV.findViewById(R.id.tv_confirm).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(dialogV);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    private void onAskSucceeded(AskQuestionParams askQuestionParams,
                                QuestionActivity activity,
                                ResultResponse<AskResult> r) throws JSONException {
        if (view != null) {
            view.dismissToast();
            askResult = r.getResult();
            AoGroup groupInfo = new AoGroup();
            groupInfo.setGroupId(askResult.getGroupId());
            groupInfo.setSubjectvalue(askQuestionParams.getSubjectvalue());
            //跳转到结算页
            Intent intent = new Intent(AppContext.getInstance().getContext(), QuestionPayActivity.class);
            int entrance = activity.getEntrance();
            // Entrance 3 also stamps the group with the PayWay.星星月卡 type; every other entrance
            // value is forwarded unchanged with no pay way set.
            if (entrance == 3) {
                groupInfo.setPayWay(PayWay.星星月卡.getType());
                intent.putExtra("question_entrance", 3);
            } else {
                intent.putExtra("question_entrance", activity.getEntrance());
            }
            intent.putExtra("groupInfo", groupInfo);
            intent.putExtra("AskResult", askResult);
            // Teacher extras are added only when present, so the payment screen sees missing keys
            // rather than null or empty values.
            if (activity.getSelectedTeacher() != null) {
                intent.putExtra("question_select_teacher_info", activity.getSelectedTeacher());
            }
            if (!TextUtils.isEmpty(activity.getTeacherCardId())) {
                intent.putExtra("select_Teacher_card_id", activity.getTeacherCardId());
            }
            intent.putExtra("questionParms", askQuestionParams);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * 删除指定问题
     */
    public void deleteQuestion(String groupId) {
        // The outcome is only logged, and neither the view nor any cache is updated, so callers
        // get no signal of success or failure.
        subscribe(api.deleteQuestion(groupId)
                , (r) -> {
                    Logger.info("QuestionDataBinder", "deleteQuestion: 删除问题成功" + r.getResult() + "groupId :" + groupId);
                }, (m, c) -> {
                    Logger.info("QuestionDataBinder", "deleteQuestion: 删除问题失败" + m);
                });
    }

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }


    /**
     * 获取用户年级和科目数据
     */
    public void loadUserLabels() {
        // This does not need an attached view, and failures are silently ignored; grade data is
        // saved only when the returned tree has children, so a null list leaves the previous prefs
        // in place.
        subscribe(RetrofitHelper.create(UserInfoApi.class).getUserLabel(),
                result -> {
                    List<UserLabelTreeNode> children = result.getResult().getChildren();
                    if (children != null) {
                        StudentPrefs.saveGradeData(children);
                    }
                },
                (m, c) -> {
                });
    }


    /**
     * 获取最新科目数据
     */
    public void loadSubjectTree() {
        subscribe(RetrofitHelper.create(QuestionApi.class).
                        getStudentSubjectTree(),
                result -> onSubjectTreeLoaded(result),
                (m, c) -> {
                });
    }


    private void onSubjectTreeLoaded(ResultResponse<UserLabelTreeNode> r) throws JSONException {
        // When the view is already gone the cache is not refreshed either, so cache and view are
        // updated together or not at all.
        if (view == null || r == null) {
            return;
        }
        List<UserLabelTreeNode> children = r.getResult().getChildren();
        // The children are serialized to JSON under SUBJECT_OBJECT before being shown, so later
        // reads of the cache match what the view displays.
        SpCache.put(Constants.SUBJECT_OBJECT, GsonCreator.getGson().toJson(children));
        view.showSubjects(children);
    }
}
