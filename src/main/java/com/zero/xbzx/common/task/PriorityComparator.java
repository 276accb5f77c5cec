/*
 * Orders queued runnables so the PriorityFutureTask with the larger priority comes first; any
 * other pair counts as equal.
 */
package com.zero.xbzx.common.task;

import java.util.Comparator;

class PriorityComparator implements Comparator<Runnable> {

    @Override
    public int compare(Runnable o1, Runnable o2) {
        if (o1 == null || o2 == null) return 0;
        if (o1 instanceof PriorityFutureTask && o2 instanceof PriorityFutureTask) {
            // The subtraction is reversed so that higher values come first. For HIGH (7) against
            // LOW (3) it gives 3 - 7 = -4. Values stay between 1 and 9, so it cannot overflow.
            return ((PriorityFutureTask) o2).getPriority() - ((PriorityFutureTask) o1).getPriority();
        }

        return 0;
    }
}
