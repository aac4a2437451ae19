/*
 * Keeps the partner app's login, trip, location, language and cached server responses in one
 * private SharedPreferences file, with a getter and a setter for each key. Each key setter opens
 * its own editor and commits only its own key, synchronously, so the value is on disk when the
 * call returns. Updates that touch many keys, such as saveTripData, are therefore a series of
 * separate commits rather than one. Getters fall back to a per-key default when a key was never
 * written or was removed, mostly null but sometimes "", "0", "0.0", false or an empty JSON list.
 * The password is the only value that is encrypted: it goes through passwordCipher with an AES/GCM
 * key held in the Android Keystore.
 */
package com.beltato.hireme_partner.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.beltato.hireme_partner.apiservices.AuthData;
import com.beltato.hireme_partner.model.TripModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

public class Pref {
    private final String API_KEY = "api_key";
    private final String CAR_MODEL = "car_model";
    private final String IS_PUSH = "is_push";
    private final String IS_LOGIN = "is_login";
    private final String EMAIL = "u_email";
    /**
     * This string is both the preference key and the Keystore alias used in passwordCipher.
     * Renaming it moves the stored value and also creates a fresh key, which cannot decrypt
     * anything written under the old alias.
     */
    private final String PASSWORD = "p_password";
    private final String DRIVER_PROFILE_IMG_PATH = "partner_image";
    private final String SIGN_IN_RESPONSE = "sign_in_response";
    private final String P_DEVICE_TOKEN = "p_device_token";
    private final String P_IS_AVAILABLE = "is_available";
    private final String UrlForDownloadTask = "url_for_download_task";
    private final String TRIP_ID = "job_id";
    private final String TRIP_STATUS = "job_status2";
    private final String USER_DEVICE_TYPE = "u_device_type";
    private final String TRIP_TO_LOC = "job_to_loc";
    private final String TRIP_FROM_LOC = "job_from_loc";
    private final String IS_FARESUMMARY_OPEN = "faresummary_open";
    private final String BITMAP_STRING = "bitmap_string";
    /**
     * Partner_Lat and D_LAT hold the same key "p_lat", and Partner_Lng and D_LNG both hold
     * "p_lng". setPartner_Lat and the setD_LAT call in saveTripData therefore write one shared
     * entry, and both getters see whichever write came last.
     */
    private final String Partner_Lat = "p_lat";
    private final String Partner_Lng = "p_lng";
    private final String TRIP_SCHEDULED_PICK_LNG = "job_scheduled_pick_lng";
    private final String TRIP_SCHEDULED_PICK_LAT = "job_actual_pick_lat";
    private final String TRIP_SCHEDULED_DROP_LNG = "job_scheduled_drop_lng";
    private final String TRIP_SCHEDULED_DROP_LAT = "job_scheduled_drop_lat";
    private final String D_LAT = "p_lat";
    private final String D_LNG = "p_lng";
    private final String TRIP_DISTANCE = "job_distance";
    private final String TRIP_PICKUP_TIME = "job_pickup_time";
    private final String TRIP_DROP_TIME = "job_drop_time";
    private final String TRIP_WAIT_TIME = "job_wait_time";
    private final String TRIP_REASON = "job_reason";
    private final String TRIP_FARE = "job_fare";
    private final String PARTNER_ID = "partner_id";
    private final String FULLBUTTON_CAPTION = "fullbutton_text";
    private final String GOBUTTON_CAPTION = "gobutton_text";
    private final String TRIP_PAY_MODE = "job_pay_mode";
    private final String TRIP_PAY_AMOUNT = "job_pay_amount";
    private final String TRIP_PAY_STATUS = "job_pay_status";
    private final String TRIP_DRIVER_COMMISSION = "job_partner_commision";
    private final String DESTINATION_VIEW = "dest_view";
    private final String LICENSE_BITMAP_TO_STRING_ = "license";
    private final String TRIP_DURATION_VALUE_CHANGABLE = "duration_value";
    private final String TIME_DISTANCE_VIEW = "time_distance_view";
    private final String TRIP_MODIFIED_TIME = "job_modified";
    private final String PROFILE_IMAGE = "profile_img";
    private final String TRIP_DISTANCE_CHANGABLE = "distance";
    private final String TRIP_DURATION_CHANGABLE = "duration";
    private final String TRIP_DISTANCE_CALCULATED = "distance_calculated";
    private final String TRIP_START_TIME = "job_start_time";
    private final String TRIP_END_TIME = "job_end_time";
    private final String IS_CALCULATE_TRIP = "job_is_calculate";
    private final String LOCAL_TRIP_STATUS = "local_job_status";
    /**
     * This in-memory field is separate from the stored IS_CALCULATE_TRIP flag that
     * isCalculateDistance() reads. Setting one does not change the other.
     */
    public boolean isCalculateDistance;
    /**
     * These fields are not persisted, so every new Pref instance starts them at 0.0.
     */
    public double UPDATE_LAT = 0.0;
    public double UPDATE_LNG = 0.0;
    private final String CATEGORY_RESPOCE="catagory_responce";
    /**
     * Every accessor reads and writes through this field, so replacing it with
     * setSharedPrefrenshes redirects all later calls on this instance.
     */
    private SharedPreferences sharedPreferences;

    /**
     * The file name "hireme" is fixed and MODE_PRIVATE is used, so every Pref built from any
     * Context of the app shares the same entries.
     */
    public Pref(Context context) {
        sharedPreferences = context.getSharedPreferences("hireme", Context.MODE_PRIVATE);
    }

    /**
     * Writes made straight through the returned store bypass the setters, including setAPI_KEY's
     * update of AuthData.
     */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Only the reference is swapped; entries already in the previous store are not carried over to
     * the new one.
     */
    public void setSharedPrefrenshes(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Each call returns a new Editor, so pending changes on one editor are not visible until that
     * editor commits.
     */
    private SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    /**
     * Falls back to an empty string, not null, when no category response has been saved.
     */
    public String getCategoryResponce() {
        return sharedPreferences.getString(CATEGORY_RESPOCE, "");
    }

    public void setCategoryResponce(String categoryResponse) {
        edit().putString(CATEGORY_RESPOCE, categoryResponse)
                .commit();
    }


    /**
     * Returns null until a local trip state has been committed.
     */
    public String getLocalTripState() {
        return sharedPreferences.getString(LOCAL_TRIP_STATUS, null);
    }

    public void setLocalTripState(String localTripState) {
        edit().putString(LOCAL_TRIP_STATUS, localTripState)
                .commit();
    }

    public String getCar_Model() {
        return sharedPreferences.getString(CAR_MODEL, null);
    }

    public void setCar_Model(String car_model) {
        edit().putString(CAR_MODEL, car_model)
                .commit();
    }


    public boolean isCalculateDistance() {
        return sharedPreferences.getBoolean(IS_CALCULATE_TRIP, false);
    }

    public void setCalculateDistance(boolean isCalculateDistance) {
        edit().putBoolean(IS_CALCULATE_TRIP, isCalculateDistance)
                .commit();
    }

    /**
     * The value is stored as a float, so precision is lost. For example, 12345.678901 saved here
     * reads back as about 12345.679, widened to double.
     */
    public double getCalCulatedDistance() {
        return sharedPreferences.getFloat(TRIP_DISTANCE_CALCULATED, 0);
    }

    /**
     * The cast to float happens before storage, so the double given here is never stored exactly.
     */
    public void setCalCulatedDistance(double distance_calculated) {
        edit().putFloat(TRIP_DISTANCE_CALCULATED, (float) distance_calculated)
                .commit();
    }

    public String getTripStartTime() {
        return sharedPreferences.getString(TRIP_START_TIME, "");
    }

    public void setTripStartTime(String job_start_time) {
        edit().putString(TRIP_START_TIME, job_start_time)
                .commit();
    }

    public String getTripEndTime() {
        return sharedPreferences.getString(TRIP_END_TIME, "");
    }

    public void setTripEndTime(String job_end_time) {
        edit().putString(TRIP_END_TIME, job_end_time)
                .commit();
    }

    public boolean getIsLogin() {
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        edit().putBoolean(IS_LOGIN, isLogin)
                .commit();
    }

    public boolean getIsPush() {
        return sharedPreferences.getBoolean(IS_PUSH, false);
    }

    public void setIsPush(boolean isPush) {
        edit().putBoolean(IS_PUSH, isPush)
                .commit();
    }

    /**
     * This string entry is separate from the float stored by setCalCulatedDistance; the two are
     * never synchronised here.
     */
    public String getTRIP_DISTANCE_CHANGABLE() {
        return sharedPreferences.getString(TRIP_DISTANCE_CHANGABLE, null);
    }

    public void setTRIP_DISTANCE_CHANGABLE(String distance_changable) {
        edit().putString(TRIP_DISTANCE_CHANGABLE, distance_changable)
                .commit();
    }

    public String getTRIP_DURATION_CHANGABLE() {
        return sharedPreferences.getString(TRIP_DURATION_CHANGABLE, null);
    }

    public void setTRIP_DURATION_CHANGABLE(String duration_changable) {
        edit().putString(TRIP_DURATION_CHANGABLE, duration_changable)
                .commit();
    }

    /**
     * The entry holds a boolean, so storing a different type under "profile_img" elsewhere would
     * make getBoolean throw ClassCastException.
     */
    public boolean getPROFILE_IMAGE() {
        return sharedPreferences.getBoolean(PROFILE_IMAGE, false);
    }

    public void setPROFILE_IMAGE(boolean image) {
        edit().putBoolean(PROFILE_IMAGE, image)
                .commit();
    }

    public String getTRIP_MODIFIED_TIME() {
        return sharedPreferences.getString(TRIP_MODIFIED_TIME, null);
    }

    /**
     * This setter is private, and saveTripData is its only caller, so the modified time is written
     * only from a TripModel.
     */
    private void setTRIP_MODIFIED_TIME(String job_modified_time) {
        edit().putString(TRIP_MODIFIED_TIME, job_modified_time)
                .commit();
    }

    public boolean getTIME_DISTANCE_VIEW() {
        return sharedPreferences.getBoolean(TIME_DISTANCE_VIEW, false);
    }

    public void setTIME_DISTANCE_VIEW(boolean time_distance_view) {
        edit().putBoolean(TIME_DISTANCE_VIEW, time_distance_view)
                .commit();
    }

    public String getDRIVER_PROFILE_IMG_PATH() {
        return sharedPreferences.getString(DRIVER_PROFILE_IMG_PATH, null);
    }

    public void setDRIVER_PROFILE_IMG_PATH(String partner_image) {
        edit().putString(DRIVER_PROFILE_IMG_PATH, partner_image)
                .commit();
    }

    public String getLICENSE_BITMAP_TO_STRING_() {
        return sharedPreferences.getString(LICENSE_BITMAP_TO_STRING_, null);
    }

    public void setLICENSE_BITMAP_TO_STRING_(String license_string) {
        edit().putString(LICENSE_BITMAP_TO_STRING_, license_string)
                .commit();
    }

    public String getBITMAP_STRING() {
        return sharedPreferences.getString(BITMAP_STRING, null);
    }

    public void setBITMAP_STRING(String bitmap_string) {
        edit().putString(BITMAP_STRING, bitmap_string)
                .commit();
    }

    public String getDESTINATION_VIEW() {
        return sharedPreferences.getString(DESTINATION_VIEW, null);
    }

    public void setDESTINATION_VIEW(String destination_view) {
        edit().putString(DESTINATION_VIEW, destination_view)
                .commit();
    }

    /**
     * Stored as a String, not a boolean, so callers compare the text. It returns null when never
     * set.
     */
    public String getIS_FARESUMMARY_OPEN() {
        return sharedPreferences.getString(IS_FARESUMMARY_OPEN, null);
    }

    public void setIS_FARESUMMARY_OPEN(String is_fare_summary_open) {
        edit().putString(IS_FARESUMMARY_OPEN, is_fare_summary_open)
                .commit();
    }

    public String getTRIP_PAY_MODE() {
        return sharedPreferences.getString(TRIP_PAY_MODE, null);
    }

    /**
     * The pay mode, pay status and commission setters are private and written only by
     * saveTripData, whereas setTRIP_PAY_AMOUNT is public.
     */
    private void setTRIP_PAY_MODE(String job_pay_mode) {
        edit().putString(TRIP_PAY_MODE, job_pay_mode)
                .commit();
    }

    public String getTRIP_PAY_AMOUNT() {
        return sharedPreferences.getString(TRIP_PAY_AMOUNT, null);
    }

    public void setTRIP_PAY_AMOUNT(String job_pay_amount) {
        edit().putString(TRIP_PAY_AMOUNT, job_pay_amount)
                .commit();
    }

    public String getTRIP_PAY_STATUS() {
        return sharedPreferences.getString(TRIP_PAY_STATUS, null);
    }

    private void setTRIP_PAY_STATUS(String job_pay_status) {
        edit().putString(TRIP_PAY_STATUS, job_pay_status)
                .commit();
    }

    public String getTRIP_DRIVER_COMMISSION() {
        return sharedPreferences.getString(TRIP_DRIVER_COMMISSION, null);
    }

    private void setTRIP_DRIVER_COMMISSION(String job_partner_commision) {
        edit().putString(TRIP_DRIVER_COMMISSION, job_partner_commision)
                .commit();
    }

    public String getFULLBUTTON_CAPTION() {
        return sharedPreferences.getString(FULLBUTTON_CAPTION, null);
    }

    public void setFULLBUTTON_CAPTION(String fullbutton_caption) {
        edit().putString(FULLBUTTON_CAPTION, fullbutton_caption)
                .commit();
    }

    public String getGOBUTTON_CAPTION() {
        return sharedPreferences.getString(GOBUTTON_CAPTION, null);
    }

    public void setGOBUTTON_CAPTION(String gobutton_caption) {
        edit().putString(GOBUTTON_CAPTION, gobutton_caption)
                .commit();
    }

    public String getPARTNER_ID() {
        return sharedPreferences.getString(PARTNER_ID, null);
    }

    public void setPARTNER_ID(String partner_id) {
        edit().putString(PARTNER_ID, partner_id)
                .commit();
    }

    public String getTRIP_REASON() {
        return sharedPreferences.getString(TRIP_REASON, null);
    }

    public void setTRIP_REASON(String trip_reason) {
        edit().putString(TRIP_REASON, trip_reason)
                .commit();
    }

    public String getTRIP_WAIT_TIME() {
        return sharedPreferences.getString(TRIP_WAIT_TIME, null);
    }

    private void setTRIP_WAIT_TIME(String job_trip_wait_time) {
        edit().putString(TRIP_WAIT_TIME, job_trip_wait_time)
                .commit();
    }

    public String getTRIP_DISTANCE() {
        return sharedPreferences.getString(TRIP_DISTANCE, null);
    }

    public void setTRIP_DISTANCE(String job_trip_distance) {
        edit().putString(TRIP_DISTANCE, job_trip_distance)
                .commit();
    }

    public String getTRIP_PICKUP_TIME() {
        return sharedPreferences.getString(TRIP_PICKUP_TIME, null);
    }

    public void setTRIP_PICKUP_TIME(String trip_pickup_time) {
        edit().putString(TRIP_PICKUP_TIME, trip_pickup_time)
                .commit();
    }

    public String getTRIP_DROP_TIME() {
        return sharedPreferences.getString(TRIP_DROP_TIME, null);
    }

    public void setTRIP_DROP_TIME(String trip_drop_time) {
        edit().putString(TRIP_DROP_TIME, trip_drop_time)
                .commit();
    }

    public String getTRIP_FARE() {
        return sharedPreferences.getString(TRIP_FARE, null);
    }

    public void setTRIP_FARE(String trip_fare) {
        edit().putString(TRIP_FARE, trip_fare)
                .commit();
    }

    /**
     * getD_LAT reads the same "p_lat" entry as getPartner_Lat but defaults to null. With nothing
     * saved, this returns null while getPartner_Lat returns "0".
     */
    public String getD_LAT() {
        return sharedPreferences.getString(D_LAT, null);
    }

    private void setD_LAT(String p_lat) {
        edit().putString(D_LAT, p_lat)
                .commit();
    }

    public String getD_LNG() {
        return sharedPreferences.getString(D_LNG, null);
    }

    private void setD_LNG(String p_lng) {
        edit().putString(D_LNG, p_lng)
                .commit();
    }

    /**
     * Both pickup getters default to "0.0", unlike the drop getters, which default to null. A
     * parse on an unset pickup value therefore yields 0.0 rather than failing on null.
     */
    public String getTRIP_SCHEDULED_PICK_LNG() {
        return sharedPreferences.getString(TRIP_SCHEDULED_PICK_LNG, "0.0");
    }

    private void setTRIP_SCHEDULED_PICK_LNG(String job_sheduled_pick_lng) {
        edit().putString(TRIP_SCHEDULED_PICK_LNG, job_sheduled_pick_lng)
                .commit();
    }

    public String getTRIP_SCHEDULED_PICK_LAT() {
        return sharedPreferences.getString(TRIP_SCHEDULED_PICK_LAT, "0.0");
    }

    private void setTRIP_SCHEDULED_PICK_LAT(String sheduled_pick_lat) {
        edit().putString(TRIP_SCHEDULED_PICK_LAT, sheduled_pick_lat)
                .commit();
    }

    public String getTRIP_SCHEDULED_DROP_LNG() {
        return sharedPreferences.getString(TRIP_SCHEDULED_DROP_LNG, null);
    }

    private void setTRIP_SCHEDULED_DROP_LNG(String scheduled_drop_lng) {
        edit().putString(TRIP_SCHEDULED_DROP_LNG, scheduled_drop_lng)
                .commit();
    }

    public String getTRIP_SCHEDULED_DROP_LAT() {
        return sharedPreferences.getString(TRIP_SCHEDULED_DROP_LAT, null);
    }

    private void setTRIP_SCHEDULED_DROP_LAT(String sheduled_drop_lat) {
        edit().putString(TRIP_SCHEDULED_DROP_LAT, sheduled_drop_lat)
                .commit();
    }

    /**
     * Defaults to "0" when no position has been stored.
     */
    public String getPartner_Lat() {
        return sharedPreferences.getString(Partner_Lat, "0");
    }

    public void setPartner_Lat(String partner_Lat) {
        edit().putString(Partner_Lat, partner_Lat).commit();

    }

    public String getPartner_Lng() {
        return sharedPreferences.getString(Partner_Lng, "0");
    }

    public void setPartner_Lng(String partner_Lng) {
        edit().putString(Partner_Lng, partner_Lng).commit();

    }

    /**
     * This key is a literal with no constant. The private getter and setter are used only by
     * saveTripData and its log lines.
     */
    private String getUSER_DEVICE_TOKEN() {
        return sharedPreferences.getString("u_device_token", null);
    }

    private void setUSER_DEVICE_TOKEN(String u_device_token) {
        edit().putString("u_device_token", u_device_token).commit();

    }

    /**
     * Copies trip, user and partner fields from tripModel into separate entries, each committed on
     * its own. A null tripModel.trip or tripModel.user throws at its first access, and the outer
     * catch swallows it, leaving earlier keys written. For example, with user null, TRIP_TO_LOC
     * and TRIP_FROM_LOC are committed, and nothing from device type onward is written. A null
     * tripModel writes nothing.
     */
    public void saveTripData(TripModel tripModel) {
        try {
            setTRIP_TO_LOC(tripModel.trip.getTrip_to_loc());//TRIP_TO_LOC
            String trip_from_loc = tripModel.trip.getTrip_from_loc();
            setTRIP_FROM_LOC(trip_from_loc);//TRIP_FROM_LOC
            setUSER_DEVICE_TYPE(tripModel.user.getU_device_type());//USER_DEVICE_TYPE
            setUSER_DEVICE_TOKEN(tripModel.user.getU_device_token());

            setTRIP_SCHEDULED_PICK_LAT(tripModel.trip.getTrip_scheduled_pick_lat());//TRIP_SCHEDULED_PICK_LAT
            setTRIP_SCHEDULED_PICK_LNG(tripModel.trip.getTrip_scheduled_pick_lng());//TRIP_SCHEDULED_PICK_LNG
            setTRIP_SCHEDULED_DROP_LAT(tripModel.trip.getTrip_scheduled_drop_lat());//TRIP_SCHEDULED_DROP_LAT
            setTRIP_SCHEDULED_DROP_LNG(tripModel.trip.getTrip_scheduled_drop_lng());//TRIP_SCHEDULED_DROP_LNG

            setTRIP_DISTANCE(tripModel.trip.getTrip_distance());//TRIP_DISTANCE
            setTRIP_WAIT_TIME(tripModel.trip.getTrip_wait_time());//TRIP_WAIT_TIME
            setTRIP_PICKUP_TIME(tripModel.trip.getTrip_pickup_time());//TRIP_PICKUP_TIME
            setTRIP_DROP_TIME(tripModel.trip.getTrip_drop_time());//TRIP_DROP_TIME
            setTRIP_MODIFIED_TIME(tripModel.trip.getTrip_modified());//TRIP_MODIFIED_TIME

            setTRIP_PAY_MODE(tripModel.trip.getTrip_pay_mode());//TRIP_PAY_MODE
            setTRIP_PAY_AMOUNT(tripModel.trip.getTrip_pay_amount());//TRIP_PAY_AMOUNT
            setTRIP_PAY_STATUS(tripModel.trip.getTrip_pay_status());//TRIP_PAY_STATUS
            setTRIP_DRIVER_COMMISSION(tripModel.trip.getTrip_partner_commision());//TRIP_DRIVER_COMMISSION

            // The partner step has its own try, so a failure here or in logging does not affect
            // the trip fields already committed.
            try {
                // With no partner, D_LAT and D_LNG keep their previous values, which are also what
                // getPartner_Lat and getPartner_Lng return.
                if (tripModel != null && tripModel.partner != null) {
                    setD_LAT(tripModel.partner.getP_lat());//D_LAT
                    setD_LNG(tripModel.partner.getP_lng());//D_LNG
                }

                // These log lines read the values back from storage, so they show what was
                // actually committed.
                Log.d("Pref", "Loc from =  " + trip_from_loc);
                Log.d("Pref", "u_device_type_is =  " + getUSER_DEVICE_TYPE());
                Log.d("Pref", "u device Token is =  " + getUSER_DEVICE_TOKEN());
                Log.d("Pref", "job_sheduled_pick_lat =  " + getTRIP_SCHEDULED_PICK_LAT());
                Log.d("Pref", "job_sheduled_pick_lng =  " + getTRIP_SCHEDULED_PICK_LNG());
                System.out.println("Loc from ::  " + trip_from_loc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTRIP_TO_LOC() {
        return sharedPreferences.getString(TRIP_TO_LOC, null);
    }

    public void setTRIP_TO_LOC(String trip_to_loc) {
        edit().putString(TRIP_TO_LOC, trip_to_loc)
                .commit();
    }

    public String getTRIP_FROM_LOC() {
        return sharedPreferences.getString(TRIP_FROM_LOC, null);
    }

    public void setTRIP_FROM_LOC(String trip_from_loc) {
        edit().putString(TRIP_FROM_LOC, trip_from_loc)
                .commit();
    }

    private String getUSER_DEVICE_TYPE() {
        return sharedPreferences.getString(USER_DEVICE_TYPE, null);
    }

    private void setUSER_DEVICE_TYPE(String u_device_type) {
        edit().putString(USER_DEVICE_TYPE, u_device_type)
                .commit();
    }

    /**
     * Defaults to "0" rather than null when no trip id is stored.
     */
    public String getTRIP_ID() {
        return sharedPreferences.getString(TRIP_ID, "0");
    }

    public void setTRIP_ID(String trip_id) {
        edit().putString(TRIP_ID, trip_id)
                .commit();
    }

    public String getTRIP_STATUS() {
        return sharedPreferences.getString(TRIP_STATUS, null);
    }

    public void setTRIP_STATUS(String tripStatus) {
        edit().putString(TRIP_STATUS, tripStatus)
                .commit();
    }

    public String getUrlForDownloadTask() {
        return sharedPreferences.getString(UrlForDownloadTask, null);
    }

    public void setUrlForDownloadTask(String url) {
        edit().putString(UrlForDownloadTask, url)
                .commit();
    }

    public String getP_IS_AVAILABLE() {
        return sharedPreferences.getString(P_IS_AVAILABLE, null);
    }

    public void setP_IS_AVAILABLE(String p_is_available) {
        edit().putString(P_IS_AVAILABLE, p_is_available)
                .commit();
    }

    public String getP_DEVICE_TOKEN() {
        return sharedPreferences.getString(P_DEVICE_TOKEN, null);
    }

    /**
     * This setter is private, and its only caller is signOut, which passes null, so the token
     * entry can only be cleared here.
     */
    private void setP_DEVICE_TOKEN(String token) {
        edit().putString(P_DEVICE_TOKEN, token)
                .commit();
    }

    /**
     * Returns "" when nothing is stored, including after signOut removes the entry.
     */
    public String getSIGN_IN_RESPONSE() {
        return sharedPreferences.getString(SIGN_IN_RESPONSE, "");
    }

    public void setSIGN_IN_RESPONSE(String signInResponce) {
        edit().putString(SIGN_IN_RESPONSE, signInResponce)
                .commit();
    }

    /**
     * The password is stored encrypted, as "iv:ciphertext" in Base64, with an AES key kept in the
     * Android Keystore. A value that does not decrypt reads as null.
     */
    public String getPASSWORD() {
        String stored = sharedPreferences.getString(PASSWORD, null);
        // A password that was never set, or has been removed, reads as null without touching the
        // Keystore.
        if (stored == null)
            return null;
        try {
            // Base64 output never contains ':', so a value written by setPASSWORD splits into
            // exactly two parts. A value without ':' makes parts[1] throw, which is caught and
            // returns null.
            String[] parts = stored.split(":");
            Cipher cipher = passwordCipher(Cipher.DECRYPT_MODE, Base64.decode(parts[0], Base64.NO_WRAP));
            // doFinal checks the GCM authentication tag. A changed ciphertext or IV, or a
            // regenerated key, fails there and lands in the catch, returning null.
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null password throws NullPointerException, which is not caught here. Keystore and cipher
     * failures are rethrown as unchecked IllegalStateException, and nothing is committed in either
     * case.
     */
    public void setPASSWORD(String password) {
        try {
            Cipher cipher = passwordCipher(Cipher.ENCRYPT_MODE, null);
            byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // The IV is read from the cipher after encryption and stored before the ':'. The
            // ciphertext, with its GCM tag appended, follows the ':'.
            edit().putString(PASSWORD, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(encrypted, Base64.NO_WRAP))
                    .commit();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An AES/GCM cipher on the Keystore key of the password, made on first use. Encryption takes
     * the Keystore's own random IV, so iv is null then.
     */
    private Cipher passwordCipher(int mode, byte[] iv) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Keystore has to be loaded before use. Passing null loads the provider's keystore
        // without a stream or password.
        keyStore.load(null);
        // The key is generated only on the first call and reused afterwards. If the alias is ever
        // missing, a new key is made, and any password stored earlier can no longer be decrypted.
        if (!keyStore.containsAlias(PASSWORD)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key allows both encryption and decryption with GCM and no padding, matching the
            // "AES/GCM/NoPadding" transformation below. A mismatch there would make cipher.init
            // fail.
            generator.init(new KeyGenParameterSpec.Builder(PASSWORD, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Decryption rebuilds the parameters from the stored IV with a 128-bit tag length, which
        // has to match the tag length produced when encrypting.
        if (iv == null)
            cipher.init(mode, keyStore.getKey(PASSWORD, null));
        else
            cipher.init(mode, keyStore.getKey(PASSWORD, null), new GCMParameterSpec(128, iv));
        return cipher;
    }

    public String getAPI_KEY() {
        return sharedPreferences.getString(API_KEY, null);
    }

    public void setAPI_KEY(String apiKey) {
        // The in-memory AuthData copy is updated before the commit, and null passes through to
        // both, which signOut relies on.
        AuthData.getInstance().setApiKey(apiKey);
        edit().putString(API_KEY, apiKey)
                .commit();
    }

    public String getLocalizeData() {
        return sharedPreferences.getString("LocalizedKey", null);
    }

    public void setLocalizeData(String data) {
        edit().putString("LocalizedKey", data).commit();
    }

    public String getCitiesResponse() {
        // The default is a JSON object with an empty "response" array, so parsing succeeds before
        // anything has been saved. The literal key must stay equal to CITY_RESPONSE, or the getter
        // and setter would use different entries.
        return sharedPreferences.getString("city_response", "{\"response\": []}");
    }

    private static final String CITY_RESPONSE = "city_response";

    public void setCitiesResponse(String response) {
        edit().putString(CITY_RESPONSE, response).commit();
    }

    public String getConstantsResponse() {
        // Like the cities cache, this defaults to an empty "response" array, and its key is a
        // literal shared with the setter.
        return sharedPreferences.getString("Constants_Response", "{\"response\": []}");
    }

    public void setConstantsResponse(String response) {
        edit().putString("Constants_Response", response).commit();
    }

    /**
     * Putting null removes each entry. Afterwards getAPI_KEY returns null, getSIGN_IN_RESPONSE
     * returns "", getP_DEVICE_TOKEN returns null, and AuthData holds a null key. Other entries,
     * such as IS_LOGIN, the password and trip data, are left as they are.
     */
    public void signOut() {
        setAPI_KEY(null);
        setSIGN_IN_RESPONSE(null);
        setP_DEVICE_TOKEN(null);
    }

    public String getPartner_Bearing() {
        // The bearing is kept as text, and null means none has been saved.
        return sharedPreferences.getString("bearing", null);
    }

    public void setPartner_Bearing(String bearing) {
        edit().putString("bearing", bearing).commit();
    }

    public String getLocalizeLang() {
        return sharedPreferences.getString("LocalizeLang", null);
    }

    public void setLocalizeLang(String data) {
        edit().putString("LocalizeLang", data).commit();
    }

    public String getSelectedLanguage() {
        // The device locale is read first but matters only when no language has been saved. A
        // saved "fr" returns "fr" on any device. With nothing saved, a device in "ar_EG" gives
        // "ar", and one in "fr_FR" gives "en".
        Locale locale = Locale.getDefault();
        String localeString = sharedPreferences.getString("localeString", null);
        if (localeString != null) {
            return localeString;
        }

        // Without a saved choice, only an Arabic device locale is used; everything else falls back to English
        if (locale.getLanguage().equals("ar")) {
            return locale.getLanguage();
        }
        return "en";
    }

    public void setSelectedLanguage(String localeString) {
        // Saving null removes the entry, so the next read falls back to the device-locale rule.
        edit().putString("localeString", localeString).commit();
    }

}
