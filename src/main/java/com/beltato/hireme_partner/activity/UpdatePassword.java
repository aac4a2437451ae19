package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.app.ServerApiCall;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Validations;

import butterknife.ButterKnife;

/**
 * Sets a new password: both fields must match (Validations), then p_password goes to
 * updatepartnerprofile and the stored password follows it. Views are bound by
 * UpdatePassword_ViewBinding.
 */
public class UpdatePassword extends BaseCompatActivity {

    EditText edit_new_password;
    EditText edit_confirm_password;
    private Controller controller;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ButterKnife.bind(this);
        controller = (Controller) getApplicationContext();
        progressDialog = new CustomProgressDialog(this);
        ((TextView) findViewById(R.id.tv_update_password_title)).setText(Localizer.getLocalizerString("k_c_s1_update_password"));
        edit_new_password.setHint(Localizer.getLocalizerString("k_3_s13_new_pass"));
        edit_confirm_password.setHint(Localizer.getLocalizerString("k_5_s3_cnfm_pass"));
        ((TextView) findViewById(R.id.edit_bt_save)).setText(Localizer.getLocalizerString("k_8_s12_upt"));
    }

    void onCancel(View view) {
        finish();
    }

    void saveProfile(View view) {
        if (!Validations.isValidateUpdatePassword(this, edit_new_password, edit_confirm_password)) {
            return;
        }
        final String password = edit_new_password.getText().toString();
        Request.UpdateProfile updateProfile = new Request.UpdateProfile().addPassword(password);
        progressDialog.showDialog();
        ServerApiCall.callWithApiKeyAndPartnerId(this, updateProfile.build(), updateProfile.url,
                (response, isSuccess, error) -> {
                    progressDialog.dismiss();
                    if (!isSuccess) {
                        Toast.makeText(this, Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    CloudResponse cloudResponse = new ErrorJsonParsing().getCloudResponse(response.toString());
                    if (cloudResponse.isStatus()) {
                        controller.pref.setPASSWORD(password);
                        Toast.makeText(this, Localizer.getLocalizerString("k_4_s13_prfl_uptd"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, cloudResponse.getError(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
