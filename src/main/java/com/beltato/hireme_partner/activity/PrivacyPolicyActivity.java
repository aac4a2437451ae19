package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.utils.Localizer;

/**
 * Privacy policy page, opened from the home screen's drawer: the page that the server constant
 * "pp_url" names.
 */
public class PrivacyPolicyActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_web_page);
        Controller controller = (Controller) getApplicationContext();

        ((TextView) findViewById(R.id.tvPageTitle)).setText(Localizer.getLocalizerString("k_2_s4_prvcy_pol"));
        findViewById(R.id.imgPageBack).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webPage);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(controller.getConstantsValueForKey("pp_url"));
    }
}
