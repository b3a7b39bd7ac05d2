/*
 * Carries the user's profile fields as strings for Gson to map to and from the JSON keys
 * first_name, last_name, birthdate, country_id, weight, height and gender. It does no parsing or
 * checking. Callers fill it through the full constructor or the setters and read it back through
 * the getters.
 */
package com.fenraria.fenraria.feature.main.profile.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileForm {
    /**
     * The names and birthdate start as empty strings, while the other four fields start as null.
     * With Gson's default settings, those null fields are left out of written JSON.
     */
    @SerializedName("first_name")
    @Expose
    private String firstName = "";
    @SerializedName("last_name")
    @Expose
    private String lastName = "";
    @SerializedName("birthdate")
    @Expose
    private String birthdate = "";
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("gender")
    @Expose
    private String gender;

    public UserProfileForm() {
    }

    /**
     * The parameter order differs from the field order: countryId comes third, before birthdate,
     * so swapped string arguments still compile.
     */
    public UserProfileForm(String firstName, String lastName, String countryId, String birthdate, String weight, String height, String gender) {
        this.firstName = firstName;
        this.countryId = countryId;
        this.lastName = lastName;
        this.birthdate = birthdate;
        this.weight = weight;
        this.height = height;
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getLastName() {
        return lastName;
    }

    public String getWeight() {
        return weight;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
