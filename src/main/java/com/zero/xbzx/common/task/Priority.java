/*
 * Five task priority levels, each mapped to an int from 1 to 9; waiting tasks with higher values
 * start first.
 */
package com.zero.xbzx.common.task;

public enum Priority {
    MIN(1), LOW(3), DEFAULT(5), HIGH(7), MAX(9);

    private int priority;

    Priority(int priority) {
        this.priority = priority;
    }

    public int getValue() {
        return priority;
    }
}
