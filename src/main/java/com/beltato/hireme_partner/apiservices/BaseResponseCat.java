/*
 * Gson-mapped envelope fields for category responses: message, status, a numeric code and the two
 * offset strings.
 */
package com.beltato.hireme_partner.apiservices;

import com.google.gson.annotations.SerializedName;

class BaseResponseCat{

    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public String status;
    @SerializedName("code")
    public int code;
    @SerializedName("next_offset")
    public String next_offset;
    @SerializedName("last_offset")
    public String last_offset;


}
