package com.beltato.hireme_partner.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A job with its customer and partner, as the job replies (jobapi/newgetjobs) give them, plus the
 * key and id the request for it is made with.
 */
public class TripModel {

    public Trip trip;
    public User1 user;
    public Partner partner;
    public String tripId;
    public String tripStatus;
    public String partner_apikey;

    /**
     * One element of a job reply's "response" array: the job, its "User" and its "Partner".
     */
    public static TripModel parseJson(String json) {
        TripModel tripModel = new TripModel();
        tripModel.trip = Trip.parseJson(json);
        tripModel.tripId = tripModel.trip.getTrip_id();
        tripModel.tripStatus = tripModel.trip.getTrip_status();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONObject("User") != null) {
                tripModel.user = User1.parseJson(jsonObject.getJSONObject("User").toString());
            }
            if (jsonObject.optJSONObject("Partner") != null) {
                tripModel.partner = Partner.parseJson(jsonObject.getJSONObject("Partner").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tripModel;
    }

    /**
     * The parameters of jobapi/newgetjobs for this one job.
     */
    public HashMap<String, String> getParamsforGetTrip() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api_key", partner_apikey);
        params.put("job_id", tripId);
        return params;
    }
}
