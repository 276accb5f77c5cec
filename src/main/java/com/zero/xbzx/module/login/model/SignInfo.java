/*
 * Holds a sign-in result: totals for points and goods, a result string, one SignInfoBean, and
 * lists of PointsInfosBean and TaskInfosBean entries. The classes only store values through
 * getters and setters and compute nothing. Getters return the stored lists and objects themselves,
 * not copies. Unset fields keep Java defaults: 0, false or null.
 */
package com.zero.xbzx.module.login.model;

import java.util.List;

/**
 * Discription: 签到
 */
public class SignInfo {

    private int points;
    private int goods;
    private String result;
    private SignInfoBean signInfo;
    private List<PointsInfosBean> pointsInfos;
    private List<TaskInfosBean> taskInfos;

    public int getGoods() {
        return goods;
    }

    public int getPoints() {
        return points;
    }

    public List<PointsInfosBean> getPointsInfos() {
        return pointsInfos;
    }

    public String getResult() {
        return result;
    }

    public SignInfoBean getSignInfo() {
        return signInfo;
    }

    public List<TaskInfosBean> getTaskInfos() {
        return taskInfos;
    }

    public void setGoods(int goods) {
        this.goods = goods;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPointsInfos(List<PointsInfosBean> pointsInfos) {
        this.pointsInfos = pointsInfos;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSignInfo(SignInfoBean signInfo) {
        this.signInfo = signInfo;
    }

    public void setTaskInfos(List<TaskInfosBean> taskInfos) {
        this.taskInfos = taskInfos;
    }

    /**
     * Details of a single sign-in: whether it happened, a result string, a day string and counts
     * for persist, goods and points. The result field is separate from the outer SignInfo's
     * result.
     */
    public static class SignInfoBean {

        private boolean signed;
        private String result;
        private String day;
        private int persist;
        private int goods;
        private int points;

        public String getDay() {
            return day;
        }

        public int getGoods() {
            return goods;
        }

        public int getPersist() {
            return persist;
        }

        public int getPoints() {
            return points;
        }

        public String getResult() {
            return result;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setGoods(int goods) {
            this.goods = goods;
        }

        public void setPersist(int persist) {
            this.persist = persist;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }

    /**
     * One entry of the pointsInfos list, combining a signed flag with goods and points counts.
     */
    public static class PointsInfosBean {

        private boolean signed;
        private int goods;
        private int points;

        public int getGoods() {
            return goods;
        }

        public int getPoints() {
            return points;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setGoods(int goods) {
            this.goods = goods;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }

    /**
     * One entry of the taskInfos list; createTime and updateTime are stored as raw long values and
     * never converted here.
     */
    public static class TaskInfosBean {

        private int status;
        private int points;
        private String id;
        private int type;
        private long createTime;
        private long updateTime;
        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public int getPoints() {
            return points;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
