/*
 * Publishes topics and comments for a study group, with images or a background file uploaded
 * through the Qiniu uploader first. publishWithImages uploads the adapter's images and passes the
 * resulting file list, with this presenter, to the view's sendTopic. publishTopic and
 * publishComment post through the inherited subscribe helper and close the activity on success. A
 * published topic comes back as a chat message, which is written to the message store and the
 * database. The owning group's update time is then refreshed and inform_group_update is posted.
 * Failures dismiss the view's pending toast and print the server message or a default text.
 */
package com.zero.xbzx.module.group.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.chat.StudyGroupMessageStore;
import com.zero.xbzx.module.grouptaskcenter.view.IssueTopicView;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;

public class TopicPublishPresenter extends BaseDataBinder<IssueTopicView, StudentActivityApi> {

    /**
     * Dismisses the pending toast, shows a confirmation, and posts topic_task_update before the
     * screen closes.
     */
    private void onCommentPublished(Activity activity, ResultResponse data) throws JSONException {
        view.dismissToast();
        Toast.makeText(AppContext.getInstance().getContext(), "已发送！", Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new Event("topic_task_update"));
        activity.finish();
    }

    /**
     * A non-empty server message is printed. Otherwise a fixed default failure text is shown.
     */
    private void onCommentPublishFailed(String msg, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(msg)) {
            view.printMessage(msg);
        } else {
            view.printMessage("发表失败");
        }
    }

    /**
     * A null message leaves the screen open, with the toast dismissed and nothing saved. A
     * non-null message is flagged as new before it is written to the store and the database.
     */
    private void onTopicPublished(Activity activity, ResultResponse data) throws JSONException {
        view.dismissToast();
        StudyGroupChatMessage message = (StudyGroupChatMessage) data.getResult();
        if (message != null) {
            message.setNewMessage(true);
            StudyGroupMessageStore.getInstance().updateMessage(message);
            DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
            // The group is looked up by the message's study id, so its update time moves to the
            // current time.
            updateStudyGroupTime(message.getStudyId());
            activity.finish();
        }
    }

    /**
     * Same fallback rule as for comment failures, but with a different default text.
     */
    private void onTopicPublishFailed(String msg, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(msg)) {
            view.printMessage("发起失败");
        } else {
            view.printMessage(msg);
        }
    }

    /**
     * Reads at most one stored group with this study id. If none is stored, no time is set and no
     * event is posted.
     */
    private void updateStudyGroupTime(String studyId) {
        AbstractDao studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        StudyGroup group = (StudyGroup) studyGroupDao.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq(studyId))
                .limit(1)
                .unique();
        if (group != null) {
            group.setUpdateTime(System.currentTimeMillis());
            // insertOrReplace writes the changed time back to the existing row, and the event is
            // posted only after that write.
            studyGroupDao.insertOrReplace(group);
            EventBus.getDefault().post(new Event("inform_group_update"));
        }
    }

    /**
     * Uploads a single file under its own name using the given token. On success, the passed-in
     * view gets the returned url as its background; progress callbacks are ignored.
     */
    public void uploadFile(Activity activity, IssueTopicView view, String content, File file, String token) {
        QiniuUploader.getInstance().uploadPath(token, file.getName(), new QiniuUploader.ProgressListener() {
            @Override
            public void onSuccess(String url) {
                view.setBackground(url);
            }

            @Override
            public void onProgress(double percent) {
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showPlainToast("上传出错！");
                // the presenter's own view, not the parameter
                TopicPublishPresenter.this.view.dismissToast();
            }
        });
    }

    /**
     * Progress is shown during the upload and hidden on both outcomes. On success, sendTopic is
     * called before the progress indicator is hidden.
     */
    public void publishWithImages(Activity activity, IssueTopicView view, String content) {
        view.setProgressVisible(true);
        QiniuUploader.getInstance().uploadFiles(view.imageAdapter.getImageFiles(), new QiniuUploader.UploadListener() {
            @Override
            public void onComplete(List<String> fileList) {
                view.sendTopic(activity, TopicPublishPresenter.this, content, fileList);
                view.setProgressVisible(false);
            }

            @Override
            public void onError(Throwable t) {
                view.setProgressVisible(false);
                ToastUtils.showPlainToast("上传出错！");
            }
        });
    }

    public void publishComment(Activity activity, TopicRecord comment) {
        // Success closes the activity through onCommentPublished. Failure keeps the screen open
        // and prints a message.
        subscribe(api.publishComment(comment), result -> onCommentPublished(activity, result),
                this::onCommentPublishFailed);
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    public void publishTopic(Activity activity, Topic topic) {
        // The topicPub2 response is read as a StudyGroupChatMessage in onTopicPublished.
        subscribe(api.topicPub2(topic), result -> onTopicPublished(activity, result),
                this::onTopicPublishFailed);
    }
}
