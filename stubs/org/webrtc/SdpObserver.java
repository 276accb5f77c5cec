// Stand-in for org.webrtc.SdpObserver of the WebRTC Android library (not served by the registry).
// Told how a PeerConnection's create / set session-description call ended.
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
