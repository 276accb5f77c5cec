package com.zero.xbzx.module.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.chat.model.enums.OrderType;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.format.MoneyFormat;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Wallet order list. Each row's texts and section visibility are chosen in bindItem from the order
 * type.
 */
public class PursetlistAdapter extends BaseAdapter<PayOrder,RecyclerView.ViewHolder> {
    private String noticeTitle;
    private int redStarCount;
    private int blueStarCount;

    private DecimalFormat amountFormat = new DecimalFormat("0.00");


    class PurseViewHolder extends RecyclerView.ViewHolder{
        private TextView updateTimeView;
        private TextView moneyView;
        private TextView titleView;
        private TextView payerNameView;
        private TextView balanceView;
        private TextView moneyToView;
        private TextView remarkView;
        private TextView moneyTypeView;
        private TextView unitView;

        private LinearLayout payerLayout;
        private LinearLayout balanceLayout;
        private LinearLayout moneyToLayout;

        private int payerVisibility;
        private int balanceVisibility;
        private int moneyToVisibility;
        private CharSequence moneyTypeText;

        PurseViewHolder(View itemView) {
            super(itemView);
            updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            titleView = (TextView) itemView.findViewById(R.id.tv_purse_title);
            payerNameView = (TextView) itemView.findViewById(R.id.pay_user_name);
            balanceView = (TextView) itemView.findViewById(R.id.purse_money);
            moneyTypeView = (TextView) itemView.findViewById(R.id.tv_money_type);
            moneyToView = (TextView) itemView.findViewById(R.id.money_to);
            remarkView = (TextView) itemView.findViewById(R.id.tv_purse_mark);

            payerLayout = (LinearLayout) itemView.findViewById(R.id.ll_pay_user);
            balanceLayout = (LinearLayout) itemView.findViewById(R.id.ll_now_money);
            moneyToLayout = (LinearLayout) itemView.findViewById(R.id.ll_money_to);
            unitView = itemView.findViewById(R.id.tv_money_unit);

            payerVisibility = payerLayout.getVisibility();
            balanceVisibility = balanceLayout.getVisibility();
            moneyToVisibility = moneyToLayout.getVisibility();
            moneyTypeText = moneyTypeView.getText();
        }
    }


    protected PursetlistAdapter() {
        super(null);
    }

    @Override
    public void addDataList(@Nullable List<PayOrder> dataList) {
        // Null or empty lists are skipped, so no empty range insert is ever notified. start is
        // read before addAll, so the range begins at the old size: 10 existing rows plus 5 new
        // ones notifies positions 10 to 14.
        if(dataList!=null&&dataList.size()>0){
            int start = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(start,dataList.size());
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindItem(PurseViewHolder holder, PayOrder orders, int position){
        if (orders!=null){
            // Default unit for all types. The star cases below overwrite it.
            holder.unitView.setText("学豆");
            // Restore the inflated sections and labels so a reused row shows nothing from its last order.
            holder.payerLayout.setVisibility(holder.payerVisibility);
            holder.balanceLayout.setVisibility(holder.balanceVisibility);
            holder.moneyToLayout.setVisibility(holder.moneyToVisibility);
            holder.moneyTypeView.setText(holder.moneyTypeText);
            holder.payerNameView.setText("");
            holder.moneyToView.setText("");
            holder.balanceView.setText("");
            holder.updateTimeView.setText(DateUtils.formatSmart(orders.getCreateTime()));

            //金额除以100后格式化
            holder.moneyView.setText(amountFormat.format((double)orders.getAmount()*1.0/100));

            // The amount set above is in cents, so 1234 shows as 12.34. The type then decides the
            // title, labels, which sections show and the fallback remark.
            OrderType model = OrderType.getOrderType(orders.getType());
            switch (model){
                case 提现:
                    noticeTitle = "提现成功通知";
                    holder.payerLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.moneyToLayout.setVisibility(View.VISIBLE);
                    holder.moneyToView.setText(getWayName(orders.getWay()));
                    holder.balanceView.setText(amountFormat.format(orders.getBalance()/100));
                    holder.moneyTypeView.setText("提现学豆");

                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("提现成功");
                    }

                    break;
                // Star withdrawals show the raw star count instead of the cent amount set above.
                // The unit comes from the pay way and gets a count suffix only when that colour's
                // total is positive. Any other way keeps the default unit.
                case 星星提现:
                    noticeTitle = "提现成功通知";

                    if(orders.getWay()== PayWay.红星.getType()) {
                        if (redStarCount > 0) {
                            holder.unitView.setText("红星（" + MoneyFormat.formatCent(redStarCount) + "）");
                        }else {
                            holder.unitView.setText("红星");
                        }
                    }else if(orders.getWay() == PayWay.蓝星.getType()){
                        if (blueStarCount > 0) {
                            holder.unitView.setText("蓝星（" + MoneyFormat.formatCent(blueStarCount) + "）");
                        }else {
                            holder.unitView.setText("蓝星");
                        }
                    }
                    //星星数量
                    holder.moneyView.setText(orders.getAmount()+"");

                    holder.payerLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.moneyToLayout.setVisibility(View.VISIBLE);
                    holder.moneyToView.setText(getWayName(orders.getWay()));
                    holder.balanceView.setText(amountFormat.format(orders.getBalance()/100));
                    holder.moneyTypeView.setText("提现星星");

                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("提现成功");
                    }

                    break;
                // Recharge and payment set no layout visibility and no destination text.
                case 充值:
                    noticeTitle = "充值通知";

                    holder.moneyTypeView.setText("充值学豆");
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("充值余额成功");
                    }
                    break;

                case 支付:
                    noticeTitle = "支付通知";
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("无");
                    }
                    break;
                // Income shows the payer and hides balance and destination. A null payer falls
                // back to "学生", but an empty string is shown as it is, unlike the remark check,
                // which also treats empty as missing.
                case 收入:
                    noticeTitle = "收入通知";
                    holder.payerLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    holder.moneyToLayout.setVisibility(View.GONE);
                    holder.moneyTypeView.setText("收入金额");
                    if(orders.getPayer()!=null){
                        holder.payerNameView.setText(orders.getPayer());
                    }else {
                        holder.payerNameView.setText("学生");
                    }
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("答题完毕，对方支付问题费用");
                    }
                    break;
                // Same as income, but shows the raw star count and a star unit chosen by pay way,
                // as in star withdrawal.
                case 星星收入:
                    noticeTitle = "收入通知";

                    if(orders.getWay()== PayWay.红星.getType()){
                        if (redStarCount > 0){
                            holder.unitView.setText("红星（" +MoneyFormat.formatCent(redStarCount) +"）");
                        }else {
                            holder.unitView.setText("红星");
                        }
                    }else if(orders.getWay() == PayWay.蓝星.getType()){
                        if (blueStarCount > 0){
                            holder.unitView.setText("蓝星（" + MoneyFormat.formatCent(blueStarCount) + "）");
                        }else {
                            holder.unitView.setText("蓝星");
                        }
                    }
                    //星星数量
                    holder.moneyView.setText(orders.getAmount()+"");
                    holder.payerLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    holder.moneyToLayout.setVisibility(View.GONE);
                    holder.moneyTypeView.setText("收入金额");
                    if(orders.getPayer()!=null){
                        holder.payerNameView.setText(orders.getPayer());
                    }else {
                        holder.payerNameView.setText("学生");
                    }
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("答题完毕，对方支付问题费用");
                    }
                    break;
                // Refunds set the destination text to the student account but do not change layout
                // visibility.
                case 退款:
                    noticeTitle = "退款通知";
                    holder.moneyTypeView.setText("支付学豆");
                    holder.moneyToView.setText("学生账户");
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("学生申请退款，扣款成功");
                    }
                    break;
                case 扣款:
                    noticeTitle = "扣款通知";
                    if(!TextUtils.isEmpty(orders.getRemark())){
                        holder.remarkView.setText(orders.getRemark());
                    }else {
                        holder.remarkView.setText("无");
                    }
                    break;
            }

            //通知标题
            holder.titleView.setText(noticeTitle);
        }
    }

    // 2：微信，3：支付宝
    private String getWayName(int way) {
        // Any way other than 2 or 3 gives an empty destination text.
        if(way == 2){
            return "微信";
        }else if(way == 3){
            return "支付宝";
        }else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position uses view type 0.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(R.layout.item_teacher_purse_layout,parent,false);
        return new PurseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates PurseViewHolder.
        bindItem((PurseViewHolder) holder, getDataList().get(position), position);

    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes when rows are inserted before it.
        return position;
    }

}
