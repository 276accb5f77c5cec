// Stand-in for org.webrtc.CapturerObserver of the WebRTC Android library (not served by the registry).
// Told by a capturer whether capturing started and when it stopped.
package org.webrtc;

public interface CapturerObserver {

    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
