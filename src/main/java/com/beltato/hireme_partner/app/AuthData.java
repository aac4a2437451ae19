/*
 * Holds the signed-in partner as a static PartnerModel behind a singleton with a private
 * constructor. Bulder reads that shared model to fill a parameter map with api_key and partner_id.
 * setPartnerModel must run before the Bulder adders, or they add nothing.
 */
package com.beltato.hireme_partner.app;

import java.util.HashMap;

public class AuthData {
    private static AuthData authData;
    private static PartnerModel partnerModel;

    private AuthData() {
    }

    public static AuthData getInstance() {
        if (authData == null) {
            authData = new AuthData();
        }
        return authData;
    }

    public void setPartnerModel(PartnerModel partnerModel) {
        AuthData.partnerModel = partnerModel;
    }

    /**
     * Each adder reads the static partnerModel at call time and, when it is null, returns without
     * touching the map.
     */
    static class Bulder {
        private final HashMap<String, String> hashMap = new HashMap<>();

        public Bulder() {
        }

        public Bulder create() {

            return this;
        }

        public Bulder addApiKey() {
            if (partnerModel != null) {
                hashMap.put("api_key", partnerModel.getApiKey());
            }
            return this;
        }

        public Bulder addPartnerId() {
            if (partnerModel != null) {
                hashMap.put("partner_id", partnerModel.getPartnerId());
            }
            return this;
        }

        /**
         * Returns the live map, not a copy, so adders called afterwards also change a map that was
         * already returned.
         */
        public HashMap<String, String> build() {
            return hashMap;
        }
    }

}
