/*
 * Maps the four audit states to the integer codes 0 to 3 that certification records carry;
 * getAuditStatus looks up a code and returns null for any unknown code.
 */
package com.zero.xbzx.api.user.model;

public enum AuditStatus {
    未提交(0), 已受理(1), 审核通过(2), 审核不通过(3);

    private int status;

    AuditStatus(int status) {
        this.status = status;
    }

    public static AuditStatus getAuditStatus(Integer i) {
        for (AuditStatus oStatus : AuditStatus.values()) {
            // i is unboxed for the comparison, so a null argument throws NullPointerException.
            if (oStatus.getStatus() == i) {
                return oStatus;
            }
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
