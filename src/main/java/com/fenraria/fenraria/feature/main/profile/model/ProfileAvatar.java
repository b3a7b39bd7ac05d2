/*
 * A Gson target for a response with one "avatar" string; with no constructor or setter, only
 * deserialization fills it.
 */
package com.fenraria.fenraria.feature.main.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileAvatar {

  @SerializedName("avatar")
  @Expose
  private String avatar;

  public String getAvatar() {
    return avatar;
  }
}
