package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;

import java.util.List;

/**
 * Input bar of the question chat. Besides the input row it has, one at a time in its place:
 * <ul>
 *     <li>the action bar (a notice text with a link and a cancel/re-post action) while the
 *     question waits for a teacher;</li>
 *     <li>the re-ask bar (re-ask, or ask again with a higher reward) after nobody took it;</li>
 *     <li>the finished bar (ask another question, share, meet this teacher again) once the
 *     question is over.</li>
 * </ul>
 * A row of quick-reply tips can show above the input row while the teacher is answering.
 */
public class XhsEmoticonsKeyBoard extends ChatKeyBoardBase {

    private final View actionLayout;
    private final TextView actionWhiteTextView;
    private final TextView actionCancel;
    private final View reAskLayout;
    private final TextView reAskTextView;
    private final TextView addMoneyAskTextView;
    private final View questionFinishLayout;
    private final TextView questionFinishAndAskTextView;
    private final TextView shareTv;
    private final View againMeetTeacherLayout;
    private final CheckBox againMeetTeacherCheckBox;
    private final RecyclerView tipsRecycler;
    private TipsListAdapter tipsAdapter;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionLayout = findViewById(R.id.layout_action);
        actionWhiteTextView = findViewById(R.id.tv_action_white);
        actionCancel = findViewById(R.id.tv_action_cancel);
        reAskLayout = findViewById(R.id.layout_re_ask);
        reAskTextView = findViewById(R.id.tv_re_ask);
        addMoneyAskTextView = findViewById(R.id.tv_add_money_ask);
        questionFinishLayout = findViewById(R.id.layout_question_finish);
        questionFinishAndAskTextView = findViewById(R.id.tv_question_finish_and_ask);
        shareTv = findViewById(R.id.shareTv);
        againMeetTeacherLayout = findViewById(R.id.likeAndAgainQuestionLayout);
        againMeetTeacherCheckBox = findViewById(R.id.cb_again_meet_teacher);
        tipsRecycler = findViewById(R.id.rv_tips);
        tipsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        showChatView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_keyboard_xhs;
    }

    @Override
    protected int voiceToggleId() {
        return R.id.voiceOrText;
    }

    private void showOnly(View bar) {
        inputLayout.setVisibility(bar == inputLayout ? VISIBLE : GONE);
        actionLayout.setVisibility(bar == actionLayout ? VISIBLE : GONE);
        reAskLayout.setVisibility(bar == reAskLayout ? VISIBLE : GONE);
        questionFinishLayout.setVisibility(bar == questionFinishLayout ? VISIBLE : GONE);
        if (bar != inputLayout) {
            reset();
            tipsRecycler.setVisibility(GONE);
        }
    }

    /** Shows the input row. */
    public void showChatView() {
        showOnly(inputLayout);
    }

    /** Shows the action bar in place of the input row. */
    public void showActionWhiteTextView() {
        showOnly(actionLayout);
    }

    /**
     * Shows the re-ask bar. A question paid with a question card cannot be re-posted with a
     * higher reward, so that action is hidden for it.
     */
    public void showReAskLayout(boolean isCountCard) {
        showOnly(reAskLayout);
        addMoneyAskTextView.setVisibility(isCountCard ? GONE : VISIBLE);
    }

    /** Shows the bar of a finished question. */
    public void showQuestionFinishAndReAskTextView() {
        showOnly(questionFinishLayout);
    }

    /**
     * Shows or hides the quick-reply tips; a listener given here receives the tapped tip.
     */
    public void showTips(boolean show, TipsListAdapter.OnFunctionItemClickListener listener) {
        if (show && listener != null) {
            List<String> current = tipsAdapter == null ? null : tipsAdapter.getDataList();
            tipsAdapter = new TipsListAdapter(getContext(), listener);
            if (current != null) {
                tipsAdapter.setDataList(current);
            }
            tipsRecycler.setAdapter(tipsAdapter);
        }
        tipsRecycler.setVisibility(show && inputLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setTipsAdapterInfo(List<String> tips) {
        if (tipsAdapter == null) {
            return;
        }
        tipsAdapter.setDataList(tips);
    }

    public TextView getActionWhiteTextView() {
        return actionWhiteTextView;
    }

    public TextView getActioncancel() {
        return actionCancel;
    }

    public TextView getReAskTextView() {
        return reAskTextView;
    }

    public TextView getAddMoneyAskTextView() {
        return addMoneyAskTextView;
    }

    public TextView getQuestionFinishAndAskTextView() {
        return questionFinishAndAskTextView;
    }

    public TextView getShareTv() {
        return shareTv;
    }

    public View getAgainMeetTeacherLayout() {
        return againMeetTeacherLayout;
    }

    public CheckBox getAgainMeetTeacherCheckBox() {
        return againMeetTeacherCheckBox;
    }
}
