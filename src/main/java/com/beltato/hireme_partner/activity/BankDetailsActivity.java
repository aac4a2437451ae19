/*
 * Lets a logged-in partner view and edit four bank fields (bank name, account holder name, account
 * number, IFSC code) and save them to the server. onCreate wires the views through
 * setLocalizeData, which also pre-fills the fields from the logged partner's stored bank JSON
 * through fillBankDetails. The update button runs validateBankInfo and, only if every field is
 * non-blank, updateProfileApi, which sends the four fields as one JSON string. On success,
 * reSignIn logs in again to refresh the cached partner data, then opens EditProfileNewActivity
 * with the same extras and finishes. The back button and system back also return to
 * EditProfileNewActivity with the incoming extras.
 */
package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankDetailsActivity extends BaseCompatActivity {
    /**
     * Shared by both network calls: shown before each request and dismissed first thing in each
     * callback.
     */
    private CustomProgressDialog progressDialog;
    private static final String TAG = BankDetailsActivity.class.getSimpleName();
    private BTextView tvTitle;
    private Button btnUpdateBankInfo;
    /**
     * Extras from the launching intent, handed unchanged to EditProfileNewActivity on every exit
     * path (save, back button and system back).
     */
    private Bundle bundle;
    /**
     * Application object, assigned in onCreate; reSignIn and fillBankDetails read the logged
     * partner and stored preferences through it.
     */
    private Controller controller;
    private EditText bank_name,bank_user_name,bank_account_number,bank_IFSC_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CustomProgressDialog(this);
        setContentView(R.layout.activity_bank_details);
        // Light status bar flag, so the status bar icons draw dark over the light layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must be set before setLocalizeData(), because fillBankDetails() at its end reads the
        // logged partner from it.
        controller = (Controller) getApplicationContext();
        bundle = getIntent().getExtras();
        findViewById(R.id.ln_bt_back).setOnClickListener(back_btn_Listner);
        setLocalizeData();

        // Attached after setLocalizeData because that method is what assigns btnUpdateBankInfo;
        // before it the field is still null.
        btnUpdateBankInfo.setOnClickListener(v -> {
            if(validateBankInfo()){
                updateProfileApi();
            }
        });
    }
    /**
     * Needs setContentView to have run, since every view here comes from findViewById. It also
     * stores the input fields in the activity's fields, which the validator, the request builder
     * and fillBankDetails all read.
     */
    void setLocalizeData(){
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(Localizer.getLocalizerString("k_10_s13_bnk_dtls"));
        btnUpdateBankInfo = findViewById(R.id.btnUpdateBankInfo);
        bank_name = findViewById(R.id.bank_name);
        bank_user_name = findViewById(R.id.bank_user_name);
        bank_account_number = findViewById(R.id.bank_account_number);
        bank_IFSC_code = findViewById(R.id.bank_IFSC_code);

        TextView tv_bank_name = findViewById(R.id.tv_bank_name);
        TextView tv_bank_user_name = findViewById(R.id.tv_bank_user_name);
        TextView tv_bank_account_number = findViewById(R.id.tv_bank_account_number);
        TextView tv_bank_IFSC_code = findViewById(R.id.tv_bank_IFSC_code);

        // These hint strings also serve as the toast messages in validateBankInfo when a field is
        // left blank.
        bank_name.setHint(Localizer.getLocalizerString("k_2_s2_bank_name_hint"));
        bank_user_name.setHint(Localizer.getLocalizerString("k_2_s2_bank_user_name_hint"));
        bank_account_number.setHint(Localizer.getLocalizerString("k_2_s2_bank_account_number_hint"));
        bank_IFSC_code.setHint(Localizer.getLocalizerString("k_2_s2_bank_ifsc_code_hint"));
        btnUpdateBankInfo.setText(Localizer.getLocalizerString("k_8_s12_upt"));
        tv_bank_name.setText(Localizer.getLocalizerString("k_2_s2_bank_name"));
        tv_bank_user_name.setText(Localizer.getLocalizerString("k_2_s2_bank_user_name"));
        tv_bank_account_number.setText(Localizer.getLocalizerString("k_2_s2_bank_account_number"));
        tv_bank_IFSC_code.setText(Localizer.getLocalizerString("k_2_s2_bank_ifsc_code"));

        fillBankDetails();
    }
    /**
     * Checks the fields in on-screen order and stops at the first blank one. For example, with a
     * bank name filled and the holder name "  ", trimming leaves it empty, so the holder hint is
     * toasted, that field takes focus, false is returned and the last two fields are not checked.
     * Only emptiness is tested, not format.
     */
    private boolean validateBankInfo() {

        String bankName = bank_name.getText().toString().trim();
        String bankUserName = bank_user_name.getText().toString().trim();
        String bankAccountNumber = bank_account_number.getText().toString().trim();
        String bankIfscCode = bank_IFSC_code.getText().toString().trim();

        if (bankName.length() == 0) {
            Toast.makeText(BankDetailsActivity.this,Localizer.getLocalizerString("k_2_s2_bank_name_hint"), Toast.LENGTH_LONG).show();
            bank_name.requestFocus();
            return false;
        }
        if (bankUserName.length() == 0) {
            Toast.makeText(BankDetailsActivity.this, Localizer.getLocalizerString("k_2_s2_bank_user_name_hint"), Toast.LENGTH_LONG).show();
            bank_user_name.requestFocus();
            return false;
        }
        if (bankAccountNumber.length() == 0) {
            Toast.makeText(BankDetailsActivity.this, Localizer.getLocalizerString("k_2_s2_bank_account_number_hint"), Toast.LENGTH_LONG).show();
            bank_account_number.requestFocus();
            return false;
        }
        if (bankIfscCode.length() == 0) {
            Toast.makeText(BankDetailsActivity.this, Localizer.getLocalizerString("k_2_s2_bank_ifsc_code_hint"), Toast.LENGTH_LONG).show();
            bank_IFSC_code.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Sends api_key and partner_id from preferences plus p_bank_info, the four trimmed fields
     * serialized as one JSON object string under keys bank_name, user_name, account_number and
     * ifsc_code. The values are read again from the fields rather than passed in from
     * validateBankInfo.
     */
    private void updateProfileApi() {
        progressDialog.showDialog();
        Controller controller = (Controller) getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.pref.getAPI_KEY());
        params.put("partner_id", controller.pref.getPARTNER_ID());
        String bankName = bank_name.getText().toString().trim();
        String bankUserName = bank_user_name.getText().toString().trim();
        String bankAccountNumber = bank_account_number.getText().toString().trim();
        String bankIfscCode = bank_IFSC_code.getText().toString().trim();

        JSONObject object = new JSONObject();
        try {
            object.put("bank_name", bankName);
            object.put("user_name", bankUserName);
            object.put("account_number", bankAccountNumber);
            object.put("ifsc_code", bankIfscCode);
        } catch (Exception e) {
            Log.e(TAG, "updateProfileApi: " + e.getMessage(), e);
        }

        params.put("p_bank_info", object.toString());

        WebServiceUtil.excuteRequest(this, params, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                progressDialog.dismiss();
                if (isSuccess) {

                    // The update response itself is not read; the fresh login in reSignIn is what
                    // brings the updated partner data into the app.
                    reSignIn();

                } else {
                    // The message shown comes from the "message" key of the error body. If there
                    // is no network response, or the body is not JSON with that key, the exception
                    // is caught and nothing is shown to the user.
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String message = jsonObject.getString("message");
                        Toast.makeText(BankDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Logs in again with the partner's email and stored password, with availability set to "1", so
     * the cached partner model and sign-in response include the new bank info. Navigation happens
     * only when the request succeeds and the parsed status is true; otherwise the screen stays
     * open with no message.
     */
    private void reSignIn() {
        HashMap<String, String> params = new HashMap<String, String>();
        params = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();

        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(BankDetailsActivity.this, params, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                progressDialog.dismiss();
                if (isSuccess) {
                    String response = object.toString();
                    if (new ErrorJsonParsing().getCloudResponse("" + response).isStatus()) {
                        // The response is parsed into the singleton, saved to preferences and set
                        // on Controller, so later screens and a later fillBankDetails see the same
                        // updated data.
                        SingleObject.getInstance().partnerLoginParseApi(response);
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        Intent intent = new Intent(BankDetailsActivity.this, EditProfileNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Pre-fills from the partner's p_bank_info JSON string; if it is null, nothing is set.
     * getString throws on the first missing key, so fields after it stay empty. For example, with
     * bank_name and user_name present but no account_number, only the first two fields are filled.
     */
    private void fillBankDetails() {
        String bankInfo = controller.getLoggedPartner().getP_bank_info();
        if (bankInfo!=null) {
            try {
                JSONObject object = new JSONObject(bankInfo);
                bank_name.setText(object.getString("bank_name"));
                bank_user_name.setText(object.getString("user_name"));
                bank_account_number.setText(object.getString("account_number"));
                bank_IFSC_code.setText(object.getString("ifsc_code"));
            } catch (Exception e) {
                Log.e(TAG, "updateProfileApi: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same navigation as onBackPressed: reopen the profile editor with the original extras and
     * close this screen.
     */
    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BankDetailsActivity.this, EditProfileNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Under default behaviour super finishes this activity; the editor screen is still started
        // afterwards with the original extras.
        super.onBackPressed();
        Intent intent = new Intent(BankDetailsActivity.this, EditProfileNewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
