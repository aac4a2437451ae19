package com.beltato.hireme_partner.utils;

import com.beltato.hireme_partner.apiservices.Controller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User texts by key, from the localization payload that the splash screen stores in Pref
 * "LocalizedKey" ({"response":{"<key>":"<text>",...}}); a key without a text is returned as is.
 */
public class Localizer {
    private static String parsedData;
    private static JSONObject texts;

    public static String getLocalizerString(String key) {
        String data = Controller.getInstance().pref.getLocalizeData();
        synchronized (Localizer.class) {
            if (data != null && !data.equals(parsedData)) {
                parsedData = data;
                try {
                    texts = new JSONObject(data).optJSONObject("response");
                } catch (JSONException e) {
                    texts = null;
                }
            } else if (data == null) {
                parsedData = null;
                texts = null;
            }
            if (texts != null && key != null && texts.has(key)) {
                return texts.optString(key, key);
            }
        }
        return key;
    }
}
