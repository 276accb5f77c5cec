/*
 * Runs the quality test of one question. init shows that group's conversation read-only and
 * forwards the help and complaint clicks. showMessages then fills the list with only that group's
 * messages. collectJudgeParams checks the form and, once it is complete, hands the judgement to a
 * callback. onJudged then marks the test finished.
 */
package com.zero.xbzx.module.im.page.view;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.api.question.model.ReviewGroup;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.ChatActionListener;
import com.zero.xbzx.ui.UIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检页面：被质检问题的对话（只读）、质检进度，以及质检结论（是否合格、星级、备注）。
 * The title bar's help and complaint go to the ChatActionListener as codes 1 and 2.
 */
public class QualityTestViewDelegate extends BaseLayoutPresenter {

    /**
     * Receives the judgement once the form is complete.
     */
    public interface JudgeCallback {
        void onJudge(QualityJudgeParams params);
    }

    private AoGroup group;
    private ImMessageAdapter messageAdapter;
    private boolean completed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_test;
    }

    /**
     * The group must not be null, since its id is read at once. Every other method relies on the
     * group and adapter set here.
     */
    public void init(AoGroup group, ChatActionListener actionListener, ChatMessageListener messageListener) {
        this.group = group;
        TextView title = findView(R.id.tv_title);
        title.setText("质检");
        RecyclerView messageList = findView(R.id.message_list_view);
        messageAdapter = new ImMessageAdapter(getContext(), group.getGroupId(), messageListener);
        messageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);
        setOnClickListener(v -> {
            // The listener is captured from init, so a null one makes both buttons do nothing.
            if (actionListener == null) {
                return;
            }
            if (v.getId() == R.id.tv_help) {
                actionListener.onGroupStatus(1, this.group);
            } else if (v.getId() == R.id.tv_complaint) {
                actionListener.onGroupStatus(2, this.group);
            }
        }, R.id.tv_help, R.id.tv_complaint);
    }

    /**
     * How far the question's quality test is: finished of all checking teachers.
     */
    public void showReviewInfo(ReviewGroup review) {
        TextView info = findView(R.id.tv_quality_info);
        // Shows finished and total, for example "质检进度 2/3".
        info.setText("质检进度 " + review.getFinish() + "/" + review.getUsers());
    }

    public void showMessages(List<AoMessage> messages) {
        List<AoMessage> list = new ArrayList<>();
        for (AoMessage message : messages) {
            // Null messages and those of other groups are dropped, so a shared message list can be
            // passed in.
            if (message != null && TextUtils.equals(group.getGroupId(), message.getGroupId())) {
                list.add(message);
            }
        }
        messageAdapter.setDataList(list);
    }

    /**
     * Avatars of the conversation are drawn again, e.g. once the user's profile is synced.
     */
    public void refreshAvatarList() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getImageUrls() {
        return messageAdapter == null ? new ArrayList<>() : messageAdapter.getImagePaths();
    }

    /**
     * Reads the form; a missing verdict or star count is pointed out instead of judging.
     */
    public void collectJudgeParams(JudgeCallback callback) {
        RadioGroup praise = findView(R.id.rg_quality_praise);
        RatingBar star = findView(R.id.rb_quality_star);
        EditText remark = findView(R.id.et_quality_remark);
        int checked = praise.getCheckedRadioButtonId();
        // -1 is the id RadioGroup reports when no button is checked.
        if (checked == -1) {
            UIToast.show("请选择解答是否合格");
            return;
        }
        // A rating of 0 counts as not chosen, so the form stops at the first missing field, with
        // the verdict checked before the stars.
        if (star.getRating() < 1) {
            UIToast.show("请选择星级");
            return;
        }
        QualityJudgeParams params = new QualityJudgeParams();
        params.setGroupId(group.getGroupId());
        // Only the "good" button counts as praise (1); any other checked button gives 0.
        params.setIsPraise(checked == R.id.rb_quality_good ? 1 : 0);
        // The cast drops any fraction, so a rating of 3.5 is sent as 3.
        params.setStar((int) star.getRating());
        params.setRemark(remark.getText() == null ? "" : remark.getText().toString().trim());
        callback.onJudge(params);
    }

    /**
     * The judgement went in: the form is closed and leaving no longer cancels the test.
     */
    public void onJudged() {
        // Read through isCompleted; the submit button is disabled so the same judgement isn't sent
        // twice.
        completed = true;
        findView(R.id.bt_quality_test).setEnabled(false);
        UIToast.show("质检已提交");
    }

    public boolean isCompleted() {
        return completed;
    }
}
