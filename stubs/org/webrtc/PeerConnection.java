// Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (not served by the registry).
// A connection to one remote peer. The stand-in has no media or network engine: it makes plain
// session descriptions (an offer or answer naming the tracks added), keeps the local and remote ones
// it is given, reports one host candidate of its own once its local description is set, takes the
// remote candidates once a remote description is set, and reports CHECKING then CONNECTED once both
// descriptions are set and a remote candidate was added. No media flows. close() reports the CLOSED
// states. Observers are called on a single background "signaling" thread, as WebRTC does.
package org.webrtc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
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

    private static final AtomicLong sessions = new AtomicLong();

    /** WebRTC's signaling thread: one per process, runs observer calls in order. */
    private static final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = sessions.incrementAndGet();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private volatile boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    /**
     * Names the track in the descriptions this side makes (no media is sent).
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
        create(sdpObserver, SessionDescription.Type.OFFER);
    }

    /**
     * Answers the remote offer; fails without one.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        create(sdpObserver, SessionDescription.Type.ANSWER);
    }

    /**
     * The first local description also gathers this side's candidate, reported after onSetSuccess.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        boolean first;
        synchronized (tracks) {
            if (closed || sdp == null) {
                fail(sdpObserver, "setLocalDescription");
                return;
            }
            first = localDescription == null;
            localDescription = sdp;
        }
        signalingThread.execute(() -> {
            sdpObserver.onSetSuccess();
            if (first) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 "
                        + InetAddress.getLoopbackAddress().getHostAddress() + " 9 typ host"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (tracks) {
            if (closed || sdp == null) {
                fail(sdpObserver, "setRemoteDescription");
                return;
            }
            remoteDescription = sdp;
        }
        signalingThread.execute(sdpObserver::onSetSuccess);
        checkConnected();
    }

    /**
     * @return false when the connection is closed or has no remote description yet
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (tracks) {
            if (closed || remoteDescription == null || candidate == null) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        checkConnected();
        return true;
    }

    /**
     * @return whether any of the candidates had been added
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        synchronized (tracks) {
            return remoteCandidates.removeAll(Arrays.asList(candidates));
        }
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

    private void create(SdpObserver sdpObserver, SessionDescription.Type type) {
        String operation = type == SessionDescription.Type.OFFER ? "createOffer" : "createAnswer";
        SessionDescription sdp;
        synchronized (tracks) {
            if (closed || type == SessionDescription.Type.ANSWER
                    && (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)) {
                String error = operation + " failed: " + (closed ? "the connection is closed" : "no remote offer");
                signalingThread.execute(() -> sdpObserver.onCreateFailure(error));
                return;
            }
            sdp = new SessionDescription(type, describe());
        }
        signalingThread.execute(() -> sdpObserver.onCreateSuccess(sdp));
    }

    /** A plain SDP: the session, and one media section for each track added. */
    private String describe() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(sessionId)
                .append(" 1 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < tracks.size(); i++) {
            MediaStreamTrack track = tracks.get(i);
            sdp.append("m=").append(track instanceof VideoTrack ? "video" : "audio")
                    .append(" 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:").append(i)
                    .append("\r\na=msid:- ").append(track.id).append("\r\n");
        }
        return sdp.toString();
    }

    private void fail(SdpObserver sdpObserver, String operation) {
        String error = operation + " failed: " + (closed ? "the connection is closed" : "no description");
        signalingThread.execute(() -> sdpObserver.onSetFailure(error));
    }

    /** Both descriptions and a remote candidate: the connection checks and connects, once. */
    private void checkConnected() {
        synchronized (tracks) {
            if (closed || connected || localDescription == null || remoteDescription == null
                    || remoteCandidates.isEmpty()) {
                return;
            }
            connected = true;
        }
        signalingThread.execute(() -> {
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        });
    }
}
