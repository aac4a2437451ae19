/*
 * AppCompat base that applies the saved language, forces light mode, and, when a partner is logged
 * in, checks the Firebase login through Controller. On success, afterFirebaseUpdateProfile sends
 * the device token and Firebase uid to the partner-profile endpoint through
 * sendDeviceTokenToServer. When the server status is true, it stores the returned sign-in response
 * in preferences and Controller and updates the user token. sendDeviceTokenToServer is static, so
 * other activities can call it with their own parameter map.
 */
package com.beltato.hireme_partner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.utils.FirebaseLoginResponseListener;
import com.beltato.hireme_partner.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseCompatActivity extends AppCompatActivity {
    private static final String TAG = BaseCompatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyAppLanguage(this);
        // Forces the light theme on every screen creation, whatever the system night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Controller controller = (Controller) this.getApplication();
        // The Firebase check runs only with a logged partner, and its failure callback does
        // nothing.
        if (controller.getLoggedPartner() != null) {
            controller.checkFirebaseLogin(new FirebaseLoginResponseListener() {
                @Override
                public void onResponseSuccess(FirebaseAuth mAuth) {
                    afterFirebaseUpdateProfile(mAuth);
                }

                @Override
                public void onResponseFailure(Exception exception) {

                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyAppLanguage(this);
    }

    private void afterFirebaseUpdateProfile(FirebaseAuth mAuth) {
        Controller controller = (Controller) this.getApplication();
        FirebaseUser mUser = mAuth.getCurrentUser();
        if (mUser != null && controller != null) {
            Map<String, String> params = new HashMap<>();
            // The token key is left out when no token is saved, so the request is sent without it.
            if (controller.getSaveDiceToken() != null) {
                params.put("p_device_token", controller.getSaveDiceToken());
            }
            params.put("fire_password", "testtest");
            params.put("fire_id", mUser.getUid());

            // Only a successful, non-null response whose parsed status is true updates the stored
            // data; any other outcome is dropped silently.
            BaseCompatActivity.sendDeviceTokenToServer(this, params, (object, isSuccess, error) -> {
                if (isSuccess) {
                    if (object != null) {
                        String response = object.toString();
                        if (new ErrorJsonParsing().getCloudResponse("" + response).isStatus()) {
                            controller.pref.setSIGN_IN_RESPONSE(response);
                            controller.setSignInResponse(response);
                            controller.updateUserToken(mUser.getUid(), controller.getSaveDiceToken());
                        }
                    }
                }
            });


        } else {
            Log.d(TAG, "onComplete: no user logged in");
        }
    }

    /**
     * Adds keys to the caller's map: api_key and partner_id from the logged partner, plus device
     * fields. For example, dev_type is BRAND, PRODUCT and MODEL joined by spaces, and os_ver is
     * the SDK integer as a string. With no logged partner nothing is sent and the listener is
     * never called.
     */
    public static void sendDeviceTokenToServer(final Activity activity, Map<String, String> params, final WebServiceUtil.DeviceTokenServiceListener listener) {
        Controller controller = Controller.getInstance();
        PartnerModel loggedPartner = controller.getLoggedPartner();
        if (loggedPartner != null) {
            params.put("api_key", loggedPartner.getApiKey());
            params.put("partner_id", loggedPartner.getPartnerId());
            params.put("p_device_type", "Android");
            params.put("dev_type", Build.BRAND + " " + Build.PRODUCT + " " + Build.MODEL);
            params.put("os_ver", "" + Build.VERSION.SDK_INT);
            params.put("app_ver", "1.39");

            WebServiceUtil.excuteRequestWithoutAlert(activity, params, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                    listener.onUpdateDeviceTokenOnServer(object, isSuccess, error);
                }
            });
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same locale wrapping as the other base classes. It runs before super.attachBaseContext
        // so resources resolve in the chosen language from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Configuration configuration = newBase.getResources().getConfiguration();
            String lang = PreferenceManager.getDefaultSharedPreferences(newBase).getString("localeString", "en");
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }
}
