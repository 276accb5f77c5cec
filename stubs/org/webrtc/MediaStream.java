// Stand-in for org.webrtc.MediaStream of the WebRTC Android library (not served by the registry).
// The tracks a remote peer sends. The stand-in never receives a stream.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream() {
    }
}
