package com.zero.xbzx.module.ai.workanswer.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zero.xbzx.R;
import com.zero.xbzx.api.ai.KnowledgeInfo;
import com.zero.xbzx.api.ai.Topic;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerActivity;
import com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerDetailFragment;
import com.zero.xbzx.ui.TitleBarLayout;

/**
 * View of the AI answer screen. It keeps the question being answered (its topic, the photo and the
 * photo's name on the AI service) and shows the answer chat in an AIWorkAnswerDetailFragment.
 * <p>
 * The photo path starts as the local file picked on the camera screen; once the answer record is
 * loaded it becomes the stored image URL.
 */
public class AIWorkAnswerView extends ActivityPresenter<AIWorkAnswerActivity> {

    private static final String DETAIL_TAG = "ai_work_answer_detail";

    private String imagePath;
    private String imageName;
    private Topic topic;
    private AIWorkAnswerDetailFragment detailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_work_answer;
    }

    public void setPhotoPath(String photoPath) {
        this.imagePath = photoPath;
    }

    public String getPhotoPath() {
        return imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImgPath(String imgPath) {
        this.imagePath = imgPath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImgName(String imgName) {
        this.imageName = imgName;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    /**
     * Sets the title and puts the answer chat into the screen; an existing fragment (after a
     * configuration change) is reused.
     */
    public void initViews() {
        TitleBarLayout titleBar = findView(R.id.titleView);
        if (titleBar != null) {
            titleBar.getCenterTitleView().setText("AI作业答疑");
        }
        if (activity == null) {
            return;
        }
        Fragment existing = activity.getSupportFragmentManager().findFragmentByTag(DETAIL_TAG);
        if (existing instanceof AIWorkAnswerDetailFragment) {
            detailFragment = (AIWorkAnswerDetailFragment) existing;
        } else {
            detailFragment = new AIWorkAnswerDetailFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.answer_container, detailFragment, DETAIL_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the question with its knowledge points. For an answer record (fromRecord true) the
     * earlier exchanges are loaded; for a newly recognised photo the session is opened so the AI
     * answers the question.
     */
    public void showKnowledge(KnowledgeInfo knowledgeInfo, boolean fromRecord) {
        if (detailFragment == null || topic == null) {
            return;
        }
        if (detailFragment.getView() == null) {
            // The fragment's view is not created yet; try again once the screen has laid out.
            View root = getView();
            if (root != null) {
                root.post(() -> showKnowledge(knowledgeInfo, fromRecord));
            }
            return;
        }
        detailFragment.setKnowledgeInfo(knowledgeInfo);
        if (fromRecord) {
            detailFragment.loadTopic(topic);
        } else {
            detailFragment.startTopicSession(topic);
        }
    }
}
