// Stand-in for org.webrtc.Predicate of the WebRTC Android library (not served by the registry).
// A test on a value, e.g. which MediaCodec codecs a codec factory may use.
package org.webrtc;

public interface Predicate<T> {

    boolean test(T arg);

    /**
     * A test that passes only when both this one and the other pass.
     */
    default Predicate<T> and(Predicate<? super T> other) {
        return arg -> test(arg) && other.test(arg);
    }
}
