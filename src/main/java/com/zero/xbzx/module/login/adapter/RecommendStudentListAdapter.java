/*
 * Binds Referrer items to recommendation cards in a RecyclerView and lets the user select or
 * deselect each card. bindReferrer picks labels, stat values, hint and badge styling from the
 * referrer's client value, builds tags with createTag, loads the avatar, and restores the card's
 * selected look from selectedReferrers. A tap on the select button goes through onToggleSelected,
 * which updates that set and the card's look via showSelected and then notifies the
 * OnSelectListener. Selection lives only in the adapter's set, so it survives view recycling but
 * is not written to the Referrer objects.
 */
package com.zero.xbzx.module.login.adapter;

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

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.Referrer;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.ui.RoundImageView;

import java.util.HashSet;
import java.util.Set;

public class RecommendStudentListAdapter extends BaseAdapter<Referrer, RecyclerView.ViewHolder> {

    private final Context context;
    private LinearLayout.LayoutParams chipParams;
    private OnSelectListener listener;
    /**
     * Selected items, compared by Referrer's equals and hashCode; bindReferrer reads it so a
     * recycled card shows the selection of the item now bound to it.
     */
    private final Set<Referrer> selectedReferrers = new HashSet<>();

    public RecommendStudentListAdapter(Context context) {
        super(context);
        this.context = context;
        // This single params object is shared by every tag the adapter creates.
        chipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_recommend_student_layout, parent, false);
        return new ReferrerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only ReferrerViewHolder, so this cast holds for every holder
        // the adapter receives.
        bindReferrer((ReferrerViewHolder) holder, getDataList().get(position), position);
    }

    private void bindReferrer(ReferrerViewHolder holder, Referrer referrer, final int position) {
        if (referrer == null) {
            return;
        }
        // Recycled holders still carry the previous item's tags, and clearing first keeps tags
        // from piling up across binds.
        holder.tagContainer.removeAllViews();
        // client 1 and 3 show the same student stats (learn days, issues) and differ only in badge
        // text, color and background. Client 2 shows teacher stats (issues, praise ratio) plus
        // subject tags. Any other value sets none of these views, so they keep what the recycled
        // card last showed, and the tag row stays empty.
        if (referrer.getClient() == 1) {
            holder.firstUnit.setText("天");
            holder.firstLabel.setText("学习天数");
            holder.secondUnit.setText("道");
            holder.secondLabel.setText("解决问题");
            holder.motto.setText("学习宣言");
            holder.firstValue.setText(String.valueOf(referrer.getLearnDays()));
            holder.secondValue.setText(String.valueOf(referrer.getIssues()));
            holder.hint.setText("喜欢Ta，有机会和Ta在一个小组学习哦~");
            holder.badge.setText("超级学霸");
            holder.badge.setTextColor(Color.parseColor("#FF7A22"));
            holder.badge.setBackgroundResource(R.drawable.bg_recommend_student_badge_orange);
            if (!TextUtils.isEmpty(referrer.getTarget())) {
                TextView tagView = createTag(referrer.getTarget(), chipParams, 2);
                holder.tagContainer.addView(tagView);
            }
        } else if (referrer.getClient() == 2) {
            holder.firstUnit.setText("道");
            holder.firstLabel.setText("答题数");
            holder.secondUnit.setText("分");
            holder.secondLabel.setText("评分");
            holder.motto.setText("教学名言");
            holder.firstValue.setText(String.valueOf(referrer.getIssues()));
            holder.secondValue.setText(String.valueOf(referrer.getPraiseRatio()));
            holder.hint.setText("喜欢Ta，可以优先请Ta解题哦~");
            holder.badge.setText("星级老师");
            holder.badge.setTextColor(Color.parseColor("#FF3B34"));
            holder.badge.setBackgroundResource(R.drawable.bg_recommend_teacher_badge_red);
            if (referrer.getLabels() != null && referrer.getLabels().size() > 0) {
                // The set collapses labels that resolve to the same subject into one tag; for
                // example, two labels mapping to the same Subjects value yield a single chip.
                // HashSet iteration leaves the chip order unspecified.
                Set<String> set = new HashSet<>();
                for (String label : referrer.getLabels()) {
                    // The first three characters of each label are dropped before the subject
                    // lookup, and the tag text is the name() of the returned Subjects value.
                    Subjects subjects = Subjects.getSubject(label.substring(3));
                    set.add(subjects.name());
                }
                for (String tag : set) {
                    TextView tagView = createTag(tag, chipParams, 2);
                    holder.tagContainer.addView(tagView);
                }
            }
        } else if (referrer.getClient() == 3) {
            holder.firstUnit.setText("天");
            holder.firstLabel.setText("学习天数");
            holder.secondUnit.setText("道");
            holder.secondLabel.setText("解决问题");
            holder.motto.setText("学习宣言");
            holder.firstValue.setText(String.valueOf(referrer.getLearnDays()));
            holder.secondValue.setText(String.valueOf(referrer.getIssues()));
            holder.hint.setText("喜欢Ta，有机会和Ta在一个小组学习哦~");
            holder.badge.setText("积极向上");
            holder.badge.setTextColor(Color.parseColor("#45A9FF"));
            holder.badge.setBackgroundResource(R.drawable.bg_recommend_student_badge_blue);
            if (!TextUtils.isEmpty(referrer.getTarget())) {
                TextView tagView = createTag(referrer.getTarget(), chipParams, 2);
                holder.tagContainer.addView(tagView);
            }
        }
        holder.nickname.setText(referrer.getNickname());
        holder.description.setText(referrer.getDescription());
        // The avatar is loaded with the application context rather than the adapter's context,
        // showing ic_default until the image arrives.
        GlideRequest<Drawable> request = GlideHelper.withContext(AppContext.getInstance().getContext()).load(referrer.getAvatar());
        request.placeholder(R.drawable.ic_default);
        request.into(holder.avatar);
        showSelected(holder, selectedReferrers.contains(referrer));
        // The click listener is replaced on every bind so it captures the referrer now shown, not
        // one from an earlier binding of this holder.
        holder.selectButton.setOnClickListener(v -> onToggleSelected(holder, referrer, v));
    }

    private TextView createTag(String text, LinearLayout.LayoutParams params, int type) {
        TextView textView = new TextView(context);
        // Margins are written into the passed params object, which is the shared chipParams, so
        // every tag ends up with the same 5 px side margins.
        params.setMargins(5, 0, 5, 0);
        // Text size is in sp, TextView's default unit; padding and margins are raw pixels.
        textView.setTextSize(10);
        textView.setPadding(10, 2, 10, 2);
        // Empty text skips styling, leaving the TextView's default background and color. The
        // listed subject names map to hard-coded resource ids in four color groups, and any other
        // text gets bg_black_point with text_7F7F7F.
        if (!TextUtils.isEmpty(text)) {
            switch (text) {
                case "化学":
                case "政治":
                    textView.setBackgroundResource(2131231603);
                    textView.setTextColor(context.getResources().getColor(2131100075));
                    break;
                case "历史":
                case "奥数":
                case "语文":
                    textView.setBackgroundResource(2131231605);
                    textView.setTextColor(context.getResources().getColor(2131100076));
                    break;
                case "地理":
                case "数学":
                    textView.setBackgroundResource(2131231599);
                    textView.setTextColor(context.getResources().getColor(2131100073));
                    break;
                case "物理":
                case "生物":
                case "英语":
                    textView.setBackgroundResource(2131231601);
                    textView.setTextColor(context.getResources().getColor(2131100074));
                    break;
                default:
                    textView.setBackgroundResource(R.drawable.bg_black_point);
                    textView.setTextColor(context.getResources().getColor(R.color.text_7F7F7F));
                    break;
            }
        }
        textView.setCompoundDrawablePadding(15);
        textView.setLayoutParams(params);
        textView.setText(text);
        return textView;
    }

    private void onToggleSelected(ReferrerViewHolder holder, Referrer referrer, View view) {
        // Selection is kept in selectedReferrers and mirrored in the check icon's selected flag,
        // not in the Referrer. The listener receives the state after the flip.
        if (holder.checkIcon.isSelected()) {
            selectedReferrers.remove(referrer);
            showSelected(holder, false);
        } else {
            selectedReferrers.add(referrer);
            showSelected(holder, true);
        }
        // listener may be null; the set and the card still change, so selection works without one.
        if (listener != null) {
            listener.onSelectChanged(referrer, holder.checkIcon.isSelected());
        }
    }

    private void showSelected(ReferrerViewHolder holder, boolean selected) {
        // onToggleSelected reads this selected flag back to decide the direction, so it must be
        // set together with the visuals.
        holder.checkIcon.setSelected(selected);
        holder.checkIcon.setImageResource(selected ? R.mipmap.ic_recommend_selected_icon : R.mipmap.ic_recommend_unselected_icon);
        // Selected cards get a solid book_ff3b34 button with white text; unselected ones get a
        // black-bordered button with gray text.
        holder.selectButton.setBackgroundResource(selected ? R.color.book_ff3b34 : R.drawable.bg_black_border);
        holder.selectText.setTextColor(context.getResources().getColor(selected ? R.color.color_white : R.color.text_7F7F7F));
    }

    /**
     * Passing null stops notifications, and nothing is replayed for earlier selections.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the card's views. Field names follow their role in bindReferrer, which can differ from
     * the layout ids they come from (firstValue is tv_attend_class_hour, secondValue is
     * tv_question_number).
     */
    static class ReferrerViewHolder extends RecyclerView.ViewHolder {

        private TextView nickname;
        private TextView description;
        private TextView hint;
        private ImageView checkIcon;
        private RoundImageView avatar;
        private LinearLayout tagContainer;
        private TextView firstValue;
        private TextView firstUnit;
        private TextView firstLabel;
        private TextView secondValue;
        private TextView secondUnit;
        private TextView secondLabel;
        private TextView motto;
        private LinearLayout selectButton;
        private TextView selectText;
        private TextView badge;

        ReferrerViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tv_studentRecommend_description);
            motto = itemView.findViewById(R.id.tv_teacherRecommend_motto);
            nickname = itemView.findViewById(R.id.tv_teacherRecommend_nickname);
            avatar = itemView.findViewById(R.id.iv_teacherRecommend_avatar);
            tagContainer = itemView.findViewById(R.id.tag_container);
            checkIcon = itemView.findViewById(R.id.iv_recommend_check_icon);
            firstValue = itemView.findViewById(R.id.tv_attend_class_hour);
            secondValue = itemView.findViewById(R.id.tv_question_number);
            selectButton = itemView.findViewById(R.id.ll_choice_teacher_button);
            selectText = itemView.findViewById(R.id.tv_select_teacher_button);
            hint = itemView.findViewById(R.id.tv_hint);
            badge = itemView.findViewById(R.id.tv_badge);
            firstUnit = itemView.findViewById(R.id.tv_first_value_unit);
            firstLabel = itemView.findViewById(R.id.tv_first_value_label);
            secondUnit = itemView.findViewById(R.id.tv_second_value_unit);
            secondLabel = itemView.findViewById(R.id.tv_second_value_label);
        }
    }

    public interface OnSelectListener {
        /**
         * Called once per tap, after the set and the card look are updated, with selected as the
         * new state.
         */
        void onSelectChanged(Referrer referrer, boolean selected);
    }
}
