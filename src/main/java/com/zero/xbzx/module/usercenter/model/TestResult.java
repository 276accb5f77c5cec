/*
 * Maps an integer test result code to a named state and the hex color used to display it, with
 * lookup by code.
 */
package com.zero.xbzx.module.usercenter.model;

public enum TestResult {
    未测试(0,"#9B9B9B"),
    审核中(1,"#F5A623"),
    测试通过(2,"#4A90E2"),
    测试不通过(3,"#FF90E2"),
    测试中(4,"#9B9B9B");

    private Integer result;
    private String color;

    TestResult(Integer result, String color) {
        this.result = result;
        this.color = color;
    }

    /**
     * Compares codes with equals, so a null argument or an unknown code such as 9 falls through to
     * 未测试 (code 0).
     */
    public static TestResult getTestResult(Integer result){

        for (TestResult testResult : TestResult.values()){
            if (testResult.getResult().equals(result)){
                return testResult;
            }
        }
        return 未测试;
    }

    public String getColor() {
        return color;
    }

    public Integer getResult() {
        return result;
    }

    /**
     * Setters change the enum constant itself, so a change is seen everywhere that constant is
     * used.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
