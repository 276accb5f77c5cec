/*
 * Student version of the work reader: it supplies StudentReadWorkView as the delegate, and its
 * initView, which the base onCreate calls before loading the work, passes the intent's isMyMessage
 * string on to that delegate.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.module.chat.view.StudentReadWorkView;
import com.zero.xbzx.module.common.presenter.ReadWorkActivity;

public class StudentReadWorkActivity extends ReadWorkActivity<StudentReadWorkView> {
    @Override
    protected Class<StudentReadWorkView> getViewDelegateClass() {
        return StudentReadWorkView.class;
    }

    @Override
    public void initView() {
        String isMyMessage = getIntent().getStringExtra("isMyMessage");
        mViewDelegate.initWorkView(this, false, isMyMessage, (sendContent, beanLessId) -> {

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
