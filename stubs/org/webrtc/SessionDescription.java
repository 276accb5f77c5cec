// Stand-in for org.webrtc.SessionDescription of the WebRTC Android library (not served by the registry).
// An SDP offer or answer.
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
