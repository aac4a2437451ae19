/*
 * Lets a partner edit one free-text profile field, which is prefilled from the "p_street" value in
 * the stored sign-in response. On submit, changed non-blank text is posted to the profile-update
 * endpoint. On success, a fresh login follows so the stored sign-in response and SingleObject pick
 * up the new value. Blank or unchanged text skips the update and goes straight to that login. Each
 * way back to EditProfileNewActivity forwards the incoming extras bundle and finishes this
 * activity.
 */
package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BEditText;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutYourselfActivity extends BaseCompatActivity {

    private Controller controller;
    private EditText aboutYourself;
    private CustomProgressDialog progressDialog;
    /**
     * Baseline text treated as already saved: updateAboutYourSelf compares the field against it to
     * detect a change, and restores it when an update fails.
     */
    private String aboutYour;
    private JSONObject response;
    /**
     * Extras this activity was started with, passed on unchanged whenever it returns to the edit
     * screen.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_yourself);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        controller = ((Controller) getApplication());
        progressDialog=new CustomProgressDialog(this);
        ImageView imageView_back_icon = (ImageView) findViewById(R.id.backIcon);
        imageView_back_icon.setOnClickListener(back_btn_Listner);

        aboutYourself=(EditText)findViewById(R.id.about_text);
        Button button_submit=(Button)findViewById(R.id.btn_submit);

        bundle=getIntent().getExtras();

        String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
        // A JSONException here is only logged, which leaves the field empty and response null.
        try {
            JSONObject jResp = new JSONObject(signInResponse);
            response = jResp.getJSONObject("response");
            String p_street=response.getString("p_street");
            aboutYourself.setText(p_street);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The baseline is read after the prefill, so pressing save without editing counts as no
        // change.
        aboutYour=aboutYourself.getText().toString();


        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAboutYourSelf();
            }
        });
        setLocalizeStrings();

    }

    private void setLocalizeStrings(){
        ((BTextView) findViewById(R.id.aboutYourself)).setText(Localizer.getLocalizerString("k_1_s33_abt_urslf"));
        ((BTextView) findViewById(R.id.texts)).setText(Localizer.getLocalizerString("k_2_s33_wrk_exp"));
        ((BEditText) findViewById(R.id.about_text)).setHint(Localizer.getLocalizerString("k_1_s33_abt_urslf"));
        ((BButton) findViewById(R.id.btn_submit)).setText(Localizer.getLocalizerString("k_2_s30_sve"));

    }

    private void updateAboutYourSelf(){
        // The comparison ignores case, so changing "Plumber" to "plumber" is treated as unchanged
        // and nothing is sent. Whitespace-only text is also skipped, and both cases fall through
        // to reSignIn.
        if ((!aboutYourself.getText().toString().trim().isEmpty()&&!aboutYour.equalsIgnoreCase(aboutYourself.getText().toString())))
        {
            // The previous baseline is kept so the failure branch can roll back to it.
            final String saved = aboutYour;
            // The baseline moves to the new text before the request, and that same value is what
            // goes into the "p_street" parameter.
            aboutYour=aboutYourself.getText().toString();
            final String api_key = controller.pref.getAPI_KEY();
            final String partner_id = controller.pref.getPARTNER_ID();
            final Map<String,String> params=new HashMap<>();
            params.put("api_key", api_key);
            params.put("partner_id", partner_id);
            params.put("p_street", aboutYour);
            WebServiceUtil.excuteRequest(this, params, "https://www.api-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isComplete, VolleyError error) {
                    // The dialog is dismissed whatever the outcome. On success, reSignIn shows it
                    // again for the login call.
                    progressDialog.dismiss();
                    if (isComplete){
                        reSignIn();
                        Toast.makeText(AboutYourselfActivity.this, "Successfully Updated", Toast.LENGTH_SHORT).show();
                    } else {
                        // Not saved: the next submit sends the text again.
                        aboutYour = saved;
                    }
                }
            });

        }else{
            reSignIn();
        }
    }

    /**
     * Logs in again with the stored email and password, flagging the partner as available with
     * "1". Only a completed request whose parsed status is true refreshes all three copies of the
     * sign-in response and returns to the edit screen. Any other result just closes the dialog and
     * leaves the user here.
     */
    private void reSignIn(){
        Request.Login login=new Request.Login();
        HashMap<String, String> params = login.addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(AboutYourselfActivity.this, params, "https://www.api-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isComplete, VolleyError error) {
                if (isComplete) {
                    progressDialog.dismiss();
                    String response = object.toString();
                    if (new ErrorJsonParsing().getCloudResponse("" + response).isStatus()) {
                        // The parsed login data, the preference copy and the controller copy are
                        // all replaced with the same response string. This keeps the edit screen's
                        // sources consistent with one another.
                        SingleObject.getInstance().partnerLoginParseApi(response);
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        Intent intent=new Intent(AboutYourselfActivity.this, EditProfileNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                    }
                }else{
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Back icon handler, which does the same navigation as the system back button.
     */
    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(AboutYourselfActivity.this,EditProfileNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, but the code then still starts the edit
        // screen explicitly with the forwarded extras.
        super.onBackPressed();
        Intent intent = new Intent(AboutYourselfActivity.this,EditProfileNewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
