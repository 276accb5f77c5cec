// Stand-in for org.webrtc.SurfaceTextureHelper of the WebRTC Android library (not served by the registry).
// The texture a camera draws its frames into. The stand-in's cameras draw none.
package org.webrtc;

public class SurfaceTextureHelper {

    private final String threadName;
    private final EglBase.Context sharedContext;
    private volatile boolean disposed;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    /**
     * Would hand the last frame on again; there is none.
     */
    public void forceFrame() {
    }

    public void dispose() {
        disposed = true;
    }
}
