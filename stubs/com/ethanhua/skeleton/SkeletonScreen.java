// Stand-in for com.ethanhua.skeleton.SkeletonScreen of Skeleton 1.1 (com.ethanhua:skeleton, not served by
// the registry): a placeholder shown in place of a view while its data loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    /** Puts the placeholder in place of the view. */
    void show();

    /** Puts the view back. */
    void hide();
}
