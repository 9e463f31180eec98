package com.my.freight.bean;

/** One cell of a waybill's summary grid: a title and its value, the value optionally coloured. */
public class ShowNodeBean {

    private final String title;
    /** Colour resource of the value, 0 for the default text colour. */
    private final int colorRes;
    private String value;

    public ShowNodeBean(String title, String value) {
        this(title, 0, value);
    }

    public ShowNodeBean(String title, int colorRes, String value) {
        this.title = title;
        this.colorRes = colorRes;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return colorRes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
