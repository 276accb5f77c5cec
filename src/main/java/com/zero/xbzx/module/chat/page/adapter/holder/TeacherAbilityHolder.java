/*
 * Renders a chat item showing the review status of a teacher ability test, choosing an icon, title
 * and subtitle from the message flag. The constructor looks up the views and builds one click span
 * that every bind reuses. bind rebuilds a support-contact sentence and attaches that span over the
 * contact ID, so tapping the ID copies it to the clipboard and shows a toast.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.ui.UIToast;

/**
 * 教师能力测试审核状态的ViewHolder
 */
class TeacherAbilityHolder extends BaseHolder {

    private ImageView statusIcon;

    private TextView nicknameView;

    private TextView staticView;

    private TextView wechatView;

    private ClickableSpan copySpan;

    /**
     * Inserted into every sentence that bind builds and also the text the span copies, so the span
     * range always matches the ID the user sees.
     */
    private String serviceWechatId = "sample-helpdesk";

    TeacherAbilityHolder(View itemView) {
        super(itemView);

        statusIcon = itemView.findViewById(R.id.money_refund_waiting);
        nicknameView = itemView.findViewById(R.id.teacher_nickname);
        staticView = itemView.findViewById(R.id.tv_teacher_static);
        wechatView = itemView.findViewById(R.id.tv_xb_wechat);

        // Created once per holder and reused on every bind; holder views are recycled, so the same
        // span object is attached to each new text.
        copySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", serviceWechatId);
                clipboardManager.setPrimaryClip(clip);
                UIToast.show("已复制到剪切板");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the superclass link styling, then sets the primary theme color and removes
                // the underline.
                super.updateDrawState(ds);
                ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.colorPrimary));//设置文字颜色
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public void bind(final AoMessage message, final ChatMessageListener messageListener, int position) {
        if (message != null) {
            int flag = message.getFlag();
            String content;
            // Flag 2 shows the passed state and hides the subtitle. Flag 3 shows the rejected
            // state with the reason taken from the message's bonus value. Any other flag is shown
            // as still under review, with the subtitle visible.
            if (flag == 2) {
                statusIcon.setImageResource(R.mipmap.icon_teacher_abillity_test_join);
                nicknameView.setText("测试审核通过");
                staticView.setText("");
                staticView.setVisibility(View.GONE);
                content = "添加客服微信 " + serviceWechatId + " 了解更多接单小技巧，更快接到单子哦！";
            } else if (flag == 3) {
                statusIcon.setImageResource(R.mipmap.icon_teacher_abillity_test_pass);
                nicknameView.setText("审核未通过");
                staticView.setText("未通过原因：" + message.getBonus());
                staticView.setVisibility(View.VISIBLE);
                content = "添加客服微信 " + serviceWechatId + " 了解测试小技巧~";
            } else {
                statusIcon.setImageResource(R.mipmap.icon_teacher_abillity_test_serve);
                content = "添加客服微信 " + serviceWechatId + " 可以更快通过哦~";
                nicknameView.setText("测试审核中，请耐心等待…");
                staticView.setText("预计审核时间：12小时内");
                staticView.setVisibility(View.VISIBLE);
            }
            // Clearing first is needed because append adds to whatever is already shown, so text
            // from a previously bound message would otherwise build up.
            wechatView.setText("");
            SpannableString spannableString = new SpannableString(content);
            // Every branch concatenates serviceWechatId into content, so index is never -1. For
            // flag 2 the prefix "添加客服微信 " is seven characters, giving index 7 and a span ending at
            // 7 plus the ID length.
            int index = content.indexOf(serviceWechatId);
            spannableString.setSpan(copySpan, index, index + serviceWechatId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight stops a colored flash over the span when it is tapped.
            wechatView.setHighlightColor(0);
            wechatView.append(spannableString);
            // A ClickableSpan only receives taps when its TextView has a link movement method;
            // without this line onClick never fires.
            wechatView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
