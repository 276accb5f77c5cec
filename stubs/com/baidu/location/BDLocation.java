// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served by the
// registry): one location result. The stand-in never gets a fix, so the address parts it reports
// are all null.
package com.baidu.location;

public class BDLocation {

    private String province;
    private String city;
    private String district;
    private String addrStr;

    public BDLocation() {
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The full address; null when the result has no address.
     */
    public String getAddrStr() {
        return addrStr;
    }
}
