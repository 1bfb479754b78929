/*
 * Stand-in for the Baidu location SDK's BDLocation (a cloud location service, not served): a fixed
 * place that LocationClient reads from the system property cs.location ("lat,lng,address").
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddrStr() { return addrStr; }
    public String getLocTypeDescription() { return "stand-in location"; }
    public int getSatelliteNumber() { return 0; }
}
