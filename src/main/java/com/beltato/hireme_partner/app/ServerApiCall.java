/*
 * Sends requests with the logged partner's credentials. Each public method builds its parameter
 * map through withAuth and passes it, with the url and listener, to WebServiceUtil. The methods
 * differ only in whether partner_id is added and whether the request goes through the alert-free
 * WebServiceUtil call.
 */
package com.beltato.hireme_partner.app;

import android.app.Activity;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request on behalf of the logged partner: the partner's api_key (and partner_id) are
 * added to the given parameters through AuthData's builder, then WebServiceUtil sends them.
 */
public class ServerApiCall {

    /**
     * Adds only the api key, not the partner id.
     */
    public static void callWithApiKey(Activity activity, Map<String, String> params, String url,
                                      WebServiceUtil.DeviceTokenServiceListener listener) {
        WebServiceUtil.excuteRequest(activity, withAuth(params, false), url, listener);
    }

    public static void callWithApiKeyAndPartnerId(Activity activity, Map<String, String> params, String url,
                                                  WebServiceUtil.DeviceTokenServiceListener listener) {
        WebServiceUtil.excuteRequest(activity, withAuth(params, true), url, listener);
    }

    public static void callWithApiKeyAndPartnerIdWithNoAlert(Activity activity, Map<String, String> params, String url,
                                                             WebServiceUtil.DeviceTokenServiceListener listener) {
        // Builds the same map as callWithApiKeyAndPartnerId but sends it through
        // excuteRequestWithoutAlert.
        WebServiceUtil.excuteRequestWithoutAlert(activity, withAuth(params, true), url, listener);
    }

    private static HashMap<String, String> withAuth(Map<String, String> params, boolean addPartnerId) {
        // Sets AuthData's partner to the currently logged partner before the builder is created,
        // so the builder starts from the current login.
        AuthData.getInstance().setPartnerModel(Controller.getInstance().getLoggedPartner());
        AuthData.Bulder bulder = new AuthData.Bulder().create().addApiKey();
        if (addPartnerId) {
            bulder.addPartnerId();
        }
        HashMap<String, String> map = bulder.build();
        // The caller's params are copied in after the built values, so a caller key equal to an
        // auth key replaces the auth value; a null params map makes putAll throw
        // NullPointerException.
        map.putAll(params);
        return map;
    }
}
