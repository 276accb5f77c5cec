/*
 * Runs the quality check screen for the group passed in the intent. onCreate subscribes to avatar
 * sync events, syncs the group's user, initializes the view with action and image listeners, and
 * loads group info and messages through the binder. The check button first checks qualification,
 * then either collects judge params and submits them or opens the tips page. finish cancels a test
 * the view has not completed and removes the group from the global cache before closing.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.page.binder.QualityTestDataBinder;
import com.zero.xbzx.module.im.page.helper.MediaSender;
import com.zero.xbzx.module.im.page.view.QualityTestViewDelegate;
import com.zero.xbzx.module.user.cache.UserCacheManager;

import java.util.ArrayList;

/**
 * 质检中的页面
 */
public class QualityTestActivity extends BaseActivity<QualityTestViewDelegate, QualityTestDataBinder> {

    private AoGroup group;

    /**
     * Positions 1 and 2 call MediaSender actions; other positions are ignored. The lambda's group
     * parameter hides the field.
     */
    private ChatActionListener actionListener = (position, group) -> {
        switch (position) {
            case 1:
                MediaSender.performPrimaryAction();
                break;
            case 2:
                MediaSender.performSecondaryAction();
                break;
        }
    };

    private ChatMessageListener chatImageListener = new ChatMessageListenerAdapter() {
        @Override
        public void loadImage(ImageView v, final String pictureUrl, boolean isSend) {
            // Nothing opens when the view has no image URLs; select_index is -1 when the tapped
            // URL is not in the list.
            ArrayList<String> imageUrls = mViewDelegate.getImageUrls();
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            Intent intent = new Intent(QualityTestActivity.this, ImagePreviewActivity.class);
            intent.putExtra("image_urls", new ArrayList<>(imageUrls));
            intent.putExtra("select_index", imageUrls.indexOf(pictureUrl));
            startActivity(intent);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
        }
    };

    private EventHandler eventListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // The first parameter is matched against the group's receiver and username; only a
            // match refreshes the avatar list.
            if (event != null && event.getParams().length > 0) {
                String subjectValue = (String) event.getParams()[0];
                if (subjectValue.equals(group.getRecevier()) || subjectValue.equals(group.getUsername())) {
                    LogUtils.log("QualityTestActivity", "刷新自检老师头像列表====");
                    if (mViewDelegate != null) {
                        mViewDelegate.refreshAvatarList();
                    }
                }
            }
        }

        @Override
        public String getTag() {
            return "avatar_sync_finish";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(eventListener);
        group = (AoGroup) getIntent().getSerializableExtra("groupInfo");
        // The intent must carry "groupInfo"; the group is used here without a null check.
        UserCacheManager.getInstance().syncUser(group.getUsername());
        mViewDelegate.init(group, actionListener, chatImageListener);
        mBinder.loadGroupInfo(group, mViewDelegate);
        mBinder.loadMessages(group, mViewDelegate);
    }

    @Override
    public QualityTestDataBinder getDataBinder() {
        return new QualityTestDataBinder();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.iv_navigate_icon:
                    finish();
                    break;
                case R.id.bt_quality_test:
                    // checkQualification takes two callbacks: the first collects judge params from
                    // the view and submits them through the binder, the second opens
                    // QualityTestTipsActivity.
                    mBinder.checkQualification(() ->
                            mViewDelegate.collectJudgeParams(params ->
                                    mBinder.submitJudge(mViewDelegate, params)), () -> {
                        Intent intent = new Intent(this, QualityTestTipsActivity.class);
                        startActivity(intent);
                    });
                    break;
            }
        }, R.id.iv_navigate_icon, R.id.bt_quality_test);
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        EventBus.getDefault().unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected Class<QualityTestViewDelegate> getViewDelegateClass() {
        return QualityTestViewDelegate.class;
    }

    @Override
    public void finish() {
        // Every finish, including the navigation icon, runs this: the test is cancelled only if
        // the view is not completed, while the group is removed from the cache in both cases.
        if (!mViewDelegate.isCompleted()) {
            mBinder.cancelTest(group);
        }
        GlobalManager.getInstance().getGroupCache().remove(group.getGroupId());
        LogUtils.log("QualityTestActivity", "移除质检题目==");
        super.finish();
    }
}
