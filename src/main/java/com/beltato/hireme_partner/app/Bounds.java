/*
 * Checks that a JSON object has "northeast" and "southwest" objects.
 */
package com.beltato.hireme_partner.app;

import org.json.JSONException;
import org.json.JSONObject;

class Bounds {
    public Bounds(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when the key is missing or not an object; the
        // returned values are not stored.
        jsonObject.getJSONObject("northeast");
        jsonObject.getJSONObject("southwest");
    }

}
