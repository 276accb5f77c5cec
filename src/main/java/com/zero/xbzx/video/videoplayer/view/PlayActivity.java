/*
 * Shows one video full screen. It reads the path, title and app name from its intent, sets up a
 * SampleVideo player with a single source, and decides whether to start playback, warn that there
 * is no network, or ask for confirmation. Remote videos are set up with a media cache directory
 * under app storage, and local ones with none. OrientationUtils handles rotation from the
 * fullscreen button. A back press first leaves landscape, then releases all videos and finishes;
 * pause and resume are forwarded to the player.
 */
package com.zero.xbzx.video.videoplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zero.xbzx.video.R;
import com.zero.xbzx.video.launch.PlayLauncher;
import com.zero.xbzx.video.util.ToastUtil;

import player.video.source.model.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends AppCompatActivity {
    private String title;
    private String appName;

    /**
     * Uses the app-specific external files directory when external storage is mounted and that
     * directory is non-null. Otherwise it falls back to an XBZX folder in the internal cache,
     * creating the directory when it is absent.
     */
    public String getStorageDir() {

        String directoryPath;
//判断外部存储是否可用，如果不可用则使用内部存储路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                directoryPath = externalFilesDir.getAbsolutePath();
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs();
                }

                return directoryPath;

            } else {
                File file = new File(getCacheDir(), "XBZX");

                if (!file.exists()) {
                    file.mkdirs();
                }
                return file.getAbsolutePath();
            }
        } else {
            //外部存储不可以用则存到内部存储
            File file = new File(getCacheDir(), "XBZX");
            if (!file.exists()) {
                file.mkdirs();
            }

            return file.getAbsolutePath();
        }
    }

    /**
     * Builds a plain view sized to the status bar height and filled with the colour, to sit behind
     * a translucent status bar.
     */
    private static View createStatusBarView(Window win, int color) {
        View statusView = new View(win.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(win.getContext()));
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    public static DisplayMetrics getScreenMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static float getDensity() {
        return getScreenMetrics().density;
    }

    /**
     * Uses the system display density and rounds to the nearest pixel: 25 dp at density 2.75 is
     * 68.75 + 0.5 = 69.25, truncated to 69.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5);
    }

    /**
     * Reads the platform status_bar_height dimension. A missing identifier or a size of 0 falls
     * back to 25 dp.
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (result > 0)
            return result;
        else return dpToPx(25);

    }

    /**
     * Below KitKat nothing changes, and Lollipop and later set the colour directly. On KitKat the
     * bar becomes translucent, a coloured view is added to the decor, and the first content child
     * fits system windows so it is padded below that view.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(color);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View statusBarView = createStatusBarView(window, color);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusBarView);
                View rootView = ((ViewGroup) decorView.findViewById(android.R.id.content)).getChildAt(0);
                rootView.setFitsSystemWindows(true);
                if (rootView instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) rootView;
                    parent.setClipToPadding(true);
                }
            }
        }
    }

    /**
     * Assigned in onCreate from the layout; pause, resume, back handling and the network check all
     * use it.
     */
    SampleVideo player;
    OrientationUtils orientationUtils;

    private String filePath;

    /**
     * Comes from the TRANSITION extra and decides between the system back transition and a delayed
     * fade-out finish.
     */
    private boolean transition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getWindow(), Color.BLACK);
        setContentView(R.layout.activity_play);
        player = findViewById(R.id.video_player);
        transition = getIntent().getBooleanExtra("TRANSITION", false);
        filePath = getIntent().getStringExtra("video_file_path");
        getIntent().getStringExtra("video_thumb_path");
        title = getIntent().getStringExtra("video_title");
        appName = getIntent().getStringExtra("appName");
        // Setup and the first network check run immediately, and showPlayer makes the player view
        // visible 500 ms later.
        initPlayer();
        new Handler().postDelayed(() -> showPlayer(), 500);


    }

    private String getMediaDir() {
        return getStorageDir() + File.separator + "media";
    }

    private void initPlayer() {
        List<VideoSource> sources = new ArrayList<>();
        VideoSource item;
        item = new VideoSource("普通", filePath);

        sources.add(item);
        // Remote URLs cache into the media directory and use the app name as title; if that
        // directory cannot be created, setUp is skipped. Local sources get no cache and prefer the
        // intent title, falling back to the app name.
        if (filePath != null && (filePath.startsWith("http://") || filePath.startsWith("https://"))) {
            File mediaDir = new File(getMediaDir());
            if (mediaDir.exists() || mediaDir.mkdirs()) {
                player.setUp(sources, true, mediaDir, appName);
            }

        } else {
            String videoTitle = TextUtils.isEmpty(title) ? appName : title;
            player.setUp(sources, false, null, videoTitle);


        }
        // A placeholder image serves as the thumbnail and is fitted inside the view.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.img_question_placeholder);

        player.setThumbImageView(imageView);

        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.VISIBLE);  //返回键

        //全屏
        orientationUtils = new OrientationUtils(this, player);
//设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
//是否可以滑动调整
        player.setIsTouchWiget(true);
//设置返回按键功能
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Playback is attempted at once, and the start button is then routed through the same
        // check, replacing the player's own start handling.
        checkNetworkAndPlay();

        player.getStartButton().setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View v) {
        checkNetworkAndPlay();
    }

    private void showPlayer() {
        findViewById(R.id.video_player).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.getFullscreenButton().performClick();
            return;
        }
        // The player is hidden, its callbacks cleared and every GSY video released before the
        // activity leaves.
        player.setVisibility(View.GONE);
        //释放所有
        player.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();

        // On Lollipop and later, a launch with TRANSITION uses the normal back handling. Otherwise
        // the activity finishes after 500 ms with a fade.
        if (transition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onDestroy() {
        super.onDestroy();
        // Removes the orientation listener so it does not outlive the activity.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the player so playback pauses with the activity and resumes
        // with it.
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }

    /**
     * Three outcomes. With no connection and confirmation required, it shows a toast and stops.
     * With confirmation required while allowMobileData is true or wifi is connected, it shows the
     * dialog. Otherwise it starts playback. Once the dialog's continue action clears
     * allowMobileData, the dialog branch needs wifi to be reported connected.
     */
    private void checkNetworkAndPlay() {
        if (!NetworkUtils.isConnected(this) && player.isShowNetConfirm()) {
            ToastUtil.show(this, "糟糕，没有网络了");
            return;
        }
        if (player.isShowNetConfirm() && (PlayLauncher.allowMobileData || NetworkUtils.isWifiConnected(this))) {
            player.showWifiDialog();
            return;
        }
        player.clickStartIcon();
    }
}
