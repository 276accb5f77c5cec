// Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (not served by the registry).
// A connection to one remote peer. The stand-in has no media or network engine, so a connection
// never establishes: creating an offer or answer reports onCreateFailure, setting a description
// reports onSetFailure, candidates are refused, and close() reports the CLOSED states. Observers are
// called on a single background "signaling" thread, as WebRTC does.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /**
     * Told about the state of the connection, on the signaling thread.
     */
    public interface Observer {

        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    /**
     * A STUN or TURN server.
     */
    public static class IceServer {

        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {

            private final List<String> urls = new ArrayList<>();
            private String username = "";
            private String password = "";

            private Builder(String url) {
                urls.add(url);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(new ArrayList<>(urls), username, password);
            }
        }

        @Override
        public String toString() {
            return urls + " [" + username + "]";
        }
    }

    public static class RTCConfiguration {

        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final String NO_ENGINE = "no WebRTC media engine is available";

    /** WebRTC's signaling thread: one per process, runs observer calls in order. */
    private static final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private volatile boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    /**
     * Sends the track to the peer once connected.
     *
     * @return false when the connection is closed
     */
    public boolean addTrack(MediaStreamTrack track) {
        synchronized (tracks) {
            if (closed || track == null) {
                return false;
            }
            tracks.add(track);
            return true;
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String error = failure("createOffer");
        signalingThread.execute(() -> sdpObserver.onCreateFailure(error));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String error = failure("createAnswer");
        signalingThread.execute(() -> sdpObserver.onCreateFailure(error));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = failure("setLocalDescription");
        signalingThread.execute(() -> sdpObserver.onSetFailure(error));
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = failure("setRemoteDescription");
        signalingThread.execute(() -> sdpObserver.onSetFailure(error));
    }

    /**
     * @return false: no remote description was ever set, so no candidate can be used
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return false;
    }

    /**
     * @return false: no candidate was ever added
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return false;
    }

    /**
     * Ends the connection; the observer is told SignalingState.CLOSED and IceConnectionState.CLOSED
     * once.
     */
    public void close() {
        synchronized (tracks) {
            if (closed) {
                return;
            }
            closed = true;
            tracks.clear();
        }
        signalingThread.execute(() -> {
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
        });
    }

    private String failure(String operation) {
        return operation + " failed: " + (closed ? "the connection is closed" : NO_ENGINE);
    }
}
