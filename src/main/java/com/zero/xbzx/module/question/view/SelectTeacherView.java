/*
 * Renders a teacher-picker screen: a pull-to-refresh list of teachers showing avatar, subjects,
 * labels, meeting history and online status, and hands the chosen teacher back to the screen that
 * opened it. The SelectTeacherActivity presenter has to call setupViews first, because it creates
 * the adapter and refresh layout that every other method uses. After that, showTeacherList
 * replaces the rows after a refresh, appendTeachers adds rows after a load-more, and
 * showResultState records a result code and empties the list. Tapping an online teacher finishes
 * the activity at once with result code 1000 and the teacher in the "teacher_info" extra. Other
 * statuses first show a confirmation dialog that finishes the same way.
 */
package com.zero.xbzx.module.question.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.api.user.model.enums.GradeAndSubject;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.question.presenter.SelectTeacherActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

public class SelectTeacherView extends ActivityPresenter<SelectTeacherActivity> {

    /**
     * Receives result codes through setStateCode and has them cleared by resetStateCode on every
     * pull-to-refresh.
     */
    private IEmptyRecyclerView teacherList;

    private SmartRefreshLayout refreshLayout;

    private TeacherItemAdapter adapter;

    private LinearLayout emptyLayout;
    private TextView tagText;
    private ImageView tagIcon;
    private TextView retryText;
    /**
     * Shared by all rows: each bind overwrites it before reading it, so it only holds the current
     * row's second subject during that bind.
     */
    private String secondSubjectName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_teacher;
    }

    /**
     * Ends the header animation with the library's default delay, unlike the zero-delay finishes
     * used elsewhere.
     */
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    /**
     * Calls autoRefresh, which starts a new refresh on the layout and so fires the refresh
     * listener set in setupViews.
     */
    public void stopLoadingMore() {
        refreshLayout.autoRefresh();
    }

    /**
     * Stops both header and footer animations at once (zero delay), then empties the adapter's
     * backing list in place. notifyDataSetChanged is needed because clearing the list directly
     * gives the RecyclerView no change notice.
     */
    public void clearTeacherList() {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        adapter.getDataList().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits on commas: "3,5" gives two entries, and a string with no comma, even an empty one,
     * gives a one-element array. A null argument throws NullPointerException.
     */
    private String[] splitSubjects(String subjects) {
        String[] arrays = subjects.split(",");
        for (int i = 0; i < arrays.length; i++) {
        }
        return arrays;
    }


    /**
     * Wires the list, adapter and refresh layout; either callback may be null and is then skipped.
     * The adapter gets the application context, while the header and footer use the presenter's
     * context.
     */
    public void setupViews(final Runnable refreshCallBack, Runnable pullUpCallBack) {
        ((TextView) findView(R.id.tv_title)).setText("选择老师");
        teacherList = findView(R.id.rv_love_teacher_list);
        emptyLayout = findView(R.id.ll_love_teacher);
        tagIcon = findView(R.id.tagIv);
        retryText = findView(R.id.retryTv);
        tagText = findView(R.id.tagTv);
        teacherList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new TeacherItemAdapter(activity.getApplicationContext());
        teacherList.setAdapter(adapter);
        refreshLayout = findView(R.id.refresh_layout);
        ClassicsHeader refreshHeader = new ClassicsHeader(getContext());
        refreshHeader.setBackgroundColor(getContext().getResources().getColor(R.color.common_page_bg));
        refreshLayout.setRefreshHeader(refreshHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        refreshLayout.setRefreshFooter(classicsFooter);
        // Both listeners are lambdas, and the casts tell the
        // compiler which listener type each lambda implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            // The caller's reload runs first, then the list's stored state code is reset so a
            // previous result state does not remain after refreshing.
            if (refreshCallBack != null) {
                refreshCallBack.run();
            }

            if (teacherList != null) {
                teacherList.resetStateCode();
            }
        });
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> {
            if (pullUpCallBack != null) {
                pullUpCallBack.run();
            }

        });
    }

    /**
     * Records the result code on the list before clearing it, so the list is empty while that code
     * is set.
     */
    public void showResultState(ResultCode resultCode) {
        teacherList.setStateCode(resultCode.code());
        clearTeacherList();
    }

    /**
     * Replaces the whole data set. The flag selects the heading: 1 shows the "teachers you hope to
     * meet" title, any other value shows "recommended for you".
     */
    public void showTeacherList(List<ReportTeacherEntity> teacherList, int i) {
        refreshLayout.finishRefresh(0);
        // Re-enables load-more in case an earlier page marked the list as having no more data.
        refreshLayout.setNoMoreData(false);
        adapter.setDataList(teacherList);
        if (i == 1) {
            tagText.setText("希望遇见的老师");
        } else {
            tagText.setText("为您推荐");
        }
    }

    /**
     * Stops the footer immediately and adds the new page after the rows already shown.
     */
    public void appendTeachers(List<ReportTeacherEntity> foundTeachers) {
        refreshLayout.finishLoadMore(0);
        adapter.addDataList(foundTeachers);

    }


    /*老师列表适配器*/
    public class TeacherItemAdapter extends BaseAdapter<ReportTeacherEntity, TeacherItemAdapter.TeacherViewHolder> {
        /**
         * 构造方法
         */
        TeacherItemAdapter(Context appContext) {
            super(appContext);
        }

        /**
         * Caches the row's child views once per inflated row; itemLayout is the TextView that
         * takes the row's tap.
         */
        class TeacherViewHolder extends RecyclerView.ViewHolder {
            private RoundImageView avatarView;
            private TextView nameText;
            private TextView bestSubjectText;
            private TextView evaluationText;
            private TextView moreTypeText;
            private TextView quickTypeText;
            private TextView firstAskText;
            private TextView onlineStateText;
            private TextView itemLayout;
            private TextView meetText;
            private View lineView;
            private LinearLayout meetInfoLayout;


            TeacherViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.rv_teacher_avatar);
                nameText = itemView.findViewById(R.id.tv_teacher_name);
                bestSubjectText = itemView.findViewById(R.id.tv_best_subject);
                evaluationText = itemView.findViewById(R.id.tv_evaluation);
                moreTypeText = itemView.findViewById(R.id.tv_more_type);
                quickTypeText = itemView.findViewById(R.id.tv_quick_type);
                firstAskText = itemView.findViewById(R.id.tv_first_ask_que);
                onlineStateText = itemView.findViewById(R.id.teacher_online_state);
                itemLayout = itemView.findViewById(R.id.tv_select_teacher_item);
                meetText = itemView.findViewById(R.id.meetTv);
                lineView = itemView.findViewById(R.id.line);
                meetInfoLayout = itemView.findViewById(R.id.meet_info_ll);
            }
        }

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new TeacherViewHolder(getLayoutInflater().inflate(R.layout.item_teacher_item_layout, viewGroup,
                    false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final TeacherViewHolder holder, int position) {
            // Rows whose data is null are left as they were last bound.
            final ReportTeacherEntity teacher = getData(position);
            if (teacher != null) {

                // The default logo shows both while the avatar loads and when loading fails.
                GlideRequest<Drawable> request = GlideApp.with(AppContext.getInstance().getContext())
                        .load(teacher.getAvatar());
                request.placeholder(R.mipmap.user_main_top_logo);
                request.error(R.mipmap.user_main_top_logo);
                request.into(holder.avatarView);

                holder.nameText.setText(teacher.getNickname());
                // For subjects "3,5", index 0 and index 1 are each mapped through
                // GradeAndSubject.getSubjectName; for "3" alone, secondSubjectName becomes empty.
                String[] subjectTexts = splitSubjects(teacher.getSubjects());
                if (subjectTexts.length > 1) {
                    secondSubjectName = GradeAndSubject.getSubjectName(subjectTexts[1]);
                } else {
                    secondSubjectName = "";
                }

                // Index 0 is always present because splitSubjects returns at least one element.
                // The second subject comes from the shared field, which is set for every teacher
                // and is empty when this teacher lists fewer than two subjects.
                holder.bestSubjectText.setText("擅长：" + GradeAndSubject.getSubjectName(subjectTexts[0]) + "/" + secondSubjectName);

                teacher.getType();
                // Labels use the same comma split: for "A,B,C", "A" goes to the evaluation text
                // and "B" to the second tag, while "C" is not shown. For a single label, the
                // second tag is hidden.
                String[] labels = splitSubjects(teacher.getLabels());
                if (labels.length > 1) {
                    holder.moreTypeText.setVisibility(View.VISIBLE);
                    holder.moreTypeText.setText(labels[1]);
                    holder.evaluationText.setText(labels[0]);
                } else {
                    holder.moreTypeText.setVisibility(View.GONE);
                    holder.evaluationText.setText(labels[0]);
                }

                // The meeting block starts hidden and is shown again if either the meeting count
                // or the last-asked subject has something to display.
                holder.meetInfoLayout.setVisibility(View.GONE);
                if (teacher.getMeetCount() > 0) {
                    holder.meetInfoLayout.setVisibility(View.VISIBLE);
                    holder.meetText.setVisibility(View.VISIBLE);
                    holder.meetText.setText("");
                    // The text is cleared first, then the full sentence, for example "相遇过3次", is
                    // passed to SpanUtils.colorSpans together with the colour and the count "3" as
                    // its own string.
                    SpanUtils.colorSpans(holder.meetText, "相遇过" + teacher.getMeetCount() + "次",
                            Color.parseColor("#020202"), teacher.getMeetCount() + "");
                } else {
                    holder.meetText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(teacher.getLastSubject())) {
                    holder.meetInfoLayout.setVisibility(View.VISIBLE);
                    holder.firstAskText.setVisibility(View.VISIBLE);
                    holder.firstAskText.setText("上次提问：" + GradeAndSubject.getSubjectName(teacher.getLastSubject()));
                } else {
                    holder.firstAskText.setVisibility(View.GONE);
                }


                // Status 0 gives a grey "离线" badge, 1 a green "在线" badge and 2 a blue "正在答题"
                // badge; each branch sets the background, text colour and text together.
                if (teacher.getStatus() == 0) {
                    holder.onlineStateText.setBackgroundResource(R.drawable.shape_teacher_grey_bg);
                    holder.onlineStateText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.teacher_state_gray));
                    holder.onlineStateText.setText("离线");
                } else if (teacher.getStatus() == 1) {
                    holder.onlineStateText.setBackgroundResource(R.drawable.shape_teacher_green_bg);
                    holder.onlineStateText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.teacher_state_green));
                    holder.onlineStateText.setText("在线");

                } else if (teacher.getStatus() == 2) {
                    holder.onlineStateText.setBackgroundResource(R.drawable.shape_teacher_blue_bg);
                    holder.onlineStateText.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.teacher_state_blue));
                    holder.onlineStateText.setText("正在答题");
                }

                // Only status 1 returns the teacher straight away; every other status goes through
                // showSelectDialog.
                holder.itemLayout.setOnClickListener(v -> {


                    if (teacher.getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("teacher_info", teacher);
                        activity.setResult(1000, intent);
                        activity.finish();
                    } else {
                        showSelectDialog(teacher);
                    }

                });
                // The divider shows under every row except the last: with 3 items, positions 0 and
                // 1 show it and position 2 hides it.
                if (position < getItemCount() - 1) {
                    holder.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder.lineView.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * 根据老师状态弹出确认选择的对话框
     *
     * @param teacher 被点击的老师
     */
    private void showSelectDialog(ReportTeacherEntity teacher) {
        // Each branch fills the dialog's title, message and two buttons, then shows it.
        CommDialog commDialog = new CommDialog(activity);

        // For an offline teacher, the button in the cancel slot confirms the choice, while the
        // positive-slot button only closes the dialog.
        if (teacher.getStatus() == 0) {
            commDialog.setContentTitle("温馨提示")
                    .setBottomMessage(teacher.getNickname() + "老师不在线，平台将尽可能帮您联系老师，但你需要等待更多时间" +
                            "且老师可能无法回应").setCancleButton("选择这个老师", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("teacher_info", teacher);
                    activity.setResult(1000, intent);
                    activity.finish();
                    // Runs after finish has been requested, so the dialog is closed while the
                    // activity is finishing.
                    commDialog.dismiss();
                }
            }).setPositiveButton("选择其他老师", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commDialog.dismiss();
                }
            }).show();
        } else if (teacher.getStatus() == 1) {
            // Here the roles follow the slot names: the cancel slot only closes the dialog, and
            // the positive slot returns the teacher.
            commDialog.setContentTitle("选择" + teacher.getNickname() + "老师").setBottomMessage("" +
                    "平台将通过系统通知、短信或电话\n等方式帮您联系这位老师").setCancleButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commDialog.dismiss();
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("teacher_info", teacher);
                    activity.setResult(1000, intent);
                    activity.finish();
                    commDialog.dismiss();
                }
            }).show();
        } else if (teacher.getStatus() == 2) {
            // For a teacher who is answering, the buttons follow the offline case: the cancel slot
            // confirms the choice, and the positive slot closes the dialog so another teacher can
            // be picked.
            commDialog.setContentTitle("选择" + teacher.getNickname() + "老师").setBottomMessage("" +
                    "当前老师正在答题中，可能不能及时\n回复你的问题，确定选择该老师吗？").setCancleButton("选择这个老师", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("teacher_info", teacher);
                    activity.setResult(1000, intent);
                    activity.finish();
                    commDialog.dismiss();
                }
            }).setPositiveButton("选择其他老师", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commDialog.dismiss();
                }
            }).show();
        }


    }
}
