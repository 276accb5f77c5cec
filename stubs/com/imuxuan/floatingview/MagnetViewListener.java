// Stand-in for com.imuxuan.floatingview.MagnetViewListener of FloatingView 1.x (com.imuxuan:floatingview,
// not served by the registry): callbacks of the floating view.
package com.imuxuan.floatingview;

public interface MagnetViewListener {

    /** The floating view was removed from its window; the app implements no action for it. */
    default void onRemove(FloatingMagnetView magnetView) {
    }

    /** The floating view was tapped (not dragged). */
    void onClick(FloatingMagnetView magnetView);
}
