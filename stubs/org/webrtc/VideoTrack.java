// Stand-in for org.webrtc.VideoTrack of the WebRTC Android library (not served by the registry).
// A video track; its frames go to the sinks added to it. The stand-in has no frames to pass on.
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoTrack extends MediaStreamTrack {

    private final VideoSource source;
    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
    }

    /**
     * Adding a sink twice keeps one.
     */
    public void addSink(VideoSink sink) {
        if (sink != null) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
