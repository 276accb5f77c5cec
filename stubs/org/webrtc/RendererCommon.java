// Stand-in for org.webrtc.RendererCommon of the WebRTC Android library (not served by the registry).
// Shared renderer types.
package org.webrtc;

public class RendererCommon {

    private RendererCommon() {
    }

    /**
     * Told about the frames a renderer draws. The stand-in draws none.
     */
    public interface RendererEvents {
    }

    public enum ScalingType {
        /** Fills the view, cropping the frame. */
        SCALE_ASPECT_FILL
    }
}
