/*
 * Lets a logged-in partner change the app language and restarts the app in it. The language list
 * is built from a JSON string cached in controller.pref, and the row matching the "localeString"
 * preference starts checked. The English radio button and the alert's OK button lead to the same
 * server call as a list tap. Each choice goes to updateLanguageToServer. Only a successful reply
 * stores the code in "localeString" and controller.pref and relaunches through
 * SplashScreenActivity. On API 26 and up, attachBaseContext reads that same preference, so the
 * saved code sets the locale of the screens created after the restart.
 */
package com.beltato.hireme_partner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CustomLangAdapter;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.helper.RecyclerItemClickListener;
import com.beltato.hireme_partner.model.LangModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSelectionActivity extends BaseCompatActivity {

    @BindView(R.id.ln_rg_language)
    RadioGroup rgLanguage;
    @BindView(R.id.ln_rbt_english)
    RadioButton rbEnglish;

    @BindView(R.id.ln_alert_language)
    RelativeLayout rltAlertLanguage;

    /**
     * Resource id of the radio button standing for the chosen language. It is 0 when none is
     * chosen, which is the case whenever the saved language is not "en".
     */
    private int selectedButtonId = 0;
    private CustomProgressDialog dialog;
    private Controller controller;
    private ArrayList<LangModel> langList;
    int firstPos = -1;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String strLanguageCode = null;
            if (view.getId() == R.id.ln_rbt_english) {
                strLanguageCode = "en";
            }
            // Only the English button maps to a code. A tap on it when the saved language is
            // already "en" (in any case) does nothing. Otherwise the id is recorded and the change
            // is sent at once, without showing the alert.
            if (strLanguageCode != null && !strLanguageCode.equalsIgnoreCase(controller.pref.getSelectedLanguage())) {
                selectedButtonId = view.getId();
                okLanguageSelect();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {

        // Applies the saved "localeString" (default "en") before any resource of this activity is
        // loaded; on older API levels the base context is passed on unchanged. Locale.setDefault
        // also changes the JVM-wide default locale used by formatting code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Configuration config = newBase.getResources().getConfiguration();

            String lang = PreferenceManager.getDefaultSharedPreferences(newBase).getString("localeString", "en");

            Locale locale = new Locale(lang);

            Locale.setDefault(locale);

            config.setLocale(locale);

            newBase = newBase.createConfigurationContext(config);
        }

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        BTextView tvTitle = (BTextView) findViewById(R.id.tv_rating);
        tvTitle.setText(Localizer.getLocalizerString("k_12_s4_a1_language"));

        langList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(getResources().getColor(R.color.theme));
            }
        }

        // Must run before rbEnglish and rltAlertLanguage are used below, since those fields are
        // null until bound. The cast that follows throws ClassCastException unless the application
        // class is Controller.
        ButterKnife.bind(this);
        controller = (Controller) getApplicationContext();

        rbEnglish.setOnClickListener(onClickListener);

        // Swallow touches so they don't reach the views behind the alert
        rltAlertLanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // With any other saved language, selectedButtonId stays 0 and the English button gets the
        // normal drawable.
        if (controller.pref.getSelectedLanguage().equalsIgnoreCase("en")) {
            selectedButtonId = R.id.ln_rbt_english;
        }

        changeButtonDrawable(selectedButtonId);
        setLang();
    }

    /**
     * Sends the language behind selectedButtonId. For the English id the code is "en" and the
     * radio is unchecked, because the selection is shown by the drawable from
     * changeButtonDrawable, not by the check state. For any other id the code stays null and is
     * passed on as it is. The alert is hidden at once, before the server answers.
     */
    public void okLanguageSelect() {
        String strSelectedLang = null;
        if (selectedButtonId == R.id.ln_rbt_english) {

            rbEnglish.setChecked(false);
            strSelectedLang = "en";
        }

        updateLanguageToServer(strSelectedLang);
        rltAlertLanguage.setVisibility(View.GONE);
        changeButtonDrawable(selectedButtonId);
    }

    @OnClick(R.id.ln_bt_back)
    public void onBackButtonTap(View view) {

        onBackPressed();
    }

    /**
     * The parameter shadows the field, so the drawable follows whatever id the caller passes.
     */
    private void changeButtonDrawable(int selectedButtonId) {

        if (selectedButtonId == R.id.ln_rbt_english) {
            rbEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_selected, 0);
        } else
            rbEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_radio_normal, 0);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @OnClick(R.id.ln_alt_bt_cancel)
    public void onAlertCancelButtonTap(View view) {

        rltAlertLanguage.setVisibility(View.GONE);
    }

    /**
     * Same steps as okLanguageSelect, run from the alert's OK button.
     */
    @OnClick(R.id.ln_alt_bt_ok)
    public void onAlertOKButtonTap(View view) {


        String strSelectedLang = null;
        if (selectedButtonId == R.id.ln_rbt_english) {

            rbEnglish.setChecked(false);
            strSelectedLang = "en";
        }

        updateLanguageToServer(strSelectedLang);
        rltAlertLanguage.setVisibility(View.GONE);
        changeButtonDrawable(selectedButtonId);
    }


    /**
     * Expects a logged-in partner, since getLoggedPartner() is dereferenced with no null check.
     * dev_type joins brand, product and model with single spaces. os_ver is the SDK level as text,
     * e.g. "33".
     */
    private void updateLanguageToServer(final String strSelectedLang) {

        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("u_language", strSelectedLang);

        paramsData.put("api_key", controller.getLoggedPartner().getApiKey());
        paramsData.put("partner_id", controller.getLoggedPartner().getPartnerId());

        paramsData.put("dev_type", Build.BRAND + " " + Build.PRODUCT + " " + Build.MODEL);
        paramsData.put("os_ver", Build.VERSION.SDK_INT + "");
        paramsData.put("app_ver", "1.39");
        // The dialog stays up until the callback runs. If the request fails, it is hidden and
        // nothing local changes, so the previous language stays in effect.
        showProgress();
        WebService.excuteRequest(LanguageSelectionActivity.this,
                paramsData,
                "https://www.service.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?",
                new WebService.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isRequestSucces, VolleyError error) {
                        hideProgress();
                        if (isRequestSucces) {
                            // Success is judged only by the flag WebService passes; the reply body
                            // is not read here.
                            onSusscessSavedLanguageToServer(strSelectedLang);
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on every call and keeps only the latest in the field, which is the one
     * hideProgress dismisses. An exception while showing it is dropped, and the request still goes
     * out.
     */
    private void showProgress() {

        try {

            dialog = new CustomProgressDialog(LanguageSelectionActivity.this);
            dialog.showDialog();
        } catch (Exception ex) {

        }
    }

    private void hideProgress() {

        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {}
    }

    private void onSusscessSavedLanguageToServer(String strSelectedLang) {

        // commit() writes synchronously, so the new "localeString" is stored before the restart
        // and the next activity's attachBaseContext reads it.
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString("localeString", strSelectedLang)
                .commit();

        controller.pref.setSelectedLanguage(strSelectedLang);
        Utils.applyAppLanguage(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a SplashScreenActivity already in the task and drops
        // what sits above it. On API 16 and up, finishAffinity then finishes this activity and
        // those below it with the same affinity; on older versions only this one finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Expects the cache to be an object whose "response" array holds objects with "name" and
     * "code". Example: rows "en", "es" with saved "es" give row 1 checked and firstPos 1. The
     * match uses equals, so case must agree, unlike the equalsIgnoreCase checks above. A null
     * cache or a missing "response" leaves the list empty. A JSONException stops the loop but
     * keeps the rows added before it.
     */
    private void setLang() {

        String languageLangData = controller.pref.getLocalizeLang();
        String lang = PreferenceManager.getDefaultSharedPreferences(controller).getString("localeString", "en");
        if (languageLangData != null) {
            try {
                JSONObject jsonObject = new JSONObject(languageLangData);

                if (jsonObject.has("response")) {
                    JSONArray responseArr = jsonObject.getJSONArray("response");

                    for (int i = 0; i < responseArr.length(); i++) {
                        LangModel langModel = new LangModel();
                        JSONObject obj = responseArr.getJSONObject(i);
                        if (lang.equals(obj.getString("code"))) {
                            langModel.setisChecked(true);
                            // Remembers the row that matched the saved locale. Taps on that
                            // position are ignored below. When no row matches, it stays -1.
                            firstPos = i;
                        } else {
                            langModel.setisChecked(false);
                        }
                        langModel.setName(obj.getString("name"));
                        langModel.setCode(obj.getString("code"));

                        langList.add(langModel);
                        Log.e("LangData", i + " " + langList);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The adapter is attached even when langList is empty, so the screen then shows an empty
        // list.
        RecyclerView lang_list = findViewById(R.id.lang_list);
        CustomLangAdapter adapter = new CustomLangAdapter(LanguageSelectionActivity.this, langList);
        lang_list.setHasFixedSize(true);
        lang_list.setLayoutManager(new LinearLayoutManager(this));
        lang_list.setAdapter(adapter);
        lang_list.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), lang_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Moves the single check mark to the tapped row and redraws, then sends
                        // its code. The saved locale changes only after the server reports
                        // success.
                        if (firstPos != position) {
                            for (int i = 0; i < langList.size(); i++) {

                                if (langList.get(i).getisChecked()) {
                                    langList.get(i).setisChecked(false);

                                }


                            }
                            langList.get(position).setisChecked(true);
                            adapter.notifyDataSetChanged();
                            setLanguage(position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }

    void setLanguage(int position) {
        // Negative positions are skipped; otherwise the row's code goes to updateLanguageToServer.
        if (position >= 0) {
            LangModel langModel = langList.get(position);
            Log.e("LanguageSelected", "" + langModel.getCode());
            updateLanguageToServer(langModel.getCode());

        }
    }
}
