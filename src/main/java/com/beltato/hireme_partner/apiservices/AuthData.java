/*
 * Lazily created holder for a single API key string.
 */
package com.beltato.hireme_partner.apiservices;

public class AuthData {


    private static AuthData authData;
    private String ApiKey;
    /**
     * The first call creates the instance and later calls return that same one; the key stays null
     * until setApiKey.
     */
    public static AuthData getInstance() {
        if (authData == null) {
            authData = new AuthData();
        }
        return authData;
    }

    public String getApiKey() {
        return ApiKey;
    }

    public void setApiKey(String apiKey) {
        ApiKey = apiKey;
    }

}
