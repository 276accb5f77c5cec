/*
 * Bundles one account record, a list of pay configurations, a count of recommended users and a VIP
 * record. Values are set and read through plain accessors, with no checks or defaults.
 */
package com.zero.xbzx.api.pay.model;

import java.util.List;

public class AccountCentral {
    private AccountInfo account;
    private List<PayConfig> configs;
    /**
     * A plain int, so it reads 0 when never set, and a missing count cannot be told apart from a
     * real zero.
     */
    private int recommenderUsers;
    private VipUser vipUser;

    public AccountInfo getAccount() {
        return account;
    }

    public List<PayConfig> getConfigs() {
        return configs;
    }

    public int getRecommenderUsers() {
        return recommenderUsers;
    }

    public VipUser getVipUser() {
        return vipUser;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setConfigs(List<PayConfig> configs) {
        this.configs = configs;
    }

    public void setRecommenderUsers(int recommenderUsers) {
        this.recommenderUsers = recommenderUsers;
    }

    public void setVipUser(VipUser vipUser) {
        this.vipUser = vipUser;
    }
}
