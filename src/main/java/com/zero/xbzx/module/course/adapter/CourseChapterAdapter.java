/*
 * Lists course chapters as cards that show a cover, a title and a free, locked or play badge, and
 * highlights the chapter whose video URL matches the selected one. A tap on a playable chapter
 * moves the highlight by refreshing only the old and new rows. Every tap, playable or not, is then
 * forwarded to the click listener. The selectedVideoUrl, selectedPosition and freeAllowed fields
 * are shared between the click handler, bind and the setters, and bind reads them again on each
 * refresh.
 */
package com.zero.xbzx.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Chapter;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.widget.CornerShape;

public class CourseChapterAdapter extends BaseAdapter<Chapter, CourseChapterAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Compared against each chapter's video URL in bind to decide the highlight, and changed both
     * by taps and by setSelectedVideoUrl.
     */
    private String selectedVideoUrl;
    /**
     * When true, every chapter is treated as playable: taps may change the selection, and bind
     * shows the play icon instead of the lock or free badges.
     */
    private boolean freeAllowed;

    /**
     * Row index of the highlighted chapter, used to refresh the old row when the selection moves.
     * It starts at 0 even before anything is selected.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public CourseChapterAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CourseChapterAdapter.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType){
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_course_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder (@NonNull CourseChapterAdapter.ViewHolder holder,int position){
        holder.bind(getData(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleView;
        private LinearLayout layout;
        private ImageView lockIcon;
        private TextView freeLabel;
        private ImageView playIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_lock);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            freeLabel = itemView.findViewById(R.id.tv_free);
            coverImage = itemView.findViewById(R.id.iv_course);
            titleView = itemView.findViewById(R.id.tv_title);
            playIcon = itemView.findViewById(R.id.tv_play);
            // The click is bound once per holder and reads the adapter position at click time, so
            // it stays correct after the holder is rebound to another row.
            itemView.setOnClickListener(v -> handleClick(v));
        }

        private void handleClick(View v) {
            Chapter chapter = getData(getAdapterPosition());
            // Only free chapters, or any chapter when freeAllowed is set, can become selected, and
            // tapping the already selected URL changes nothing. Example: selectedPosition 2, tap
            // on a free row 5 with a new URL, then rows 2 and 5 are refreshed and selectedPosition
            // becomes 5.
            if ((chapter.isFree() || freeAllowed) && !TextUtils.equals(selectedVideoUrl, chapter.getVideoUrl())) {
                selectedVideoUrl = chapter.getVideoUrl();
                if (selectedPosition != getAdapterPosition()) {
                    // The payload marks this as a partial update. Because onBindViewHolder ignores
                    // payloads, the row is simply bound again with the new highlight.
                    notifyItemChanged(selectedPosition, "");
                }
                notifyItemChanged(getAdapterPosition(),"");

                selectedPosition = getAdapterPosition();
            }
            // Also reached for locked chapters and for repeat taps, so the listener must decide
            // what to do with a chapter that did not become selected.
            itemClickListener.onItemClick(chapter, getAdapterPosition());
        }

        public void bind(Chapter chapter) {
            // The cover has its top corners rounded by 10dp converted to pixels.
            GlideLoader.loadRoundedUrl(chapter.getCover(), coverImage, ScreenUtils.dpToPx(AppContext.getInstance().getContext(),10f), CornerShape.CornerType.TOP);
            // An empty URL never counts as selected, even when selectedVideoUrl is also empty.
            if (!TextUtils.isEmpty(chapter.getVideoUrl()) && TextUtils.equals(selectedVideoUrl, chapter.getVideoUrl())) {
                itemView.setBackgroundResource(R.drawable.shape_r8_stroke1_edf583);
                titleView.setTextColor(ContextCompat.getColor(coverImage.getContext(), R.color.color_ED6904));
            } else {
                itemView.setBackgroundResource(R.drawable.bg_r8_solid_color_ffffff);
                titleView.setTextColor(ContextCompat.getColor(coverImage.getContext(), R.color.color_333333));
            }
            if (freeAllowed) {
                layout.setVisibility(View.GONE);
                freeLabel.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
                if (chapter.isFree()) {
                    layout.setVisibility(View.GONE);
                    freeLabel.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.GONE);
                    // The icon is set even though it is hidden here, so the lock view carries the
                    // right image if it is shown later.
                    lockIcon.setImageResource(R.mipmap.icon_unlock);
                } else {
                    freeLabel.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockIcon.setImageResource(R.mipmap.icon_lock);
                }
            }
            titleView.setText(chapter.getTitle());
        }
    }

    /**
     * Sets the highlight and records its row; no notify is sent, so the caller must refresh the list.
     */
    public void setSelectedVideoUrl(String selectedVideoUrl) {
        this.selectedVideoUrl = selectedVideoUrl;
        // If the URL is empty or no row matches, selectedPosition keeps its previous value.
        for (int i = 0; i < getItemCount(); i++) {
            if (!TextUtils.isEmpty(selectedVideoUrl) && TextUtils.equals(selectedVideoUrl, getData(i).getVideoUrl())) {
                selectedPosition = i;
                break;
            }
        }
    }

    public void setFreeAllowed(boolean freeAllowed) {
        // No notify is sent, so the badges change only when rows are next bound.
        this.freeAllowed = freeAllowed;
    }

    public interface OnItemClickListener {
        void onItemClick(Chapter chapter, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
