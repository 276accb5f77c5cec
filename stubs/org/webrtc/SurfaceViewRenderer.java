// Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC Android library (not served by the registry).
// A SurfaceView that draws the frames of the VideoTracks it is added to. The stand-in has no
// frames, so the view stays empty.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private boolean mirror;
    private boolean hardwareScaler;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares drawing with the shared EGL context; call once before use and release afterwards.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
    }

    public void release() {
        sharedContext = null;
        rendererEvents = null;
    }

    /**
     * Whether frames are drawn mirrored left to right.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Whether frames are scaled by the surface hardware instead of when drawn.
     */
    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
