/*
 * Holds the customer fields of a job reply as strings, filled by Gson through parseJson, and the
 * getters only read them back. Fields with @SerializedName take their JSON key from the
 * annotation; the others take it from the field name itself.
 */
package com.beltato.hireme_partner.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The customer of a job (the "User" object of a job reply), filled by Gson.
 */
public class User1 implements Serializable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("api_key")
    private String user_api_key;
    /**
     * With no annotation, Gson reads this and the next field from JSON keys spelled exactly like
     * the field names.
     */
    private String u_device_type;
    private String u_device_token;
    @SerializedName("u_rating")
    private String rating;
    @SerializedName("u_rating_count")
    private String rating_count;

    public static User1 parseJson(String json) {
        return new Gson().fromJson(json, User1.class);
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_api_key() {
        return user_api_key;
    }

    public String getU_device_type() {
        return u_device_type;
    }

    public String getU_device_token() {
        return u_device_token;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_count() {
        return rating_count;
    }
}
