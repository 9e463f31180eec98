package com.my.freight.bean;

/** One step of a waybill's time line: what happened and when. */
public class TimeNodeBean {

    private final String title;
    private final String time;

    public TimeNodeBean(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
