/*
 * Binds system tip rows: recall notices, plain tips, and tips whose one #-delimited label becomes
 * a blue clickable span. Clicking the label calls the listener's onMessageRetry with an integer
 * code looked up in labelCodes by the label text, or Integer.MIN_VALUE when the label is unknown.
 * A few fixed congratulation texts instead hide the row's text and date and post "EVENT_BOTTOM" on
 * the EventBus.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TipsHolder extends BaseHolder implements View.OnClickListener {
    private View rootView;
    private TextView tipsText;
    private TextView dateView;

    /**
     * Maps label text to action codes; "客服咨询" and "联系客服" share code 4, so both reach the same
     * action.
     */
    private Map<String, Integer> labelCodes = new HashMap<>();
    /**
     * Read when the span is clicked, not when it is bound, so it holds the label from this
     * holder's latest bind that had a complete # pair.
     */
    private String linkKey;

    public TipsHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        tipsText = (TextView) itemView.findViewById(R.id.tips_text_view);
        dateView = (TextView) itemView.findViewById(R.id.tv_message_date);
        initLabelCodes();
    }

    private int getLabelCode(String key) {
        if (labelCodes.containsKey(key)) {
            return labelCodes.get(key);
        }
        return Integer.MIN_VALUE;
    }

    private void initLabelCodes() {
        labelCodes.put("《用户协议》", 0);
        labelCodes.put("选师卡", 8);
        labelCodes.put("评价学生", 1);
        labelCodes.put("评价老师", 2);
        labelCodes.put("客服反馈", 3);
        labelCodes.put("客服咨询", 4);
        labelCodes.put("联系客服", 4);
        labelCodes.put("《退款协议》", 5);
        labelCodes.put("增加问题赏金", 6);
        labelCodes.put("点击查看你的专属价格", 7);
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        message.getGroupId();
        String content = message.getMessage();
        if (message.getCreateTime()<=0){
            dateText.setVisibility(View.GONE);
        }
        int flag = message.getFlag();
        // Flag 2 marks a recall. In debug mode orderNum 1 counts as the other side's recall,
        // otherwise orderNum 2 does, and any other value counts as the user's own. It returns
        // before the content checks, so a recall notice shows even when the content is empty.
        if (2 == flag) {
            //代表是撤销消息
            tipsText.setVisibility(View.VISIBLE);
            int orderNum = message.getOrderNum();
            if (ConfigFacade.isDebugMode() ? (orderNum == 1) : (orderNum == 2)) {
                tipsText.setText("对方撤销了一条消息");
            } else {
                tipsText.setText("你撤销了一条消息");
            }
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }
        // isVisible 0 shows the tip in both modes; debug mode also shows 2, the other mode also
        // shows 1, and any other value leaves the visibility as it was.
        if (message != null) {
            if (ConfigFacade.isDebugMode()) {
                if (message.getIsVisible() == 2 || message.getIsVisible() == 0) {
                    tipsText.setVisibility(View.VISIBLE);
                }
            } else {
                if (message.getIsVisible() == 1 || message.getIsVisible() == 0) {
                    tipsText.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!content.contains("#")) {
            String message1 = message.getMessage();
            if (message1.equals("恭喜你离学霸又近了一步") || message1.contains("学生期望再次遇见你") || message1.contains("学生已采纳你的答案")) {
                tipsText.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                //发布消息
                EventBus.getDefault().post("EVENT_BOTTOM");
            } else {
                tipsText.setText(message1);
            }
        } else {
            //带#的文字可点击
            int startLabel = content.indexOf("#") + 1;
            int endLabel = content.indexOf("#", startLabel);
            // When only one # is found, the raw content, # included, is shown without a link.
            if (endLabel < 0) {
                tipsText.setText(content);
                return;
            }
            linkKey = content.substring(startLabel, endLabel);

            SpannableString spannableString = new SpannableString(content.replaceAll("#", ""));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onMessageRetry(message, getLabelCode(linkKey));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3395FF"));
                }
            }, startLabel - 1, endLabel - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            tipsText.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
