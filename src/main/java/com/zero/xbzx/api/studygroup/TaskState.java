/*
 * Holds only int constants for task states; callers compare stored int values against them, and
 * nothing here checks that a value is one of the four.
 */
package com.zero.xbzx.api.studygroup;

public class TaskState {
    /**
     *    未加入 = -1，未完成 =0，进行中 =1，已完成 =2
     */
    public static final int TASK_STATE_UN_JOIN=-1;
    public static final int TASK_STATE_UN_COMPLETE=0;
    public static final int TASK_STATE_ING=1;
    public static final int TASK_STATE_COMPLETE=2;
}
