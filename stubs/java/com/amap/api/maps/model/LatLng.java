// Replaces the AMap 3D map SDK's com.amap.api.maps.model.LatLng (not served by a registry): a
// point in degrees, as AMapUtils.calculateLineDistance takes it.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
