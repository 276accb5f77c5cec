/*
 * Maps integer status codes, which are not contiguous (0, 4–7, 21, 30, 40), to named test stages
 * and their display colors.
 */
package com.zero.xbzx.module.usercenter.model;

public enum TestStatus {
    新建测试(0,"#9B9B9B"),
    开始答题(4,"#F5A623"),
    沟通中(5,"#F5A623"),
    提交答案(6,"#F5A623"),
    测试通过(7,"#4A90E2"),
    测试不通过(21,"#FF90E2"),
    放弃解答(30,"#9B9B9B"),
    超时(40,"#FF90E2");

    private Integer status;
    private String color;

    TestStatus(Integer status, String color) {
        this.status = status;
        this.color = color;
    }

    /**
     * Searches values() in order; an unmatched or null status, such as 3, returns 新建测试. getResult
     * returns the status field.
     */
    public static TestStatus getTestStatus(Integer status){

        for (TestStatus testResult : TestStatus.values()){
            if (testResult.getResult().equals(status)){
                return testResult;
            }
        }
        return 新建测试;
    }

    public String getColor() {
        return color;
    }

    public Integer getResult() {
        return status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setResult(Integer result) {
        this.status = result;
    }
}
