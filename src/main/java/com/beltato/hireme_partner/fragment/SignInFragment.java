/*
 * Shows an email and password sign-in form and logs a partner in through two chained server calls.
 * After a connectivity check, a tap runs signInNow, which checks the fields and posts them to the
 * login endpoint. On a success status, the API key, partner id, raw response and password go into
 * the shared Controller's preferences and the SingleObject instance. partnerTokenUpateProfile then
 * sends availability and the device token, and only its success marks the user logged in, resets
 * trip state and opens the main screen on a cleared stack. signInPhoneAuth runs the same chain for
 * a phone number with a country code.
 */
package com.beltato.hireme_partner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.ResetPasswordActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.app.ServerApiCall;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.hbb20.CountryCodePicker;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.BeltatoUtils;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds references to the form views, the application Controller and one progress dialog, all set
 * in onViewCreated and read by the request callbacks.
 */
public class SignInFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = SignInFragment.class.getSimpleName();
    /**
     * Despite its name, Phone takes an email address here: onViewCreated gives it an email input
     * type and hint, and signInNow reads it as the email.
     */
    private EditText Phone, Psw;
    /**
     * Hidden in onViewCreated; only signInPhoneAuth reads its selected dialing code.
     */
    private CountryCodePicker ccp;
    private TextView labelField;
    /**
     * Stays null if the fragment has no activity in onViewCreated, yet every success callback
     * dereferences it to reach pref.
     */
    private Controller controller;
    private CustomProgressDialog progressDialog;

    public SignInFragment() {
    }

    /**
     * The two strings go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, so the
     * framework restores them if it re-creates the fragment.
     */
    public static SignInFragment newInstance(String param1, String param2) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new CustomProgressDialog(getActivity());
        if (getActivity() != null) {
            // The cast requires the app's Application class to be Controller; any other class
            // throws ClassCastException here.
            controller = (Controller) getActivity().getApplicationContext();
        }
        progressDialog = new CustomProgressDialog(getActivity());
        TextView signin;
        TextView tv_signIn_forgotPassword;
        signin = view.findViewById(R.id.dones);
        tv_signIn_forgotPassword = view.findViewById(R.id.forgotpsw);
        labelField = view.findViewById(R.id.labelField);
        Phone = view.findViewById(R.id.signin_phone);
        ccp = view.findViewById(R.id.ccp);
        Psw = view.findViewById(R.id.passwords);
        // Hiding the country picker and switching the field to email input puts the form in email
        // mode, which is the mode signInNow validates.
        ccp.setVisibility(View.GONE);
        Phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Phone.setHint(Localizer.getLocalizerString("k_4_s3_em_add"));
        labelField.setText(Localizer.getLocalizerString("k_1_s2_em"));
        tv_signIn_forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
            }
        });
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the click does nothing more here, so no request or dialog is
                // started.
                if (BeltatoUtils.net_connection_check(getActivity())) {
                    signInNow();
                }
            }
        });
        Phone.requestFocus();
        signin.setText(Localizer.getLocalizerString("k_2_s1_login"));
        // The remaining labels and hints are set by looking the views up again from the same root
        // view.
        setLocalizeData(view);
    }

    /**
     * The number must be 7 to 14 characters, all digits: "0712345678" passes, while "+44712345678"
     * fails on the plus sign. Next the picker must give a nonzero code and the password must not
     * be empty, and each failure shows a toast and moves focus to the field at fault.
     */
    private void signInPhoneAuth() {
        String phone = Phone.getText().toString().toLowerCase();
        String password = Psw.getText().toString();
        Pattern pattern = Pattern.compile("\\d+");
        if (phone.length() > 6 && phone.length() < 15 && pattern.matcher(phone).matches()) {
            if (ccp.getSelectedCountryCodeAsInt() == 0) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_r25_s2_select_a_country_code"), Toast.LENGTH_LONG).show();
                Phone.requestFocus();
            } else if (password.length() <= 0) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_8_s2_plz_entr_vld_pass"), Toast.LENGTH_LONG).show();
                Psw.requestFocus();
            } else {
                // The number goes through Utils.removedFirstZeroMobileNumber, the country code is
                // sent as a decimal string (44 becomes "44"), and availability is always sent as
                // "1".
                HashMap<String, String> params = new Request.Login()
                        .addPhone(Utils.removedFirstZeroMobileNumber(phone))
                        .addCountryCode("" + ccp.getSelectedCountryCodeAsInt())
                        .addPassword(password)
                        .addIsAvailable(String.valueOf(1))
                        .build();
                // In this path the dialog stays up on success and is dismissed only in the
                // partnerTokenUpateProfile callback.
                progressDialog.showDialog();
                WebServiceUtil.excuteRequest(getActivity(), params,
                        "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/phlogin?",
                        new WebServiceUtil.DeviceTokenServiceListener() {
                            @Override
                            public void onUpdateDeviceTokenOnServer(Object result, boolean flag, VolleyError error) {
                                // flag true means a body came back, and the status parsed from it
                                // picks success or a server-side error.
                                if (flag) {
                                    ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                                    CloudResponse cloudResponse = errorJsonParsing.getCloudResponse("" + result.toString());
                                    if (cloudResponse.isStatus()) {
                                        // The key and partner id are stored before
                                        // partnerTokenUpateProfile runs, because its request is
                                        // sent through ServerApiCall.callWithApiKeyAndPartnerId.
                                        SingleObject singleObject = SingleObject.getInstance();
                                        singleObject.partnerLoginParseApi(result.toString());
                                        controller.pref.setAPI_KEY(singleObject.getApiKey());
                                        controller.pref.setPARTNER_ID(singleObject.getPartnerId());
                                        controller.pref.setSIGN_IN_RESPONSE(result.toString());
                                        controller.setSignInResponse(result.toString());
                                        controller.pref.setPASSWORD(password);
                                        partnerTokenUpateProfile();
                                    } else {
                                        try {
                                            // Any exception from dismiss is swallowed so the error
                                            // toast below still appears.
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                        }

                                        String errorMessage = cloudResponse.getError();
                                        if (errorMessage != null && errorMessage.trim().isEmpty()) {
                                            errorMessage = result.toString();
                                        }
                                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception e2) {
                                    }
                                    // A failure that carries no VolleyError gets only the generic
                                    // network-error message.
                                    if (error == null) {
                                        Toast.makeText(getActivity(), Localizer.getLocalizerString("k_9_s2_net_err"), Toast.LENGTH_LONG).show();
                                    } else {
                                        System.out.println("VolleyError : " + error);
                                        // NoConnectionError shows a fixed short toast, and
                                        // ServerError shows the "message" field of the JSON body.
                                        // Any other error type shows nothing, and a body that is
                                        // not JSON is only printed to the log.
                                        if (error instanceof NoConnectionError) {
                                            Toast.makeText(getActivity(), "No internet available", Toast.LENGTH_SHORT).show();
                                        } else if (error instanceof ServerError) {
                                            try {
                                                String response = new String(error.networkResponse.data);

                                                JSONObject object = new JSONObject(response);
                                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_16_s3_plz_entr_vld_mob"), Toast.LENGTH_LONG).show();
            Phone.requestFocus();
        }

    }

    /**
     * Sets the password label, forgot-password link and password hint. The email label and hint
     * are set in onViewCreated. These locals hide the fields of the same names.
     */
    private void setLocalizeData(View view) {
        TextView labelField, tvPassword;
        EditText edtPhone, edtPassword;
        TextView tv_signIn_forgotPassword;
        labelField = view.findViewById(R.id.labelField);
        tvPassword = view.findViewById(R.id.tvLoginPassword);
        edtPhone = view.findViewById(R.id.signin_phone);
        edtPassword = view.findViewById(R.id.passwords);
        tv_signIn_forgotPassword = view.findViewById(R.id.forgotpsw);
        tvPassword.setText(Localizer.getLocalizerString("k_2_s2_pass"));
        tv_signIn_forgotPassword.setText(Localizer.getLocalizerString("k_3_s2_frgt_pass"));
        edtPassword.setHint(Localizer.getLocalizerString("k_11_s3_entr_pass"));
    }

    private void signInNow() {
        String email = Phone.getText().toString()
                .toLowerCase();
        String password = Psw.getText().toString();
        // Check for a valid email address.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_7_s2_plz_entr_vld_em"),
                    Toast.LENGTH_LONG).show();
            Phone.requestFocus();
        } else if (password.length() == 0) {
            Toast.makeText(getActivity(), Localizer.getLocalizerString("k_8_s2_plz_entr_vld_pass"),
                    Toast.LENGTH_LONG).show();
            Psw.requestFocus();
        } else {
            // The request carries only email, password and an availability flag of "1". The phone
            // path also sends a country code.
            HashMap<String, String> params = new Request.Login()
                    .addEmail(email)
                    .addPassword(password).addIsAvailable(String.valueOf(1)).build();
            progressDialog.showDialog();
            WebServiceUtil.excuteRequest(getActivity(), params,
                    "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?",
                    new WebServiceUtil.DeviceTokenServiceListener() {
                        @Override
                        public void onUpdateDeviceTokenOnServer(Object result, boolean flag, VolleyError error) {
                            // The dialog is closed as soon as any answer arrives, so in this path
                            // it is not shown while the profile update runs.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // A screen left before the answer came has no activity to go on from.
                            if (getActivity() == null)
                                return;
                            // On success the same values as in the phone path are stored, then the
                            // profile update is chained.
                            if (flag) {
                                ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                                CloudResponse cloudResponse = errorJsonParsing.getCloudResponse("" + result.toString());
                                if (cloudResponse.isStatus()) {
                                    SingleObject singleObject = SingleObject.getInstance();
                                    singleObject.partnerLoginParseApi(result.toString());
                                    controller.pref.setAPI_KEY(singleObject.getApiKey());
                                    controller.pref.setPARTNER_ID(singleObject.getPartnerId());
                                    controller.pref.setSIGN_IN_RESPONSE(result.toString());
                                    controller.setSignInResponse(result.toString());
                                    controller.pref.setPASSWORD(password);
                                    partnerTokenUpateProfile();
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    Toast.makeText(getActivity(), cloudResponse.getError(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                            // This runs after the status handling. An error response whose body is
                            // JSON with a "message" field gets that message toasted. A missing
                            // response or body ends quietly, and a parse failure is only logged
                            // under TAG.
                            if (error != null) {
                                if (error == null || error.networkResponse == null) {
                                    return;
                                }

                                NetworkResponse response = error.networkResponse;
                                if (response.data == null) {
                                    return;
                                }

                                try {
                                    //Convert byte array to string
                                    String respoBody = new String(response.data);
                                    JSONObject responBodyObj = new JSONObject(respoBody);
                                    if (responBodyObj.has("message") && responBodyObj.get("message") != null) {
                                        Toast.makeText(getActivity(), responBodyObj.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "facebookRegister: " + e.getMessage(), e);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends availability "1" and the device type, and adds the saved device token only when the
     * Controller has one, so a null token is left out of the request.
     */
    private void partnerTokenUpateProfile() {
        Request.UpdateProfile updateProfile = new Request.UpdateProfile();
        String deviceToken = controller.getSaveDiceToken();
        updateProfile.addIsAvailable(String.valueOf(1)).addDviceType();
        if (deviceToken != null) {
            updateProfile.addDviceToken(deviceToken);
        }
        ServerApiCall.callWithApiKeyAndPartnerId(getActivity(),
                updateProfile.build(),
                "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object result, boolean flag, VolleyError error) {
                        // Only a body with a success status finishes sign-in. A failed request
                        // just closes the dialog and leaves the stored key, id and password from
                        // the login call in place.
                        if (flag) {
                            progressDialog.dismiss();
                            ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                            CloudResponse cloudResponse = errorJsonParsing.getCloudResponse("" + result.toString());
                            if (cloudResponse.isStatus()) {
                                // The login flag is set only at this point, after both calls
                                // succeeded.
                                controller.pref.setIsLogin(true);
                                // The stored sign-in response is replaced by this profile-update
                                // response, so later reads of it see this body rather than the
                                // login one.
                                controller.setSignInResponse(result.toString());
                                // Trip id "0" and both trip states "no" start the partner with no
                                // active trip.
                                controller.pref.setTRIP_ID("0");
                                controller.pref.setTRIP_STATUS("no");
                                controller.pref.setLocalTripState("no");
                                // A screen left meanwhile keeps the sign-in but opens nothing.
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), SlideMainDynamicFlowActivity.class);
                                    // CLEAR_TOP plus NEW_TASK, followed by finishing the host
                                    // activity, leaves the sign-in screens off the back stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                progressDialog.dismiss();
                                // The application context is used here, so the toast can still be
                                // shown when the fragment has no activity.
                                Toast.makeText(controller, cloudResponse.getError(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
