package com.beltato.hireme_partner.activity;

/**
 * Privacy policy page, opened from the home screen's drawer: the page that the server constant
 * "pp_url" names.
 */
public class PrivacyPolicyActivity extends AboutUsActivity {

    public PrivacyPolicyActivity() {
        super("k_2_s4_prvcy_pol", "pp_url");
    }
}
