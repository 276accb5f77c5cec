/*
 * Builds a decoder factory that only offers hardware-accelerated codecs by handing a codec filter
 * to the parent factory. A caller's own filter is combined with the hardware check rather than
 * replacing it.
 */
package org.webrtc;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

public class MyHardwareVideoDecoderFactory extends MyMediaCodecVideoDecoderFactory {

    private static final Predicate<MediaCodecInfo> defaultAllowedPredicate =
            new Predicate<MediaCodecInfo>() {
                @Override
                public boolean test(MediaCodecInfo arg) {
                    return MediaCodecUtils.isHardwareAccelerated(arg);
                }
            };

    @Deprecated
    public MyHardwareVideoDecoderFactory() {
        this(null);
    }

    public MyHardwareVideoDecoderFactory(@Nullable EglBase.Context sharedContext) {
        this(sharedContext, null);
    }

    public MyHardwareVideoDecoderFactory(@Nullable EglBase.Context sharedContext, @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        // A null filter leaves the hardware check on its own; otherwise and() requires the
        // caller's test and the hardware test both to pass.
        super(sharedContext, codecAllowedPredicate == null ? defaultAllowedPredicate : codecAllowedPredicate.and(defaultAllowedPredicate));
    }
}
