// Stand-in for org.webrtc.CameraVideoCapturer of the WebRTC Android library (not served by the registry).
// A camera feeding a VideoSource. The stand-in opens no camera: capturing never starts.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer {

    /**
     * Told about camera events (opening, errors, freezes).
     */
    interface CameraEventsHandler {
    }

    /**
     * Told how a switchCamera call ended.
     */
    interface CameraSwitchHandler {

        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /**
     * Ties the capturer to its frame helper and to the observer of its VideoSource; called once
     * before startCapture.
     */
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    /**
     * Starts capturing at the given size and frame rate; the observer is told whether it started.
     */
    void startCapture(int width, int height, int framerate);

    /**
     * Moves to the next camera of the device; the handler is told on the main thread.
     */
    void switchCamera(CameraSwitchHandler switchHandler);

    /**
     * Releases the capturer; it cannot be used afterwards.
     */
    void dispose();
}
