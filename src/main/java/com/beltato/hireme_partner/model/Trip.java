/*
 * Represents one job record read from JSON. parseJson hands the text to Gson, which fills the
 * private fields by matching keys to field names exactly, such as "job_fare", "promo_id" or
 * "tax_amt". Most getters, named getTrip_*, return the stored string unchanged. A few replace
 * absent values with defaults, and those defaults differ from getter to getter. After parsing,
 * only the category, distance, pay amount and extra details can be changed.
 */
package com.beltato.hireme_partner.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Trip implements Serializable {

	private String job_feedback;

	private String job_pay_status;

	private String job_from_loc;

	private String job_wait_time;

	private String job_rating;

	private String job_date;

	private String job_searched_addr;

	private String job_distance;

	private String job_id;

	private String job_fare;

	private String job_modified;

	private String promo_id;

	private String job_drop_time;

	private String job_actual_drop_lat;

	private String job_actual_drop_lng;

	private String tax_amt;

	private String job_status;

	private String job_scheduled_drop_lat;

	private String job_partner_id;

	private String job_pay_amount;

	private String job_reason;

	private String job_pay_date;

	private String job_add_details;

	private String job_actual_pick_lat;

	private String category_id;

	private String job_partner_commision;

	private String job_search_result_addr;

	private String job_pickup_time;

	private String job_created;

	private String job_to_loc;

	private String job_actual_pick_lng;

	private String job_validity;

	private String cat_name;

	private String job_scheduled_pick_lat;

	private String job_pay_mode;

	private String job_user_id;

	private String job_scheduled_pick_lng;

	private String job_scheduled_drop_lng;

	private String job_promo_code;

	private String job_promo_amt;

	/**
	 * A new Gson is made on each call. Keys missing from the text leave their fields null. Gson
	 * ignores keys that match no field, which lets callers pass a whole response holding nested
	 * "Partner" and "User" objects.
	 */
	public static Trip parseJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, Trip.class);
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	/**
	 * Returns "0" when the amount is null, empty or the text "null" in any case, so the result is
	 * never null. For example, "NULL" gives "0" and "25" gives "25".
	 */
	public String getTrip_promo_amt() {
		if(job_promo_amt == null || job_promo_amt.isEmpty() || job_promo_amt.equalsIgnoreCase("null")){
			return "0";
		}
		return job_promo_amt;
	}

	public String getTrip_promo_id() {
		return promo_id;
	}

	public String getTrip_promo_code() {
		return job_promo_code;
	}

	public String getTrip_tax_amt() {
		return tax_amt;
	}

	public String getTrip_id() {
		return this.job_id;
	}

	public String getTrip_date() {
		return this.job_date;
	}

	public String getTrip_partner_id() {
		return this.job_partner_id;
	}

	public String getTrip_user_id() {
		return this.job_user_id;
	}

	public String getTrip_from_loc() {
		return this.job_from_loc;
	}

	public String getTrip_to_loc() {
		return this.job_to_loc;
	}

	public String getTrip_distance() {
		return this.job_distance;
	}

	public void setTrip_distance(String job_distance) {
		this.job_distance = job_distance;
	}

	public String getTrip_fare() {
		return this.job_fare;
	}

	public String getTrip_wait_time() {
		return this.job_wait_time;
	}

	public String getTrip_pickup_time() {
		return this.job_pickup_time;
	}

	public String getTrip_drop_time() {
		return this.job_drop_time;
	}

	public String getTrip_reason() {
		// Applies the same three checks as getTrip_promo_amt but returns null instead of a
		// default, so an empty or "null" reason looks the same as no reason at all.
		if(job_reason != null && !job_reason.isEmpty() && !job_reason.equalsIgnoreCase("null")){
			return job_reason;
		}
		return null;
	}

	public String getTrip_validity() {
		return this.job_validity;
	}

	public String getTrip_feedback() {
		return this.job_feedback;
	}

	public String getTrip_status() {
		return this.job_status;
	}

	public String getTrip_rating() {
		return this.job_rating;
	}

	public String getTrip_scheduled_pick_lat() {
		return this.job_scheduled_pick_lat;
	}

	public String getTrip_scheduled_pick_lng() {
		return this.job_scheduled_pick_lng;
	}

	public String getTrip_actual_pick_lat() {
		return this.job_actual_pick_lat;
	}

	public String getTrip_actual_pick_lng() {
		return this.job_actual_pick_lng;
	}

	public String getTrip_scheduled_drop_lat() {
		return this.job_scheduled_drop_lat;
	}

	public String getTrip_scheduled_drop_lng() {
		return this.job_scheduled_drop_lng;
	}

	public String getTrip_actual_drop_lat() {
		return this.job_actual_drop_lat;
	}

	public String getTrip_actual_drop_lng() {
		return this.job_actual_drop_lng;
	}

	public String getTrip_searched_addr() {
		return this.job_searched_addr;
	}

	public String getTrip_search_result_addr() {
		return this.job_search_result_addr;
	}

	public String getTrip_pay_mode() {
		return this.job_pay_mode;
	}

	public String getTrip_pay_amount() {
		return this.job_pay_amount;
	}

	public void setTrip_pay_amount(String job_pay_amount) {
		this.job_pay_amount = job_pay_amount;
	}

	public String getTrip_pay_date() {
		return this.job_pay_date;
	}

	public String getTrip_pay_status() {
		// Defaults to "unpaid" only when the field is null. An empty string or the text "null" is
		// returned as is, unlike in getTrip_promo_amt.
		return job_pay_status == null ? "unpaid" : job_pay_status ;
	}

	public String getTrip_partner_commision() {
		return this.job_partner_commision;
	}

	public String getTrip_created() {
		return this.job_created;
	}

	public String getTrip_modified() {
		return this.job_modified;
	}

	public String getCat_name() {
		// Returns an empty string instead of null when the key was absent; getJob_add_details
		// below follows the same rule.
		return cat_name == null ? "" : cat_name;
	}

	public String getJob_add_details() {
		return job_add_details == null ? "" : job_add_details;
	}

	public void setJob_add_details(String job_add_details) {
		this.job_add_details = job_add_details;
	}
}
