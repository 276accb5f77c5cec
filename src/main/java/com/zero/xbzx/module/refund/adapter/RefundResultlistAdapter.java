/*
 * Shows refund results as list rows with update time, amount, user name, reason, remark, service
 * number and a status label, plus a title that changes for some statuses. All rows share one view
 * type and use their position as item id. New data is appended through addDataList, which reports
 * only the inserted range. Tapping a row's detail area builds an AoGroup carrying the appeal's
 * group and answer ids and hands it to the registered GroupItemClickListener, if there is one.
 */
package com.zero.xbzx.module.refund.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

import java.util.List;

public class RefundResultlistAdapter extends BaseAdapter<AoStudentAppeal, RecyclerView.ViewHolder> {

    /**
     * Passes null to BaseAdapter as the context; being protected, only same-package code or
     * subclasses can create it.
     */
    protected RefundResultlistAdapter() {
        super(null);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView updateTimeText;
        private TextView moneyText;
        private TextView userNameText;
        private TextView reasonText;
        private TextView markText;
        private TextView stateText;
        private TextView orderNoText;
        private LinearLayout detailLayout;
        private CharSequence defaultTitle;

        ResultViewHolder(View itemView) {
            super(itemView);
            updateTimeText = itemView.findViewById(R.id.tv_update_time);
            moneyText = itemView.findViewById(R.id.tv_money);
            userNameText = itemView.findViewById(R.id.refund_user_name);
            reasonText = itemView.findViewById(R.id.tv_refund_reason);
            markText = itemView.findViewById(R.id.tv_refund_mark);
            stateText = itemView.findViewById(R.id.tv_refund_state);
            orderNoText = itemView.findViewById(R.id.tv_refund_orderno);
            detailLayout = itemView.findViewById(R.id.ll_see_detail);
            titleText = itemView.findViewById(R.id.tv_group_title);
            // The layout's own title text is saved here so bindResultItem can restore it for
            // statuses that set no title of their own.
            defaultTitle = titleText.getText();
        }
    }


    private void bindResultItem(ResultViewHolder holderDetail, final AoStudentAppeal refundInfoDetail, int position) {
        if (refundInfoDetail != null) {
            holderDetail.updateTimeText.setText(DateUtils.formatSmart(refundInfoDetail.getUpdateTime()));
            // The amount is divided by 100, and concatenation with an empty string turns the
            // result into display text.
            String money = "" + refundInfoDetail.getMoney() / 100;
            holderDetail.moneyText.setText(money);
            holderDetail.userNameText.setText(refundInfoDetail.getNickname());
            holderDetail.reasonText.setText(refundInfoDetail.getReason());
            // Only statuses 1 and 2 set their own title; others show the layout's default title.
            // Every status from 0 to 3 sets the label held in the shared statusLabel field.
            holderDetail.titleText.setText(holderDetail.defaultTitle);
            switch (refundInfoDetail.getStatus()) {
                case 0:
                    statusLabel = "提交申请";
                    break;
                case 1:
                    statusLabel = "已受理";
                    holderDetail.titleText.setText("申请退款受理通知");
                    break;
                case 2:
                    statusLabel = "审核通过";
                    holderDetail.titleText.setText("申请退款结果通知");
                    break;
                case 3:
                    statusLabel = "审核不通过";
                    break;
                default:
                    break;
            }
            holderDetail.stateText.setText(statusLabel);
            holderDetail.orderNoText.setText(refundInfoDetail.getServiceno());
            holderDetail.markText.setText(refundInfoDetail.getDetails());
            // The listener closes over this row's appeal and is replaced on every bind, so a
            // recycled row reports the item it currently shows.
            holderDetail.detailLayout.setOnClickListener(v -> {
                onDetailClicked(refundInfoDetail, v);
            });

        }

    }

    /**
     * Nothing happens when no listener is registered; otherwise the listener gets a new AoGroup in
     * which only the group id and answer id are copied from the appeal.
     */
    private void onDetailClicked(AoStudentAppeal detail, View view) {
        if (itemClickListener != null) {
            AoGroup group = new AoGroup();
            group.setGroupId(detail.getGroupId());
            group.setAnswerId(detail.getAnswerId());
            itemClickListener.onGroupItemClick(group);
        }
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(getLayoutInflater().inflate(R.layout.item_refund_result_layout, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position; appends through addDataList leave the ids of existing
        // rows unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means onCreateViewHolder always builds a ResultViewHolder, which the
        // cast in onBindViewHolder depends on.
        return 0;
    }

    /**
     * 添加数据，并更新
     */
    @Override
    public void addDataList(@Nullable List<AoStudentAppeal> dataList) {
        // A null or empty list is ignored without any notify call; otherwise, with 5 rows held and
        // 3 added, the new rows take positions 5 to 7 and only that range is reported as inserted.
        if (dataList != null && dataList.size() > 0) {
            int startPosition = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(startPosition, dataList.size());
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ResultViewHolder instances.
        bindResultItem((ResultViewHolder) holder, getDataList().get(position), position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    /**
     * Starts as null, so the state text gets null until a bind with status 0 to 3 writes a label.
     */
    private String statusLabel;
    private GroupItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener; passing null makes detail taps do nothing.
     */
    public void setOnGroupItemClickListener(GroupItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface GroupItemClickListener {
        void onGroupItemClick(AoGroup group);
    }
}
