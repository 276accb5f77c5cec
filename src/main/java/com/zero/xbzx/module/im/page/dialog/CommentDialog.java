package com.zero.xbzx.module.im.page.dialog;

import android.content.Context;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.evaluation2.TeacherEvaluationDialog;

/**
 * The rating of a question's teacher, asked from the chat (评价).
 */
public class CommentDialog extends TeacherEvaluationDialog {

    public CommentDialog(Context context, AoGroup group, boolean positiveMode) {
        super(context, group, positiveMode);
    }
}
