package com.beltato.hireme_partner.completeProfile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One field of a document's form ("doc_info"): its key in the partner's data, its view type
 * ("EditText" or "Date"), title, hint, input type, and the message shown when it is left empty.
 */
public class FormValue implements Serializable {

    @Expose
    @SerializedName("key")
    private String key = "";
    @Expose
    @SerializedName("type")
    private String type = "";
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("placeholder")
    private String placeholder = "";
    @Expose
    @SerializedName("input")
    private String input = "";
    @Expose
    @SerializedName("server_value")
    private String serverValue = "";

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getInput() {
        return input;
    }

    public String getServerValue() {
        return serverValue;
    }
}
