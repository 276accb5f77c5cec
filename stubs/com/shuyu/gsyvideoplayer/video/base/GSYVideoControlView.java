// Stand-in for com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): a FrameLayout player view. It inflates
// getLayoutId() (or builds a plain layout when that is 0), finds its parts by the library's id names
// (start, back, fullscreen, title, progress, current, total, surface_container, thumb, lock_screen,
// loading, layout_top, layout_bottom), plays through GSYVideoManager's MediaPlayer into a TextureView,
// moves through the library's states and reports to the app's callbacks. Full screen moves this same
// view over the activity content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoControlView extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 1000;

    /** -1 until a source is set. */
    protected int mCurrentState = -1;
    protected Context mContext;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mHadPlay;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mIfCurrentIsFullscreen;
    protected long mSeekOnStart = -1;

    protected View mStartButton;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected TextView mTitleTextView;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mLockScreen;
    protected View mLoadingProgressBar;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected TextureView mTextureView;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected LockClickListener mLockClickListener;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;

    private boolean mTouchingProgressBar;
    private boolean mPauseBeforePrepared;
    private GestureDetector mGestureDetector;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;
    private int mNormalWindowFlags;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && getGSYVideoManager().isOwner(GSYVideoControlView.this)) {
                updateProgress();
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYVideoControlView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the view; 0 builds a plain one. */
    public abstract int getLayoutId();

    /** Shows the start button for the current state. */
    protected abstract void updateStartImage();

    /** Asks whether to play over a mobile connection. */
    public abstract void showWifiDialog();

    protected void init(Context context) {
        mContext = context;
        removeAllViews();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
            findParts(context);
        } else {
            buildDefaultLayout(context);
        }

        mStartButton.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(this);
            mLockScreen.setVisibility(GONE);
        }
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        if (mThumbImageView != null && mThumbImageViewLayout != null) {
            setThumbImageView(mThumbImageView);
        }
        // Only taps are handled: a single tap toggles the bars and a double tap plays or pauses.
        // The library also turns horizontal and vertical slides on the picture into seeking,
        // volume and brightness changes.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClick(mTextureViewContainer);
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));
        mTextureViewContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) {
                post(this::changeTextureViewShowType);
            }
        });
        if (mCurrentState >= 0) {
            setStateAndUi(mCurrentState);
        } else {
            updateStartImage();
        }
    }

    /** Finds the parts in the inflated layout by id name; a missing part gets a detached stand-in view. */
    private void findParts(Context context) {
        Map<String, View> views = new HashMap<>();
        collectIds(this, views);
        mStartButton = orPlaceholder(views.get("start"));
        mBackButton = orPlaceholder(views.get("back"));
        mFullscreenButton = orPlaceholder(views.get("fullscreen"));
        View title = views.get("title");
        mTitleTextView = title instanceof TextView ? (TextView) title : new TextView(context);
        View progress = views.get("progress");
        mProgressBar = progress instanceof SeekBar ? (SeekBar) progress : new SeekBar(context);
        View current = views.get("current");
        mCurrentTimeTextView = current instanceof TextView ? (TextView) current : new TextView(context);
        View total = views.get("total");
        mTotalTimeTextView = total instanceof TextView ? (TextView) total : new TextView(context);
        View surface = views.get("surface_container");
        mTextureViewContainer = surface instanceof ViewGroup ? (ViewGroup) surface : this;
        View thumb = views.get("thumb");
        mThumbImageViewLayout = thumb instanceof ViewGroup ? (ViewGroup) thumb : null;
        mLockScreen = views.get("lock_screen");
        mLoadingProgressBar = views.get("loading");
        mTopContainer = views.get("layout_top");
        mBottomContainer = views.get("layout_bottom");
    }

    private View orPlaceholder(View view) {
        return view != null ? view : new View(getContext());
    }

    /** Every view in the tree by its id's entry name (the part after "id/"). */
    private void collectIds(View view, Map<String, View> out) {
        if (view != this && view.getId() != View.NO_ID) {
            try {
                out.put(getResources().getResourceEntryName(view.getId()), view);
            } catch (Exception ignored) {
                // An id made in code has no name.
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), out);
            }
        }
    }

    /** Surface, thumb, a top bar (back, title) and a bottom bar (current, progress, total, fullscreen). */
    private void buildDefaultLayout(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);
        FrameLayout surface = new FrameLayout(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(back, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        top.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        addView(start, new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.CENTER));
        ProgressBar loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        TextView current = new TextView(context);
        current.setTextColor(Color.WHITE);
        bottom.addView(current, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar progress = new SeekBar(context);
        bottom.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView total = new TextView(context);
        total.setTextColor(Color.WHITE);
        bottom.addView(total, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreen, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Parts are looked up by name below, so set them directly here.
        mStartButton = start;
        mBackButton = back;
        mFullscreenButton = fullscreen;
        mTitleTextView = title;
        mProgressBar = progress;
        mCurrentTimeTextView = current;
        mTotalTimeTextView = total;
        mTextureViewContainer = surface;
        mThumbImageViewLayout = thumb;
        mLoadingProgressBar = loading;
        mTopContainer = top;
        mBottomContainer = bottom;
    }

    // ---------------------------------------------------------------- source and state

    /** Sets the source; the view goes to the normal state (playback starts with startPlayLogic). */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
            String title) {
        // cacheWithPlay is not used here, so nothing is cached while playing, unlike the library,
        // which can play through its caching proxy when it is true.
        mOriginUrl = url;
        mUrl = url;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData != null ? new HashMap<>(mapHeadData) : new HashMap<>();
        mTitle = title;
        mTitleTextView.setText(title);
        mHadPlay = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, null, title);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Duration in ms of the open source (0 before it is prepared). */
    public int getDuration() {
        return getGSYVideoManager().isOwner(this) ? getGSYVideoManager().getDuration() : 0;
    }

    /** Where (ms) the next playback starts. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    /** Opens the source and plays it when ready. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        mPauseBeforePrepared = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().prepare(this, getContext(), mUrl, mMapHeadData, false);
    }

    public void setStateAndUi(int state) {
        if ((state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) && getGSYVideoManager().isOwner(this)) {
            // Released first: the release resets this view, then the new state is set.
            getGSYVideoManager().releaseMediaPlayer();
        }
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                removeCallbacks(mProgressTask);
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
                removeCallbacks(mProgressTask);
                post(mProgressTask);
                break;
            case CURRENT_STATE_PAUSE:
                removeCallbacks(mProgressTask);
                break;
            case CURRENT_STATE_ERROR:
                removeCallbacks(mProgressTask);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                removeCallbacks(mProgressTask);
                mProgressBar.setProgress(100);
                mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                break;
            default:
                break;
        }
        boolean showThumb = state != CURRENT_STATE_PLAYING && state != CURRENT_STATE_PAUSE;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(showThumb ? VISIBLE : INVISIBLE);
        }
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        }
        updateStartImage();
    }

    /** Play, pause or resume, depending on the state. */
    public void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                if (isShowNetConfirm()) {
                    showWifiDialog();
                    return;
                }
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                getGSYVideoManager().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                getGSYVideoManager().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            default:
                break;
        }
    }

    /** Whether to ask before playing a network source over a mobile connection. */
    public boolean isShowNetConfirm() {
        return mOriginUrl != null && !mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource")
                && !CommonUtil.isWifiConnected(getContext()) && mNeedShowWifiTip
                && !getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, mOriginUrl);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING && getGSYVideoManager().isOwner(this)) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && getGSYVideoManager().isOwner(this)) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Releases the media player if this view owns it. */
    public void release() {
        if (getGSYVideoManager().isOwner(this)) {
            getGSYVideoManager().releaseMediaPlayer();
        }
    }

    // ---------------------------------------------------------------- GSYVideoManager callbacks

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        // The app reads getSeekOnStart() in this callback, before it is used up below.
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        mHadPlay = true;
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        changeTextureViewShowType();
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            setStateAndUi(CURRENT_STATE_PAUSE);
            updateProgress();
        } else {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        if (!NetworkUtils.isConnected(getContext())) {
            netWorkErrorLogic();
        } else {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    /** The media player was released (by this view or another); the view shows the normal state. */
    public void onVideoReset() {
        removeCallbacks(mProgressTask);
        mCurrentState = CURRENT_STATE_NORMAL;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(GONE);
        }
        updateStartImage();
    }

    /** Playback failed with no connection: release, keep the position for a later start, show the error. */
    protected void netWorkErrorLogic() {
        int position = getGSYVideoManager().isOwner(this) ? getGSYVideoManager().getCurrentPosition() : 0;
        getGSYVideoManager().releaseMediaPlayer();
        if (position > 0) {
            mSeekOnStart = position;
        }
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    // ---------------------------------------------------------------- picture

    private void addTextureView() {
        if (mTextureView != null && mTextureView.getParent() == mTextureViewContainer) {
            return;
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (getGSYVideoManager().isOwner(GSYVideoControlView.this)) {
                    getGSYVideoManager().setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (getGSYVideoManager().isOwner(GSYVideoControlView.this)) {
                    getGSYVideoManager().setSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mTextureViewContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sizes the picture by GSYVideoType's current show type. */
    public void changeTextureViewShowType() {
        if (mTextureView == null) {
            return;
        }
        int boxWidth = mTextureViewContainer.getWidth();
        int boxHeight = mTextureViewContainer.getHeight();
        int videoWidth = getGSYVideoManager().isOwner(this) ? getGSYVideoManager().getVideoWidth() : 0;
        int videoHeight = getGSYVideoManager().isOwner(this) ? getGSYVideoManager().getVideoHeight() : 0;
        int type = GSYVideoType.getShowType();
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        float ratio = 0;
        if (type == GSYVideoType.SCREEN_TYPE_16_9) {
            ratio = 16f / 9f;
        } else if (type == GSYVideoType.SCREEN_TYPE_4_3) {
            ratio = 4f / 3f;
        } else if (type != GSYVideoType.SCREEN_MATCH_FULL && videoWidth > 0 && videoHeight > 0) {
            ratio = (float) videoWidth / videoHeight;
        }
        if (ratio > 0 && boxWidth > 0 && boxHeight > 0) {
            boolean widthBound = boxWidth / ratio <= boxHeight;
            // Fit inside the box, or for FULL cover the box (the container clips the rest).
            if (type == GSYVideoType.SCREEN_TYPE_FULL) {
                widthBound = !widthBound;
            }
            if (widthBound) {
                width = boxWidth;
                height = Math.round(boxWidth / ratio);
            } else {
                height = boxHeight;
                width = Math.round(boxHeight * ratio);
            }
        }
        mTextureView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null && view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // ---------------------------------------------------------------- progress

    private void updateProgress() {
        int position = getGSYVideoManager().getCurrentPosition();
        int duration = getGSYVideoManager().getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        int secProgress = getGSYVideoManager().getBufferedPercentage();
        if (!mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
        }
        mProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, position, duration);
        }
    }

    public void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                && getGSYVideoManager().isOwner(this)) {
            getGSYVideoManager().seekTo((long) seekBar.getProgress() * getDuration() / 100);
        }
    }

    // ---------------------------------------------------------------- clicks and touches

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                exitWindowFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) {
                exitWindowFullscreen();
            }
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        } else if (v == mTextureViewContainer) {
            // A tap on the picture shows or hides the bars.
            int visibility = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            if (mTopContainer != null) {
                mTopContainer.setVisibility(visibility);
            }
            if (mBottomContainer != null) {
                mBottomContainer.setVisibility(visibility);
            }
        }
    }

    /** A double tap on the picture: pause or resume once playback has started. */
    protected void touchDoubleUp(MotionEvent e) {
        if (!mHadPlay) {
            return;
        }
        clickStartIcon();
    }

    // ---------------------------------------------------------------- full screen

    /** Moves this view over the whole activity content, hiding the action bar and/or status bar. */
    public GSYVideoControlView startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The same view instance moves and is returned here, unlike the library, which builds a
        // new player view of the same class for full screen and returns that one, leaving the
        // original in place.
        Activity activity = findActivity(context);
        if (mIfCurrentIsFullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNormalWindowFlags = activity.getWindow().getAttributes().flags;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        mIfCurrentIsFullscreen = true;
        getGSYVideoManager().setFullscreenPlayer(this);
        if (mLockScreen != null) {
            mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        }
        updateStartImage();
        return this;
    }

    /** Puts the view back where it was before full screen. */
    public void exitWindowFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mNormalParent != null) {
            mNormalParent.addView(this, Math.min(mNormalIndex, mNormalParent.getChildCount()), mNormalParams);
        }
        if (activity != null) {
            if ((mNormalWindowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
        }
        mIfCurrentIsFullscreen = false;
        mLockCurScreen = false;
        if (getGSYVideoManager().getFullscreenPlayer() == this) {
            getGSYVideoManager().setFullscreenPlayer(null);
        }
        if (mLockScreen != null) {
            mLockScreen.setVisibility(GONE);
        }
        updateStartImage();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    // ---------------------------------------------------------------- parts and options

    public View getStartButton() {
        return mStartButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    /** Whether sliding on the picture may change volume, brightness or position (kept as set). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Only stored; nothing in this class reads it, whereas the library uses it to let the
     * full-screen player follow device rotation.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /**
     * Only stored; nothing in this class reads it, whereas the library uses it to keep full screen
     * in landscape.
     */
    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    /**
     * Only stored; full screen here switches without any animation, whereas the library animates
     * entering and leaving full screen when this is true.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Whether full screen shows the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }
}
