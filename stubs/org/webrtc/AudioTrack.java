// Stand-in for org.webrtc.AudioTrack of the WebRTC Android library (not served by the registry).
// An audio track. The stand-in carries no audio.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    private final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id);
        this.source = source;
    }
}
