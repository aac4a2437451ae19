/*
 * Holds a partner's profile, vehicle, location and account data as strings, built from JSON text
 * by Gson in parseJson and written back with getPartnerJSON. Most fields have no setter, so their
 * values come only from deserialisation. A few getters normalise values on read, giving a default
 * availability, a boolean verification flag and a null for empty bank info. The class is
 * Serializable, so a parsed instance can be passed around whole.
 */
package com.beltato.hireme_partner.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Partner implements Serializable{


    /**
     * Gson matches JSON keys to these field names by default, so renaming a field breaks parsing
     * for that key unless the JSON changes too.
     */
    private String partner_id ,api_key,p_name,p_fname,p_lname,p_phone,p_email,c_code;
    private String p_license_id ,p_rc, car_id ,p_device_type,p_device_token;
    private String p_rating ,p_rating_count ,is_available;
    private String p_created , p_modified;
    private String p_profile_image_path ,p_license_image_path ,rc_image_path;
    private String category_id ,car_name ,car_desc,city_id ,car_reg_no ,car_model,car_currency,car_created , car_modified ;
    private String p_address ,p_password ,p_zip ,p_bank_info,p_ser_lat,p_ser_lng , p_wallet,p_lat,p_lng,p_degree,p_street;
    private String is_verified,fire_id;

    /**
     * Returns null for null or empty input, and any key missing from the JSON leaves its field
     * null. Malformed JSON raises Gson's JsonSyntaxException.
     */
    public static Partner parseJson(String jsonText){
       return new Gson().fromJson(jsonText,Partner.class);
    }

    public String getP_address() {
        return p_address;
    }

    public String getP_ser_lat() {
        return p_ser_lat;
    }

    public String getP_ser_lng() {
        return p_ser_lng;
    }

    /**
     * By default Gson skips null fields, so the output holds only fields that have values,
     * including p_password and api_key when they are set. The output can be read back with
     * parseJson.
     */
    public String getPartnerJSON (){
        return new Gson().toJson(this);
    }

    public String getP_wallet() {
        return p_wallet;
    }

    public String getP_password() {
        return p_password;
    }

    public void setP_password(String p_password) {
        this.p_password = p_password;
    }

    public String getP_zip() {
        return p_zip;
    }

    public void setP_zip(String p_zip) {
        this.p_zip = p_zip;
    }

    public String getPartnerId() {
        return partner_id;
    }
    public String getApiKey() {
        return api_key;
    }

    public String getP_name() {
        return p_name;
    }

    public String getP_fname() {
        return p_fname;
    }
    public String getP_lname() {
        return p_lname;
    }
    public String getP_email() {
        return p_email;
    }
    public String getP_license_id() {
        return p_license_id;
    }
    public String getP_rc() {
        return p_rc;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getP_device_type() {
        return p_device_type;
    }
    public String getP_device_token() {
        return p_device_token;
    }
    public String getP_rating() {
        return p_rating;
    }

    public String getP_rating_count() {
        return p_rating_count;
    }

    /**
     * Gives "0" when the availability flag is missing, while getIs_available below returns the raw
     * value, which may be null.
     */
    public String getP_is_available() {
        return is_available == null ? "0" : is_available;
    }

    public String getP_created() {
        return p_created;
    }

    public String getP_modified() {
        return p_modified;
    }
    public String getP_profile_image_path() {
        return p_profile_image_path;
    }
    public String getP_license_image_path() {
        return p_license_image_path;
    }
    public String getRc_image_path() {
        return rc_image_path;
    }
    public String getCategory_id() {
        return category_id;
    }
    public String getCar_name() {
        return car_name;

    }
    public String getCar_desc() {
        return car_desc;
    }

    public String getCar_reg_no() {
        return car_reg_no;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getCar_currency() {
        return car_currency;
    }

    public String getCar_created() {
        return car_created;
    }

    public String getCar_modified() {
        return car_modified;
    }

    public String getP_lat() {
        return p_lat;
    }

    public String getP_lng() {
        return p_lng;
    }

    public String getP_degree() {
        return p_degree;
    }

    public String getCity_id(){
        return city_id;
    }

    /**
     * This is one of the few setters, so city_id can change after parsing, along with p_password
     * and p_zip.
     */
    public void setCity_id(String city_id){
        this.city_id = city_id;
    }

    /**
     * Only the text "1", matched case-insensitively, counts as verified. A null value, "0" or any
     * other text returns false.
     */
    public boolean isDocVerified(){
        if(is_verified == null){
            return false;
        }
        return is_verified.equalsIgnoreCase("1");
    }

    public String getC_code() {
        return c_code;
    }

    /**
     * Returns the same field as getPartnerId, just as getApi_key mirrors getApiKey.
     */
    public String getPartner_id() {
        return partner_id;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getIs_available() {
        return is_available;
    }

    public String getIs_verified() {
        return is_verified;
    }


    public String getP_phone() {
        return p_phone;
    }

    /**
     * Turns null, empty text and the literal "null" into null, so a caller can test for bank
     * details with a single null check. This differs from JobOfferClass.getTo_desc, which maps
     * such values to "".
     */
    public String getP_bank_info() {
        if(p_bank_info== null || p_bank_info.equalsIgnoreCase("null") || p_bank_info.isEmpty()){
            return null;
        }
        return p_bank_info;
    }

    public String getFire_id() {
        return fire_id;
    }

    public String getP_street() {
        return p_street;
    }
}
