/*
 * Adapter that renders recommended users as RecyclerView cards and tracks which of them the viewer
 * has liked. onCreateViewHolder inflates one card layout, and onBindViewHolder passes each
 * Referrer to bindItem. bindItem picks labels, counts, badge style and subject tags from the
 * referrer's client value, then loads the avatar with Glide. The liked set is shared by every card
 * and outlives view recycling. Each like toggle updates that set, redraws through showLiked and
 * then notifies the optional OnLikeListener.
 */
package com.zero.xbzx.module.login.presenter.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.Referrer;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.ui.RoundImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Every row uses a single view type, so the holder is cast to StudentViewHolder without a type
 * check.
 */
public class RecommendStudentListAdapter extends BaseAdapter<Referrer, RecyclerView.ViewHolder> {

    /**
     * One LayoutParams instance is created in the constructor and handed to every subject tag, so
     * the margins set in createSubjectTag apply to all tags at once.
     */
    private LinearLayout.LayoutParams layoutParams;
    private final Context context;
    private OnLikeListener likeListener;
    /**
     * Membership depends on Referrer's equals and hashCode. The set lives in the adapter rather
     * than in the views, so a recycled holder still shows the right state for the referrer bound
     * to it.
     */
    private final Set<Referrer> likedReferrers = new HashSet<>();

    /**
     * Caches every view lookup once per inflated card, so binding never calls findViewById again.
     */
    static class StudentViewHolder extends RecyclerView.ViewHolder {
        private TextView ruleText, contentText, nameText, workTotalText, activityNumberText, likeText;
        private TextView loveTipText, userTypeText,additionText,addition2Text,addition3Text,addition4Text;
        private RoundImageView avatarImage;
        private LinearLayout infoContainer, likeLayout;
        private ImageView likeIcon;

        StudentViewHolder(View itemView) {
            super(itemView);

            ruleText = itemView.findViewById(R.id.tv_rule);
            contentText = itemView.findViewById(R.id.tv_content);
            nameText = itemView.findViewById(R.id.tv_name);
            avatarImage = itemView.findViewById(R.id.iv_user_avatar);
            infoContainer = itemView.findViewById(R.id.tv_see_Referrer_info);
            likeIcon = itemView.findViewById(R.id.iv_like);
            workTotalText = itemView.findViewById(R.id.work_total);
            activityNumberText = itemView.findViewById(R.id.tv_activty_number);
            likeLayout = itemView.findViewById(R.id.li_like);
            likeText = itemView.findViewById(R.id.tv_like);
            loveTipText = itemView.findViewById(R.id.tv_love_tip);
            userTypeText = itemView.findViewById(R.id.user_type);
            additionText = itemView.findViewById(R.id.tv_addtion);
            addition2Text = itemView.findViewById(R.id.tv_addtion2);
            addition3Text = itemView.findViewById(R.id.tv_addtion3);
            addition4Text = itemView.findViewById(R.id.tv_addtion4);
        }
    }

    public RecommendStudentListAdapter(Context ctx) {
        super(ctx);
        context = ctx;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null referrer returns before anything is touched, so the holder keeps whatever the
     * previous binding left. The position argument is not read.
     */
    private void bindItem(StudentViewHolder holder, Referrer referrer, int position) {
        if (referrer == null) {
            return;
        }
        // Holders are recycled, so the tags from the previous binding must be cleared first;
        // without this, tags would pile up on each rebind.
        holder.infoContainer.removeAllViews();
        // Client 1 and client 3 fill the same fields (learn days, then issues) and add the target
        // as a single tag; they differ only in badge text and colour. Client 2 shows issues, then
        // praise ratio, and tags from its labels.
        if (referrer.getClient() ==1){
            holder.additionText.setText("天");
            holder.addition2Text.setText("学习天数");
            holder.addition3Text.setText("道");
            holder.addition4Text.setText("解决问题");
            holder.contentText.setText("学习宣言");
            holder.workTotalText.setText(String.valueOf(referrer.getLearnDays()));
            holder.activityNumberText.setText(String.valueOf(referrer.getIssues()));
            holder.loveTipText.setText("喜欢Ta，有机会和Ta在一个小组学习哦~");
            holder.userTypeText.setText("超级学霸");
            holder.userTypeText.setTextColor(Color.parseColor("#FF7A22"));
            holder.userTypeText.setBackgroundResource(R.drawable.shape_yellow_three_corner_bg);
            if (!TextUtils.isEmpty(referrer.getTarget())) {
                TextView textView = createSubjectTag(referrer.getTarget(), layoutParams,2);
                holder.infoContainer.addView(textView);
            }
        }else if (referrer.getClient() ==2){
            holder.additionText.setText("道");
            holder.addition2Text.setText("答题数");
            holder.addition3Text.setText("分");
            holder.addition4Text.setText("评分");
            holder.contentText.setText("教学名言");
            holder.workTotalText.setText(String.valueOf(referrer.getIssues()));
            holder.activityNumberText.setText(String.valueOf(referrer.getPraiseRatio()));
            holder.loveTipText.setText("喜欢Ta，可以优先请Ta解题哦~");
            holder.userTypeText.setText("星级老师");
            holder.userTypeText.setTextColor(Color.parseColor("#FF3B34"));
            holder.userTypeText.setBackgroundResource(R.drawable.shape_red_three_corner_bg);
            // The set removes duplicates, so two labels that map to the same subject produce only
            // one tag. Tags come out in HashSet order, not in label order.
            if (referrer.getLabels() != null && referrer.getLabels().size() >0){
                Set<String> labelSet = new HashSet<>();
                for (String t: referrer.getLabels()) {
                    // Drops the first three characters of each label before the lookup. A label
                    // shorter than three characters makes substring throw.
                    labelSet.add(Subjects.getSubject(t.substring(3)).name());
                }
                for (String s : labelSet) {
                    TextView textView = createSubjectTag(s, layoutParams, 2);
                    holder.infoContainer.addView(textView);
                }
            }
        }else if (referrer.getClient() ==3){
            holder.additionText.setText("天");
            holder.addition2Text.setText("学习天数");
            holder.addition3Text.setText("道");
            holder.addition4Text.setText("解决问题");
            holder.contentText.setText("学习宣言");
            holder.workTotalText.setText(String.valueOf(referrer.getLearnDays()));
            holder.activityNumberText.setText(String.valueOf(referrer.getIssues()));
            holder.loveTipText.setText("喜欢Ta，有机会和Ta在一个小组学习哦~");
            holder.userTypeText.setText("积极向上");
            holder.userTypeText.setTextColor(Color.parseColor("#45A9FF"));
            holder.userTypeText.setBackgroundResource(R.drawable.shape_blue_three_corner_bg);
            if (!TextUtils.isEmpty(referrer.getTarget())) {
                TextView textView = createSubjectTag(referrer.getTarget(), layoutParams,2);
                holder.infoContainer.addView(textView);
            }
        }
        holder.nameText.setText(referrer.getNickname());
        holder.ruleText.setText(referrer.getDescription());
        // The request is built from the application context rather than the adapter's context.
        // main_logo is shown until the avatar loads.
        GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(AppContext.getInstance().getContext())
                .load(referrer.getAvatar());
        drawableGlideRequest.placeholder(R.drawable.main_logo);
        drawableGlideRequest.into(holder.avatarImage);

        // The liked state is kept per referrer in likedReferrers and mirrored in likeIcon's
        // selected flag, and each click flips it.
        showLiked(holder, likedReferrers.contains(referrer));
        // Selected shows the filled icon, a transparent background and red text. Unselected
        // restores the outlined blue look.
        holder.likeLayout.setOnClickListener(view -> {

            // Reads the state that showLiked stored on the icon, so the branch always matches the
            // set. Example: an unliked card is clicked, the referrer is added, the icon turns
            // selected, and the listener receives true.
            if (holder.likeIcon.isSelected()) {
                likedReferrers.remove(referrer);
                showLiked(holder, false);
            } else {
                likedReferrers.add(referrer);
                showLiked(holder, true);
            }
            // The listener is optional and receives the state after the toggle.
            if (likeListener != null) {
                likeListener.onLikeChanged(referrer, holder.likeIcon.isSelected());
            }
        });
    }

    /**
     * The icon's selected flag is the single source the click handler reads back, so every state
     * change must pass through here to keep the flag and the visuals in step.
     */
    private void showLiked(StudentViewHolder holder, boolean liked) {
        holder.likeIcon.setSelected(liked);
        holder.likeIcon.setImageResource(liked ? R.mipmap.student_like_sel : R.mipmap.student_like_nor);
        holder.likeLayout.setBackgroundResource(liked ? R.color.transparent : R.drawable.shape_blue_side90_bg);
        holder.likeText.setTextColor(context.getResources().getColor(liked ? R.color.red_text_color : R.color.study_text_blue));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        StudentViewHolder holder = (StudentViewHolder) viewHolder;
        // Indexes the base adapter's data list directly, so i must be within that list.
        Referrer referrer = getDataList().get(i);

        bindItem(holder, referrer, i);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = getLayoutInflater().inflate(R.layout.item_recommend_student, viewGroup, false);
        return new StudentViewHolder(view);
    }

    /**
     * 创建科目标签
     */
    private TextView createSubjectTag(String subject, LinearLayout.LayoutParams layoutParams,int type) {
        // Builds one tag view. The type argument is not read.
        TextView textView = new TextView(context);
        int SubjectType;

        // Margins are in pixels and text size is in sp. Because layoutParams is shared, this call
        // rewrites the margins of every tag already added.
        layoutParams.setMargins(5, 0, 5, 0);
        textView.setTextSize(10);
        textView.setPadding(10, 2, 10, 2);

        // An empty subject skips styling, leaving the view with its default background and colour
        // and no text.
        if (!TextUtils.isEmpty(subject)) {
            switch (subject) {
                case "语文":
                    SubjectType=0;
                    break;
                case "历史":
                    SubjectType=1;
                    break;
                case "奥数":
                    SubjectType=2;
                    break;
                case "数学":
                    SubjectType=3;
                    break;
                case "地理":
                    SubjectType=4;
                    break;
                case "英语":
                    SubjectType=5;
                    break;
                case "物理":
                    SubjectType=6;
                    break;
                case "生物":
                    SubjectType=7;
                    break;
                case "化学":
                    SubjectType=8;
                    break;
                case "政治":
                    SubjectType=9;
                    break;
                default:
                    SubjectType=-1;
                    break;
            }
            // The first switch maps the subject to an index and this one maps the index to a
            // colour group: 0–2 yellow, 3–4 blue, 5–7 red, 8–9 violet, and anything unknown (-1)
            // gets the default blue outline. Example: "数学" maps to 3, which falls in the blue
            // group.
            switch (SubjectType) {
                case 0:
                case 1:
                case 2:
                    textView.setBackgroundResource(R.drawable.subject_bg_yellow);
                    textView.setTextColor(context.getResources().getColor(R.color.subject_tv_color_yellow));
                    break;
                case 3:
                case 4:
                    textView.setBackgroundResource(R.drawable.subject_bg_blue);
                    textView.setTextColor(context.getResources().getColor(R.color.subject_tv_color_blue));
                    break;
                case 5:
                case 6:
                case 7:
                    textView.setBackgroundResource(R.drawable.subject_bg_red);
                    textView.setTextColor(context.getResources().getColor(R.color.subject_tv_color_red));
                    break;
                case 8:
                case 9:
                    textView.setBackgroundResource(R.drawable.subject_bg_violet);
                    textView.setTextColor(context.getResources().getColor(R.color.subject_tv_color_violet));
                    break;
                default:
                    textView.setBackgroundResource(R.drawable.shape_blue04_radius4_bg);
                    textView.setTextColor(context.getResources().getColor(R.color.study_text_blue));

            }
        }

        textView.setCompoundDrawablePadding(15);
        textView.setLayoutParams(layoutParams);
        textView.setText(subject);

        return textView;
    }

    /**
     * Callback for like toggles. It is set through setLikeListener and may stay null.
     */
    public interface OnLikeListener {
        void onLikeChanged(Referrer referrer, boolean isLiked);
    }

    public void setLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
