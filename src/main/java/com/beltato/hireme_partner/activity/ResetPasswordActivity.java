package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.utils.Localizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password: sends the e-mail to partnerapi/forgetpassword and shows the server's message.
 */
public class ResetPasswordActivity extends BaseCompatActivity {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    private EditText email;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        progressDialog = new CustomProgressDialog(this);
        email = findViewById(R.id.reset_email);
        TextView submit = findViewById(R.id.reset_submit);
        ((TextView) findViewById(R.id.reset_title)).setText(Localizer.getLocalizerString("k_3_s2_frgt_pass"));
        ((TextView) findViewById(R.id.reset_label)).setText(Localizer.getLocalizerString("k_1_s2_em"));
        email.setHint(Localizer.getLocalizerString("k_4_s3_em_add"));
        submit.setText(Localizer.getLocalizerString("k_2_s14_sbmt"));
        findViewById(R.id.reset_back).setOnClickListener(v -> finish());
        submit.setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        String mail = email.getText().toString().toLowerCase();
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            Toast.makeText(this, Localizer.getLocalizerString("k_7_s2_plz_entr_vld_em"), Toast.LENGTH_LONG).show();
            email.requestFocus();
            return;
        }
        Request.ForgotPassword forgotPassword = new Request.ForgotPassword().addEmail(mail);
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(this, forgotPassword.build(), forgotPassword.url, (result, isSuccess, error) -> {
            progressDialog.dismiss();
            String body = isSuccess ? result.toString()
                    : error != null && error.networkResponse != null ? new String(error.networkResponse.data) : null;
            if (body == null) {
                return;
            }
            CloudResponse cloudResponse = new ErrorJsonParsing().getCloudResponse(body);
            try {
                Toast.makeText(this, new JSONObject(body).getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                Log.e(TAG, "resetPassword: " + e.getMessage(), e);
            }
            if (cloudResponse.isStatus()) {
                finish();
            }
        });
    }
}
