package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.utils.Localizer;

/**
 * Notifications screen of the home screen's drawer; the partner has no stored notifications to list.
 */
public class NotificationActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ((TextView) findViewById(R.id.tvPageTitle)).setText(R.string.home_notifications);
        ((TextView) findViewById(R.id.tvNotificationEmpty)).setText(Localizer.getLocalizerString("k_2_s34_no_dta_avail"));
        findViewById(R.id.imgPageBack).setOnClickListener(v -> finish());
    }
}
