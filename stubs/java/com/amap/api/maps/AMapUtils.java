// Replaces the AMap 3D map SDK's com.amap.api.maps.AMapUtils (not served by a registry) with the
// one member the app calls; the distance is the served 2D SDK's (com.amap.api:map2d:6.0.0), which
// runs on the JVM.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /** The straight-line distance in metres between two points. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return com.amap.api.maps2d.AMapUtils.calculateLineDistance(
                new com.amap.api.maps2d.model.LatLng(a.latitude, a.longitude),
                new com.amap.api.maps2d.model.LatLng(b.latitude, b.longitude));
    }
}
