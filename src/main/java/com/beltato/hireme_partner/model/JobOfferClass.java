/*
 * Holds one job offer as plain strings, filled from an org.json object by parseJobOffer and then
 * read through the getters. The JSON keys are mostly prefixed with jo_, while the fields and
 * accessors are not. Because the class is Serializable, an offer can be passed whole, for example
 * between screens, after parsing.
 */
package com.beltato.hireme_partner.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class JobOfferClass implements Serializable {

    /**
     * Every value, including amounts, ratings and timestamps, is kept as the raw string from the
     * JSON, so callers must parse numbers themselves.
     */
    private String job_offer_id,job_id,user_id,partner_id,to_desc;
    private String  offer_amt,is_viewed,unit,professional_name,professional_profile_url,rating,rating_count;
    private String jo_created;

    private String jo_modified;


    /**
     * This accessor pair reads and writes job_offer_id even though its name differs from the
     * field, and the same holds for the job_id pair below.
     */
    public String getTrip_offer_id() {
        return job_offer_id;
    }

    public void setTrip_offer_id(String job_offer_id) {
        this.job_offer_id = job_offer_id;
    }

    public String getTrip_id() {
        return job_id;
    }

    public void setTrip_id(String job_id) {
        this.job_id = job_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOffer_amt() {
        return offer_amt;
    }

    public void setOffer_amt(String offer_amt) {
        this.offer_amt = offer_amt;
    }

    /**
     * Turns both a missing value and the literal text "null" (matched case-insensitively) into an
     * empty string. For example, "NULL" gives "" so it can be shown directly. Every other
     * description is returned unchanged.
     */
    public String getTo_desc() {
        if(to_desc ==null || to_desc.equalsIgnoreCase("null")){
            return "";
        }
        return to_desc;
    }

    public void setTo_desc(String to_desc) {
        this.to_desc = to_desc;
    }

    public String getIs_viewed() {
        return is_viewed;
    }

    public void setIs_viewed(String is_viewed) {
        this.is_viewed = is_viewed;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProfessional_name() {
        return professional_name;
    }

    public void setProfessional_name(String professional_name) {
        this.professional_name = professional_name;
    }

    public String getProfessional_profile_url() {
        return professional_profile_url;
    }

    public void setProfessional_profile_url(String professional_profile_url) {
        this.professional_profile_url = professional_profile_url;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating_count() {
        return rating_count;
    }

    public void setRating_count(String rating_count) {
        this.rating_count = rating_count;
    }

    public String getJo_created() {
        return jo_created;
    }

    public void setJo_created(String jo_created) {
        this.jo_created = jo_created;
    }

    public String getJo_modified() {
        return jo_modified;
    }

    public void setJo_modified(String jo_modified) {
        this.jo_modified = jo_modified;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    /**
     * Parses in a fixed order, and getString throws JSONException on the first required key that
     * is missing. Any fields set before that point stay set, so a failed parse can leave a partly
     * filled object.
     */
    public void parseJobOffer(JSONObject jo) throws JSONException {

        setTrip_offer_id(jo.getString("job_offer_id"));
        setTrip_id(jo.getString("job_id"));
        setUser_id(jo.getString("user_id"));
        // partner_id is the only optional key. When it is absent, the field keeps its previous
        // value, which is null on a new object.
        if(jo.has("partner_id")){
            setPartner_id(jo.getString("partner_id"));
        }
        setOffer_amt(jo.getString("jo_offer_amt"));
        // The description is stored exactly as received, and the cleanup for "null" happens in
        // getTo_desc instead.
        setTo_desc(jo.getString("jo_desc"));
        setIs_viewed(jo.getString("is_viewed"));
        setUnit(jo.getString("jo_unit"));
        setProfessional_name(jo.getString("jo_professional_name"));
        setProfessional_profile_url(jo.getString("jo_professional_profile_url"));
        setRating(jo.getString("jo_rating"));
        setRating_count(jo.getString("jo_rating_count"));
        setJo_created(jo.getString("jo_created"));
        setJo_modified(jo.getString("jo_modified"));


    }
}
