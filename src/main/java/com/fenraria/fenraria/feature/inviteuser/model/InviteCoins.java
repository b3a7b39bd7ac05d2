/*
 * Holds the coins value that Gson reads from the JSON key "coins", as a string.
 */
package com.fenraria.fenraria.feature.inviteuser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteCoins {

    @SerializedName("coins")
    @Expose
    private String coins;

    public String getCoins() {
        return coins;
    }

}
