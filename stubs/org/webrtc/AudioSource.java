// Stand-in for org.webrtc.AudioSource of the WebRTC Android library (not served by the registry).
// The microphone source of audio tracks. The stand-in records nothing.
package org.webrtc;

public class AudioSource {

    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    /**
     * Frees the source. The stand-in holds nothing native.
     */
    public void dispose() {
    }
}
