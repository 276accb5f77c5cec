/*
 * Shows one group work or check-in record. It reads the record id and kind from the launching
 * intent and fetches the detail each time the screen resumes. It then fills the header, image
 * grid, like state and comment list from the returned UploadGroupJob. That loaded job is the
 * shared state: the like toggle edits its count and flag in place, comments are posted against its
 * id, and finish() hands it back to the caller. requestDisposable keeps requests from overlapping,
 * and an empty reply triggers one retry against the other endpoint. Comments are typed in a
 * KeyMapDailog, checked for sensitive words, then sent through CommentApiHelper.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkDetailAdapter;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailActivity extends BaseActivity {

    /**
     * Record id from the "id" extra, passed unchanged to whichever detail endpoint is used.
     */
    private String workId;
    private RecyclerView imageRecyclerView;
    private WorkDetailAdapter commentAdapter;
    private WorkImageAdapter imageAdapter;
    private TextView identityText;
    private TextView contentText;
    private TextView timeText;
    private TextView likeCountText;
    private ImageView likeIcon;
    private RoundImageView avatarView;
    private LinearLayout totalLayout;
    private NestedScrollView scrollView;
    private KeyMapDailog keyMapDialog;
    private UploadGroupJob uploadJob;
    /**
     * Inverted flag: true means the job is shown as not liked, so the next tap likes it. Only
     * updateLikeState writes it, setting false after showing the liked state and true after
     * showing the unliked one.
     */
    private boolean liked = true;
    private CipherHelper sensitiveWordFilter;
    /**
     * Chooses the detail endpoint and like code. 200 uses workDetailApi and any other value uses
     * commentsById; 300 also gives the check-in title and OverTakeSign likes. Defaults to -1 when
     * the extra is missing, and onDetailLoaded may flip it once.
     */
    private int type;
    /**
     * Set on the first empty detail result, so the endpoint fallback happens at most once per
     * activity.
     */
    private boolean typeSwitched;
    /**
     * Stored as the type of every comment this screen sends; defaults to the TaskSign code.
     */
    private int taskType;
    @SuppressLint("SetTextI18n")
    private void initViews() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("id");
        String name = intent.getStringExtra("userName");
        type = intent.getIntExtra("type",-1);
        taskType = intent.getIntExtra("task_type",ImContentType.TaskSign.code());
        TextView titleText = findViewById(R.id.tv_title);
        imageRecyclerView = findViewById(R.id.rv_recyclerview);
        IEmptyRecyclerView commentRecyclerView = findViewById(R.id.rv_comment_recyclerview);
        scrollView = findViewById(R.id.ns_scrollview);
        identityText = findViewById(R.id.tv_group_identity);
        contentText = findViewById(R.id.tv_work_content);
        timeText = findViewById(R.id.tv_timw);
        likeIcon = findViewById(R.id.iv_like);
        likeCountText = findViewById(R.id.tv_like);
        totalLayout = findViewById(R.id.group_work_total);
        avatarView = findViewById(R.id.iv_group_leader_avatar);
        LinearLayout sendLayout = findViewById(R.id.ly_comment);
        final ImageView backIcon = findViewById(R.id.iv_navigate_icon);
        // Only type 300 gets the check-in title and the empty-list hint; other types use the user
        // name when that extra is present.
        if (type == 300){
            titleText.setText("打卡详情");
            commentRecyclerView.setEmptyText("还没有人评论哦，快来抢沙发吧~");
        }else if(name != null){
            titleText.setText(name+"作业详情");
        }else {
            titleText.setText("作业详情");
        }

        backIcon.setOnClickListener(this::onBackClick);
        commentAdapter = new WorkDetailAdapter(this);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        commentRecyclerView.setAdapter(commentAdapter);
        imageAdapter = new WorkImageAdapter(this,2, -2);
        imageRecyclerView.setAdapter(imageAdapter);
        // A one-column grid stacks the images vertically.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
        // Taps in the image list open the full-screen preview at the tapped index.
        imageAdapter.setListener(this::previewImage);
        sendLayout.setOnClickListener(this::onSendClick);
        // Replies go through onReplyClick, which opens the dialog only for the job's author.
        commentAdapter.setListener(this::onReplyClick);

    }

    private void onBackClick(View view) {
        finish();
    }
    /**
     * The preview receives a new ArrayList built from the adapter's current URLs, plus the index
     * as the string the adapter supplied.
     */
    private void previewImage(String index) {
        List<String> urls = imageAdapter.getDataList();
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList(urls));
        intent.putExtra("select_index",index);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }
    private void onSendClick(View view) {
        showCommentDialog(getResources().getString(R.string.edit_comment_send),false,null);
    }
    private void onReplyClick(GroupComment comment) {
        // Replies are allowed only once the detail has loaded and the job's nickname equals the
        // signed-in user's nickname; otherwise the tap does nothing.
        if (uploadJob!=null && uploadJob.getNickname().equals(UserPrefs.getNickname())) {
            showCommentDialog(getResources().getString(R.string.edit_comment_reply), true, comment);
        }
    }
    private void sendComment(boolean isReply, GroupComment comment, CommentApiHelper.CommentCallback<GroupComment> commentCallback, String text) {
        // Text with a sensitive word is rejected before any comment is built, and the method
        // returns without dismissing the dialog.
        if (sensitiveWordFilter.isMatch(text)){
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.content_have_sensitive_word));
            return;
        }
        GroupComment groupComment = new GroupComment();
        groupComment.setContent(text);
        groupComment.setAvatar(UserPrefs.getAvatar());
        groupComment.setNickname(UserPrefs.getNickname());
        // taskType, not type, marks the comment's kind.
        groupComment.setType(taskType);
        // Nothing is sent until the detail has loaded, so the record id is always set. The dialog
        // stays open, without its progress, so the text can be sent again.
        if (uploadJob==null ){
            ToastUtils.showPlainToast("详情加载中，请稍后再试");
            keyMapDialog.dismissProgress();
            return;
        }
        groupComment.setRecordId(uploadJob.getId());
        // Reply fields are copied only for a reply that has a target comment; plain comments leave
        // them unset.
        if (isReply && comment != null) {
            groupComment.setReplyAvatar(comment.getAvatar());
            groupComment.setReplyNickname(comment.getNickname());
            groupComment.setReplyUsername(comment.getUsername());
            groupComment.setReplyId(comment.getId());
        }
        // The dialog is closed as soon as the request is issued. The outcome arrives later through
        // commentCallback, which either appends the comment or shows a toast.
        CommentApiHelper.getInstance().sendGroupComment(groupComment, commentCallback);
        keyMapDialog.dismissProgress();
        keyMapDialog.dismiss();
    }
    private void onDetailLoaded(ResultResponse<UploadGroupJob> result) throws Exception {
        // Cleared first so that the retry below and later onResume calls can start a new request,
        // because loadDetail skips while this is non-null.
        requestDisposable = null;
        uploadJob = result.getResult();
        if (uploadJob !=null){
            bindData();
        }else{
            // The first empty result switches type between 200 and 300 and requests again from the
            // other endpoint. Any type other than 200 becomes 200.
            if (typeSwitched){
                return;
            }
            typeSwitched = true;
            if (type ==200){
                type = 300;
            }else {
                type =200;
            }
            // Example: type 200 returns nothing, so type becomes 300 and this call hits
            // commentsById. If that is also empty, typeSwitched stops further retries and the
            // screen stays unbound.
            loadDetail();
        }
    }
    private void onDetailError(Throwable throwable) throws Exception {
        Log.i("WorkDetailActivity","workDetail: 获取作业详情失败" + throwable.getMessage());
        // Failures are only logged. Clearing the disposable lets the next onResume try again.
        requestDisposable = null;
    }
    private void onLikeClick(View v) {
        // The listener is attached in bindData, so uploadJob is non-null here. The shown count and
        // the job's stored count change at once, before the server call.
        if(liked){
            updateLikeState(true,likeCountText,likeIcon);
            int favour = uploadJob.getFavour() + 1;
            likeCountText.setText(""+favour);
            uploadJob.setFavour(favour);
            uploadJob.setIsFavour(true);
        }else {
            updateLikeState(false,likeCountText,likeIcon);
            int favor = uploadJob.getFavour() - 1;
            uploadJob.setFavour(favor);
            // At zero or below, the number is replaced by the "赞" label.
            if (uploadJob.getFavour()>0){
                likeCountText.setText(""+uploadJob.getFavour());
            }else {
                likeCountText.setText("赞");
            }
            uploadJob.setIsFavour(false);
        }
        // liked has already been flipped by updateLikeState when it is passed here. The like code
        // follows type: 300 uses OverTakeSign and any other type uses TaskSign.
        if (type == 300 ) {
            ThumbsUpHelper.getInstance().toggleThumbsUp(uploadJob.getId(), ImContentType.OverTakeSign.code(),liked, likeCallback);
        }else {
            ThumbsUpHelper.getInstance().toggleThumbsUp(uploadJob.getId(), ImContentType.TaskSign.code(),liked, likeCallback);
        }
    }
    private void showCommentDialog(String hit, boolean isReply, GroupComment comment) {

        // A new callback is built for each dialog; onSuccess appends the comment the server
        // returned.
        CommentApiHelper.CommentCallback<GroupComment> commentCallback = new CommentApiHelper.CommentCallback<GroupComment>() {

            @Override
            public void onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试");
            }

            @Override
            public void onSuccess(GroupComment bean) {
                if (bean != null) {
                    if (commentAdapter!=null){
                        commentAdapter.addData(bean);
                        // The scroll is delayed 600 ms so it runs after the added row has had time
                        // to lay out; it then jumps the scroll view to its bottom.
                        scrollView.postDelayed(this::scrollToBottom, 600);
                    }
                }
            }

            private void scrollToBottom() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        };
        // Each open replaces keyMapDialog with a new dialog, and sendComment uses this field to
        // dismiss it. The lambda captures isReply and the target comment for that send.
        keyMapDialog = new KeyMapDailog(hit, text -> sendComment(isReply, comment, commentCallback, text));
        keyMapDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void bindData() {
        // Images are replaced only when the job has some, so an empty list keeps whatever the
        // adapter already held.
        if (uploadJob.getImageUrls()!=null && uploadJob.getImageUrls().size()>0){
            imageAdapter.setDataList(uploadJob.getImageUrls());
        }
        if (uploadJob.getComments()!=null && uploadJob.getComments().size()>0){
            commentAdapter.setDataList(uploadJob.getComments());
        }else {
            // Unlike images, comments are always reset, with null standing for none.
            commentAdapter.setDataList(null);
        }
        identityText.setText(uploadJob.getNickname());
        if (!TextUtils.isEmpty(uploadJob.getDescription())){
            contentText.setText(uploadJob.getDescription());
        }else {
            contentText.setText("这个作业没有介绍哦~");
        }
        if (uploadJob.isFavour()){
            updateLikeState(true,likeCountText,likeIcon);
        }else {
            updateLikeState(false,likeCountText,likeIcon);
        }
        // A zero count leaves the text view's existing text in place.
        if (uploadJob.getFavour()>0){
            likeCountText.setText(""+uploadJob.getFavour());
        }
        // Likes can be toggled only after this point, once a job is bound.
        totalLayout.setOnClickListener(this::onLikeClick);
        timeText.setText(DateUtils.formatMonthDayMinute(uploadJob.getCreateTime()));
        GlideRequest<Drawable> drawableGlideRequest = GlideHelper.withActivity(this).load(uploadJob.getAvatar());
        // A failed avatar load falls back to the launcher icon.
        drawableGlideRequest.error(ConfigFacade.getLaunchIconRes());
        drawableGlideRequest.into(avatarView);
    }

    /**
     * Changes only the icon, the text colour and the inverted liked flag; callers set the counts.
     */
    public void updateLikeState(boolean like, TextView textView, ImageView likeIcon) {
        if  (like){
            likeIcon.setImageResource(R.mipmap.icon_love_sel);
            textView.setTextColor(getResources().getColor(R.color.study_text_blue));
            liked = false;
        }else{
            liked = true;
            likeIcon.setImageResource(R.mipmap.icon_love_nor);
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private Disposable requestDisposable;
    /**
     * Starts at most one request at a time: while requestDisposable is set, calls from onResume
     * are ignored. Network work runs on the io scheduler, ResultUtils.processorResult unwraps the
     * response, and both outcomes are delivered on the main thread.
     */
    public void loadDetail(){
        if (requestDisposable ==null){
            StudentActivityApi activityApi = RetrofitHelper.create(StudentActivityApi.class);
            requestDisposable = (type == 200 ? activityApi.workDetailApi(workId) : activityApi.commentsById(workId))
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDetailLoaded, this::onDetailError);

        }
    }
    /**
     * Only shows a failure toast and changes no counts or flags.
     */
    private ThumbsUpHelper.ThumbsUpCallback likeCallback =()-> {
        UIToast.show("点赞失败！");
    };

    @Override
    public void finish() {
        // The possibly edited job is returned with result code 100 only when a detail was loaded;
        // otherwise the caller gets the default result.
        if (uploadJob!=null){
            Intent intent = new Intent();
            intent.putExtra("data_result", uploadJob);
            setResult(100, intent);
        }
        super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail_layout);
        this.initViews();
        // Only sendComment uses the filter, and sending needs a user tap, so creating it after
        // initViews is early enough.
        sensitiveWordFilter = new CipherHelper();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending detail reply, so onDetailLoaded does not run against a
        // destroyed screen.
        if (requestDisposable!=null){
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the detail to refresh comments and likes, and the in-flight guard in
        // loadDetail prevents duplicate requests.
        loadDetail();
    }
}
