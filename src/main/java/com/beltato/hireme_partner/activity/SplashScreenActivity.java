package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.zalnero.ConfigApp;
import com.zalnero.MyHelper;

import java.util.HashMap;

/**
 * Launcher. Stores the language list (Pref LocalizeLang) and the texts of the selected language
 * (Pref LocalizedKey), then opens the home screen for a logged-in partner, else the sign-in
 * screen. Without network it stays held; MyHelper restarts it when the network is back.
 */
public class SplashScreenActivity extends BaseCompatActivity {
    private static final String API = "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller controller = (Controller) getApplication();
        if (!controller.isOnline(this)) {
            ConfigApp.activitySplash = SplashScreenActivity.class;
            MyHelper.setSplashHold(true);
            return;
        }
        WebServiceUtil.excuteRequest(this, new HashMap<>(), API + "languageapi/getlanguages", (languages, isSuccess, error) -> {
            if (isSuccess && new ErrorJsonParsing().getCloudResponse(languages.toString()).isStatus()) {
                controller.pref.setLocalizeLang(languages.toString());
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("lang", controller.pref.getSelectedLanguage());
            WebServiceUtil.excuteRequest(this, params, API + "languageapi/getlocalize", (texts, ok, textsError) -> {
                if (ok && new ErrorJsonParsing().getCloudResponse(texts.toString()).isStatus()) {
                    controller.pref.setLocalizeData(texts.toString());
                }
                startActivity(new Intent(this, controller.getLoggedPartner() != null
                        ? SlideMainDynamicFlowActivity.class : SignInSignUpMainActivity.class));
                finish();
            });
        });
    }
}
