/*
 * Sends group comments and topic comments or replies through StudentActivityApi and reports each
 * outcome to a CommentCallback. Both send methods share one Disposable in the process-wide
 * singleton. Starting either send therefore disposes whichever request is still pending, and only
 * the newest one reaches its callback. Each request runs on the io scheduler, and its result or
 * error arrives on the Android main thread. There the private handlers clear the Disposable and
 * then call the callback.
 */
package com.zero.xbzx.module.interaction;

import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommentApiHelper {

    private static final CommentApiHelper INSTANCE = new CommentApiHelper();

    private Disposable disposable;

    private CommentApiHelper() {
    }

    public static CommentApiHelper getInstance() {
        return INSTANCE;
    }

    public void sendGroupComment(GroupComment groupComment, CommentCallback callback) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        api.workSendComment(groupComment);
        disposable = api.workSendComment(groupComment)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    CommentApiHelper.this.onSendSuccess(callback, result);
                }, throwable -> {
                    CommentApiHelper.this.onSendError(callback, throwable);
                });
    }

    public void sendTopicComment(TopicComment comment, CommentCallback<TopicComment> callback, boolean reply) {

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        api.topicSendCommentApi(comment);

        // reply picks replayComment instead of topicSendCommentApi, and the same flag is later
        // stamped on the returned TopicComment.
        disposable = (reply ? api.replayComment(comment) : api.topicSendCommentApi(comment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    CommentApiHelper.this.onReplySuccess(reply, callback, result);
                }, throwable -> {
                    CommentApiHelper.this.onReplyError(callback, throwable);
                });
    }

    private void onSendSuccess(CommentCallback callback, ResultResponse result) throws Exception {
        disposable = null;
        // A null result ends the request silently: neither onSuccess nor onFailure is called.
        if (result != null) {
            callback.onSuccess(result.getResult());
        }
    }

    private void onSendError(CommentCallback callback, Throwable throwable) throws Exception {
        disposable = null;
        Log.i("CommentApiHelper", "sendComment: 评论失败" + throwable.getMessage());
        // The callback gets no cause; the error message goes only to the log.
        callback.onFailure();
    }

    private void onReplySuccess(boolean isReply, CommentCallback callback, ResultResponse result) throws Exception {
        disposable = null;
        if (result != null) {
            // The payload is cast to TopicComment and marked with the request's reply flag, so the
            // caller can tell a reply from a top-level comment.
            TopicComment comment = (TopicComment) result.getResult();
            comment.setReply(isReply);
            callback.onSuccess(comment);
        }
    }

    private void onReplyError(CommentCallback callback, Throwable throwable) throws Exception {
        disposable = null;
        Log.i("CommentApiHelper", "sendComment: 评论失败" + throwable.getMessage());
        callback.onFailure();
    }


    /**
     * 评论回调接口
     */
    public interface CommentCallback<T> {
        void onFailure();

        void onSuccess(T data);
    }
}
