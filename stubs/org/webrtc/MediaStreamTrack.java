// Stand-in for org.webrtc.MediaStreamTrack of the WebRTC Android library (not served by the registry).
// An audio or video track.
package org.webrtc;

public abstract class MediaStreamTrack {

    final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    /**
     * A disabled track sends silence / black frames instead of its source.
     *
     * @return true
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + (enabled ? ")" : ", disabled)");
    }
}
