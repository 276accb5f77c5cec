/*
 * Lists purchasable PerCard items, each showing its question limit, validity days, current price,
 * struck-through original price and an optional activity label. Tapping a row makes it the only
 * checked card, reports it through OnCardActionListener and rebinds every row. When the checked
 * row is bound while a usable voucher is held, its displayed price is recomputed from the original
 * price and the voucher percentage, and the listener is notified again. Binds share the voucher
 * and originalPriceText fields, and the latter is overwritten by every bind.
 */
package com.zero.xbzx.module.vipuser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.PerCard;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.MoneyUtils;

import java.text.DecimalFormat;

public class CardListAdapter extends BaseAdapter<PerCard, CardListAdapter.ViewHolder> {

    private OnCardActionListener listener;
    private Context context;
    private View itemLayout;
    /**
     * Cleared to null whenever the checked row binds without a usable voucher, so later binds see
     * no voucher until it is assigned again.
     */
    private VoucherInfo voucher;
    /**
     * Holds the formatted original price of the row bound most recently; the discount branch reads
     * it in the same bind, right after it is set.
     */
    private String originalPriceText;

    public CardListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView limitView;
        private TextView validView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView activityView;
        private View detailView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            originalPriceView = itemView.findViewById(R.id.tv_text_original);
            priceView = itemView.findViewById(R.id.tv_text_price);
            limitView = itemView.findViewById(R.id.tv_text_limit);
            validView = itemView.findViewById(R.id.tv_text_valid);
            activityView = itemView.findViewById(R.id.tv_text_activity);
            detailView = itemView.findViewById(R.id.img_card_detail);

            detailView.setOnClickListener(this::onDetailClick);
        }

        private void onDetailClick(View view) {
            if (listener != null) {
                // The row resolves its item from its adapter position at click time rather than
                // keeping a reference to the item.
                listener.onCardDetailClick(getData(getAdapterPosition()));
            }
        }
    }

    /**
     * Check flags are cleared on every item before the tapped one is set, which keeps a single
     * selection; the full refresh then redraws the selected state on all rows.
     */
    private void onCardClick(PerCard model, View view) {
        for (int i = 0; i < getItemCount(); i++) {
            PerCard card = getData(i);
            card.setCheck(false);
        }
        model.setCheck(true);
        listener.onCardSelected(model);
        listener.onCardLimitChanged(model, model.getLimit());
        notifyDataSetChanged();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PerCard model = getData(position);
        holder.limitView.setText(model.getLimit() + "次提问");
        holder.validView.setText("有效期" + model.getDay() + "天");
        // An empty activity hides the label with GONE, and the checked-row branch below may change
        // that to INVISIBLE.
        if (model.getActivity().isEmpty()) {
            holder.activityView.setText("" + model.getActivity());
            holder.activityView.setVisibility(View.GONE);
        } else {
            holder.activityView.setText("" + model.getActivity());
            holder.activityView.setVisibility(View.VISIBLE);
        }
        long vipPrice = model.getVipPrice();//现价
        long originPrice = model.getOrgVipPrice();//原价
        try {
            // Both prices are long values, formatted by MoneyUtils with trailing zeros stripped;
            // if formatting throws, the exception is printed and the price views keep their
            // earlier text.
            String num = MoneyUtils.stripTrailingZeros(MoneyUtils.formatMoney(vipPrice));
            holder.priceView.setText(num + "元");
            originalPriceText = MoneyUtils.stripTrailingZeros(MoneyUtils.formatMoney(originPrice));
            holder.originalPriceView.setText(originalPriceText + "元");
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPriceView.getPaint().setAntiAlias(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断是否有折扣卷
        if (model.isCheck()) {
            // A voucher counts as usable only if it exists, has a value and is marked checked.
            if (voucher == null || voucher.getValue() == null || !voucher.isCheck()) {
                //折扣卷不可用不存在
                if (model.getActivity().isEmpty()) {
                    holder.activityView.setVisibility(View.INVISIBLE);
                } else {
                    holder.activityView.setVisibility(View.VISIBLE);
                }
                voucher = null;
            } else {
                //折扣券可用
                holder.activityView.setVisibility(View.VISIBLE);
                // The voucher value is a percentage: "85" gives the label 85 * 0.1 = 8.5 and a
                // factor of 0.85, so an original price of "100" becomes 85.00 and is shown as
                // "85". The discount is applied to the original price, not to the VIP price.
                int value = Integer.parseInt(voucher.getValue());
                String value2 = value * 0.1 + "";
                value2 = MoneyUtils.stripTrailingZeros(value2);
                holder.activityView.setText("已使用" + value2 + "折券");
                //如果有折扣卷，vip卡则费用
                float discount = value / 100.00f;
                double accountPay = 0;
                //面额金额
                accountPay += Double.valueOf(originalPriceText) * discount;
                //保留两位小数
                String formatMoney = new DecimalFormat("0.00").format(accountPay);
                //去掉数字末尾的0
                formatMoney = MoneyUtils.stripTrailingZeros(formatMoney);
                holder.priceView.setText(formatMoney + "元");
                //传值
                listener.onCardSelected(model);
                listener.onCardLimitChanged(model, model.getLimit());
            }
        }
        // The selected state reflects the check flag, and the click handler captures this row's
        // model.
        holder.itemView.setSelected(model.isCheck());
        holder.itemView.setOnClickListener(view -> onCardClick(model, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // itemLayout keeps only the most recently inflated row.
        itemLayout = LayoutInflater.from(context).inflate(R.layout.item_vip_pay_card, parent, false);
        return new ViewHolder(itemLayout);
    }

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.listener = listener;
    }


    //卡片的选择和详情查看
    public interface OnCardActionListener {
        //选中卡片
        void onCardSelected(PerCard card);

        void onCardLimitChanged(PerCard card, int limit);

        void onCardDetailClick(PerCard card);
    }
}
