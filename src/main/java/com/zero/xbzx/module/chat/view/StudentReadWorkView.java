package com.zero.xbzx.module.chat.view;

import android.app.Activity;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.module.common.presenter.ReadWorkActivity;
import com.zero.xbzx.module.common.view.ReadWorkViewDelegate;

/**
 * The work viewer as a student sees it, opened from a chat message.
 */
public class StudentReadWorkView extends ReadWorkViewDelegate {

    /**
     * The answer can be edited only on a work the student sent ("true" in isMyMessage) that is not
     * read-only; the correct button is shown only to a teacher.
     */
    public void initWorkView(Activity activity, boolean teacher, String isMyMessage, OnSendListener listener) {
        onSendListener = listener;
        boolean readOnly = activity instanceof ReadWorkActivity && ((ReadWorkActivity) activity).onlyReadWork;
        findView(R.id.editIv).setVisibility("true".equals(isMyMessage) && !readOnly ? View.VISIBLE : View.GONE);
        findView(R.id.correct_btn).setVisibility(teacher ? View.VISIBLE : View.GONE);
    }
}
