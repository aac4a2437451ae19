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
 * "aboutus_url" names. PrivacyPolicyActivity shows its page the same way.
 */
public class AboutUsActivity extends BaseCompatActivity {

    private final String titleKey;
    private final String pageConstant;

    public AboutUsActivity() {
        this("k_1_s4_abt_us", "aboutus_url");
    }

    protected AboutUsActivity(String titleKey, String pageConstant) {
        this.titleKey = titleKey;
        this.pageConstant = pageConstant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Controller controller = (Controller) getApplicationContext();

        ((TextView) findViewById(R.id.tvPageTitle)).setText(Localizer.getLocalizerString(titleKey));
        findViewById(R.id.imgPageBack).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webPage);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(controller.getConstantsValueForKey(pageConstant));
    }
}
