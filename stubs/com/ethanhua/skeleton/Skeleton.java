// Stand-in for com.ethanhua.skeleton.Skeleton of Skeleton 1.1 (com.ethanhua:skeleton, not served by the
// registry): the entry point that binds a skeleton screen to a view.
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
