// Stand-in for org.webrtc.CameraCapturer of the WebRTC Android library (not served by the registry).
// The camera capturer given by both enumerators. It opens no camera: startCapture tells the
// observer that capturing did not start, and switchCamera fails because no camera is running.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class CameraCapturer implements CameraVideoCapturer {

    private final String deviceName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CapturerObserver capturerObserver;
    private volatile boolean disposed;

    CameraCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
                           CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("CameraVideoCapturer was not initialized");
        }
        capturerObserver.onCapturerStarted(false);
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        if (switchHandler != null) {
            String error = disposed ? "switchCamera: capturer is disposed"
                    : "switchCamera: camera is not running";
            mainHandler.post(() -> switchHandler.onCameraSwitchError(error));
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public String toString() {
        return "CameraCapturer(" + deviceName + ")";
    }
}
