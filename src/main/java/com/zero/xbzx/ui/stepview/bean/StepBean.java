package com.zero.xbzx.ui.stepview.bean;

/**
 * One step of a HorizontalStepView: its label and state (STEP_COMPLETED, STEP_CURRENT,
 * STEP_UNDO, STEP_FAILED; any other value counts as not done).
 */
public class StepBean {

    public static final int STEP_UNDO = -1;
    public static final int STEP_CURRENT = 0;
    public static final int STEP_COMPLETED = 1;
    public static final int STEP_FAILED = 3;

    private String name;
    private int state;

    public StepBean() {
    }

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
