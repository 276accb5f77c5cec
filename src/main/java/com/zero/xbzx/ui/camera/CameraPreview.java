package com.zero.xbzx.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;

/**
 * Preview surface of the question camera. It focuses when tapped and, while auto focus is
 * registered, again after the phone was moved and held still. Each focus run posts
 * "auto_focus_state" with false when it starts and true when it ends, so the screen can show its
 * focus indicator meanwhile. Focusing waits until setIsFocusReady(true) (the preview is running).
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SensorEventListener {

    /** Acceleration change (m/s²) that counts as moving the phone. */
    private static final float MOVE_THRESHOLD = 1.2f;

    private Camera camera;
    private boolean focusReady;
    private boolean focusing;
    private boolean moved;
    private float lastX, lastY, lastZ;
    private boolean hasLast;
    private SensorManager sensorManager;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        focusing = false;
    }

    public void setIsFocusReady(boolean ready) {
        this.focusReady = ready;
    }

    public void registerAutoFocus() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            hasLast = false;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterAutoFocus() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focus();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void focus() {
        if (camera == null || !focusReady || focusing) {
            return;
        }
        focusing = true;
        EventBus.getDefault().post(new Event("auto_focus_state", false));
        try {
            camera.cancelAutoFocus();
            camera.autoFocus((success, cam) -> {
                focusing = false;
                EventBus.getDefault().post(new Event("auto_focus_state", true));
            });
        } catch (RuntimeException e) {
            // Cameras without auto focus, or a released camera.
            focusing = false;
            EventBus.getDefault().post(new Event("auto_focus_state", true));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moved = true;
            } else if (moved) {
                // The phone was moved and is still again: focus on the new scene.
                moved = false;
                focus();
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
