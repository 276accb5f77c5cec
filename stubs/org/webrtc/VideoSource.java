// Stand-in for org.webrtc.VideoSource of the WebRTC Android library (not served by the registry).
// The source of a video track, fed by a capturer through getCapturerObserver(). The stand-in's
// capturers never start, so no frames arrive.
package org.webrtc;

public class VideoSource {

    private final boolean isScreencast;
    private volatile boolean capturing;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    /**
     * The observer to hand to CameraVideoCapturer.initialize.
     */
    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }
        };
    }

    /**
     * Frees the source. The stand-in holds nothing native.
     */
    public void dispose() {
        capturing = false;
    }
}
