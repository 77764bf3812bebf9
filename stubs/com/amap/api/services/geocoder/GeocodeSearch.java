/*
 * Stand-in for AMap search (com.amap.api.services), which no registry here serves: reverse
 * geocoding with Android's Geocoder on a worker thread, answered on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        this.geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeResult result = null;
            try {
                List<Address> list = geocoder.getFromLocation(
                        query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    result = new RegeocodeResult(query, new RegeocodeAddress(list.get(0).getAddressLine(0)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RegeocodeResult answer = result;
            // Here a lookup that throws still reports code 1000, with a null result, whereas AMap
            // passes its own error code when a search fails.
            main.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(answer, AMapException.CODE_AMAP_SUCCESS);
                }
            });
        }).start();
    }
}
