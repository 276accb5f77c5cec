/*
 * Renders a list of GroupComment entries as stacked TextViews, one per comment. Each row is built
 * from clickable spans for the author name, an optional reply target and the content. setList only
 * stores the list; showComments must then be called to rebuild the children. Taps on names and
 * content go to the OnCommentClickListener when one is set. A leading "组长 " marker is drawn as an
 * icon by GroupMasterSpan, which centres the image on the text and sizes the line to fit it.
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
import android.text.TextUtils;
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
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.common.utils.ScreenUtils;

import java.util.List;
import java.util.Objects;

public class CommentsView extends LinearLayout{
    private List<GroupComment> comments;
    private Context context;
    /**
     * Stays null until setOnCommentListener sets it; span taps are ignored while it is null.
     */
    private OnCommentClickListener listener;

    public CommentsView(Context context) {
        this(context,null);
    }

    public CommentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
    }

    /**
     * Builds the row for comments[position]; the position is also handed to content clicks.
     */
    private View createCommentView(int position){
        final GroupComment comment = comments.get(position);
        TextView textView = new TextView(context);
        // Line spacing is 2 dp converted to pixels. The padding and drawable padding are raw
        // pixels, and the text size is 13 sp.
        textView.setLineSpacing(ScreenUtils.dpToPx(context,2),1f);
        textView.setPadding(0,2,15,2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(13);
        textView.setCompoundDrawablePadding(15);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The two characters are placeholder text, so the icon span below has a range to cover.
        if (comment.isMaster()){
            ssb.append("组长 ");
        }
        // The reply form "name 回复 target : content" needs both content and a reply nickname;
        // otherwise the row reads "name : content".
        if (!TextUtils.isEmpty(comment.getContent()) && !TextUtils.isEmpty(comment.getReplyNickname())){
            // isCommentMore rows show only the nickname, with the span flag set to true. That
            // paints the name blue and passes true to onUserClick.
            if (comment.isCommentMore()){
                ssb.append(userNameSpan(comment.getNickname(),true));
            }else{
                ssb.append(userNameSpan(comment.getNickname(),false));
                ssb.append(" 回复 ");
                ssb.append(userNameSpan(comment.getReplyNickname(),false));
                ssb.append(" : ");
                ssb.append(contentSpan(position,comment));
            }

        }else {
            if (comment.isCommentMore()){
                ssb.append(userNameSpan(comment.getNickname(),true));
            }else{
                ssb.append(userNameSpan(comment.getNickname(),false));
                ssb.append(" : ");
                ssb.append(contentSpan(position,comment));
            }
        }
        //组长标志
        if (comment.isMaster()){
            // The marker was appended first, so the first "组" is at index 0. The span therefore
            // covers "组长" (start to start+2), leaving the space as a gap.
            int start = ssb.toString().indexOf("组");
            ssb.setSpan(new GroupMasterSpan(getContext(), R.drawable.icon_group_master,2),start,start+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
        // ClickableSpan onClick is dispatched through the view's movement method, so one is set
        // for the spans to react to taps.
        textView.setMovementMethod(new ClickMovementMethod(Color.LTGRAY,Color.LTGRAY));
        return textView;
    }

    public void showComments() {
        // Each call discards the existing rows and rebuilds them, so edits to the list show only
        // after calling this again. A null or empty list leaves the view empty.
        removeAllViews();
        if (comments!=null && comments.size()>0) {
            // All rows share one params object with 10 px above and below.
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,10,0,10);
            for (int i = 0; i < comments.size(); i++) {
                View itemIem = createCommentView(i);
                Objects.requireNonNull(itemIem, "listview item layout is null, please check getView()...");
                addView(itemIem,i,params);
            }
        }
    }


    /**
     * The whole name becomes one clickable span. isMaster chooses blue or black, and it is
     * forwarded to onUserClick together with the name; underline is turned off.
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
                    ds.setColor(getResources().getColor(R.color.study_text_blue));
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
     * The content span reports the row position and the comment itself, and it is drawn in the
     * message_already_receipt colour without underline.
     */
    public SpannableString contentSpan(int position, GroupComment comment) {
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
     * Keeps the reference without redrawing; call showComments to render.
     */
    public void setList(List<GroupComment> list) {
        this.comments = list;
    }

    public void setOnItemLongClickListener( OnItemLongClickListener onItemLongClickListener) {
    }

    public void setOnCommentListener( OnCommentClickListener onCommentClickListener) {
        listener = onCommentClickListener;
    }


    public interface OnItemLongClickListener {
    }

    /**
     * Callbacks for taps on a row's name span and on its content span.
     */
    public interface OnCommentClickListener {
        void onUserClick(boolean isMaster,String name);
        void onContentClick(int position, GroupComment comment);
    }



    /**
     * Draws the group-leader icon over its span range, centred vertically on the text when built
     * with alignment 2.
     */
    static class GroupMasterSpan extends ImageSpan{
        /**
         * 2 is the value createCommentView passes; draw compares mVerticalAlignment against it to
         * choose centring.
         */
        private int alignment = 2;

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // By default the icon's bottom sits on the line bottom; the baseline case lifts it by
            // the font descent.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fmPaint.descent;
            }else if(mVerticalAlignment == alignment) {
                //居中对齐
                transY = ( fmPaint.descent + y + ( y + fmPaint.ascent)) / 2 - b.getBounds().bottom/2;
            }
            // Centre case example: y=40, ascent=-30 and descent=8 give a text middle of
            // (8+40+10)/2=29. A 20 px icon then starts at 29-10=19, so it spans 19 to 39.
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
                // The line metrics are rewritten so the line is as tall as the icon, shifted up by
                // a quarter of the font height. Example: font height 40 and icon height 40 give
                // space 10, ascent -30 and descent 10.
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int spaceTopBottom = fontHeight / 4;
                int centerY = drHeight / 2 - spaceTopBottom;
                fm.top = fm.ascent = -(drHeight / 2 + spaceTopBottom);
                fm.bottom = fm.descent = centerY;
            }
            // The advance width is the right edge of the icon's bounds.
            return rect.right;
        }

        private GroupMasterSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }
    }


}
