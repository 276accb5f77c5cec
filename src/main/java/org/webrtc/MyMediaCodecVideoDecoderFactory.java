package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Video decoder factory over the device's MediaCodec decoders. Only codecs accepted by the
 * predicate are used; a null predicate accepts every decoder.
 */
public class MyMediaCodecVideoDecoderFactory implements VideoDecoderFactory {

    @Nullable
    private final EglBase.Context sharedContext;
    @Nullable
    private final Predicate<MediaCodecInfo> codecAllowedPredicate;

    public MyMediaCodecVideoDecoderFactory(@Nullable EglBase.Context sharedContext,
                                           @Nullable Predicate<MediaCodecInfo> codecAllowedPredicate) {
        this.sharedContext = sharedContext;
        this.codecAllowedPredicate = codecAllowedPredicate;
    }

    @Nullable
    public EglBase.Context getSharedContext() {
        return sharedContext;
    }

    public boolean isCodecAllowed(MediaCodecInfo info) {
        return info != null && !info.isEncoder()
                && (codecAllowedPredicate == null || codecAllowedPredicate.test(info));
    }

    /**
     * The allowed decoders of the device that handle mimeType, e.g. "video/avc".
     */
    public List<MediaCodecInfo> findCodecs(String mimeType) {
        List<MediaCodecInfo> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return result;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!isCodecAllowed(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }
}
