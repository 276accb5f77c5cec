// Stand-in for org.webrtc.DataChannel of the WebRTC Android library (not served by the registry).
// A data channel opened by the remote peer. The stand-in never opens one.
package org.webrtc;

public class DataChannel {

    DataChannel() {
    }
}
