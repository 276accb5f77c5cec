// Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC Android library (not served by the registry).
// Makes peer connections, sources and tracks. Everything it makes is a stand-in without a media
// engine (see PeerConnection).
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    private static volatile boolean initialized;
    private static volatile boolean internalTracerEnabled;

    /**
     * Process-wide settings given to initialize.
     */
    public static class InitializationOptions {

        final Context applicationContext;
        final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {

            private final Context applicationContext;
            private boolean enableInternalTracer;

            private Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableInternalTracer);
            }
        }
    }

    /**
     * Settings of one factory (network ignore mask etc.).
     */
    public static class Options {
    }

    public static class Builder {

        private Options options;
        private VideoEncoderFactory videoEncoderFactory;
        private VideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            videoEncoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            videoDecoderFactory = factory;
            return this;
        }

        /**
         * @throws IllegalStateException when PeerConnectionFactory.initialize has not run
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before "
                        + "creating a PeerConnectionFactory.");
            }
            // Options and the codec factories are only stored here, whereas WebRTC hands them to
            // its native factory.
            return new PeerConnectionFactory(options, videoEncoderFactory, videoDecoderFactory);
        }
    }

    private final Options options;
    private final VideoEncoderFactory videoEncoderFactory;
    private final VideoDecoderFactory videoDecoderFactory;

    private PeerConnectionFactory(Options options, VideoEncoderFactory videoEncoderFactory,
                                  VideoDecoderFactory videoDecoderFactory) {
        this.options = options;
        this.videoEncoderFactory = videoEncoderFactory;
        this.videoDecoderFactory = videoDecoderFactory;
    }

    /**
     * Must run once before any factory is built.
     */
    public static void initialize(InitializationOptions options) {
        // This stub only records the tracer flag and marks the class ready; WebRTC's initialize
        // also loads the native library and uses the application context.
        internalTracerEnabled = options.enableInternalTracer;
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * This stub does nothing here, while WebRTC stops its native trace capture.
     */
    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
        internalTracerEnabled = false;
    }

    /**
     * @return a connection without media (see PeerConnection)
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration,
                                               PeerConnection.Observer observer) {
        // This stub always returns a new connection, whereas WebRTC returns null when the native
        // connection cannot be made.
        return new PeerConnection(configuration, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    /**
     * Frees the factory. The stand-in holds nothing native.
     */
    public void dispose() {
    }
}
