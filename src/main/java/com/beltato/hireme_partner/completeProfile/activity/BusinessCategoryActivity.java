/*
 * Hosts the business-category selection screen. It first checks that a partner is logged in, then
 * sets the title and places a BusinessCategoryFragment, passing along whether the screen was
 * opened from registration. That same flag disables back navigation, so a registering partner
 * leaves only through gotoCompleteProfile, which opens CompleteProfileActivity and closes this
 * screen. A static flag records whether the screen is currently in the foreground.
 */
package com.beltato.hireme_partner.completeProfile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseCompatActivity;
import com.beltato.hireme_partner.activity.SplashScreenActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.fragment.BusinessCategoryFragment;
import com.beltato.hireme_partner.utils.Localizer;

public class BusinessCategoryActivity extends BaseCompatActivity {

    /**
     * True only between onResume and onPause, so other code can check whether this screen is
     * showing. Because it is static, every instance shares it.
     */
    public static boolean isActivityOpened = false;

    private boolean isFromRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
        // Without a logged-in partner, the task is cleared and restarted at the splash screen. The
        // return stops the rest of setup from running on an activity that is already finishing.
        if (!Controller.getInstance().isPartnerLoggedIn()) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        TextView tvTitle = findViewById(R.id.tvTitle);

        ImageView ln_bt_back = findViewById(R.id.ln_bt_back);
        ln_bt_back.setOnClickListener(v -> onBackPressed());

        tvTitle.setText(Localizer.getLocalizerString("k_3_s32_prmy_buis"));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, BusinessCategoryFragment.newInstance(isFromRegister));
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When the screen came from registration, back presses are ignored, so category selection
        // cannot be skipped.
        if (isFromRegister) return;
        super.onBackPressed();
    }


    /**
     * Replaces this screen with the profile wizard; finish keeps it out of the back stack.
     */
    public void gotoCompleteProfile() {
        startActivity(new Intent(this, CompleteProfileActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpened = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOpened = false;
    }
}
