package org.webrtc;

import androidx.annotation.Nullable;

/**
 * Video encoder factory of the calls: hardware encoders first, with software encoding as the
 * fallback. enableIntelVp8Encoder allows Intel's VP8 hardware encoder; enableH264HighProfile lets
 * H.264 use the High profile where the encoder supports it.
 */
public class MyDefaultVideoEncoderFactory implements VideoEncoderFactory {

    @Nullable
    private final EglBase.Context sharedContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public MyDefaultVideoEncoderFactory(@Nullable EglBase.Context sharedContext,
                                        boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.sharedContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Nullable
    public EglBase.Context getSharedContext() {
        return sharedContext;
    }

    public boolean isIntelVp8EncoderEnabled() {
        return enableIntelVp8Encoder;
    }

    public boolean isH264HighProfileEnabled() {
        return enableH264HighProfile;
    }
}
