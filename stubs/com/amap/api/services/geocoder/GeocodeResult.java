/* Stand-in for AMap search's GeocodeResult (see GeocodeSearch): forward geocoding, which this app doesn't ask for. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
