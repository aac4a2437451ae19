/*
 * Response base class with message, status and code fields, plus a helper that parses JSON text
 * with Gson.
 */
package com.beltato.hireme_partner.apiservices;

import com.google.gson.Gson;

class BaseReponse {

    @AppAnotation(value = "message")
    public String message;
    @AppAnotation(value = "status")
    public String status;
    @AppAnotation(value = "code")
    public String statusCode;

    /**
     * A null status gives false; otherwise any casing of "ok" counts as success.
     */
    public boolean isStatusOk() {
        if (status == null)
            return false;
        return status.equalsIgnoreCase("ok");
    }

    /**
     * Returns a new object of TYPE from Gson; callers must cast it, and no fields of this object
     * are used.
     */
    public Object parse(String response, Class<?> TYPE) {
        return new Gson().fromJson(response, TYPE);
    }
}
