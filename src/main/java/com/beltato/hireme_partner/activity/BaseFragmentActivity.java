/*
 * FragmentActivity base with the same language handling as the other base classes. On Android O
 * and later, attachBaseContext builds a context whose locale comes from the "localeString" default
 * preference ("en" if unset) and sets it as the JVM default. onCreate and onConfigurationChanged
 * call Utils.applyAppLanguage to reapply it.
 */
package com.beltato.hireme_partner.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.beltato.hireme_partner.utils.Utils;

import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {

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
        // The preference is read from newBase because the activity's own context is not attached
        // yet at this point; below O the context passes through unchanged.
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
