/*
 * Draws a refund-status card in the chat. It reads the message's group from the local greenDAO
 * database and picks one of three icon and text states from the group's status. It also wires the
 * manage button to open RefundManagerActivity. Once a state is drawn, it posts the string
 * "EVENT_BOTTOM" on the default EventBus. When the group id is empty or no group row matches, bind
 * returns early. In that case the views keep whatever the previous binding left and no event is
 * posted.
 */
package com.zero.xbzx.module.chat.adapter.holder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.refund.presenter.RefundManagerActivity;

import org.greenrobot.eventbus.EventBus;

public class RefundInfoHolder extends BaseHolder {
    private ImageView completedIcon;
    private ImageView rejectedIcon;
    private ImageView pendingIcon;
    private TextView statusText;
    private TextView detailText;
    private TextView refundManageButton;
    /**
     * Read from the layout in the constructor so bind can restore the original colors after a
     * rejected binding turned the text red.
     */
    private final ColorStateList manageButtonColors;
    private final View bottomDivider;
    private AoGroupDao groupDao;

    public RefundInfoHolder(View itemView) {
        super(itemView);
        // The DAO comes from the shared DatabaseManager session, so the database must be set up
        // before the first holder is created. bind then queries it on every call, on the thread
        // that binds the row.
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
        refundManageButton=itemView.findViewById(R.id.tv_refund_manage);
        manageButtonColors = refundManageButton.getTextColors();
        completedIcon = (ImageView) itemView.findViewById(R.id.iv_iocn_completed);
        rejectedIcon = (ImageView) itemView.findViewById(R.id.iv_iocn_rejected);
        pendingIcon = (ImageView) itemView.findViewById(R.id.iv_iocn_pending);
        statusText = (TextView) itemView.findViewById(R.id.tv_state);
        detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        TextView submitNew = (TextView) itemView.findViewById(R.id.tv_submit_new);
        LinearLayout statusContainer = (LinearLayout) itemView.findViewById(R.id.message_ll_msg);
        bottomDivider = itemView.findViewById(R.id.view_bottom);
        LinearLayout detailContainer = (LinearLayout) itemView.findViewById(R.id.refund_detail_container);
        TextView description = (TextView) itemView.findViewById(R.id.tv_detail_des);
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {

        String groupId = message.getGroupId();
        // Set before the group checks, so the button opens the refund manager even when no status
        // can be shown.
        refundManageButton.setOnClickListener(v -> {
            Intent intent = new Intent(AppContext.getInstance().getContext(), RefundManagerActivity.class);
            // NEW_TASK is required because the activity starts from the application context, not
            // from an Activity.
            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK );
            AppContext.getInstance().getContext().startActivity(intent);
        });
        if (TextUtils.isEmpty(groupId)) return;
        // limit(1) keeps unique() from failing when several rows share the group id; the first
        // match is used, or null when none exists.
        AoGroup group = groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId)).limit(1).unique();
        if(group==null) return;
        int currentStatus = group.getStatus();
        // Reset on each bind because only status 21 turns the button red, and a recycled row would
        // otherwise stay red.
        refundManageButton.setTextColor(manageButtonColors);
        // Status 20 is shown as completed: completed icon only, detail line hidden.
        if (20 == currentStatus) {
            completedIcon.setVisibility(View.VISIBLE);
            rejectedIcon.setVisibility(View.GONE);
            pendingIcon.setVisibility(View.GONE);
            detailText.setVisibility(View.GONE);
            statusText.setText("退款申请已完成");
        } else if (21 == currentStatus) {
            rejectedIcon.setVisibility(View.VISIBLE);
            pendingIcon.setVisibility(View.GONE);
            completedIcon.setVisibility(View.GONE);
            detailText.setVisibility(View.VISIBLE);
            statusText.setText("退款申请不通过");
            detailText.setText("申请审核未通过");
            refundManageButton.setTextColor(Color.RED);
        } else {
            detailText.setVisibility(View.VISIBLE);
            pendingIcon.setVisibility(View.VISIBLE);
            completedIcon.setVisibility(View.GONE);
            rejectedIcon.setVisibility(View.GONE);
            statusText.setText("退款申请已受理");
            detailText.setText("24小时内完成受理");

        }
        // Posted only when a status was drawn; any subscriber taking a String receives this event.
        EventBus.getDefault().post("EVENT_BOTTOM");
    }
}
