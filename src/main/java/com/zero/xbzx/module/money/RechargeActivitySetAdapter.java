/*
 * Shows each PayConfig recharge package as a row with a title, a recharge line and an optional
 * bonus line, and passes clicks on its two buttons to one OnPackageClickListener. Rows come from
 * BaseAdapter's getData; onCreateViewHolder inflates the package layout, and onBindViewHolder
 * hands the item to the holder's bindPackage. The holder's click handlers look the item up again
 * by adapter position when the click happens. The listener field is shared by all holders and may
 * be null until setListener is called, and clicks are ignored while it is null.
 */
package com.zero.xbzx.module.money;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.PayConfig;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.SpanUtils;

public class RechargeActivitySetAdapter extends BaseAdapter<PayConfig, RechargeActivitySetAdapter.PackageViewHolder> {


    public RechargeActivitySetAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
        PayConfig dto = getData(position);
        holder.bindPackage(dto, position);
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackageViewHolder(getLayoutInflater().inflate(R.layout.item_recharge_activity_package_set, parent, false));
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {

        private TextView packageTitle;
        private TextView rechargeText;
        private TextView giveText;
        private TextView secondButton;
        private TextView firstButton;


        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            packageTitle = itemView.findViewById(R.id.tv_title);
            rechargeText = itemView.findViewById(R.id.tv_recharge);
            giveText = itemView.findViewById(R.id.tv_give);
            secondButton = itemView.findViewById(R.id.tv_second);
            firstButton = itemView.findViewById(R.id.tv_first);

            // Click handlers are set once per holder and read the item at click time through
            // getAdapterPosition, so a recycled holder reports the row it currently shows.
            firstButton.setOnClickListener(this::onFirstButtonClick);
            secondButton.setOnClickListener(this::onSecondButtonClick);

        }

        private void onFirstButtonClick(View v) {
            if (listener != null) {
                // The first button maps to onPayClick and the second to onGiveClick, each with the
                // clicked row's PayConfig.
                listener.onPayClick(getData(getAdapterPosition()));
            }
        }

        private void onSecondButtonClick(View v) {
            if (listener != null) {
                listener.onGiveClick(getData(getAdapterPosition()));
            }
        }


        public void bindPackage(PayConfig dto, int position) {

            // The actual amount is formatted once and reused in both the title and the recharge
            // line, so the two always show the same text.
            int priceCent = dto.getActualAmount();
            String priceStr = MoneyFormat.formatCent(priceCent);

            packageTitle.setText(priceStr + "元套餐");

            String curTxt = "充" + priceStr + "学豆";

            // The formatted price is passed both inside curTxt and on its own, together with 24dp
            // converted to pixels; the bonus line below does the same with 18dp.
            SpanUtils.sizeSpans(rechargeText, curTxt, ScreenUtils.dpToPxAppContext(24), priceStr);

            int givenAmount = dto.getGivenAmount();
            // The bonus line is written only when givenAmount is positive; zero or negative leaves
            // giveText as it was.
            if (givenAmount > 0) {
                giveText.setVisibility(View.VISIBLE);
                String givenAmountStr = MoneyFormat.formatCent(givenAmount);
                String txt = "送" + givenAmountStr + "学豆";
                SpanUtils.sizeSpans(giveText, txt, ScreenUtils.dpToPxAppContext(18), givenAmountStr);
            }
        }
    }


    //监听
    private OnPackageClickListener listener;

    public interface OnPackageClickListener {

        void onPayClick(PayConfig dto);

        void onGiveClick(PayConfig dto);


    }

    /**
     * Holders read this field at click time, so a new listener takes effect for rows already on
     * screen.
     */
    public void setListener(OnPackageClickListener listener) {
        this.listener = listener;
    }

}
