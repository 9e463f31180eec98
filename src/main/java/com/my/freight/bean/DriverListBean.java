package com.my.freight.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A driver of the captain's fleet: a row of form 1090212 (read by Gson), whose CarrierPayee
 * relation holds the driver as its carrier side.
 */
public class DriverListBean {

    @SerializedName("CarrierPayee")
    private GroupDriver groupDriver;

    public GroupDriver getGroupDriver() {
        return groupDriver;
    }

    /** The driver's side of the fleet relation. */
    public static class GroupDriver {

        @SerializedName("carrierName")
        private String driverName;
        @SerializedName("carrierTel")
        private String driverTel;

        public String getDriverName() {
            return driverName;
        }

        public String getDriverTel() {
            return driverTel;
        }
    }
}
