/*
 * Shows VoucherInfo rows as either amount vouchers or discount vouchers, opens the matching screen
 * on tap, and runs a two-step delete on long press. A long press opens a popup anchored to the
 * row, tapping the popup opens a confirmation dialog, and confirming hands the voucher and its
 * position to OnVoucherActionListener. Rows are not removed during that flow; removeItem drops a
 * row when called. The dialog field is shared between showDeleteDialog and the two button
 * handlers, so only the latest dialog is tracked.
 */
package com.zero.xbzx.module.money.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ScreenUtils;

import java.text.DecimalFormat;

public class VoucherAdapter extends BaseAdapter<VoucherInfo, VoucherAdapter.VoucherViewHolder> {


    /**
     * Holds the current confirmation dialog; it is replaced on every showDeleteDialog and
     * dismissed by both button handlers.
     */
    private Dialog dialog;
    /**
     * Kept for building the Dialog and inflating its layout, since a Dialog needs a context able
     * to host a window, such as an Activity.
     */
    private Context context;

    public VoucherAdapter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        VoucherInfo data = getData(position);

        if (data == null) return;

        String remainTime = "有效期至：";
        remainTime += DateFormatUtils.formatWithPattern(data.getExpireTime(), "yyyy/MM/dd");

        // The expiry is compared with System.currentTimeMillis(), so it is in epoch milliseconds;
        // at or before now the row shows "已过期" instead of the date.
        remainTime = data.getExpireTime() > System.currentTimeMillis() ? remainTime : "已过期";

        holder.expireText.setText(remainTime);

        // A null getValue() marks an amount voucher, shown as amount/100 with one decimal: 1250
        // prints "12.5" and 1234 prints "12.3".
        if (data.getValue() == null) {
            holder.countText.setText(String.valueOf(new DecimalFormat("0.0").format(data.getAmount() * 1.0 / 100)));
            holder.contentCountText.setText("学豆");
            holder.actionButton.setText("去使用");
            holder.introduceText.setText("提问时可抵扣支付学豆，无门槛");
            holder.nameText.setText(data.getTypeName());

        } else {

            // 折扣券
            int discount = Integer.parseInt(data.getValue());
            // The value must be an integer string or parseInt throws NumberFormatException; it is
            // divided by 10, so "85" prints "8.5".
            holder.countText.setText(new DecimalFormat("0.0").format(discount / 10.0));
            holder.contentCountText.setText("折");
            holder.actionButton.setText("去购买");
            holder.introduceText.setText("购买提问次卡时可使用，无门槛");
            holder.nameText.setText("折扣券");
        }
        // Listeners are reassigned on every bind so a recycled view captures the current row's
        // data; the long-click handler returns true, which consumes the press so the tap handler
        // does not also fire.
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, data, holder.getAdapterPosition(), v));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetworkUtils.runIfNetworkAvailable(() -> {
                    // The branch is chosen by the button text set during bind: "去使用" appears only
                    // on amount vouchers, and every other row goes to the second screen.
                    if (("去使用").contentEquals(holder.actionButton.getText())) {
                        // The target is named by class string and the voucher travels under the
                        // key "vocher_info"; putExtra accepts it only because VoucherInfo is
                        // Serializable or Parcelable.
                        Intent intent = new Intent();
                        intent.setClassName(AppContext.getInstance().getContext(), "com.zero.xbzx.module.question.presenter.QuestionActivity");
                        // NEW_TASK lets startActivity run from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("vocher_info", data);
                        AppContext.getInstance().getContext().startActivity(intent);

                    } else {
                        // Discount vouchers open StudentVipActivity through an explicit
                        // ComponentName with the VIEW action.
                        ComponentName cn = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.vipuser.presenter.StudentVipActivity");
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        intent.setAction("android.intent.action.VIEW");
                        AppContext.getInstance().getContext().startActivity(intent);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoucherViewHolder(getLayoutInflater().inflate(R.layout.item_voucher_my_detail_layout, parent, false));
    }

    public void setListener(OnVoucherActionListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so it keeps no reference to the adapter; the six views are looked up once per row
     * view.
     */
    static class VoucherViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView countText;
        private TextView expireText;
        private TextView actionButton;
        private TextView contentCountText;
        private TextView introduceText;

        VoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_voucher_name);
            countText = itemView.findViewById(R.id.tv_voucher_count);
            expireText = itemView.findViewById(R.id.tv_voucher_time);
            actionButton = itemView.findViewById(R.id.btn_pay_que);


            contentCountText = itemView.findViewById(R.id.tv_content_count);
            introduceText = itemView.findViewById(R.id.tv_content_introduce);

        }

    }

    /**
     * The position captured at long press travels unchanged through the popup, the dialog and
     * onSureClick.
     */
    private boolean onItemLongClick(VoucherViewHolder holder, VoucherInfo data, int position, View v) {
        showDeletePopup(holder.itemView, data, position);
        return true;
    }


    //监听
    private OnVoucherActionListener listener;

    public interface OnVoucherActionListener {

        void onAction(VoucherInfo data, int position);
    }

    /**
     * Dismisses whatever dialog the shared field currently holds.
     */
    private void onCancelClick(View v) {
        dialog.dismiss();
    }

    /**
     * position is the row's adapter position at the long press. The listener is told before the
     * dialog closes.
     */
    private void onSureClick(VoucherInfo data, int position, View v) {
        if (listener != null) {
            listener.onAction(data, position);
        }
        dialog.dismiss();
    }


    private void showDeleteDialog(VoucherInfo data, int position) {

        // 不重复show一个dialog
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Each call builds a fresh dialog whose buttons capture this call's data and position.
        dialog = new Dialog(context, R.style.custom_dialog2);

        // Inflated with a null root, so the dialog's setContentView supplies the layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_delete_voucher_reminder, null, false);

        View cancelText = inflate.findViewById(R.id.tv_cancel);
        View sureText = inflate.findViewById(R.id.tv_sure);


        cancelText.setOnClickListener(this::onCancelClick);
        sureText.setOnClickListener(v -> onSureClick(data, position, v));


        dialog.setContentView(inflate);
        // With both cancel routes off, only the cancel and sure buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showDeletePopup(View v, VoucherInfo data, int position) {

        // 主View
        TextView delete = new TextView(v.getContext());
        delete.setTextColor(Color.parseColor("#333333"));
        delete.setText("删除代金券");
        delete.setTextSize(14);

        // 添加布局
        LinearLayout linearLayout = new LinearLayout(v.getContext());
        LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParam.gravity = Gravity.CENTER;

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The popup has a 120dp minimum width and 8dp padding and elevation over common_popup_bg.
        linearLayout.setMinimumWidth(ScreenUtils.dpToPxAppContext(120));
        linearLayout.setBackgroundResource(R.drawable.common_popup_bg);
        int padding = ScreenUtils.dpToPxAppContext(8);
        linearLayout.setPadding(padding, padding, padding, padding);

        linearLayout.addView(delete, deleteParam);
        linearLayout.setElevation(ScreenUtils.dpToPxAppContext(8));

        PopupWindow popupWindow = new PopupWindow(v.getContext());
        popupWindow.setContentView(linearLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null, empty background lets setOutsideTouchable(true) dismiss the popup on an
        // outside touch, which older Android versions require.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(v.getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // x is half the screen width minus 20dp and y is 10dp up, relative to the row's
        // bottom-left; for example, with a width of 1080 and 20dp at 60px, x is 480px.
        popupWindow.showAsDropDown(v, ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPxAppContext(20), ScreenUtils.dpToPxAppContext(-10), Gravity.START);
        // The listener sits on the whole layout, so a tap on the padding also starts the delete.
        linearLayout.setOnClickListener(v1 -> onPopupClick(data, position, popupWindow, v1));
    }

    private void onPopupClick(VoucherInfo data, int position, PopupWindow popupWindow, View v) {
        // The dialog is shown before the popup closes, and both use the data captured at long
        // press.
        showDeleteDialog(data, position);
        popupWindow.dismiss();
    }

    /**
     * position must lie within the list or List.remove throws IndexOutOfBoundsException;
     * notifyItemRemoved animates just that row instead of redrawing everything.
     */
    public void removeItem(int position) {
        this.getDataList().remove(position);
        notifyItemRemoved(position);
    }
}
