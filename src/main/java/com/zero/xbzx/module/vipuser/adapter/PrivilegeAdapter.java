/*
 * Lists PrivilegeItem rows, showing a title with its highlight part colored, the content text, a
 * tag, and an optional extra note with an arrow icon. The ViewHolder is static and the adapter
 * attaches no click handling.
 */
package com.zero.xbzx.module.vipuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.vip.model.PrivilegeItem;

public class PrivilegeAdapter extends BaseAdapter<PrivilegeItem, PrivilegeAdapter.ViewHolder> {

    public PrivilegeAdapter(Context context) {
        super(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView tagView;
        private TextView extraView;
        private ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_text_title);
            contentView = itemView.findViewById(R.id.tv_text_content);
            tagView = itemView.findViewById(R.id.tv_text_tag);
            extraView = itemView.findViewById(R.id.tv_text_notes);
            iconView = itemView.findViewById(R.id.img_arrow_right);
        }

        public void bind(PrivilegeItem data, int position) {
            int color = Color.parseColor("#874000");
            // colorSpans colors the getHighlight text inside the title with the fixed brown color.
            SpanUtils.colorSpans(titleView,data.getText(),color,data.getHighlight());
            contentView.setText(data.getContent());
            tagView.setText(data.getTag());
            // When the extra text is null or empty, the note and its arrow are both hidden;
            // otherwise both are set visible again, so a recycled row that was hidden shows them
            // once more.
            if (TextUtils.isEmpty(data.getExtra())){
                iconView.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
            }else {
                iconView.setVisibility(View.VISIBLE);
                extraView.setVisibility(View.VISIBLE);
                extraView.setText(data.getExtra());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrivilegeItem data = getData(position);
        holder.bind(data,position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.item_vip_privilege, parent, false);
        return new ViewHolder(v);
    }
}
