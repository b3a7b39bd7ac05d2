/*
 * Gson model for entries in the city and province assets that AndroidHelper loads, mapping the
 * JSON keys city_id, name and province_id to read-only fields.
 */
package com.fenraria.fenraria.util.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Region {

    @Expose
    @SerializedName("city_id")
    private int cityId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("province_id")
    private int provinceId;

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public int getProvinceId() {
        return provinceId;
    }
}
