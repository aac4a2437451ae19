package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.utils.Localizer;

/**
 * About us page, opened from the home screen's drawer: the page that the server constant
 * "aboutus_url" names.
 */
public class AboutUsActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_web_page);
        Controller controller = (Controller) getApplicationContext();

        ((TextView) findViewById(R.id.tvPageTitle)).setText(Localizer.getLocalizerString("k_1_s4_abt_us"));
        findViewById(R.id.imgPageBack).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webPage);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(controller.getConstantsValueForKey("aboutus_url"));
    }
}
