/*
 * Feeds a RecyclerView with StudentCode records, one row each, showing the creation time and a
 * message built from the username and a whole-number amount. setDataList replaces the rows and
 * addDataList appends a page; both copy entries into the adapter's own items list, which
 * getItemCount and onBindViewHolder read.
 */
package com.zero.xbzx.module.share;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.pay.model.StudentCode;
import com.zero.xbzx.common.utils.MoneyUtils;
import com.zero.xbzx.common.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class InvitationCodeAdapter extends RecyclerView.Adapter<InvitationViewHolder> {

    private List<StudentCode> items = new ArrayList<>();

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    InvitationCodeAdapter() {
    }

    /**
     * Null or empty pages are ignored, so no empty range is announced; otherwise the old size is
     * the first new position, e.g. 10 rows plus 5 new notifies positions 10 to 14.
     */
    public void addDataList(List<StudentCode> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            int pos = items.size();
            items.addAll(dataList);
            notifyItemRangeInserted(pos, dataList.size());
        }
    }

    /**
     * Always notifies a full refresh, so passing null or an empty list clears the rows on screen.
     */
    public void setDataList(List<StudentCode> dataList) {
        items.clear();
        if (dataList != null && !dataList.isEmpty()) {
            items.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull InvitationViewHolder holder, int position) {
        StudentCode item = items.get(position);
        if(item != null){
            // 显示创建时间
            holder.timeText.setText(ViewUtils.formatDate("MM月dd日 HH:mm", Long.valueOf(item.getCreateTime())));
            // The amount becomes text, is trimmed by MoneyUtils.stripTrailingZeros and parsed as
            // an int, so the trimmed text must be a whole number.
            int integer = Integer.parseInt(MoneyUtils.stripTrailingZeros(item.getAmount() + ""));
            String format = AppContext.getInstance().getContext().getString(2131886787,
                    item.getUsername(), integer);
            holder.contentText.setText(format);
        }
    }

    @NonNull
    @Override
    public InvitationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvitationViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131559071, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
