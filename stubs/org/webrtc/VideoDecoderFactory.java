// Stand-in for org.webrtc.VideoDecoderFactory of the WebRTC Android library (not served by the registry).
// Makes the video decoders of a PeerConnectionFactory. The stand-in decodes no video, so a factory
// is only kept by PeerConnectionFactory.Builder.
package org.webrtc;

public interface VideoDecoderFactory {
}
