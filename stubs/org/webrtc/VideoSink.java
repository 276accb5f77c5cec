// Stand-in for org.webrtc.VideoSink of the WebRTC Android library (not served by the registry).
// A receiver of video frames (e.g. a SurfaceViewRenderer) added to a VideoTrack. The stand-in
// produces no frames, so nothing is ever handed to a sink.
package org.webrtc;

public interface VideoSink {
}
