// Stand-in for com.shuyu.gsyvideoplayer.utils.OrientationUtils of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): turns the activity between portrait and
// landscape on the full-screen button, and (while enabled) follows the device's rotation sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mEnable = true;
    /** After a button turn, the sensor is ignored until the device is held the same way. */
    private boolean mClicked;

    public OrientationUtils(Activity activity, GSYVideoControlView player) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                onSensor(rotation);
            }
        };
        mOrientationEventListener.enable();
    }

    private void onSensor(int rotation) {
        if (!mEnable || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int wanted;
        if (rotation >= 330 || rotation <= 30) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation >= 230 && rotation <= 310) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation >= 50 && rotation <= 130) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (mClicked) {
            boolean landscapeWanted = wanted != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            boolean landscapeNow = mScreenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (landscapeWanted == landscapeNow) {
                mClicked = false;
            }
            return;
        }
        if (wanted != mScreenType) {
            setScreenType(wanted);
        }
    }

    private void setScreenType(int screenType) {
        mScreenType = screenType;
        mActivity.setRequestedOrientation(screenType);
    }

    /** Turns to landscape, or back to portrait. */
    public void resolveByClick() {
        mClicked = true;
        setScreenType(mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait if turned; returns how long (ms) the turn takes, 0 if none was needed. */
    public int backToProtVideo() {
        if (mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return 0;
        }
        mClicked = true;
        setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 300;
    }

    public int getScreenType() {
        return mScreenType;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
