/*
 * Gson model of a user's purchase address: ids and text fields map to snake_case JSON keys, while
 * the presenter fills the two name fields from region tables.
 */
package com.fenraria.fenraria.feature.purchaseconfirmation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAddress {
    @SerializedName("province_id")
    @Expose
    var provinceId: Int = 0

    @SerializedName("city_id")
    @Expose
    var cityId: Int = 0

    @SerializedName("first_name")
    @Expose
    var firstName: String? = null

    @SerializedName("last_name")
    @Expose
    var lastName: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("postal_code")
    @Expose
    var postalCode: String? = null

    /**
     * Unannotated names, looked up locally from provinceId and cityId.
     */
    var provinceName: String? = null
    var cityName: String? = null
}
