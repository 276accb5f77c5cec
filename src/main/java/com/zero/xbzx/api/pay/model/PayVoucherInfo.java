/*
 * Holds a voucher count and two VoucherInfo lists, disabled and available, which Gson fills from
 * the JSON keys "disable" and "availables".
 */
package com.zero.xbzx.api.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayVoucherInfo {
    /**
     * A separate field; nothing here keeps it equal to the size of either list.
     */
    private int count;

    @SerializedName("disable")
    private List<VoucherInfo> disableVoucherList;

    @SerializedName("availables")
    private List<VoucherInfo> availableVoucherList;


    public int getCount() {
        return count;
    }

    public List<VoucherInfo> getDisableVoucherList() {
        return disableVoucherList;
    }

    public List<VoucherInfo> getAvailableVoucherList() {
        return availableVoucherList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisableVoucherList(List<VoucherInfo> disableVoucherList) {
        this.disableVoucherList = disableVoucherList;
    }

    public void setAvailableVoucherList(List<VoucherInfo> availableVoucherList) {
        this.availableVoucherList = availableVoucherList;
    }

    @Override
    public String toString() {
        // Each list prints through VoucherInfo's own toString, and a list that was never set
        // prints as null.
        return "PayVoucherInfo{" +
                "count=" + count +
                ", disableVoucherList=" + disableVoucherList +
                ", availableVoucherList=" + availableVoucherList +
                '}';
    }
}
