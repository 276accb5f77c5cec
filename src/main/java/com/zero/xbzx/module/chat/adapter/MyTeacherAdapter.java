/*
 * Fills item_my_teacher rows from TeacherSampleStatistical entries with a teacher's avatar,
 * nickname, answered-question count, subjects and up to three labels. The mode set with setMode
 * picks one of two sets of row actions. In MyTeacherFragment.TYPE_ALL the favorite button shows
 * and the action button uses icon_ask and reports onPrimaryActionClick. In any other mode the
 * favorite button is gone and the action uses icon_call and reports onSecondaryActionClick. Taps
 * on the row, the favorite button and the action button all go to one TeacherClickListener, with
 * the item and its adapter position.
 */
package com.zero.xbzx.module.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.chat.presenter.MyTeacherFragment;

public class MyTeacherAdapter extends BaseAdapter<TeacherSampleStatistical, MyTeacherAdapter.ViewHolder> {


    private TeacherClickListener listener;
    /**
     * Read in two places: when a ViewHolder is built, which fixes its icons and favorite
     * visibility, and on each action tap. setMode has to come before rows are created for their
     * icons to follow it. The default is 0.
     */
    private int mode;


    /**
     * Views are looked up and click handlers are set once per holder. bind only changes their
     * content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView meetCountView;
        private TextView subjectView;
        private ImageView actionView;
        private ImageView favoriteView;

        private TextView tag1View;
        private TextView tag2View;
        private TextView tag3View;

        private TextView labelsView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            nicknameView = itemView.findViewById(R.id.nickname_view);
            meetCountView = itemView.findViewById(R.id.meet_count_view);
            subjectView = itemView.findViewById(R.id.subject_view);
            actionView = itemView.findViewById(R.id.action_view);
            favoriteView = itemView.findViewById(R.id.favorite_view);

            tag1View = itemView.findViewById(R.id.tag1_view);
            tag2View = itemView.findViewById(R.id.tag2_view);
            tag3View = itemView.findViewById(R.id.tag3_view);
            labelsView = itemView.findViewById(R.id.labels_view);

            if(favoriteView != null){
                favoriteView.setOnClickListener(this::onFavoriteClick);
            }
            actionView.setOnClickListener(this::onActionClick);
            itemView.setOnClickListener(this::onItemClick);

            // The mode is read here at construction, so a holder keeps the icons of the mode that
            // was set when it was made.
            if (mode == MyTeacherFragment.TYPE_ALL){
                favoriteView.setVisibility(View.VISIBLE);
                actionView.setImageResource(R.drawable.icon_ask);
            } else {
                favoriteView.setVisibility(View.GONE);
                actionView.setImageResource(R.drawable.icon_call);
            }

        }

        /**
         * "数学,物理" gives two labels. Spaces around the commas are kept in the label text.
         */
        private String[] splitLabels(String labels) {
            return labels.split(",");// 假设多个标签由逗号分隔
        }

        private void onFavoriteClick(View view) {
            if(listener != null) {
                // Ignores taps while the holder has no adapter position (-1) or its index is past
                // the end of the list.
                if(getAdapterPosition() > -1 && getAdapterPosition() < getItemCount()) {
                    listener.onFavoriteClick(getData(getAdapterPosition()), getAdapterPosition());
                }
            }
        }

        private void onActionClick(View view) {
            if(listener != null) {
                if(getAdapterPosition() > -1 && getAdapterPosition() < getItemCount()) {
                    // The same button calls a different callback depending on the mode at the
                    // moment of the tap.
                    if(mode == MyTeacherFragment.TYPE_ALL) {
                        listener.onPrimaryActionClick(getData(getAdapterPosition()), getAdapterPosition());
                    }else {
                        listener.onSecondaryActionClick(getData(getAdapterPosition()), getAdapterPosition());
                    }
                }
            }
        }

        private void onItemClick(View view) {
            if(listener != null) {
                listener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(TeacherSampleStatistical data, int position) {
            if(data != null) {
                // The selected state mirrors isFavor, so a recycled row shows this teacher's
                // favorite state.
                favoriteView.setSelected(data.isFavor());
                GlideLoader.loadCroppedUrlWithPlaceholder(data.getAvatar(), avatarView, R.drawable.default_head);
                nicknameView.setText(data.getNickname());
                // With a count of 12 the text reads 为我解答过12道题, and SpanUtils colors the "12" with
                // theme_color_t1f7. A count of zero or less hides the line.
                if(data.getMeetCount() > 0) {
                    String meetNum = data.getMeetCount() +"";
                    String meetCount = "为我解答过" + meetNum + "道题";
                    SpanUtils.colorSpans(meetCountView, meetCount, ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.theme_color_t1f7), meetNum);
                    meetCountView.setVisibility(View.VISIBLE);
                }else {
                    meetCountView.setVisibility(View.GONE);
                }
                // bind subjects
                if(!TextUtils.isEmpty(data.getSubjectsTxt())) {
                    subjectView.setVisibility(View.VISIBLE);
                    subjectView.setText("擅长：" + data.getSubjectsTxt());
                }else {
                    subjectView.setVisibility(View.GONE);
                }

                // The number of comma-separated labels decides how many tag views show. Three or
                // more fill all three tags and drop the rest, two hide tag3, and one shows only
                // tag1. Each branch sets all four visibilities so a recycled row keeps no tags
                // from another teacher.
                if (data.getLabels() != null){
                    String[] labels = splitLabels(data.getLabels());

                    if (labels.length >= 3) {
                        labelsView.setVisibility(View.VISIBLE);
                        tag1View.setVisibility(View.VISIBLE);
                        tag2View.setVisibility(View.VISIBLE);
                        tag3View.setVisibility(View.VISIBLE);
                        tag1View.setText(labels[0]);
                        tag2View.setText(labels[1]);
                        tag3View.setText(labels[2]);
                    } else if (labels.length > 1) {
                        labelsView.setVisibility(View.VISIBLE);
                        tag1View.setVisibility(View.VISIBLE);
                        tag2View.setVisibility(View.VISIBLE);
                        tag3View.setVisibility(View.GONE);
                        tag1View.setText(labels[0]);
                        tag2View.setText(labels[1]);
                    } else if (labels.length > 0) {
                        labelsView.setVisibility(View.VISIBLE);
                        tag1View.setVisibility(View.VISIBLE);
                        tag2View.setVisibility(View.GONE);
                        tag3View.setVisibility(View.GONE);
                        tag1View.setText(labels[0]);
                    } else {
                        labelsView.setVisibility(View.GONE);
                        tag1View.setVisibility(View.GONE);
                        tag2View.setVisibility(View.GONE);
                        tag3View.setVisibility(View.GONE);
                    }
                }else {
                    // A null labels string hides the labels title and all three tags.
                    labelsView.setVisibility(View.GONE);
                    tag1View.setVisibility(View.GONE);
                    tag2View.setVisibility(View.GONE);
                    tag3View.setVisibility(View.GONE);
                }


            }
        }
    }

    public MyTeacherAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyTeacherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_my_teacher, parent, false);
        return new MyTeacherAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTeacherAdapter.ViewHolder holder, int position) {
        TeacherSampleStatistical teacher = getData(position);
        holder.bind(teacher, position);
    }

    /**
     * Affects holders created after this call and every later action tap.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnClickListener(TeacherClickListener listener) {
        this.listener = listener;
    }

    public interface TeacherClickListener {
        void onItemClick(TeacherSampleStatistical teacher, int position);
        void onFavoriteClick(TeacherSampleStatistical teacher, int position);
        void onPrimaryActionClick(TeacherSampleStatistical teacher, int position);
        void onSecondaryActionClick(TeacherSampleStatistical teacher, int position);
    }
}
