/*
 * Turns server reply strings into error text or a CloudResponse. parseError pulls the nested
 * error.message and falls back to the raw text. getCloudResponse sorts a reply by its status field
 * into success, keeping the parsed object, or into failure, copying an error message when one is
 * present.
 */
package com.beltato.hireme_partner.grepixutils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJsonParsing {

    public static String parseError(String response) {
        String error = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            // For {"error":{"message":"Bad token"}} this returns "Bad token". Plain text, or a
            // reply without that key, throws, and the input comes back unchanged.
            error = jsonObject.getJSONObject("error").getString("message");
            return error;
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }
    }

    private static final boolean SUCCESS = true;

    public CloudResponse getCloudResponse(String jsonString) {
        CloudResponse cloudResponse = new CloudResponse();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("status")) {
                String responseStatus = jsonObject.getString("status");
                // Any case of OK counts, so "ok" succeeds. Any other status value is a failure
                // that takes the top-level message.
                if (responseStatus.equalsIgnoreCase("OK")) {
                    cloudResponse.setStatus(SUCCESS);
                    cloudResponse.setJsonObject(jsonObject);
                    if (jsonObject.has("p_active")) {
                        jsonObject.getString("p_active");
                    }
                    } else {
                        cloudResponse.setStatus(!SUCCESS);
                        if (jsonObject.has("message")) {
                            cloudResponse.setError(jsonObject.getString("message"));
                        }
                    }
                } else {
                    // With no status field the reply is a failure, and its text is read from the
                    // nested error object instead. If that key is not an object, the catch below
                    // still marks failure.
                    cloudResponse.setStatus(!SUCCESS);
                    if (jsonObject.has("error")) {
                        cloudResponse.setError(jsonObject.getJSONObject("error").getString("message"));
                    }
                }


            } catch(JSONException e){
                cloudResponse.setStatus(!SUCCESS);
            }

            return cloudResponse;
        }
    }
