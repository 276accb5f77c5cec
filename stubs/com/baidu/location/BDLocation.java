// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served by the
// registry): one location result. The address parts are those of the address found for the fix;
// all null when there was no fix or no address for it.
package com.baidu.location;

import android.location.Address;

public class BDLocation {

    private String province;
    private String city;
    private String district;
    private String addrStr;

    public BDLocation() {
    }

    /**
     * A result with the parts of the address found for the fix.
     */
    BDLocation(Address address) {
        province = address.getAdminArea();
        city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        district = address.getSubLocality();
        if (address.getMaxAddressLineIndex() >= 0) {
            addrStr = address.getAddressLine(0);
        } else {
            StringBuilder full = new StringBuilder();
            for (String part : new String[]{address.getCountryName(), province, city, district,
                    address.getThoroughfare(), address.getSubThoroughfare()}) {
                if (part != null) {
                    full.append(part);
                }
            }
            addrStr = full.length() > 0 ? full.toString() : null;
        }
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
