/*
 * Chained builders for the string parameter maps used by forgot-password, profile-update and login
 * requests. Each adder puts one key and returns the same builder, and build hands back the
 * builder's own map. A repeated key keeps the last value.
 */
package com.beltato.hireme_partner.app;

import java.util.HashMap;

public class Request {
    public static class ForgotPassword {
        /**
         * The url ends with "?" so parameters can follow it; Login has no url field.
         */
        public String url = "https://www.hireme-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/forgetpassword?";
        private final HashMap<String, String> hashMap = new HashMap<>();

        public ForgotPassword() {
        }

        public ForgotPassword addEmail(String email) {
            hashMap.put("p_email", email);
            return this;
        }

        public HashMap<String, String> build() {
            return hashMap;
        }
    }

    public static class UpdateProfile {
        /**
         * Sends the same p_email, p_password and p_phone keys that Login uses.
         */
        public String url = "https://www.hireme-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?";
        private final HashMap<String, String> hashMap = new HashMap<>();

        public UpdateProfile() {

        }

        public UpdateProfile addEmail(String email) {
            hashMap.put("p_email", email);
            return this;
        }

        public UpdateProfile addPassword(String pass) {
            hashMap.put("p_password", pass);
            return this;
        }
        public UpdateProfile addIsAvailable(String isAvailable) {
            hashMap.put("is_available", isAvailable);
            return this;
        }

        public UpdateProfile addDviceToken(String token) {
            hashMap.put("p_device_token", token);
            return this;
        }

        public UpdateProfile addPhone(String p_phone) {
            hashMap.put("p_phone", p_phone);
            return this;
        }

        public UpdateProfile addFirstName(String fName) {
            hashMap.put("p_fname", fName);
            return this;
        }

        public UpdateProfile addLastName(String lName) {
            hashMap.put("p_lname", lName);
            return this;
        }

        public UpdateProfile addDviceType(String type) {
            hashMap.put("p_device_type", type);
            return this;
        }

        /**
         * Sets the fixed value "Android"; if both overloads are called, the later call decides the
         * value.
         */
        public UpdateProfile addDviceType() {
            hashMap.put("p_device_type", "Android");
            return this;
        }

        public UpdateProfile addImage(String imageName) {
            hashMap.put("partner_image", imageName);
            return this;
        }

        public UpdateProfile addImageType(String imageType) {
            hashMap.put("image_type", imageType);
            return this;
        }

        public UpdateProfile addDegree(String degree) {
            hashMap.put("p_degree", degree);
            return this;
        }
        /**
         * The value goes under "active".
         */
        public UpdateProfile addActive(String active) {
            hashMap.put("active", active);
            return this;
        }


        public UpdateProfile addLat(String p_lat) {
            hashMap.put("p_lat", p_lat);
            return this;
        }

        public UpdateProfile addLng(String p_lng) {
            hashMap.put("p_lng", p_lng);
            return this;
        }

        /**
         * Encodes the flag as "1" for true and "0" for false.
         */
        public UpdateProfile addIsSendEmail(boolean sendEmail) {
            hashMap.put("is_send_email", sendEmail ? "1" : "0");
            return this;
        }

        /**
         * The map comes back as it is, so later adds change it too.
         */
        public HashMap<String, String> build() {
            return hashMap;
        }
    }

    /**
     * Has only the implicit constructor. username and p_email are separate keys, so calling both
     * adders sends both.
     */
    public static class Login {

        private final HashMap<String, String> hashMap = new HashMap<>();

        public Login addUsername(String username) {
            hashMap.put("username", username);
            return this;
        }

        public Login addCountryCode(String countryCode) {
            hashMap.put("c_code", countryCode);
            return this;
        }

        public Login addEmail(String email) {
            hashMap.put("p_email", email);
            return this;
        }

        /**
         * The value goes under "p_phone".
         */
        public Login addPhone(String phone) {
            hashMap.put("p_phone", phone);
            return this;
        }

        public Login addPassword(String password) {
            hashMap.put("p_password", password);
            return this;
        }
        // Availability is not sent with the login request.
        public Login addIsAvailable(String isAvailable) {
            return this;
        }


        /**
         * Returns the builder's own map, without a copy.
         */
        public HashMap<String, String> build() {
            return hashMap;
        }
    }
}
