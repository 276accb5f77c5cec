/*
 * Lists TeacherGoods items. Each row picks its background image from the parity of the item's
 * style, highlights the card count inside the title, and shows the subtitle and a formatted price.
 * Taps on a row look up the item by adapter position and pass it, with that position, to
 * OnItemClickListener.
 */
package com.zero.xbzx.module.vipuser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.TeacherGoods;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.SpanUtils;

public class CheckTeacherCardAdapter extends BaseAdapter<TeacherGoods, CheckTeacherCardAdapter.ViewHolder> {

    private OnItemClickListener listener;

    public CheckTeacherCardAdapter(Context context) {
        super(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row is the click target, and the item is resolved when the click happens
            // rather than when the row is bound.
            itemView.setOnClickListener(this::onViewClick);
            ImageView viewIcon = itemView.findViewById(R.id.img_flag);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_content);
            priceView = itemView.findViewById(R.id.tv_goods_price);
            iconView = itemView.findViewById(R.id.img_icon);
        }

        private void onViewClick(View view) {
            if (listener != null) {
                listener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(TeacherGoods data, int position) {

            // Odd styles use the left background and even styles the right one; Java's remainder
            // makes a negative odd style give -1, so it also takes the right background.
            if (data.getStyle() % 2 == 1) {
                iconView.setImageResource(R.drawable.bg_card_left_bg);
            } else {
                iconView.setImageResource(R.drawable.bg_card_right_bg);
            }
            String countStr = data.getCount() + "张";
            String title = "选师卡x" + countStr;
            // Only the count part is colored; for a count of 3, "3张" inside the title is set in
            // the red color.
            SpanUtils.colorSpans(titleView, title, Color.parseColor("#FB2204"), countStr);
            subtitleView.setText(data.getSubtitle());
            // The price passes through MoneyFormat.formatCent and gets a currency-sign prefix.
            priceView.setText("￥" +MoneyFormat.formatCent(data.getPrice()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeacherGoods data = getData(position);
        holder.bind(data, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.item_teacher_card, parent, false);
        return new ViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(TeacherGoods data, int position);
    }
}
