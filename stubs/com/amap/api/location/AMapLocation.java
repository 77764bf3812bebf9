/* Stand-in for AMap's AMapLocation (see AMapLocationClient). Location type 1 is a GPS fix, 0 none. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private final Location location;
    private String address = "";

    public AMapLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getAltitude() {
        return location == null ? 0 : location.getAltitude();
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public int getLocationType() {
        if (location == null) {
            return 0;
        }
        // Any provider other than GPS is reported as type 5 here, while AMap tells more kinds of
        // fix apart, such as cell-based ones.
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }
}
