package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.utils.Localizer;

/**
 * The profile hub of the older home. Each row opens one part of the profile with the extras this
 * screen was given (isFromSettingsButton, childata, allCategories); those screens come back here
 * by starting it again with the same extras, so the hub closes when it opens one of them.
 */
public class EditProfileNewActivity extends BaseCompatActivity {

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);
        bundle = getIntent().getExtras();
        findViewById(R.id.backIcon).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_edit_profile_title)).setText(Localizer.getLocalizerString("k_1_s5_profile"));

        setRow(R.id.row_about_yourself, "k_1_s33_abt_urslf", AboutYourselfActivity.class, true);
        setRow(R.id.row_bank_details, "k_10_s13_bnk_dtls", BankDetailsActivity.class, true);
        setRow(R.id.row_award_certificate, "k_1_s30_upld_phto_cert", AwardAndCertificateActivity.class, true);
        setRow(R.id.row_work_photos, "k_2_s28_upld_phto_work", UploadPhotosActivity.class, true);
        setRow(R.id.row_cover_photo, "k_1_s30_upld_phto_cover", CoverImageActivity.class, true);
        setRow(R.id.row_service_location, "k_1_s29_serv_loc", AddYourLocationActivity1.class, true);
        // The category screens go back by finishing, so the hub stays below them.
        setRow(R.id.row_business_category, "k_3_s32_prmy_buis", UpdateBusinessCategoryActivity.class, false);
        setRow(R.id.row_update_password, "k_c_s1_update_password", UpdatePassword.class, false);
    }

    private void setRow(int rowId, String key, Class<?> screen, boolean returnsHere) {
        TextView row = findViewById(rowId);
        row.setText(Localizer.getLocalizerString(key));
        row.setOnClickListener(v -> {
            Intent intent = new Intent(EditProfileNewActivity.this, screen);
            intent.putExtras(bundle);
            startActivity(intent);
            if (returnsHere) {
                finish();
            }
        });
    }
}
