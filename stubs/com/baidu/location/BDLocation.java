package com.baidu.location;

/** Stand-in for the Baidu location SDK: one fix, typed 61 for GPS and 161 for the network. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;

    public BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
