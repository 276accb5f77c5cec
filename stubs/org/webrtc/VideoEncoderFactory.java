// Stand-in for org.webrtc.VideoEncoderFactory of the WebRTC Android library (not served by the registry).
// Makes the video encoders of a PeerConnectionFactory. The stand-in encodes no video, so a factory
// is only kept by PeerConnectionFactory.Builder.
package org.webrtc;

public interface VideoEncoderFactory {
}
