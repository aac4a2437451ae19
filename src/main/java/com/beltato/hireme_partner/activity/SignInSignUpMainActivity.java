package com.beltato.hireme_partner.activity;

import android.os.Bundle;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.fragment.SignInFragment;

/**
 * Hosts the sign-in form.
 */
public class SignInSignUpMainActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_sign_up_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sign_in_container, new SignInFragment())
                    .commit();
        }
    }
}
