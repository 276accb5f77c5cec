/*
 * Lays out TopicComment entries as a vertical stack, with one clickable-span TextView per comment.
 * showComments rebuilds the stack from the list stored by setList. Rows read "name : content", or,
 * for comments flagged isCommentMore, just the name in smaller 11 sp text. Name and content taps
 * go to the OnCommentClickListener when one is set. A "组长 " prefix for leaders is drawn as an icon
 * by GroupMasterSpan, which centres the image on the text and sizes the line to the icon.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.utils.ScreenUtils;

import java.util.List;
import java.util.Objects;

public class TopicCommentsView extends LinearLayout{
    private List<TopicComment> comments;
    private Context context;
    /**
     * Null until setOnCommentListener is called; taps are ignored while it is unset.
     */
    private OnCommentClickListener listener;

    public TopicCommentsView(Context context) {
        this(context,null);
    }

    public TopicCommentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    /**
     * There is no reply form here. The position is passed on to content clicks.
     */
    private View createCommentView(int position){
        final TopicComment comment = comments.get(position);
        final TextView textView = new TextView(context);
        textView.setLineSpacing(ScreenUtils.dpToPx(context,2),1f);
        textView.setPadding(0,2,15,2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);
        textView.setCompoundDrawablePadding(15);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Placeholder characters for the leader icon span that is set further down.
        if (comment.isMaster()){
            ssb.append("组长 ");
        }
        // isCommentMore rows shrink to 11 sp and show only the nickname, with the span flag true.
        // That paints the name in tv_color_88 and passes true to onUserClick.
        if (comment.isCommentMore()){
            textView.setTextSize(11f);
            ssb.append(userNameSpan(comment.getNickname(),true));
        }else {
            ssb.append(userNameSpan(comment.getNickname(),false));
            ssb.append(" : ");
            ssb.append(contentSpan(position, comment));
        }
        //组长标志
        if (comment.isMaster()){
            // The prefix comes first, so the first "组" is at index 0 and the icon covers the two
            // characters "组长".
            int start = ssb.toString().indexOf("组");
            ssb.setSpan(new GroupMasterSpan(getContext(), R.drawable.icon_group_master,2),start,start+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
        // Span clicks are dispatched through the movement method, so the spans need one to react
        // to taps.
        textView.setMovementMethod(new ClickMovementMethod(Color.LTGRAY,Color.LTGRAY));
        return textView;
    }

    public void showComments() {
        // Every row is rebuilt on each call; a null or empty list leaves no children.
        removeAllViews();
        if (comments!=null && comments.size()>0) {
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One shared params object gives every row 10 px margins above and below.
            params.setMargins(0,10,0,10);
            for (int i = 0; i < comments.size(); i++) {
                View itemIem = createCommentView(i);
                Objects.requireNonNull(itemIem, "listview item layout is null, please check getView()...");
                addView(itemIem,i,params);
            }
        }
    }


    /**
     * One clickable span covers the whole name. The flag picks tv_color_88 or black and is
     * forwarded with the name.
     */
    public SpannableString userNameSpan(String name, boolean isMaster){
        SpannableString spannableString = new SpannableString(name);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null){
                    listener.onUserClick(isMaster,name);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                if (isMaster){
                    ds.setColor(getResources().getColor(R.color.tv_color_88));
                }else{
                    ds.setColor(getResources().getColor(R.color.black));
                }
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan,0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Content taps report the row position and the comment; the text is drawn in
     * message_already_receipt without underline.
     */
    public SpannableString contentSpan(int position, TopicComment comment) {
        SpannableString spannableString = new SpannableString(comment.getContent());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (listener != null){
                    listener.onContentClick(position,comment);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.message_already_receipt));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan,0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Stores the reference only; call showComments afterwards to render it.
     */
    public void setList(List<TopicComment> list) {
        this.comments = list;
    }

    public void setOnItemLongClickListener( OnItemLongClickListener onItemLongClickListener) {
    }

    public void setOnCommentListener( OnCommentClickListener onCommentClickListener) {
        listener = onCommentClickListener;
    }


    public interface OnItemLongClickListener {
    }

    public interface OnCommentClickListener {
        void onUserClick(boolean isMaster,String name);
        void onContentClick(int position, TopicComment comment);
    }



    /**
     * Draws the leader icon over its span range, centred on the text when mVerticalAlignment
     * equals 2.
     */
    static class GroupMasterSpan extends ImageSpan{
        private int alignment = 2;

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // The icon starts bottom-aligned to the line; the baseline case lifts it by the font
            // descent.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fmPaint.descent;
            }else if(mVerticalAlignment == alignment) {
                //居中对齐
                transY = ( fmPaint.descent + y + ( y + fmPaint.ascent)) / 2 - b.getBounds().bottom/2;
            }
            // Centre case example: y=30, ascent=-24 and descent=6 give a text middle of 42/2=21. A
            // 16 px icon then starts at 21-8=13 and spans 13 to 29.
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                // The line metrics are set to the icon height, raised by a quarter of the font
                // height. Example: font height 32 and icon height 24 give space 8, ascent -20 and
                // descent 4.
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int spaceTopBottom = fontHeight / 4;
                int centerY = drHeight / 2 - spaceTopBottom;
                fm.top = fm.ascent = -(drHeight / 2 + spaceTopBottom);
                fm.bottom = fm.descent = centerY;
            }
            // The width taken in the text is the right edge of the icon's bounds.
            return rect.right;
        }

        private GroupMasterSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }
    }


}
