/* Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls. */
package com.baidu.location;

public class BDLocation {
    double longitude;
    double latitude;
    int locType;
    String province;
    String city;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /** 161: a network fix; 167: no fix. */
    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
