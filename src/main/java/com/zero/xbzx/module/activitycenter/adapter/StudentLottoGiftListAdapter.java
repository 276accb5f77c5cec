/*
 * Shows the user's prize records and sends a tap to the screen that matches the prize type. Rows
 * are held in the adapter's own records list, which setDataList, addDataList, getItemCount and
 * onBindViewHolder all use. Binding fills title, time and validity, and turns a code marked by two
 * '#' in the description into a tappable span that copies it to the clipboard. A row tap and a
 * button tap both go to jumpByType, so both act the same for a given type.
 */
package com.zero.xbzx.module.activitycenter.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.ui.UIToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖列表
 */
public class StudentLottoGiftListAdapter extends BaseAdapter<LotteryRecord, RecyclerView.ViewHolder> {
    /**
     * Backs the item count and binding. Only the two data methods below change it.
     */
    private List<LotteryRecord> records = new ArrayList<>();
    private Context context;

    public StudentLottoGiftListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LottoGiftViewHolder(getLayoutInflater().inflate(R.layout.item_winner_list, parent, false));
    }

    @Override
    public void setDataList(List<LotteryRecord> data) {
        records.clear();
        if (data != null && !data.isEmpty()) {
            records.addAll(data);
        }

        // Notifies even when the new list is empty or null, so the old rows are removed from view.
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(List<LotteryRecord> data) {
        if (data != null && !data.isEmpty()) {
            // The old size is where the new rows start. For example, 10 existing rows plus 5 new
            // gives notifyItemRangeInserted(10, 5).
            int lastIndex = records.size();
            records.addAll(data);
            notifyItemRangeInserted(lastIndex, data.size());
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LottoGiftViewHolder viewHolder = (LottoGiftViewHolder) holder;
        LotteryRecord lotteryRecord = records.get(position);
        viewHolder.titleText.setText(lotteryRecord.getTitle());
        viewHolder.timeText.setText("获奖时间：" + DateUtils.formatYearMinute(lotteryRecord.getCreateTime()));
        viewHolder.expireText.setText("有效期：" + lotteryRecord.getExpireDay() + "天");
        viewHolder.actionButton.setText("查看");
        // The first and last '#' are at different indexes only when there are at least two. With
        // none, both calls return -1; with one, both return the same index.
        if (lotteryRecord.getDescription() != null
                && lotteryRecord.getDescription().indexOf("#") != lotteryRecord.getDescription().lastIndexOf("#")) {
            String content = lotteryRecord.getDescription();
            int index = content.indexOf("#");
            // Only the first pair of '#' marks the code. Any later '#' is removed from the shown
            // text but does not affect the span.
            int lastIndex = content.indexOf("#", index + 1);
            final String copyText = content.substring(index + 1, lastIndex);
            // Take "码#ABC#用": index is 1, lastIndex is 5 and copyText is "ABC". The shown text is
            // "码ABC用", where "ABC" sits at 1 to 4 because removing the first '#' shifts it back by
            // one. That is why the span ends at lastIndex - 1.
            SpannableString spannableString = new SpannableString(content.replaceAll("#", ""));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", copyText);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    UIToast.show("已复制到剪切板");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the code as plain coloured text with no link underline.
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#45A9FF"));
                }
            };
            spannableString.setSpan(clickableSpan, index, lastIndex - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
            viewHolder.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.descriptionText.setText(spannableString);
        } else {
            // Descriptions with fewer than two '#' are shown as they are, with no span.
            viewHolder.descriptionText.setText(lotteryRecord.getDescription());
        }

        // Sets the icon per prize type. Types 5, 6 and 7 clear the validity text, and types 6 and
        // 7 relabel the button to "联系客服".
        switch (lotteryRecord.getType()) {
            case 1:
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_vip);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_super_vip);
                break;
            case 3:
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_coupon);
                break;
            case 4:
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_stpie_stwei);
                break;
            case 5:
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_integral);
                // Expire text was set above for every row, so it is cleared here for types that
                // show no validity.
                viewHolder.expireText.setText("");
                break;
            case 6:
                viewHolder.expireText.setText("");
                viewHolder.actionButton.setText("联系客服");
                viewHolder.icon.setImageResource(R.mipmap.ic_callcenter);
                break;
            case 7:
                viewHolder.expireText.setText("");
                viewHolder.icon.setImageResource(R.mipmap.ic_gift_thing);
                viewHolder.actionButton.setText("联系客服");
                break;


        }

        viewHolder.itemView.setOnClickListener(v -> onItemClick(lotteryRecord, v));
        viewHolder.actionButton.setOnClickListener(v -> onActionClick(lotteryRecord, v));
    }

    /**
     * Behaves exactly like a row tap: both go to jumpByType with the record's type.
     */
    private void onActionClick(LotteryRecord lotteryRecord, View v) {
        int type = lotteryRecord.getType();
        jumpByType(type);
    }


    static class LottoGiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView descriptionText;
        private TextView timeText;
        private TextView expireText;
        private Button actionButton;

        LottoGiftViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            timeText = itemView.findViewById(R.id.time);
            descriptionText = itemView.findViewById(R.id.desc);
            titleText = itemView.findViewById(2131364692);
            expireText = itemView.findViewById(R.id.expire);
            actionButton = itemView.findViewById(R.id.action_btn);
        }
    }

    /**
     * Only the record's type decides where the tap leads; the view and the other record fields are
     * not read.
     */
    private void onItemClick(LotteryRecord lotteryRecord, View v) {
        int type = lotteryRecord.getType();
        jumpByType(type);
    }

    //根据type类型对应跳转
    private void jumpByType(int type) {
        // Types 1 and 3 open the card bag, 2 the super-VIP home, 4 the VIP pay-success page and 5
        // sign-in. Type 6 copies a config value to the clipboard, and type 7 or any other type
        // does nothing.
        switch (type) {
            case 1:
            case 3:
                context.startActivity(new Intent(context, StudentCardBagListActivity.class));
                break;
            case 2:
                context.startActivity(new Intent(context, SuperVipHomeActivity.class));
                break;
            case 4:
                context.startActivity(new Intent(context, StudentVipPaySuccessActivity.class));
                break;
            case 5:
                context.startActivity(new Intent(context, SignInActivity.class));
                break;
            case 6:
                ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", ConfigStore.getConfig().sundry.offcialWX);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                UIToast.show("已复制到剪切板");
                break;
            case 7:
                break;
        }

    }

}
