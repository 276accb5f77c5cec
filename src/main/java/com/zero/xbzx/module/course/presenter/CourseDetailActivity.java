/*
 * Shows one course's detail screen around an embedded GSY video player. onCreate reads the course,
 * or only its id, from the launching Intent. It then asks the data binder (mBinder) to load the
 * course, its introduction and its chapters, using the anonymous variant when no user is logged
 * in. The view delegate (mViewDelegate) holds the current course, chapter and paging state that
 * the methods here read. Playback runs through startPlayback to mBinder.playChapter, while
 * setVideoSource prepares the player with an encoded URL, a Referer header and a saved resume
 * position. Like taps update the screen at once and reach the server after a 500 ms debounce, and
 * finish posts a course_item_update event when likes or play counts changed.
 */
package com.zero.xbzx.module.course.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.course.model.Chapter;
import com.zero.xbzx.api.course.model.ChapterComment;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.api.question.FreeQuestion;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.course.detail.CourseDetailPresenter;
import com.zero.xbzx.module.course.presenter2.CoursePresenter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.module.money.presenter.RechargeDialog;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usercenter.h5.ShareDialog;
import com.zero.xbzx.video.launch.PlayLauncher;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The generic parameters pair the view delegate type, returned by getViewDelegateClass, with the
 * data binder type, built by getDataBinder.
 */
public class CourseDetailActivity extends AppBaseActivity<CourseDetailPresenter, CoursePresenter> {
    private LandLayoutVideo videoPlayer;
    /**
     * Set when onPrepared fires; until then onConfigurationChanged ignores rotation.
     */
    private boolean videoPrepared;
    private boolean paused;
    /**
     * Recorded in onPause so that onResume resumes only a video that was in state 2 when the
     * screen left.
     */
    private boolean playingBeforePause;
    private OrientationUtils orientationUtils;
    private LinearLayout playLayout;
    private RelativeLayout coverLayout;
    private ImageView thumbImage;
    private String courseId;
    private KeyMapDailog commentDialog;
    /**
     * Mirrors the player's lock button; while it is true, onBackPressed swallows the press.
     */
    private boolean isLocked;
    /**
     * Set by any like tap, so finish posts the update event even when repeated taps leave the
     * count where it started.
     */
    public boolean favourChanged;
    public boolean loggedIn;
    /**
     * Created in onCreate; comment text that matches it is refused in onCommentSubmit.
     */
    private CipherHelper validator;

    private LinearLayout seekTipLayout;
    private TextView seekTipText;
    private TextView seekTipButton;
    /**
     * Limits the resume tip to one showing per playback; startPlayback clears it.
     */
    private boolean seekTipShown;
    private IUiListener shareListener;
    /**
     * Snapshot from the Intent that finish compares with the delegate's loaded course to detect
     * changed counts; it is null when the screen was opened with only an id.
     */
    private Course course;
    /**
     * Prefix from the sundry config, with the course id appended to form the share link; it is
     * left unset when that config is absent.
     */
    public String shareBaseUrl;

    /**
     * Bus handler for events with this tag; it asks the binder to re-query the purchase state of
     * this course after a payment.
     */
    private final EventHandler paySuccessListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mBinder.notifyIfPurchased(courseId);
        }

        @Override
        public String getTag() {
            return "receive_pay_sucess";
        }
    };

    /**
     * Looks up the resume-tip views; showSeekTip returns early while any of them is null.
     */
    private void initViews() {
        seekTipLayout = findViewById(R.id.seek_tip_layout);
        seekTipText = findViewById(R.id.seek_tip_text);
        seekTipButton = findViewById(R.id.seek_tip_button);
    }

    /**
     * On API 21 and above the player gets the transition name IMG_TRANSITION inside the postponed
     * enter transition; both branches then start playback.
     */
    private void startPlayWithTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION");
            startPostponedEnterTransition();
            videoPlayer.startPlayLogic();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_praise) {
            // Dropping any pending message 0 debounces rapid taps, so only the state left 500 ms
            // after the last tap is sent.
            favourHandler.removeMessages(0);
            Course course = mViewDelegate.course;
            // A liked course with count 3 goes to 2, and an unliked one with 3 goes to 4. A liked
            // course with count 0 takes the else branch and goes to 1, so the count never turns
            // negative.
            if (course.isFavour() && course.getFavour() > 0) {
                course.setFavour(course.getFavour() - 1);
            } else {
                course.setFavour(course.getFavour() + 1);
            }
            // The flag flips after the count so that the count branch sees the state from before
            // the tap.
            course.setFavour(!course.isFavour());
            Message message = Message.obtain();
            message.what = 0;
            message.obj = course;
            favourHandler.sendMessageDelayed(message, 500);
            mViewDelegate.showFavour(course);
            favourChanged = true;
        } else if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_buy) {
            // Buying needs a login; without one, the login screen opens on top of this one.
            if (UserPrefs.isLoggedIn()) {
                showBuyDialog();
            } else {
                startActivity(new Intent(this, StudentLoginActivity.class));
            }
        } else if (id == R.id.right_image || id == R.id.img_comment) {
            showCommentDialog(getString(R.string.send_comment));
        } else if (id == R.id.tv_first_chapter) {
            // Opens chapter 0 only when the adapter holds at least one item.
            if (mViewDelegate.chapterAdapter.getItemCount() > 0) {
                Chapter chapter = mViewDelegate.chapterAdapter.getData(0);
                mViewDelegate.onChapterClick(chapter, 0);
            }
        } else if (id == R.id.iv_close_teach_task) {
            mViewDelegate.findView(R.id.rl_teach_task).setVisibility(View.GONE);
            mViewDelegate.findView(R.id.iv_gift).setVisibility(View.GONE);
        } else if (id == R.id.right_btn) {
            // Sharing is ignored until the course has loaded, because the title and subtitle come
            // from it.
            if (mViewDelegate.course == null) {
                return;
            }
            ShareDialog dialog = new ShareDialog(CourseDetailActivity.this, shareListener);
            dialog.setShareInfo(mViewDelegate.course.getTitle(), mViewDelegate.course.getSubtitle(),
                    shareBaseUrl + courseId, null);
            dialog.show();
        }
    }

    /**
     * First loader callback given to the delegate: it fetches the current chapter's comments at
     * the delegate's comment page, choosing the anonymous call by loggedIn, which onCreate sets.
     */
    private void requestPlayData() {
        if (loggedIn) {
            mBinder.loadChapterComments(mViewDelegate.currentChapterId, mViewDelegate.commentPage);
        } else {
            mBinder.loadAnonymousChapterComments(mViewDelegate.currentChapterId, mViewDelegate.commentPage);
        }
    }

    /**
     * Second loader callback: it pages the course's chapter list at the delegate's chapterPage,
     * with the same login choice.
     */
    private void requestCourseComments() {
        if (loggedIn) {
            mBinder.loadChapters(courseId, mViewDelegate.chapterPage);
        } else {
            mBinder.loadAnonymousChapters(courseId, mViewDelegate.chapterPage);
        }
    }

    private void onPlayClick(View view) {
        startPlayback();
    }

    private void onStartClick(View view) {
        // States 2 and 5 toggle the player directly with no access check.
        if (videoPlayer.getCurrentState() == 2
                || videoPlayer.getCurrentState() == 5) {
            videoPlayer.clickStartIcon();
        } else if (!loggedIn) {
            // A logged-out user may start only a free current chapter and is otherwise sent to
            // login.
            if (mViewDelegate.course != null && mViewDelegate.currentChapter != null
                    && mViewDelegate.currentChapter.isFree()) {
                startPlayback();
            } else {
                startActivity(new Intent(this, StudentLoginActivity.class));
            }
        } else {
            if (mViewDelegate.course != null) {
                // A logged-in user plays when the course is purchased or the current chapter is
                // free. States 0 and 7 start a fresh playback and other states toggle the player;
                // everyone else sees the purchase dialog.
                if (mViewDelegate.course.isPurchased()
                        || (mViewDelegate.currentChapter != null && mViewDelegate.currentChapter.isFree())) {
                    if (videoPlayer.getCurrentState() == 0
                            || videoPlayer.getCurrentState() == 7) {
                        startPlayback();
                    } else {
                        videoPlayer.clickStartIcon();
                    }
                } else {
                    mViewDelegate.showPurchaseDialog();
                }
            } else {
                mViewDelegate.showPurchaseDialog();
            }

            // Runs after every logged-in tap that reaches this branch, whichever inner case ran.
            mViewDelegate.refreshChapterInfo();
        }
    }

    private void onCommentSubmit(String content) {
        // On a match the dialog stays open with its text, and only a message is shown.
        if (validator.isMatch(content)) {
            mViewDelegate.printMessage(getString(R.string.invalid_content));
            return;
        }
        // The comment is built from the stored profile and the delegate's current chapter, and the
        // dialog closes right after the send call.
        ChapterComment comment = new ChapterComment();
        comment.setAvatar(UserPrefs.getAvatar());
        comment.setClient(1);
        comment.setNickname(UserPrefs.getNickname());
        comment.setChapterId(mViewDelegate.currentChapterId);
        comment.setContent(content);
        comment.setUsername(UserPrefs.getUserName());
        mBinder.sendChapterComment(comment);
        commentDialog.dismissProgress();
        commentDialog.dismiss();
    }

    /**
     * Restart button in the resume tip: setting the seek position to 0 before starting plays the
     * chapter from its beginning instead of the saved point.
     */
    private void onResumeSeekClick(View view) {
        videoPlayer.setSeekOnStart(0);
        videoPlayer.startPlayLogic();
        videoPlayer.setRestPlay(true);
        videoPlayer.resetProgressAndTime();
        seekTipLayout.setVisibility(View.GONE);
    }

    private void hideSeekTip() {
        seekTipLayout.setVisibility(View.GONE);
    }

    private void initVideoPlayer() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getTitleTextView().setText("测试视频");
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Orientation following starts disabled and is switched on in onPrepared, so rotating
        // before a video is ready has no effect.
        orientationUtils.setEnable(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen is ignored in states 0 and 7, the same states in which onStartClick
                // starts a fresh playback.
                if (videoPlayer.getCurrentState() == 0
                        || videoPlayer.getCurrentState() == 7) {
                    return;
                }
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(CourseDetailActivity.this, true, true);
            }
        });
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking also stops orientation following, so a locked player does not rotate;
                // unlocking turns it back on.
                isLocked = lock;

                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    private void showSeekTip() {
        // Called from onPrepared. The tip appears only for a positive seek position, which
        // setVideoSource sets from a play record, and only once per playback.
        if (seekTipLayout == null || seekTipText == null || seekTipButton == null ||
                videoPlayer.getSeekOnStart() <= 0 || seekTipShown) {
            return;
        }

        seekTipShown = true;
        seekTipLayout.setVisibility(View.VISIBLE);
        seekTipText.setText("已为您跳至 " + CommonUtil.stringForTime((int) videoPlayer.getSeekOnStart()));
        seekTipButton.setOnClickListener(v -> onResumeSeekClick(v));
        // The tip hides itself 3000 ms later through the app's main handler.
        AppContext.getInstance().getMainHandler().postDelayed(() -> hideSeekTip(), 3000);
    }

    /**
     * Loads comments for the given chapter id rather than the delegate's current one, using the
     * same login choice and page.
     */
    public void requestChapterVideo(String chapterId) {
        if (loggedIn) {
            mBinder.loadChapterComments(chapterId, mViewDelegate.commentPage);
        } else {
            mBinder.loadAnonymousChapterComments(chapterId, mViewDelegate.commentPage);
        }
    }

    @Override
    public CoursePresenter getDataBinder() {
        return new CoursePresenter();
    }

    @Override
    protected void bindEventListener() {
        // One listener serves all eight ids, and handleClick dispatches on the view id.
        mViewDelegate.setOnClickListeners(v -> handleClick(v), R.id.fl_praise, R.id.left_btn,
                R.id.btn_buy, R.id.right_image, R.id.img_comment, R.id.tv_first_chapter,
                R.id.iv_close_teach_task, R.id.right_btn);
    }

    @Override
    public void finish() {
        // Fires when a like was tapped, or when the Intent course and the loaded course differ in
        // play count or like count. When the screen was opened by id only, course is null and only
        // a like tap triggers the event.
        if (favourChanged || (course != null && mViewDelegate.course != null
                && (course.getPlayCount() != mViewDelegate.course.getPlayCount()
                || course.getFavour() != mViewDelegate.course.getFavour()))) {
            EventBus.getDefault().post(new Event("course_item_update", mViewDelegate.course));
        }

        super.finish();
    }

    @Override
    protected Class<CourseDetailPresenter> getViewDelegateClass() {
        return CourseDetailPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results to the Tencent SDK so that shareListener receives the share outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing. Otherwise the orientation helper is reset, and if the
        // player is fullscreen, leaving fullscreen consumes the press. Only a press with no
        // fullscreen window reaches the default handling.
        if (isLocked) {
            return;
        }
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation drives fullscreen only after a video is prepared and while the screen is not
        // paused. Landscape enters fullscreen if the player is not already in it, and portrait
        // leaves it and turns orientation following back on.
        if (videoPrepared && !paused) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!videoPlayer.isIfCurrentIsFullscreen()) {
                    videoPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the course load below reads UserPrefs again directly.
        loggedIn = UserPrefs.isLoggedIn();
        // A parcelable course under "info" takes priority; otherwise only the "id" extra is read
        // and course stays null.
        course = getIntent().getParcelableExtra("info");
        if (course != null) {
            courseId = course.getId();
        } else {
            courseId = getIntent().getStringExtra("id");
        }

        FreeQuestion configuration = SettingsStore.getSundryConfig(FreeQuestion.class);
        if (configuration != null) {
            shareBaseUrl = configuration.getCourseUrl();
        }

        // The two lambdas are the delegate's loaders for comments and for chapters.
        mViewDelegate.initViews(() -> requestPlayData(), () -> requestCourseComments());
        thumbImage = new ImageView(this);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer = findViewById(R.id.landvideo_player);
        // The player shows this view as its thumbnail, and loadCover fills it from the chapter
        // cover.
        videoPlayer.setThumbImageView(thumbImage);
        initVideoPlayer();
        playLayout = mViewDelegate.findView(R.id.ll_play);
        coverLayout = mViewDelegate.findView(R.id.rl_play_cover);
        playLayout.setOnClickListener(v -> onPlayClick(v));
        // The player's continue action reuses startPlayback, so it passes through the same chapter
        // and network checks.
        videoPlayer.setContinuePlayListener(this::startPlayback);
        videoPlayer.getStartButton().setVisibility(View.GONE);
        // The start button starts hidden, but its handler is attached so that it works once the
        // button is shown.
        videoPlayer.getStartButton().setOnClickListener(v -> onStartClick(v));
        if (UserPrefs.isLoggedIn()) {
            mBinder.loadCourse(courseId);
        } else {
            mBinder.loadAnonymousCourse(courseId);
        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(paySuccessListener);
        initViews();
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Only the completion of the current chapter's URL deletes its play record, so a
                // later start begins without a saved position.
                if (mViewDelegate != null && mViewDelegate.currentChapter != null &&
                        TextUtils.equals(url, mViewDelegate.currentChapter.getVideoUrl())) {
                    mViewDelegate.deletePlayRecord(mViewDelegate.currentChapter.getId());
                }

                videoPlayer.setRestPlay(true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // orientationUtils is created in initVideoPlayer before this callback is attached,
                // so it is set by the time this runs.
                orientationUtils.setEnable(true);
                videoPrepared = true;
                showSeekTip();
            }
        });

        validator = new CipherHelper();

        if (loggedIn) {
            mBinder.loadIntroduction(courseId);
        } else {
            mBinder.loadAnonymousIntroduction(courseId);
        }

        // Built after the loads are issued; sharing and onActivityResult read it later, when the
        // user acts.
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast("分享取消");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration, releases every player and drops pending like messages,
        // so no debounced toggle runs after destruction.
        EventBus.getDefault().unregister(paySuccessListener);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        favourHandler.removeCallbacksAndMessages(null);
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        // Captures whether the player was in state 2 before it is paused.
        playingBeforePause = videoPlayer.getCurrentState() == 2;
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // Only a video that was in state 2 at pause is resumed through clickStartIcon.
        if (playingBeforePause) {
            videoPlayer.clickStartIcon();
        } else {
            playingBeforePause = false;
        }
    }

    public void startPlayback() {
        // Does nothing until the delegate has a current chapter.
        if (mViewDelegate != null && mViewDelegate.currentChapter != null) {
            VideoPlayRecord record = mViewDelegate.queryPlayRecord(mViewDelegate.currentChapter.getId());
            if (record != null) {
                int duration = videoPlayer.getDuration();
                // When the duration is known, a record at or past it is deleted, so the chapter
                // starts over instead of seeking to its end.
                if (duration > 0 && record.getProgress() >= duration) {
                    mViewDelegate.deletePlayRecord(mViewDelegate.currentChapter.getId());
                }
            }

            // When the player asks for network confirmation and either mobile data is allowed or
            // no mobile network is available, no playback starts. It shows a network error when
            // disconnected and the player's Wi-Fi dialog otherwise.
            if (videoPlayer.isShowNetConfirm() && (PlayLauncher.allowMobileData
                    || !NetworkUtils.isMobileNetworkAvailable())) {
                if (!NetworkUtils.isNetworkConnected()) {
                    mViewDelegate.printMessage(getString(R.string.err_check_network));
                } else {
                    videoPlayer.showWifiDialog();
                }
            } else {
                // Clearing the flag lets onPrepared show the resume tip again for this playback.
                // The cover is then hidden, the player is set to state 1, the chapter cover
                // becomes the thumbnail, and the binder is asked to play the chapter.
                seekTipShown = false;
                coverLayout.setVisibility(View.GONE);
                videoPlayer.setStateAndUi(1);
                loadCover(mViewDelegate.currentChapter.getCover());
                videoPlayer.setRestPlay(false);
                mBinder.playChapter(mViewDelegate.currentChapterId);
            }
        }
    }

    /**
     * 设置视频url
     * 1. 将url中域名之后、'?'之前的路径部分转换为url编码。
     * 2. 从当前播放记录中读取断点值，重设断点。
     *
     * @param chapter  要播放的章节
     * @param autoPlay 是否立即开始播放
     */
    public void setVideoSource(Chapter chapter, boolean autoPlay) {
        // Releases the previous video before preparing the new source. A URL without ".com/" is
        // replaced by the fixed host address.
        videoPlayer.release();
        String videoUrl = chapter.getVideoUrl();
        String url;

        if (videoUrl != null && videoUrl.contains(".com/")) {
            String path;
            String params = null;
            //将url中 '?'前后拆分
            int index = videoUrl.indexOf(".com/") + 5;
            String front = videoUrl.substring(0, index);
            if (videoUrl.contains("?")) {
                int index2 = videoUrl.indexOf("?");
                path = videoUrl.substring(index, index2);
                params = videoUrl.substring(index2);
            } else {
                path = videoUrl.substring(index);
            }

            try {
                // The resume position comes from the play record of the delegate's current
                // chapter, and only positive progress sets a seek position.
                VideoPlayRecord record = mViewDelegate.queryPlayRecord(mViewDelegate.currentChapter.getId());
                if (record != null && record.getProgress() > 0) {
                    videoPlayer.setSeekOnStart(record.getProgress());
                }

                // Only the path between ".com/" and '?' is encoded. For "…com/my clip.mp4?t=5",
                // path "my clip.mp4" becomes "my%20clip.mp4" and "?t=5" is appended unchanged.
                // URLEncoder uses form encoding, which turns spaces into '+', so those are
                // rewritten to %20. It also escapes '/' to %2F, which is turned back so that the
                // path keeps its folders.
                videoUrl = front + URLEncoder.encode(path, "utf-8").replaceAll("\\+", "%20").replaceAll("%2F", "/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // params holds the '?' and the query when present, appended after the encoded part.
            url = !TextUtils.isEmpty(params) ? videoUrl + params : videoUrl;
        } else {
            url = "http://www.videohost.example";
        }

        Map<String, String> map = new HashMap<>();
        // Each request for this source carries this Referer header.
        map.put("Referer", "http://www.videohost.example");
        videoPlayer.setUp(url, false, null, map, chapter.getTitle());
        // With autoPlay false the source is only prepared and waits for a start action.
        if (autoPlay) {
            startPlayWithTransition();
        }
    }

    public void loadCover(String coverUrl) {
        GlideLoader.loadUrlIntoView(coverUrl, thumbImage);
    }

    public void showCommentDialog(String hint) {
        // A new dialog is built on each call, and onCommentSubmit closes whichever one this field
        // holds last.
        commentDialog = new KeyMapDailog(hint, text -> onCommentSubmit(text));
        commentDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 购买课程
     */
    public void showBuyDialog() {
        // The price is passed as text built from the loaded course, so this must run only after
        // the course is in the delegate.
        RechargeDialog rechargeDialog = new RechargeDialog(CourseDetailActivity.this, courseId,
                "" + mViewDelegate.course.getPrice(), "");
        rechargeDialog.setOrderType(5);
        rechargeDialog.show();
        rechargeDialog.setPayListener(new RechargeDialog.PayListener() {
            @Override
            public void onPaySuccess() {
                // A successful payment makes the binder recheck the purchase, and the pay-success
                // bus event may also trigger notifyIfPurchased.
                mBinder.checkPurchased(courseId);
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * Receives the debounced like message from handleClick. The course flag has already been
     * flipped, so !isFavour passes the state from before the taps to toggleThumbsUp, and its
     * callback redraws the like view through the delegate.
     */
    private final Handler favourHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Course course = (Course) msg.obj;
            ThumbsUpHelper.getInstance()
                    .toggleThumbsUp(courseId, ImContentType.Course.code(), !course.isFavour(),
                            () -> mViewDelegate.showFavour(course));
            return false;
        }
    });
}
