// Stand-in for org.webrtc.EglBase of the WebRTC Android library (not served by the registry).
// The stand-in does no rendering, so no EGL context is made: create() gives an object whose Context
// only ties renderers, capture helper and codec factories to the same (absent) context.
package org.webrtc;

public interface EglBase {

    /**
     * A shareable EGL context.
     */
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();

    /**
     * Frees the context. The stand-in makes none.
     */
    default void release() {
    }
}
