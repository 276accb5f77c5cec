/*
 * Binds each UploadGroupJob into a clock-in row of a RecyclerView: avatar, nickname, time,
 * description, a like count and like state, and then a three-column image grid, one large image,
 * or no image. onCreateViewHolder stores the parent's Context in a field. The holder's grid layout
 * manager and every later bind read that field, so a holder must be created before any bind. Image
 * taps open ImagePreviewActivity with the URL list. Like-area and row taps go to the
 * ClockActionListener, and the like tap also updates the job's count, its flag and the row's views
 * in place.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.view.CommentsView;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskSelfClockAdapter extends BaseAdapter<UploadGroupJob, TaskSelfClockAdapter.ClockViewHolder> {

    /**
     * Parent Context captured in onCreateViewHolder; it supplies colours, the grid layout manager,
     * the image adapters and the preview intents.
     */
    private Context context;
    /**
     * Receives like and row taps; while it is null, onFavourClick and onItemClick do nothing, so
     * the like state is not toggled either.
     */
    private ClockActionListener listener;

    /**
     * Protected, so only this package or a subclass can create it; the base adapter is given null.
     */
    protected TaskSelfClockAdapter() {
        super(null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ClockViewHolder holder, int position) {
        // getData may give null; a null job leaves the recycled holder as an earlier bind set it,
        // apart from the three views hidden below.
        UploadGroupJob job = getData(position);
        // Nothing in this adapter shows the subject, comment toggle or comments, so each bind
        // hides them.
        holder.subjectView.setVisibility(View.GONE);
        holder.commentToggle.setVisibility(View.GONE);
        holder.commentsView.setVisibility(View.GONE);

        if (job != null) {
            GlideHelper.withContext(AppContext.getInstance().getContext())
                    .load(job.getAvatar())
                    .error(R.mipmap.icon_image_error)
                    .into(holder.avatarView);
            holder.giftView.setVisibility(View.GONE);
            holder.timeView.setText(DateUtils.formatMonthDayMinute(job.getCreateTime()));
            holder.groupNameView.setText(job.getNickname());
            // A zero count shows the fixed label instead of a number: 0 shows the label, 5 shows
            // 5.
            if (job.getFavour() == 0) {
                holder.favourView.setText("赞");
            } else {
                holder.favourView.setText("" + job.getFavour());
            }
            if (!TextUtils.isEmpty(job.getDescription())) {
                holder.contentView.setText(job.getDescription());
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            // isFavour() is the viewer's own like flag, separate from the getFavour() count; it
            // sets the icon's selected state and the count colour.
            if (job.isFavour()) {
                holder.likeView.setSelected(true);
                holder.favourView.setTextColor(context.getResources().getColor(R.color.praise_color));
            } else {
                holder.likeView.setSelected(false);
                holder.favourView.setTextColor(context.getResources().getColor(R.color.md_black_de));
            }
            // Two or more images go into the grid; a single image uses the large preview
            if (job.getImageUrls() != null && job.getImageUrls().size() >= 2) {
                holder.imageList.setVisibility(View.VISIBLE);
                holder.singleImageView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                // A fresh image adapter is built on each bind, so a recycled grid never shows an
                // earlier row's images.
                WorkImageAdapter imageAdapter = new WorkImageAdapter(context, 1, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.imageList.setAdapter(imageAdapter);
                imageAdapter.setDataList(job.getImageUrls());
                imageAdapter.setListener(s -> previewImageAt(imageAdapter, s));
            } else {
                // Reached when the list is null or has fewer than two entries; one non-null URL
                // shows the large image, while a null or empty list or a null first URL hides
                // every image view.
                if (job.getImageUrls() != null && !job.getImageUrls().isEmpty() && job.getImageUrls().get(0) != null) {
                    holder.singleImageView.setVisibility(View.VISIBLE);
                    holder.imageList.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    GlideHelper.withContext(AppContext.getInstance().getContext())
                            .load(job.getImageUrls().get(0))
                            .error(R.mipmap.icon_image_error)
                            .into(holder.singleImageView);
                } else {
                    holder.singleImageView.setVisibility(View.GONE);
                    holder.imageList.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.imageLayout.setVisibility(View.GONE);
                }
                // Tapping the single-image area opens the preview with the job's whole list and no
                // start index.
                holder.imageLayout.setOnClickListener(view -> previewAllImages(job,view));
            }

            // Listeners capture this job and holder and are set again on every bind, so a recycled
            // row never acts on an earlier job.
            holder.numberLayout.setOnClickListener(view -> onFavourClick(job,holder,view));
            holder.itemView.setOnClickListener(view -> onItemClick(job,view));
        }
    }

    @NonNull
    @Override
    public ClockViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        // Must run before the holder is built, because ClockViewHolder's constructor reads this
        // field for its GridLayoutManager.
        context = viewGroup.getContext();
        View view = getLayoutInflater().inflate(R.layout.item_task_work_clear_layout, viewGroup, false);
        ClockViewHolder holder = new ClockViewHolder(view);
        return holder;
    }

    /**
     * Opens the preview at the tapped URL: indexOf gives its first position in the adapter's list,
     * e.g. list [a, b, c] and a tap on b gives select_index 1.
     */
    private void previewImageAt(WorkImageAdapter adapter, String s) {
        List<String> imageUrls = adapter.getDataList();
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList so the list can be put as a Serializable extra.
        intent.putExtra("image_urls", new ArrayList<>(imageUrls));
        intent.putExtra("select_index", imageUrls.indexOf(s));
        context.startActivity(intent);
    }

    private void previewAllImages(UploadGroupJob job, View v) {
        List<String> imageUrls = job.getImageUrls();
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(imageUrls));
        context.startActivity(intent);
    }

    // Notifies the listener, then toggles the like state and count locally
    private void onFavourClick(UploadGroupJob job,ClockViewHolder viewHolder,View v){
        if (listener != null) {
            listener.onFavour(job);
            // The listener has already run, so it sees the state from before the toggle.
            // setFavour(int) sets the count and setFavour(boolean) the flag. Example: count 3 and
            // liked becomes count 2, unliked, grey text 2; count 0 and unliked becomes 1, liked,
            // praise colour.
            if (job.isFavour()) {
                job.setFavour(job.getFavour() - 1);
                job.setFavour(false);
                viewHolder.likeView.setSelected(false);
                viewHolder.favourView.setTextColor(context.getResources().getColor(R.color.md_black_de));
            } else {
                job.setFavour(job.getFavour() + 1);
                job.setFavour(true);
                viewHolder.likeView.setSelected(true);
                viewHolder.favourView.setTextColor(context.getResources().getColor(R.color.praise_color));
            }
            // Same zero-label rule as in binding, so unliking from 1 shows the label again.
            if (job.getFavour() == 0) {
                viewHolder.favourView.setText("赞");
            } else {
                viewHolder.favourView.setText("" + job.getFavour());
            }
        }
    }

    /**
     * Row taps go only to the listener; nothing in the adapter changes.
     */
    private void onItemClick(UploadGroupJob job,View v){
        if (listener != null) {
            listener.onItemClick(job);
        }
    }

    public void setListener(ClockActionListener listener) {
        this.listener = listener;
    }


    /**
     * Inner rather than static because its constructor reads the adapter's context field.
     */
    class ClockViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatarView;
        private TextView groupNameView;
        private TextView contentView;
        private TextView timeView;
        private TextView favourView;
        private LinearLayout numberLayout;
        private RecyclerView imageList;
        private ImageView commentToggle;
        private TextView giftView;
        private CommentsView commentsView;
        private ImageView likeView;
        private TextView subjectView;
        private RoundImageView singleImageView;
        private RelativeLayout imageLayout;
        private TextView statusView;

        ClockViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_group_leader_avatar);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            contentView = itemView.findViewById(R.id.tv_work_content);
            timeView = itemView.findViewById(R.id.tv_creat_time);
            favourView = itemView.findViewById(R.id.tv_favour);
            numberLayout = itemView.findViewById(R.id.ly_group_number);
            imageList = itemView.findViewById(R.id.rl_work_imamge);
            commentToggle = itemView.findViewById(R.id.iv_comment_show);
            giftView = itemView.findViewById(R.id.iv_activity_gift);
            commentsView = itemView.findViewById(R.id.view_comment);
            likeView = itemView.findViewById(R.id.group_work_total);
            subjectView = itemView.findViewById(R.id.tv_subject);
            singleImageView = itemView.findViewById(R.id.work_iv);
            imageLayout = itemView.findViewById(R.id.rl_image);
            statusView = itemView.findViewById(R.id.tv_work_status);
            // Three columns for the multi-image grid; set once per holder, since the layout
            // manager stays across binds.
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            imageList.setLayoutManager(layoutManager);
        }
    }


    /**
     * Row callbacks; onFavour fires before the adapter flips the job's like state locally.
     */
    public interface ClockActionListener {
        void onFavour(UploadGroupJob job);
        void onItemClick(UploadGroupJob job);
    }
}
