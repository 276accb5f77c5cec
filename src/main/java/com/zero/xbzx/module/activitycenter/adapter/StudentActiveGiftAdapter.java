/*
 * Shows a list of gift beans as rows with a description, a price line and an image loaded through
 * Glide, where the image background shows whether the gift is checked. When the adapter is built
 * as clickable, tapping a row makes that gift the only checked one in the adapter's data list,
 * redraws every row and reports the gift to the optional listener. The check flag is stored on the
 * beans themselves, so whoever owns the list sees the same selection.
 */
package com.zero.xbzx.module.activitycenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentActiveGiftBean;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.config.AppConfig;

import java.util.Iterator;

public class StudentActiveGiftAdapter extends BaseAdapter<StudentActiveGiftBean, StudentActiveGiftAdapter.GiftViewHolder> {
    private boolean clickable;
    private Context context;
    private OnGiftClickListener listener;

    /**
     * clickable decides whether tapping a gift changes the selection. When it is false, no click handler
     * is set and the listener is never called.
     */
    public StudentActiveGiftAdapter(Context context, boolean clickable) {
        super(context);
        this.clickable = clickable;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder giftViewHolder, int position) {
        StudentActiveGiftBean data = getData(position);
        if (data != null) {
            giftViewHolder.descriptionView.setText(data.getDescription());
            // The price is concatenated as it is, so a price of 30 shows as "价值30元".
            giftViewHolder.priceView.setText("价值" + data.getPrice() + "元");
            GlideRequest<Drawable> request = GlideApp.with(this.context).load(data.getUrl());
            request.apply(AppConfig.getRequestOptions());
            request.into(giftViewHolder.imageView);
            // The background is set again on every bind from the bean's flag, so after a rebind
            // each row shows the current selection.
            if (data.isCheck()) {
                giftViewHolder.imageView.setBackgroundResource(R.drawable.student_active_gift_select);
            } else {
                giftViewHolder.imageView.setBackgroundResource(R.drawable.student_active_gift_unselect);
            }
            // Views are recycled, so the handler is set again on each bind and captures the bean
            // at this position; a non-clickable adapter never sets one.
            if (this.clickable) {
                // Single choice: uncheck every gift, then check the tapped one
                giftViewHolder.itemView.setOnClickListener(view -> {
                    // All beans are cleared before one is set, so at most one gift is checked
                    // after a tap, even if several were checked before.
                    Iterator<StudentActiveGiftBean> it = getDataList().iterator();
                    while (it.hasNext()) {
                        it.next().setCheck(false);
                    }
                    data.setCheck(true);
                    // Rebinding every row is what moves the previously checked gift to the
                    // unselected background.
                    notifyDataSetChanged();
                    // The listener may be null if setOnGiftClickListener was never called; in that
                    // case the selection still changes.
                    OnGiftClickListener onGiftClickListener = this.listener;
                    if (onGiftClickListener != null) {
                        onGiftClickListener.onGiftClick(data);
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new GiftViewHolder(getLayoutInflater().inflate(R.layout.item_student_active_gift, viewGroup, false));
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout each
     * time.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionView;
        private ImageView imageView;
        private TextView priceView;

        GiftViewHolder(View view) {
            super(view);
            this.descriptionView = (TextView) view.findViewById(R.id.tv_gift_description);
            this.priceView = (TextView) view.findViewById(R.id.tv_gift_price);
            this.imageView = (ImageView) view.findViewById(R.id.iv_gift);
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick(StudentActiveGiftBean studentActiveGiftBean);
    }

    /**
     * The click handler reads this field at tap time, so a listener set or replaced after binding
     * still receives later taps.
     */
    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        this.listener = onGiftClickListener;
    }
}
