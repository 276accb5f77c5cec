// Stand-in for org.webrtc.RtpReceiver of the WebRTC Android library (not served by the registry).
// Receives one remote track. The stand-in never receives one.
package org.webrtc;

public class RtpReceiver {

    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
