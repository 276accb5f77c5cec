/*
 * Student-side version of ImMessageAdapter that supplies the student layouts for solved-question,
 * refund and evaluation tips. It also passes state to each holder before the base binding runs.
 * The VIP flag is worked out in the constructor from the saved VipUser and can be refreshed with
 * checkVipStatus, and the chat group comes from setGroup. loadingShown, group, inflater and
 * appContext are inherited fields.
 */
package com.zero.xbzx.module.chat.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.chat.adapter.RobotHolder;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.adapter.holder.QuestionSolveHolder;
import com.zero.xbzx.module.chat.adapter.holder.RefundInfoHolder;
import com.zero.xbzx.module.chat.adapter.holder.SendEvaluateHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.holder.AudioSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.holder.ImageSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.TextSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.VideoSendHolder;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

public class StudentImMessageAdapter extends ImMessageAdapter {

    private boolean vipActive;

    /**
     * When the evaluation view finishes, loadingShown is cleared, so evaluation holders created
     * later get setShowBottomPanel(false).
     */
    private SendEvaluateHolder.OnViewFinishListener evaluateListener = new SendEvaluateHolder.OnViewFinishListener() {
        @Override
        public void onViewFinish() {
            loadingShown = false;
        }
    };

    public StudentImMessageAdapter(Activity activity, String roomId, ChatMessageListener listener) {
        super(activity, roomId, listener);
        checkVipStatus();
    }

    @Override
    protected BaseHolder createSoledTipsHolder(ViewGroup parent) {
        return new QuestionSolveHolder(inflater.inflate(R.layout.item_chat_info_student, parent, false), appContext);
    }


    @Override
    protected BaseHolder createRefundTipsHolder(ViewGroup parent) {
        return new RefundInfoHolder(inflater.inflate(R.layout.item_refund_info, parent, false));
    }


    @Override
    protected BaseHolder createEvaluateTipsHolder(ViewGroup parent) {
        SendEvaluateHolder holder = new SendEvaluateHolder(inflater.inflate(R.layout.item_evaluate, parent, false));
        holder.setShowBottomPanel(loadingShown);
        holder.setOnViewFinishListener(evaluateListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Only the first matching type gets extra state. Evaluation and robot holders get the
        // group, and audio, image, text and video send holders get the VIP flag. This runs before
        // super.onBindViewHolder so the state is already set when the base binding fills the
        // holder.
        if(holder instanceof SendEvaluateHolder) {
            ((SendEvaluateHolder) holder).setGroup(group);
        }else if(holder instanceof AudioSendHolder) {
            ((AudioSendHolder)holder).setSelf(vipActive);
        }else if (holder instanceof ImageSendHolder) {
            ((ImageSendHolder)holder).setVipVisible(vipActive);
        }else if (holder instanceof TextSendHolder){
            ((TextSendHolder) holder).setShowVip(vipActive);
        }else if (holder instanceof VideoSendHolder){
            ((VideoSendHolder) holder).setVip(vipActive);
        }else if (holder instanceof RobotHolder){
            ((RobotHolder) holder).setGroup(group);
        }
        super.onBindViewHolder(holder, position);
    }



    /**
     * VIP counts as active while AlarmHelper's elapsed time is still below the expire time. With
     * no saved VipUser, the flag keeps its last value, which starts as false.
     */
    public void checkVipStatus() {
        VipUser vipUser = UserPrefs.getVipUser();
        if (vipUser != null) {
            long now = AlarmHelper.instance.getElapsedTime();
            long time = vipUser.getExpireTime();
            vipActive = now < time;
        }
    }

    /**
     * Affects later binds only. Rows already on screen keep the old group until they are bound
     * again.
     */
    public void setGroup(AoGroup group) {
        this.group = group;
    }
}
