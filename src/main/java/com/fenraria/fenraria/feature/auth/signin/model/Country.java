package com.fenraria.fenraria.feature.auth.signin.model;

/**
 * One entry of the assets country_fa.json / country_en.json lists.
 */
public class Country {

    private int id;
    private String name;
    private String phoneCode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
