/*
 * Builds a PartnerModel from a JSON reply by taking its "response" object and letting Gson map
 * that object onto the Partner fields.
 */
package com.beltato.hireme_partner.app;

import com.google.gson.Gson;
import com.beltato.hireme_partner.model.Partner;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerModel extends Partner {

    /**
     * Null input returns null. Invalid JSON, or JSON without a "response" object, raises
     * JSONException, which is printed before null is returned.
     */
    public static PartnerModel parseJson(String json) {
        if (json != null) {
            try {

                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("response");
                return new Gson().fromJson(jsonObject.toString(), PartnerModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
