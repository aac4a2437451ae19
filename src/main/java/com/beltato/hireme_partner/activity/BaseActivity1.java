/*
 * Plain Activity base that applies the saved app language. On Android O and later,
 * attachBaseContext wraps the context in a configuration whose locale comes from the
 * "localeString" default preference ("en" if unset) and also sets it as the JVM default. onCreate
 * and onConfigurationChanged call Utils.applyAppLanguage so the language holds across
 * configuration changes.
 */
package com.beltato.hireme_partner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.beltato.hireme_partner.utils.Utils;

import java.util.Locale;

public class BaseActivity1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyAppLanguage(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyAppLanguage(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Below O the base context passes through unchanged, and only applyAppLanguage sets the
        // language.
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
