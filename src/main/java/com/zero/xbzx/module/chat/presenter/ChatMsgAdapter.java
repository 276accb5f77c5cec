/*
 * Renders chat messages in a list view as one of two row layouts: one for messages sent by the
 * logged-in user and one for messages from the other side. getItemViewType picks the layout by
 * comparing the sender with the stored user name, and getView inflates or reuses a row and fills
 * its holder. Incoming text that contains "##" becomes a fixed help menu of clickable questions,
 * and a tap on a question is passed to the listener set through setOnClickListener. Other incoming
 * text can turn the part between its first two "#" signs into a link, which opens a QQ chat when
 * the message equals the configured official QQ number.
 */
package com.zero.xbzx.module.chat.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 消息数据源
    private List<ChatMsgRecord> records;
    /**
     * Static, so every adapter instance shares one listener. Spans read this field when tapped, so
     * a later setOnClickListener call also changes what spans created earlier will call.
     */
    private static ChatMsgAdapter.OnTextClickListener clickListener;

    /**
     * The list is kept as given and not copied; getCount, getItem and getView read it on every
     * call.
     */
    public ChatMsgAdapter(Context context, List<ChatMsgRecord> records) {
        this.records = records;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends the whole text as one tappable blue run, without underline, to whatever the TextView
     * already shows. Each call adds to the content and does not replace it.
     */
    private static void appendClickableText(String text, TextView content) {
        SpannableString sp = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The callback gets the text without its blank-line separator, so a menu item and
                // the last one without "\n\n" reach the listener in the same form.
                if (clickListener != null)
                    clickListener.onTextClick(text.replace("\n\n", ""));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007AFF"));    //设置文字颜色
                ds.setUnderlineText(false);
            }
        };

        // The span covers the full appended text, from 0 to its length, so a tap anywhere on the
        // item triggers it.
        sp.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 is fully transparent, so a tapped item shows no selection
        // background.
        content.setHighlightColor(0);
        content.append(sp);
        // ClickableSpan receives taps only when the TextView uses a movement method such as
        // LinkMovementMethod.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * setText first replaces any earlier content, so a recycled row does not collect duplicate
     * menus. Then it appends the seven fixed items in order. All "##" markers are removed from the
     * lead text.
     */
    private static void showHelpMenu(String content, TextView textView) {
        textView.setText(content.replaceAll("##", ""));

        appendClickableText("①学霸在线是做什么的?\n\n", textView);
        appendClickableText("②学霸在线核心功能?\n\n", textView);
        appendClickableText("③学霸在线平台特色?\n\n", textView);
        appendClickableText("④学霸在线辅导科目?\n\n", textView);
        appendClickableText("⑤学霸在线如何使用?\n\n", textView);
        appendClickableText("⑥学霸在线如何收费?\n\n", textView);
        appendClickableText("⑦联系客服咨询?", textView);
    }

    /**
     * Links only the text between the first and second "#". Text with no "#", or with a single
     * one, is shown unchanged. All "#" signs are removed from the shown text, even those after the
     * second.
     */
    private void setLinkText(String content, TextView textView) {
        if (!content.contains("#")) {
            textView.setText(content);
            return;
        }
        int index = content.indexOf("#");
        int secondIndex = content.indexOf("#", index + 1);
        if (secondIndex > index) {
            // Example: "abc#123#def" gives index 3 and secondIndex 7. The shown text is
            // "abc123def", and span 3..6 (end exclusive) covers "123". The end is secondIndex - 1
            // because the first "#" is gone from the shown text.
            SpannableString s = new SpannableString(content.replaceAll("#", ""));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The comparison uses the raw content, "#" signs included. The link opens QQ
                    // only when the whole message equals the configured official QQ value, and
                    // otherwise does nothing.
                    if (content.equals(ConfigStore.getConfig().sundry.offcialQQ))
                        openQq();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#3395FF"));
                }
            };
            s.setSpan(clickableSpan, index, secondIndex - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(s);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Builds a QQ deep link for the configured official number. Any exception from starting it,
     * for example when no app handles the scheme, shows the "install QQ" toast instead.
     */
    public void openQq() {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ConfigStore.getConfig().sundry.offcialQQ + "&version=1";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppContext.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showPlainToast("您还没有安装QQ，请安装后使用");
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are stable only while the list keeps its order.
        return position;
    }

    // 返回的消息布局，分为左右 不同的布局
    @Override
    public int getViewTypeCount() {
        // There are two types, 0 for the other side and 1 for the current user. ListView hands
        // getView only a recycled view of the same type, so the holder casts below depend on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgRecord msg = records.get(position);
        // 判断消息是当前登录用户 还是否好友
        if (msg.getFromUser().equals(UserPrefs.getUserName())) {
            return 1;
        }
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgRecord message = records.get(position);
        int viewtype = getItemViewType(position);
        // With no view to recycle, the layout is inflated and its holder built. The content
        // binding below repeats the recycled branch so that both paths produce the same row.
        if (convertView == null) {
            switch (viewtype) {
                case 0:
                    OtherHolder otherHolder = new OtherHolder();
                    convertView = inflater.inflate(R.layout.list_item_chat_msg_other, null);
                    otherHolder.avatar = (ImageView) convertView.findViewById(R.id.other_avatar);
                    otherHolder.content = (TextView) convertView.findViewById(R.id.other_content_text);
                    otherHolder.tipsLayout = convertView.findViewById(R.id.lay_tips_req);
                    otherHolder.tipsText = (TextView) convertView.findViewById(R.id.tips);
                    convertView.setTag(otherHolder);

                    // A "##" marker switches the row to help-menu mode and shows the tips area.
                    // Other text hides that area, which matters when a recycled row last showed a
                    // menu.
                    if (message.getMsgContent().contains("##")) {
                        otherHolder.tipsLayout.setVisibility(View.VISIBLE);
                        otherHolder.tipsText.setVisibility(View.VISIBLE);
                        // Turns each literal backslash-n pair in the stored text into a real line
                        // break before display.
                        showHelpMenu(message.getMsgContent().replace("\\n", "\n"), otherHolder.content);
                    } else {
                        otherHolder.tipsText.setVisibility(View.GONE);
                        otherHolder.tipsLayout.setVisibility(View.GONE);
                        setLinkText(message.getMsgContent().replace("\\n", "\n"), otherHolder.content);
                    }
                    // The official avatar is set only when the row is inflated. Recycled rows of
                    // this type keep the image already set.
                    otherHolder.avatar.setImageDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.mipmap.default_avatar_official));
                    break;
                case 1:
                    // 这个消息是自己说的话
                    SelfHolder selfHolder = new SelfHolder();
                    convertView = inflater.inflate(R.layout.list_item_chat_msg_self, null);
                    selfHolder.content = (TextView) convertView.findViewById(R.id.content_text);
                    selfHolder.avatar = (ImageView) convertView.findViewById(R.id.conversation_item_avatar);
                    convertView.setTag(selfHolder);
                    // Loads the current user's avatar through Glide, falling back to the default
                    // drawable on error. This happens only on inflation, so a recycled self row
                    // keeps its earlier image.
                    GlideRequest<Drawable> glideRequest = GlideHelper.withContext(AppContext.getInstance().getContext()).load(UserPrefs.getAvatar());
                    glideRequest.error(R.drawable.state_default_avatar);
                    glideRequest.into(selfHolder.avatar);
                    selfHolder.content.setText(message.getMsgContent().replace("\\n", "\n"));
                    break;
                default:
                    break;
            }
        }else {
            switch (viewtype) {
                case 0:
                    // Reuses the holder stored as the view tag and rebinds only the text and the
                    // tips visibility.
                    OtherHolder otherHolder = (OtherHolder) convertView.getTag();
                    if (message.getMsgContent().contains("##")) {
                        otherHolder.tipsLayout.setVisibility(View.VISIBLE);
                        otherHolder.tipsText.setVisibility(View.VISIBLE);
                        showHelpMenu(message.getMsgContent().replace("\\n", "\n"), otherHolder.content);
                    } else {
                        otherHolder.tipsText.setVisibility(View.GONE);
                        otherHolder.tipsLayout.setVisibility(View.GONE);
                        setLinkText(message.getMsgContent().replace("\\n", "\n"), otherHolder.content);
                    }
                    break;
                case 1:
                    // Only the text is rebound. The avatar stays as loaded when the view was first
                    // inflated.
                    SelfHolder holder = (SelfHolder) convertView.getTag();
                    holder.content.setText(message.getMsgContent().replace("\\n", "\n"));
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    // 别人的消息 holder
    private final class OtherHolder {
        ImageView avatar;// 头像
        TextView content;// 内容
        TextView tipsText;// 提示文字
        View tipsLayout;// 提示布局
    }

    // 自己的消息 holder
    private final class SelfHolder {
        ImageView avatar;// 头像
        TextView content;// 内容
    }

    /**
     * Receives the tapped help-menu item's text with its blank-line separator removed.
     */
    public interface OnTextClickListener {
        void onTextClick(String content);
    }

    /**
     * Sets the shared static listener, which affects the spans of every instance.
     */
    public void setOnClickListener(ChatMsgAdapter.OnTextClickListener listener) {
        clickListener = listener;
    }
}
