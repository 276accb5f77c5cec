/*
 * Screen for choosing a teacher for a question, wired through the app's view-delegate and binder
 * classes. onCreate reads the question parameters from the "questionParms" intent extra and gives
 * the view two loaders, both calling the binder's loadTeacherList with the question's subject
 * value, one passing true and one false. bindEventListener closes the screen when the navigate
 * icon is tapped.
 */
package com.zero.xbzx.module.question.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.teacher.binder.SelectTeacherBinder;
import com.zero.xbzx.module.question.view.SelectTeacherView;

public class SelectTeacherActivity extends AppBaseActivity<SelectTeacherView, SelectTeacherBinder> {

    private AskQuestionParams questionParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loaders dereference questionParams when they run, so this extra must be present.
        questionParams = (AskQuestionParams) getIntent().getSerializableExtra("questionParms");
        mViewDelegate.setupViews(() ->
                        mBinder.loadTeacherList(true, questionParams.getSubjectvalue())
                , () -> mBinder.loadTeacherList(false, questionParams.getSubjectvalue()));
        mViewDelegate.stopLoadingMore();
    }

    @Override
    protected Class<SelectTeacherView> getViewDelegateClass() {
        return SelectTeacherView.class;
    }

    @Override
    public SelectTeacherBinder getDataBinder() {
        return new SelectTeacherBinder();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, new int[]{R.id.iv_navigate_icon});
    }
}
