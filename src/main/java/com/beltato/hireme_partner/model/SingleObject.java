/*
 * Keeps one shared, mutable profile of the signed-in partner and parses server JSON with org.json.
 * partnerLoginParseApi and partnerUpdateProfileParseApi copy keys from the nested "response"
 * object into fields. Because most setters are private, these two methods are the main writers,
 * while other classes read through the public getters. The remaining parse methods either return
 * new lists of PartnerConstants, User1 or CarActors, or fill a caller-owned TripModel by handing
 * nested objects to Trip, Partner and User1. JSON errors are caught and printed, so an aborted
 * parse keeps whatever fields were written before the failing key.
 */
package com.beltato.hireme_partner.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton object that holds the prevalent users details
 */
public class SingleObject
{
    /**
     * Created eagerly when the class loads, so getInstance returns a non-null object unless
     * setInstance has been given null. Code that cached an earlier reference keeps using the old
     * object after setInstance replaces it.
     */
    private static SingleObject instance = new SingleObject();

    /**
     * Private, so no other class can build a second profile. setInstance can therefore only
     * receive an object that came from getInstance, or null.
     */
    private SingleObject()
    {
    }

    public static SingleObject getInstance()
    {
        return instance;
    }

    public static void setInstance(SingleObject instance)
    {
        SingleObject.instance = instance;
    }

    /**
     * Not touched by any parse method; its value comes only from setIsChangeMag.
     */
    private String IsChangeMag;
    //Driver's info
    private String partnerId;
    private String p_zip;
    private String apiKey;
    private String dFname;
    private String dLname;
    private String dEmail;
    private String dPassword;
    private String dPhone;
    private String partner_is_available;
    private String dImageProfilePath;
    private String dImageId;
    private String P_Lat;
    private String P_Lng;
    /**
     * Defaults to false and changes only when a response carries "is_verified", or through
     * setDocVerified.
     */
    private boolean isDocVerified;
    private String city_id;
    public String car_modified;

    public String getP_zip() {
        return p_zip;
    }

    public void setP_zip(String p_zip) {
        this.p_zip = p_zip;
    }

    /**
     * Backs two accessor pairs, getfareSummaryLinearLayout/setfareSummaryLinearLayout and
     * isFareSummaryLinearLayout/setFareSummaryLinearLayout, which all read or write this one
     * field. No parse method sets it.
     */
    private boolean fareSummaryLinearLayout;

    public boolean getfareSummaryLinearLayout() {
        return fareSummaryLinearLayout;
    }

    public void setfareSummaryLinearLayout(boolean fareSummaryLinearLayout) {
        this.fareSummaryLinearLayout = fareSummaryLinearLayout;
    }
    private String p_device_token;

    public String getIsChangeMag() {
        return IsChangeMag;
    }

    public void setIsChangeMag(String isChangeMag) {
        IsChangeMag = isChangeMag;
    }
    /**
     * Starts as the literal text "u_device_type" rather than null, so getU_device_type returns
     * that text until setU_device_type is called.
     */
    private String u_device_type="u_device_type";

    public String getU_device_type() {
        return u_device_type;
    }

    public void setU_device_type(String u_device_type) {
        this.u_device_type = u_device_type;
    }

    public String getCarName() {
        return carName;
    }

    private void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarModel() {
        return carModel;
    }

    private void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarYear() {
        return carYear;
    }

    private void setCarYear(String carYear) {
        this.carYear = carYear;
    }

    public String getCarRegNo() {
        return carRegNo;
    }

    private void setCarRegNo(String carRegNo) {
        this.carRegNo = carRegNo;
    }

    /**
     * Written only by partnerLoginParseApi, where the keys are shifted: carName comes from
     * "car_make", carModel from "car_name", carYear from "car_model" and carRegNo from
     * "car_reg_no". partnerUpdateProfileParseApi fills the separate car_name, car_model and
     * car_reg_no fields instead, so the two groups can hold different values.
     */
    private String carName;
    private String carModel;
    private String carYear;
    private String carRegNo;

    public String getP_device_token() {
        return p_device_token;
    }

    /**
     * Private, so the device token changes only through partnerUpdateProfileParseApi; the login
     * parse never writes it.
     */
    private void setP_device_token(String p_device_token) {
        this.p_device_token = p_device_token;
    }

    /**
     * Reads the login reply. The top-level "status" and "message" and the response keys
     * partner_id, api_key, p_fname, p_lname, p_email, p_password and p_phone are required, because
     * getString throws JSONException when a key is missing, which ends the parse at that point.
     * Every later key is checked with has first, so an absent key leaves the earlier value in
     * place instead of aborting.
     */
    public void partnerLoginParseApi(String jsonString){

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The returned values are discarded. These calls only make a reply that lacks "status"
            // or "message" throw before any field is touched.
            jsonObject.getString("status");
            jsonObject.getString("message");
            // From here on every key is read from the nested "response" object, not from the
            // top-level reply.
            jsonObject = jsonObject.getJSONObject("response");
            setPartnerId(jsonObject.getString("partner_id"));
            setApiKey(jsonObject.getString("api_key"));
            setdFname(jsonObject.getString("p_fname"));
            setdLname(jsonObject.getString("p_lname"));
            setdEmail(jsonObject.getString("p_email"));
            setdPassword(jsonObject.getString("p_password"));
            setdPhone(jsonObject.getString("p_phone"));
            if(jsonObject.has("is_available")) {
                setPartner_is_available(jsonObject.getString("is_available"));
            }
            if(jsonObject.has("p_profile_image_path")){
                setdImageProfilePath(jsonObject.getString("p_profile_image_path"));
            }
            if(jsonObject.has("image_id")) {
                setdImageId(jsonObject.getString("image_id"));
            }
            if(jsonObject.has("city_id")) {
                setCity_id(jsonObject.getString("city_id"));
            }
            if(jsonObject.has("is_verified")){
                // Only the text "1", in any case, gives true; "0", "true" or any other text gives
                // false. A reply without the key keeps the previous flag.
                isDocVerified = jsonObject.getString("is_verified").equalsIgnoreCase("1") ? true : false ;
            }
            if(jsonObject.has("p_license_image_path")) {
                // These four fields are assigned directly rather than through setters, and they
                // are exactly the fields isDocUploaded checks.
                p_license_image_path = jsonObject.getString("p_license_image_path");
            }
            if(jsonObject.has("category_id")) {
                category_id = jsonObject.getString("category_id");
            }
           if(jsonObject.has("rc_image_path")) {
               rc_image_path = jsonObject.getString("rc_image_path");
           }
            if(jsonObject.has("p_insurance_image_path")) {
                p_insurance_image_path = jsonObject.getString("p_insurance_image_path");
            }
            if(jsonObject.has("car_make")) {
                setCarName(jsonObject.getString("car_make"));
            }
            if(jsonObject.has("car_name")) {
                setCarModel(jsonObject.getString("car_name"));
            }
            if(jsonObject.has("car_reg_no")) {
                setCarRegNo(jsonObject.getString("car_reg_no"));
            }
            if(jsonObject.has("car_model")) {
                setCarYear(jsonObject.getString("car_model"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String rc_image_path;

    private String category_id;

    private String p_license_image_path;

    private String p_insurance_image_path;

    /**
     * Returns true only when the license, insurance and registration image paths and category_id
     * are all non-null, non-empty and not the text "null" in any case. Each line ANDs one more
     * field with the running result, so one failing field keeps it false. Example: license
     * "a.jpg", insurance "b.jpg", rc_image_path "NULL", category "3" gives true, true, false,
     * false. Before any parse all four are null, so the result is false.
     */
    public boolean isDocUploaded()
    {
        boolean isDocUploaded = p_license_image_path != null && p_license_image_path.length() != 0 && !p_license_image_path.equalsIgnoreCase("null");
        // The conditional operator binds loosest, so this reads as (field checks && isDocUploaded)
        // ? true : false.
        isDocUploaded = p_insurance_image_path != null && p_insurance_image_path.length() != 0 && !p_insurance_image_path.equalsIgnoreCase("null") && isDocUploaded ? true : false;
        isDocUploaded = rc_image_path != null && rc_image_path.length() != 0 && !rc_image_path.equalsIgnoreCase("null") && isDocUploaded ? true : false;
        isDocUploaded = category_id != null && category_id.length() != 0 && !category_id.equalsIgnoreCase("null") &&  isDocUploaded ? true : false;
        return isDocUploaded;
    }
    /*set driver info */

    public void partnerUpdateProfileParseApi(String jsonString){
        // Reads a full profile reply. Unlike the login parse, it does not check "status" or
        // "message", and it also stores the device token, location, rating, degree and the car_*
        // fields. Every key except "is_verified" and "city_id" is required. A missing key throws,
        // so the setters before it have already run and those after it keep their old values.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("response");
            setPartnerId(jsonObject.getString("partner_id"));
            setApiKey(jsonObject.getString("api_key"));
            setdFname(jsonObject.getString("p_fname"));
            // Read before p_lname, so a reply without "p_device_token" updates only the id, API
            // key and first name before aborting.
            setP_device_token(jsonObject.getString("p_device_token"));
            setdLname(jsonObject.getString("p_lname"));
            setdEmail(jsonObject.getString("p_email"));
            setdPassword(jsonObject.getString("p_password"));
            setdPhone(jsonObject.getString("p_phone"));
            setP_Lat(jsonObject.getString("p_lat"));
            setP_Lng(jsonObject.getString("p_lng"));
            setPartner_is_available(jsonObject.getString("is_available"));
            // "p_profile_image_path" is stored here and again in p_profile_image_path below, and
            // "image_id" goes into both dImageId and image_id, so either getter of each pair
            // returns the same value after this parse.
            setdImageProfilePath(jsonObject.getString("p_profile_image_path"));
            setdImageId(jsonObject.getString("image_id"));
            setP_degree(jsonObject.getString("p_degree"));
            setImage_id(jsonObject.getString("image_id"));
            setP_license_id(jsonObject.getString("license_id"));
            setP_rc(jsonObject.getString("rc_id"));
            setCar_id(jsonObject.getString("car_id"));
            setP_rating(jsonObject.getString("p_rating"));
            setP_rating_count(jsonObject.getString("p_rating_count"));
            setP_profile_image_path(jsonObject.getString("p_profile_image_path"));
            setP_license_image_path(jsonObject.getString("p_license_image_path"));
            setP_insurance_image_path(jsonObject.getString("p_insurance_image_path"));
            if(jsonObject.has("is_verified")) {
                isDocVerified = jsonObject.getString("is_verified").equalsIgnoreCase("1") ? true : false;
            }
            // Together with the license and insurance paths above, these feed isDocUploaded;
            // unlike in the login parse, they are required here.
            setRc_image_path(jsonObject.getString("rc_image_path"));
            setCategory_id(jsonObject.getString("category_id"));
            setCar_name(jsonObject.getString("car_name"));
            setCar_desc(jsonObject.getString("car_desc"));
            setCar_reg_no(jsonObject.getString("car_reg_no"));
            setCar_model(jsonObject.getString("car_model"));
            setCar_currency(jsonObject.getString("car_currency"));
            setCar_fare_per_km(jsonObject.getString("car_fare_per_km"));
            setCar_fare_per_min(jsonObject.getString("car_fare_per_min"));
            setCar_created(jsonObject.getString("car_created"));
            if(jsonObject.has("city_id")) {
                setCity_id(jsonObject.getString("city_id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh list on each call. A constant is added only after all its required keys are
     * read, so a failing element is left out, along with every element after it, and the returned
     * list holds the ones before. "status" must exist; "data" is optional. An empty "response"
     * array returns an empty list.
     */
    public ArrayList<PartnerConstants> partnerConstantParseApi(String jsonString){
        ArrayList<PartnerConstants> modelList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.getString("status");
            JSONArray array = jsonObject.getJSONArray("response");
            for(int i = 0; i < array.length(); i++)
            {
                PartnerConstants constant = new PartnerConstants();
                // The outer object is no longer needed once the array is taken, so the variable is
                // reused for each element.
                jsonObject = array.getJSONObject(i);
                constant.setConstant_id(jsonObject.getString("constant_id"));
                constant.setConstant_display(jsonObject.getString("cons_display"));
                constant.setConstant_key(jsonObject.getString("cons_key"));
                constant.setConstant_value(jsonObject.getString("cons_value"));
                constant.setActive(jsonObject.getString("active"));
                constant.setCreated(jsonObject.getString("created"));
                if(jsonObject.has("data")){constant.setData(jsonObject.getString("data"));}
                modelList.add(constant);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }

    /**
     * Requires the top-level keys status, message and code, plus next_offset and last_offset,
     * which getInt must be able to read as numbers; all five values are discarded. Each array
     * element is turned back into text and parsed by User1.parseJson. On a JSONException the users
     * parsed so far are returned.
     */
    public ArrayList<User1> getNearbyUsersParseApi(String jsonString){
        ArrayList<User1> modelList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.getString("status");
            jsonObject.getString("message");
            jsonObject.getString("code");
            jsonObject.getInt("next_offset");
            jsonObject.getInt("last_offset");
            JSONArray array = jsonObject.getJSONArray("response");
            for(int i = 0; i < array.length(); i++)
            {
                User1 user = User1.parseJson(array.getJSONObject(i).toString());
                modelList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }

    /**
     * Kept between calls. It is replaced only after all the header keys have been read. A reply
     * that fails the header check therefore makes carNamesParseApi return the previous call's
     * list, or null if no earlier call got that far.
     */
    private ArrayList<CarActors> carNameList;

    /**
     * Parses car entries, each needing car_id, category_id, car_name, car_desc and car_reg_no. A
     * failure inside the loop returns the shared list holding the cars added before it.
     */
    public ArrayList<CarActors> carNamesParseApi(String jsonString)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.getString("status");
            jsonObject.getString("message");
            jsonObject.getString("code");
            jsonObject.getInt("next_offset");
            jsonObject.getInt("last_offset");
            JSONArray array = jsonObject.getJSONArray("response");
            carNameList = new ArrayList<>();
            for(int i = 0; i < array.length(); i++)
            {
                CarActors carActors = new CarActors();
                jsonObject = array.getJSONObject(i);
                carActors.setCarId(jsonObject.getString("car_id"));
                carActors.setCategoryId(jsonObject.getString("category_id"));
                carActors.setCarName(jsonObject.getString("car_name"));
                carActors.setCarDesc(jsonObject.getString("car_desc"));
                carActors.setCarRegNo(jsonObject.getString("car_reg_no"));
                carNameList.add(carActors);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return carNameList;
    }

    /**
     * Fills tripModel from a "response" object. Trip is parsed from the whole object, while its
     * nested "Partner" and "User" objects go to Partner and User1. Returns true only after all
     * three are assigned. On a JSONException it returns false, yet fields assigned before the
     * failure stay in tripModel; for example, trip is set when "Partner" is missing.
     */
    public boolean parsingSingleTripResponse(String jsonString, TripModel tripModel) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("response");
            tripModel.trip = Trip.parseJson(jsonObject.toString());
            tripModel.partner = Partner.parseJson(jsonObject.getJSONObject("Partner").toString());
            tripModel.user = User1.parseJson(jsonObject.getJSONObject("User").toString());
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects "response" to be an array and returns false only when that key is absent or JSON
     * null. Each element overwrites tripModel in turn, so afterwards it holds the last element's
     * trip and user. Any exception is printed and the method still returns true; an empty array
     * also returns true with tripModel unchanged.
     */
    public boolean parsingTripResponse(String jsonString, TripModel tripModel) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("response") && !jsonObject.isNull("response")) {
                JSONArray jsonArray = jsonObject.getJSONArray("response");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    tripModel.trip = Trip.parseJson(jsonObject.toString());

                    tripModel.user = User1.parseJson(jsonObject.getJSONObject("User").toString());
                    // Partner is replaced only when the value's text starts with "{", that is,
                    // when it is an object. A JSON null or any other value keeps the partner from
                    // an earlier element or from before the call. A missing "Partner" key makes
                    // get throw.
                    if (jsonObject.get("Partner").toString().startsWith("{")) {
                        tripModel.partner = Partner.parseJson(jsonObject.getJSONObject("Partner").toString());
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    ////////////////////////////
    ///////  Getters and Setter ////////
    ////////////////////////////
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Setters declared private can be called only from the parse methods in this class, so outside
     * code cannot overwrite these values.
     */
    private void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getApiKey() {
        return apiKey;
    }

    private void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getdFname() {
        return dFname;
    }

    private void setdFname(String dFname) {
        this.dFname = dFname;
    }

    public String getdLname() {
        return dLname;
    }

    private void setdLname(String dLname) {
        this.dLname = dLname;
    }

    public String getdEmail() {
        return dEmail;
    }

    private void setdEmail(String dEmail) {
        this.dEmail = dEmail;
    }

    public String getdPassword() {
        return dPassword;
    }

    private void setdPassword(String dPassword) {
        this.dPassword = dPassword;
    }

    public String getdPhone() {
        return dPhone;
    }

    private void setdPhone(String dPhone) {
        this.dPhone = dPhone;
    }

    public String getPartner_is_available() {
        // Never returns null: before any parse stores availability, it reports "0".
        return partner_is_available == null ? "0" : partner_is_available;
    }

    private void setPartner_is_available(String partner_is_available) {
        this.partner_is_available = partner_is_available;
    }

    public String getdImageProfilePath() {
        return dImageProfilePath;
    }

    private void setdImageProfilePath(String dImageProfilePath) {
        this.dImageProfilePath = dImageProfilePath;
    }

    public String getdImageId() {
        return dImageId;
    }

    private void setdImageId(String dImageId) {
        this.dImageId = dImageId;
    }

    public String getP_Lat() {
        return P_Lat;
    }

    private void setP_Lat(String p_Lat) {
        P_Lat = p_Lat;
    }

    public String getP_Lng() {
        return P_Lng;
    }

    private void setP_Lng(String p_Lng) {
        P_Lng = p_Lng;
    }

    public boolean isFareSummaryLinearLayout() {
        return fareSummaryLinearLayout;
    }

    public void setFareSummaryLinearLayout(boolean fareSummaryLinearLayout) {
        this.fareSummaryLinearLayout = fareSummaryLinearLayout;
    }

    ////////////////////////////
    ///////  Variables  ////////
    ////////////////////////////
    private String p_degree;
    private String image_id;
    private String p_license_id;
    private String p_rc;
    private String car_id;
    private String p_rating;
    private String p_rating_count;
    /**
     * Neither parse method writes p_created or p_modified; they change only through their public
     * setters.
     */
    private String p_created;
    private String p_modified;
    private String p_profile_image_path;


    ////////////////////////////
    ///////  Getters and Setter ////////
    ////////////////////////////

    public String getP_degree() {
        return p_degree;
    }

    private void setP_degree(String p_degree) {
        this.p_degree = p_degree;
    }

    public String getImage_id() {
        return image_id;
    }

    private void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getP_license_id() {
        return p_license_id;
    }

    private void setP_license_id(String p_license_id) {
        this.p_license_id = p_license_id;
    }

    public String getP_rc() {
        return p_rc;
    }

    private void setP_rc(String p_rc) {
        this.p_rc = p_rc;
    }

    public String getCar_id() {
        return car_id;
    }

    private void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getP_rating() {
        return p_rating;
    }

    public void setP_rating(String p_rating) {
        this.p_rating = p_rating;
    }

    public String getP_rating_count() {
        return p_rating_count;
    }

    private void setP_rating_count(String p_rating_count) {
        this.p_rating_count = p_rating_count;
    }

    public String getP_created() {
        return p_created;
    }

    public void setP_created(String p_created) {
        this.p_created = p_created;
    }

    public String getP_modified() {
        return p_modified;
    }

    public void setP_modified(String p_modified) {
        this.p_modified = p_modified;
    }

    public String getP_profile_image_path() {
        return p_profile_image_path;
    }

    private void setP_profile_image_path(String p_profile_image_path) {
        this.p_profile_image_path = p_profile_image_path;
    }

    public String getP_license_image_path() {
        return p_license_image_path;
    }

    private void setP_license_image_path(String p_license_image_path) {
        this.p_license_image_path = p_license_image_path;
    }

    public String getRc_image_path() {
        return rc_image_path;
    }

    private void setRc_image_path(String rc_image_path) {
        this.rc_image_path = rc_image_path;
    }

    public String getP_insurance_image_path() {
        return p_insurance_image_path;
    }

    private void setP_insurance_image_path(String p_insurance_image_path) {
        this.p_insurance_image_path = p_insurance_image_path;
    }

    public String getCategory_id() {
        return category_id;
    }

    private void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCar_name() {
        return car_name;
    }

    private void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_desc() {
        return car_desc;
    }

    private void setCar_desc(String car_desc) {
        this.car_desc = car_desc;
    }

    public String getCar_reg_no() {
        return car_reg_no;
    }

    private void setCar_reg_no(String car_reg_no) {
        this.car_reg_no = car_reg_no;
    }

    public String getCar_model() {
        return car_model;
    }

    private void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_currency() {
        return car_currency;
    }

    private void setCar_currency(String car_currency) {
        this.car_currency = car_currency;
    }


    public String getCar_fare_per_km() {
        return car_fare_per_km;
    }

    public void setCar_fare_per_km(String car_fare_per_km) {
        this.car_fare_per_km = car_fare_per_km;
    }

    public String getCar_fare_per_min() {
        return car_fare_per_min;
    }

    private void setCar_fare_per_min(String car_fare_per_min) {
        this.car_fare_per_min = car_fare_per_min;
    }

    public String getCar_created() {
        return car_created;
    }

    public void setCar_created(String car_created) {
        this.car_created = car_created;
    }

    public Boolean getDocVerified() {
        return isDocVerified;
    }

    /**
     * Takes a Boolean but stores it into a primitive field, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setDocVerified(Boolean docVerified) {
        isDocVerified = docVerified;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    //Car info
    private String car_name;
    /**
     * These car fields are written only by partnerUpdateProfileParseApi, where each one is
     * required.
     */
    private String car_desc;
    private String car_reg_no;
    private String car_currency;
    private String car_fare_per_km;
    private String car_fare_per_min;
    private String car_model;
    private String car_created;
}
