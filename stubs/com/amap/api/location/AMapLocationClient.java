/*
 * Stand-in for AMap location (com.amap.api.location), which no registry here serves: a one-shot
 * fix from Android's own LocationManager (the newest last known fix of its providers), with the
 * address from Android's Geocoder when asked for. No fix gives location type 0.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context);
    }

    /** AMap's privacy-compliance calls; the stand-in keeps no state for them. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    /**
     * Empty here. In AMap these calls record the privacy consent that it needs before a client can
     * be created.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // This stub reports one last known fix, reading only the option's need-address setting,
        // while AMap locates afresh and repeats at the option's interval unless it is set to
        // locate once.
        new Thread(() -> {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            try {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            AMapLocation result = new AMapLocation(best);
            if (best != null && option.isNeedAddress() && Geocoder.isPresent()) {
                try {
                    List<Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        result.setAddress(list.get(0).getAddressLine(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            });
        }).start();
    }
}
