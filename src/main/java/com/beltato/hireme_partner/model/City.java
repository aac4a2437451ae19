package com.beltato.hireme_partner.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city served by the app (cityapi/getcities), filled by Gson.
 */
public class City implements Serializable {

    private String city_id;
    private String city_name;
    private String country_code;

    /**
     * The cities under "response" of a cityapi/getcities reply; an empty list when there are none
     * or the reply cannot be read.
     */
    public static ArrayList<City> parseCities(String json) {
        ArrayList<City> cities = null;
        try {
            cities = new Gson().fromJson(new JSONObject(json).getJSONArray("response").toString(),
                    new TypeToken<ArrayList<City>>() {
                    }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cities != null ? cities : new ArrayList<>();
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_code() {
        return country_code;
    }
}
