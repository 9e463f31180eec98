package com.my.freight.bean;

/** One entry of a fixed option list (assets/cartype.json: the truck types): its name and code. */
public class SelectBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
