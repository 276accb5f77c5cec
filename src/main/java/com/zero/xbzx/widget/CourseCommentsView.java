/*
 * Vertical LinearLayout that stores a list of CommentReply objects. setList keeps the given
 * reference, while the two listener setters have empty bodies and OnCommentListener and
 * OnItemLongClickListener declare no methods. It adds no child views itself.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zero.xbzx.api.course.model.CommentReply;

import java.util.List;

public class CourseCommentsView extends LinearLayout {

    private List<CommentReply> comments;

    public CourseCommentsView(Context context) {
        this(context, null);
    }

    public CourseCommentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Children added to this layout stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);

    }

    public void setList(List<CommentReply> list){
        this.comments = list;
    }

    public void setOnCommentListener(OnCommentListener listener){

    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){

    }



    public interface OnItemLongClickListener{

    }

    public interface OnCommentListener{

    }
}
