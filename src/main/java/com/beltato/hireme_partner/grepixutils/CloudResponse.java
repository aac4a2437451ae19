package com.beltato.hireme_partner.grepixutils;

import org.json.JSONObject;

/**
 * The outcome of a server reply as ErrorJsonParsing reads it: success, the reply's JSON on
 * success, and the server's error message on failure.
 */
public class CloudResponse {

    private boolean status;
    private JSONObject jsonObject;
    private String error;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
