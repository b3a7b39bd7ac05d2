/*
 * Holds a verification code and an email address, which Gson writes under the keys "code" and
 * "email"; the constructor is the only way to set them.
 */
package com.fenraria.fenraria.feature.main.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailVerification {

  @SerializedName("code")
  @Expose
  private String code;

  @SerializedName("email")
  @Expose
  private String email;

  public EmailVerification(String code, String email) {
    this.code = code;
    this.email = email;
  }
}
