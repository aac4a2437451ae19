/*
 * Shows one profile step, described by a Document, and saves what the partner enters for it. The
 * document type decides the main widget: an "image" document gets a three-column grid of uploaded
 * assets, an "input" document gets a single text field, and any other type gets neither. Any form
 * values on the document add text or date rows, which are prefilled from the logged partner's
 * stored JSON. The update button checks the step and either posts the value to the profile
 * endpoint or just moves on. Adding an asset (camera, gallery or PDF) or removing one calls the
 * server, then signInNow logs in again to refresh the stored sign-in response, and
 * setupPageDetails rebuilds the page from it.
 */
package com.beltato.hireme_partner.completeProfile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnero.autoimageslider.IndicatorView.utils.DensityUtils;
import com.zalnero.cropper.CropImage;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.ImageViewerActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.app.ServerApiCall;
import com.beltato.hireme_partner.completeProfile.activity.CompleteProfileActivity;
import com.beltato.hireme_partner.completeProfile.activity.DynamicProfileActivity;
import com.beltato.hireme_partner.completeProfile.adapter.AssetAdapter;
import com.beltato.hireme_partner.completeProfile.adapter.AssetClickListener;
import com.beltato.hireme_partner.completeProfile.model.Component;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.completeProfile.model.FormValue;
import com.beltato.hireme_partner.custom.BEditText;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.dateTimePicker.dailog.SingleDateAndTimePickerDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.AllPartnerAsset;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicProfileFragment extends BaseFragment implements AssetClickListener {

    private static final String TAG = DynamicProfileFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the serialized Document and onCreate reads it
     * back.
     */
    private static final String ARG_DOCUMENT = "document";
    /**
     * Bundle key for the flag that tells whether this page runs inside the complete-profile flow.
     */
    private static final String ARG_CP = "completeProfile";

    /**
     * Step being shown, restored from the arguments in onCreate. If the fragment was created
     * without arguments it stays null; setupPageDetails then builds nothing and the button click
     * does nothing.
     */
    private Document document;
    /**
     * When true, finishing this step advances CompleteProfileActivity. When false, it finishes
     * DynamicProfileActivity instead.
     */
    private boolean isFromCompleteProfile;
    /**
     * Singleton that supplies the logged partner, the preferences and the current sign-in
     * response. It is also passed as the Context for Toasts.
     */
    private Controller controller;

    //////Doc Profile//////
    private TextView tvDesc;
    /**
     * Created lazily by showProgressBar and reused for every later request.
     */
    private CustomProgressDialog progressDialog;
    /**
     * layoutDoc holds the type-specific widget (grid or text field); layoutDynamic holds the
     * title/value rows built from the form values.
     */
    private LinearLayout layoutDynamic, layoutDoc;
    /**
     * Built only for "input" documents and null for other types, which is why the click handler
     * checks it before reading the text.
     */
    private BEditText etInput;
    /**
     * Built only for "image" documents. The click handler reads its adapter's item count to decide
     * whether a required image has been uploaded.
     */
    private RecyclerView rvAssets;
    /**
     * Kept so that datePicker can ignore further taps while a picker is already on screen.
     */
    private SingleDateAndTimePickerDialog singleDateTimePicker;


    //   Crop
    private Bitmap pictureBitmap = null;
    /**
     * Absolute path of the file the camera writes to. It is deleted when the capture is cancelled,
     * and after a successful crop it is overwritten with the cropped file's path.
     */
    private String tempCameraImagePath = null;
    /**
     * Set to true just before docUpload sends a file. It goes back to false when the upload fails
     * or when the follow-up login returns.
     */
    private boolean isUploading = false;
    public static final int RESULT_LOAD_IMAGE = 3;
    /**
     * Request code passed with both the camera-and-storage and the storage-only permission
     * requests.
     */
    public static final int PERMISSION_REQUEST_CODE = 354;
    public static final int CAMERA_REQUEST = 751;
    public static final int RESULT_LOAD_FILE = 7;
    /**
     * Path of the app-private file given to the cropper as its output. onActivityResult decodes
     * the cropped image from this path.
     */
    private String tempCameraImagePathForCrop = null;

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs have
     * to arrive through newInstance's arguments.
     */
    public DynamicProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the document and the flag into the arguments Bundle so they survive the fragment being
     * recreated. The Document must be Serializable for this to work.
     */
    public static DynamicProfileFragment newInstance(Document document, boolean isFromCompleteProfile) {
        DynamicProfileFragment fragment = new DynamicProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DOCUMENT, document);
        args.putBoolean(ARG_CP, isFromCompleteProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unpacks what newInstance stored. Without arguments, document stays null and
            // isFromCompleteProfile stays false.
            document = (Document) getArguments().getSerializable(ARG_DOCUMENT);
            isFromCompleteProfile = getArguments().getBoolean(ARG_CP);
        }
        // Fetched once here so that every later callback uses the same instance.
        controller = Controller.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = view.findViewById(R.id.btnUpdate);
        tvDesc = view.findViewById(R.id.tvDesc);
        layoutDynamic = view.findViewById(R.id.layoutDynamic);
        layoutDoc = view.findViewById(R.id.layoutDoc);
        // Inside the complete-profile flow the label is "Complete" on the last page and "next" on
        // the others; outside it the label is "update".
        if (isFromCompleteProfile) {
            // isLastPage is inherited and decides whether this step is the final one of the flow.
            if (isLastPage()) {
                button.setText(Localizer.getLocalizerString("Complete"));
            } else {
                button.setText(Localizer.getLocalizerString("k_2_s26_next"));
            }
        } else {
            button.setText(Localizer.getLocalizerString("k_8_s12_upt"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values default to empty strings, so an absent input field counts as empty
                // input.
                String inputValue = "", extraValue = "";
                if (etInput != null && etInput.getText() != null)
                    inputValue = etInput.getText().toString();

                // Collects the current form rows into JSON. The result is null when no rows were
                // built, and it is used only on the "extra" path.
                JSONObject json = getDataFromDynamicViews();

                if (document != null) {
                    // Only "input" and "extra" documents send a value to the server; image uploads
                    // already reach the server as each asset is added.
                    if (document.getType().equalsIgnoreCase("input")||document.getType().equalsIgnoreCase("extra")) {
                        // An isReq of "1" means the step is required. Any other value skips
                        // validation and any server call and just moves to the next page.
                        if (document.getIsReq().equalsIgnoreCase("1")) {
                            if (document.getType().equalsIgnoreCase("extra")) {
                                // Every form row must pass Component.isValid. The whole form JSON
                                // string is then sent under the document's key, for example
                                // {"dob":"1990-01-01"}.
                                if(validateExtras()) {
                                    extraValue = json.toString();
                                    updateProfileApi(extraValue);
                                }
                            } else {
                                // For a required "input" step, any non-empty text is accepted and
                                // sent as is.
                                if (!inputValue.isEmpty()) {
                                    updateProfileApi(inputValue);
                                } else {
                                    // Shows the document's own validation message, passed through
                                    // the localizer.
                                    Toast.makeText(controller, Localizer.getLocalizerString(document.getValidMsg()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            gotoNextPage();
                        }
                    } else if (document.getType().equalsIgnoreCase("image")) {
                        if (document.getIsReq().equalsIgnoreCase("1")) {
                            // A required image step passes only when the grid's adapter reports
                            // more than one item; an item count of 0 or 1 shows the validation
                            // message instead.
                            if (rvAssets == null || rvAssets.getAdapter() == null || rvAssets.getAdapter().getItemCount() <= 1) {
                                Toast.makeText(controller, Localizer.getLocalizerString(document.getValidMsg()), Toast.LENGTH_SHORT).show();
                            } else {
                                gotoNextPage();
                            }
                        } else {
                            gotoNextPage();
                        }
                    } else {
                        // Document types other than input, extra and image have nothing to check,
                        // so the page simply advances.
                        gotoNextPage();
                    }
                }
            }
        });

        // Builds the widgets only after the button is wired, because it reads the layouts found
        // above.
        setupPageDetails();
    }

    /**
     * Posts the partner's api_key and partner_id, plus the value under the document's key, to the
     * profile update service. On success the returned profile replaces the stored sign-in response
     * and the page advances; on failure the server's message is shown.
     */
    private void updateProfileApi(String requestValue) {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("api_key", controller.getLoggedPartner().getApi_key());
        map.put("partner_id", controller.getLoggedPartner().getPartnerId());
        // A null or empty value leaves the key out, so the request then carries only the
        // credentials.
        if (requestValue != null && !requestValue.isEmpty()) {
            map.put(document.getKey(), requestValue);
        }
        WebServiceUtil.excuteRequest(getActivity(), map, "https://www.app-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object response, boolean result, VolleyError error) {
                hideProgressBar();
                if (result) {
                    String resp = response.toString();
                    // The response is stored both in preferences and in the controller, so later
                    // getValueFromProfile calls and page rebuilds see the updated profile.
                    controller.pref.setSIGN_IN_RESPONSE(resp);
                    controller.setSignInResponse(resp);
                    gotoNextPage();
                } else {
                    // If there is no error body, or the body is not JSON with a "message" field,
                    // the exception is only logged and no toast appears.
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        String message = data.getString("message");
                        Toast.makeText(controller, message, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e(TAG, "onUpdateDeviceTokenOnServer: " + e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Stops at the first row that fails Component.isValid and toasts that row's server value
     * through the localizer. An empty or null list passes.
     */
    private boolean validateExtras() {
        if (allViewInstance!=null && allViewInstance.size() >0){
            for (Component component:allViewInstance){
                if (!component.isValid()){
                    Toast.makeText(controller, Localizer.getLocalizerString(component.formValue.getServerValue()), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a titled alert with the given message and a single OK button that cancels the dialog.
     */
    private void popUpValidateAlertDialog(String validateMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(Localizer.getLocalizerString("k_33_s7_alert"));
        alertDialogBuilder.setMessage(validateMessage);
        alertDialogBuilder.setPositiveButton(Localizer.getLocalizerString("k_r8_s8_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Inside the complete-profile flow this asks the host to show the next step; otherwise it
     * closes the host. If the fragment is detached, getActivity is null, both instanceof checks
     * fail and nothing happens.
     */
    private void gotoNextPage() {
        if (isFromCompleteProfile) {
            if (getActivity() instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) getActivity()).nextPage();
            }
        } else {
            if (getActivity() instanceof DynamicProfileActivity) {
                ((DynamicProfileActivity) getActivity()).finish();
            }
        }
    }

    /**
     * Rebuilds the whole page from document and the stored profile. It runs on first display and
     * again after every asset change, so it clears the old views and allViewInstance first;
     * otherwise the form rows would be duplicated.
     */
    private void setupPageDetails() {
        if (document != null && getActivity() != null) {
            // A null description hides the text view so it takes no space.
            if (document.getDocDesc() == null) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(Localizer.getLocalizerString(document.getDocDesc()));
            }
            layoutDoc.removeAllViews();
            layoutDynamic.removeAllViews();
            // Keeps allViewInstance in step with layoutDynamic, since validation and data
            // collection walk this list.
            allViewInstance.clear();

            if (document.getType().equalsIgnoreCase("image")) {
                layoutDoc.setVisibility(View.VISIBLE);

                // The grid is created in code, with a 10dp top margin and three columns.
                rvAssets = new RecyclerView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
                rvAssets.setLayoutParams(params);
                rvAssets.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                rvAssets.setItemAnimator(new DefaultItemAnimator());

                // The grid shows only the assets whose image type matches this document's key. The
                // fragment receives the view, add and remove clicks.
                rvAssets.setAdapter(new AssetAdapter(getActivity(), getAssets(document), this));

                layoutDoc.addView(rvAssets);
            } else if (document.getType().equalsIgnoreCase("input")) {
                layoutDoc.setVisibility(View.VISIBLE);

                etInput = new BEditText(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10));
                etInput.setLayoutParams(params);
                etInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                etInput.setTextColor(getResources().getColor(R.color.grey_carla));
                etInput.setGravity(Gravity.TOP | Gravity.START);
                etInput.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.KarlaRegular)));
                etInput.setHint(Localizer.getLocalizerString(""));
                etInput.setHintTextColor(getResources().getColor(R.color.grey_carla));
                // Utils.getInputType maps the document's input name to an Android input type.
                etInput.setInputType(Utils.getInputType(document.getInput()));

                // "text_ml" gives a multi-line box at least five lines tall; every other input
                // kind is single-line.
                if(document.getInput().equalsIgnoreCase("text_ml")){
                    etInput.setMinLines(5);
                    etInput.setSingleLine(false);
                }else{
                    etInput.setSingleLine(true);
                }
                etInput.setBackgroundResource(R.drawable.rounded_corner_stroke_grey_only_with_padding);
                etInput.setPadding(DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5));

                // Prefills the field with the partner's current value for this key, if the stored
                // profile has one.
                String inputValue = getValueFromProfile(document.getKey());
                if (inputValue != null)
                    etInput.setText(inputValue);

                layoutDoc.addView(etInput);
            } else {
                // Types other than image and input get no main widget, so the container is hidden.
                layoutDoc.setVisibility(View.GONE);
            }


            if (document.getFormValue() != null && document.getFormValue().size() > 0) {
                allViews(document.getFormValue());
                layoutDynamic.setVisibility(View.VISIBLE);

                // The stored value is expected to be a JSON object string mapping form keys to
                // values, the same shape getDataFromDynamicViews produces. For example,
                // {"dob":"1990-01-01"} fills the row whose key is dob.
                String value = getValueFromProfile(document.getKey());
                if (value != null) {
                    try {
                        JSONObject extraObject = new JSONObject(value);
                        if (allViewInstance.size()>0) {
                            for (Component component : allViewInstance) {
                                // Keys that are absent or JSON null leave that row empty.
                                if (extraObject.has(component.formValue.getKey()) && !extraObject.isNull(component.formValue.getKey())) {
                                    component.view.setText(extraObject.getString(component.formValue.getKey()));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A stored value that is not a JSON object is only logged, and all rows
                        // stay empty.
                        Log.e(TAG, "getDocAssets: " + e.getMessage(), e);
                    }
                }
            } else {
                layoutDynamic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the partner's JSON on every call and returns the key's value as a string. It returns
     * null when no partner is logged in, when the key is absent or JSON null, or when parsing
     * fails.
     */
    private String getValueFromProfile(String key) {
        String value = null;
        PartnerModel model = controller.getLoggedPartner();
        if (model == null)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(controller.getLoggedPartner().getPartnerJSON());
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                value = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Log.e(TAG, "getValueFromProfile: " + e.getMessage(), e);
        }
        return value;
    }

    /**
     * Reads response.PartnerAsset from the stored sign-in response and keeps the entries whose
     * imgType matches the document key, ignoring case. A parse failure ends the loop, and the list
     * gathered so far is returned, which may be empty.
     */
    private List<AllPartnerAsset> getAssets(Document document) {
        List<AllPartnerAsset> assetList = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(controller.pref.getSIGN_IN_RESPONSE()).getJSONObject("response");
            JSONArray partnerAssets = responseObject.getJSONArray("PartnerAsset");
            for (int i = 0; i < partnerAssets.length(); i++) {
                AllPartnerAsset partnerAsset = new Gson().fromJson(partnerAssets.get(i).toString(), AllPartnerAsset.class);
                if (partnerAsset.getImgType().equalsIgnoreCase(document.getKey())) {
                    assetList.add(partnerAsset);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getAssets: " + e.getMessage(), e);
        }
        return assetList;
    }


    /**
     * Builds rows in the order of the form values. Types other than EditText and Date produce no
     * row and no Component.
     */
    private void allViews(List<FormValue> formValues) {
        for (int i = 0; i < formValues.size(); i++) {
            FormValue formValue = formValues.get(i);
            String type = formValue.getType();
            if (type.equalsIgnoreCase("EditText")) {
                editTextView(formValue);
            } else if (type.equalsIgnoreCase("Date")) {
                dateView(formValue);
            }
        }
    }

    /**
     * One Component per built row, in display order. Validation, data collection and prefill all
     * walk this list, and setupPageDetails clears it before each rebuild.
     */
    private List<Component> allViewInstance = new ArrayList<>();

    /**
     * Returns null when no rows exist. Otherwise it maps each row's form key to its current text;
     * when two rows share a key, the later one's value replaces the earlier one in the JSONObject.
     * Any exception also makes the result null.
     */
    public JSONObject getDataFromDynamicViews() {
        if (allViewInstance != null && allViewInstance.size() == 0) {
            return null;
        }
        JSONObject formValuesJson;
        try {
            formValuesJson = new JSONObject();
            for (int i = 0; i < allViewInstance.size(); i++) {
                Component component = allViewInstance.get(i);
                if (component.formValue.getType().equalsIgnoreCase("EditText") || component.formValue.getType().equalsIgnoreCase("Date")) {
                    // Concatenating with "" makes the stored value always a String, even for empty
                    // text.
                    formValuesJson.put(component.formValue.getKey(), "" + component.view.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            formValuesJson = null;
        }
        return formValuesJson;
    }

    /**
     * Adds a localized title and an editable field below it to layoutDynamic, then records both as
     * a Component. The input type set from Utils.getInputType is applied after the person-name
     * type, so it is the one that takes effect.
     */
    private void editTextView(FormValue formValue) {
        BTextView title = new BTextView(getActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
        title.setLayoutParams(layoutParam);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(getResources().getColor(R.color.grey_carla));
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.KarlaRegular)));
        title.setText(Localizer.getLocalizerString(formValue.getTitle()));

        BEditText valueEdt = new BEditText(getActivity());
        LinearLayout.LayoutParams valueLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueLayoutParam.setMargins(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10));
        valueEdt.setLayoutParams(valueLayoutParam);
        valueEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        valueEdt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueEdt.setTextColor(getResources().getColor(R.color.grey_carla));
        valueEdt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.KarlaRegular)));
        valueEdt.setHint(Localizer.getLocalizerString(formValue.getPlaceholder()));
        valueEdt.setHintTextColor(getResources().getColor(R.color.grey_carla));
        valueEdt.setInputType(Utils.getInputType(formValue.getInput()));
        valueEdt.setBackgroundResource(R.drawable.rounded_corner_stroke_grey_only_with_padding);

        // The title is added before the field, so it appears above the field in the vertical
        // layout.
        layoutDynamic.addView(title);
        layoutDynamic.addView(valueEdt);

        Component component = new Component(title, valueEdt, formValue);

        allViewInstance.add(component);
    }

    /**
     * Adds a title and a text view that cannot be typed into; tapping the text view opens a date
     * picker, which writes the chosen date back as yyyy-MM-dd.
     */
    private void dateView(FormValue formValue) {
        BTextView title = new BTextView(getActivity());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
        title.setLayoutParams(layoutParam);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(getResources().getColor(R.color.grey_carla));
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.KarlaRegular)));
        title.setText(Localizer.getLocalizerString(formValue.getTitle()));

        BTextView valueText = new BTextView(getActivity());
        LinearLayout.LayoutParams valueLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueLayoutParam.setMargins(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10));
        valueText.setLayoutParams(valueLayoutParam);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueText.setTextColor(getResources().getColor(R.color.grey_carla));
        valueText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.KarlaRegular)));
        valueText.setHint(Localizer.getLocalizerString(formValue.getPlaceholder()));
        valueText.setHintTextColor(getResources().getColor(R.color.grey_carla));
        valueText.setBackgroundResource(R.drawable.rounded_corner_stroke_grey_only_with_padding);

        // The Component is created before the click listener so that the lambda can capture it and
        // give it to datePicker.
        Component component = new Component(title, valueText, formValue);
        valueText.setOnClickListener(v -> datePicker(component));

        layoutDynamic.addView(title);
        layoutDynamic.addView(valueText);

        allViewInstance.add(component);
    }

    /**
     * Returns at once if a picker is already showing. The latest date that can be chosen is
     * exactly 18 years before today, and the picker opens on that date unless the field already
     * holds a date that parses as yyyy-MM-dd.
     */
    private void datePicker(Component component) {
        if (singleDateTimePicker != null && singleDateTimePicker.isDisplaying()) {
            return;
        }
        Calendar min, defaultDate = Calendar.getInstance();
        min = Calendar.getInstance();

        // min and defaultDate both start at now and move back 18 years. For example, if today is
        // day D, the latest date that can be picked is D minus 18 years.
        min.add(Calendar.YEAR, -18);
        defaultDate.add(Calendar.YEAR, -18);

        String selectedDate = component.view.getText().toString();
        // A value that does not parse is only logged, and the default stays at 18 years ago.
        if (selectedDate != null && !selectedDate.trim().isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                defaultDate.setTime(sdf.parse(selectedDate));
            } catch (Exception e) {
                Log.e(TAG, "datePicker: " + e.getMessage(), e);
            }
        }
        // Only the day, month and year wheels are shown; hours, minutes and weekday-style days are
        // turned off. Cancelling leaves the field unchanged.
        singleDateTimePicker = new SingleDateAndTimePickerDialog.Builder(getActivity())
                .curved()
                .maxDateRange(min.getTime())
                .title(component.formValue.getTitle())
                .mainColor(getResources().getColor(R.color.black_dark))
                .defaultDate(defaultDate.getTime())
                .setCancelable()
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .displayListener(picker -> {
                    // When the dialog appears, it vibrates for 20 ms and sets the default date
                    // again so the wheels start on it. The getActivity check skips this if the
                    // fragment has been detached.
                    if (getActivity() != null) {
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(20);
                        picker.setDefaultDate(defaultDate.getTime());
                    }
                })
                .listener(date -> {
                    // Formats the picked date as yyyy-MM-dd in English digits, the same pattern
                    // the prefill parse expects, and writes it into the row.
                    if (getActivity() != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String dateString = sdf.format(date);
                        component.view.setText(dateString);
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(20);
                    }
                })
                .build();
        singleDateTimePicker.display();
    }


    /**
     * Opens the full-size image by joining the server's originals base path with the asset's
     * imgPath.
     */
    @Override
    public void onAssetClicked(AllPartnerAsset asset) {
        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
        intent.putExtra("url", "https://www.app-server.example/development/OnDemand/ver5/images/originals/" + asset.getImgPath());
        startActivity(intent);
    }

    @Override
    public void onAddNewAssetClicked() {
        selectImage();
    }

    @Override
    public void onRemoveAssetClicked(AllPartnerAsset asset) {
        removeAssetDialog(asset);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the yes button goes on to
     * removeAsset.
     */
    public void removeAssetDialog(final AllPartnerAsset asset) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle(Localizer.getLocalizerString("k_29_s40_rmv_vhcl_msg"));
        builder.setCancelable(false);
        builder.setPositiveButton(Localizer.getLocalizerString("k_16_s5_yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                removeAsset(asset);
            }
        });
        builder.setNegativeButton(Localizer.getLocalizerString("k_17_s5_no"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the asset's partner_asset_id and image_id, including only those that are non-null. On
     * success signInNow refreshes the stored assets and rebuilds the grid, and it also hides the
     * progress dialog.
     */
    private void removeAsset(AllPartnerAsset asset) {
        Map<String, String> jsonParams = new HashMap<>();
        if (asset.getPartnerAssetId() != null) {
            jsonParams.put("partner_asset_id", asset.getPartnerAssetId());
        }
        if (asset.getImageId() != null) {
            jsonParams.put("image_id", asset.getImageId());
        }
        showProgressBar();
        ServerApiCall.callWithApiKeyAndPartnerId(getActivity(), jsonParams, "https://www.app-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/removepartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object response, boolean result, VolleyError error) {
                if (result) {
                    signInNow();
                } else {
                    hideProgressBar();
                }
            }
        });
    }

    /**
     * Offers camera, gallery and cancel, and works out which was tapped by comparing the tapped
     * text with the localized labels. Camera needs both camera and storage permission; if either
     * is denied, the permission is requested and the dialog stays open.
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {Localizer.getLocalizerString("k_28_s6_camera_j"), Localizer.getLocalizerString("k_29_s6_gallery_j"), Localizer.getLocalizerString("k_19_s3_cncl")};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(Localizer.getLocalizerString("k_r18_s5_chse_img"));
            builder.setItems(options, (dialog, item) -> {
                if (options[item].equals(Localizer.getLocalizerString("k_28_s6_camera_j"))) {
                    if (checkPermission()) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            captureCameraImage();
                        } else {
                            onLaunchCamera();
                        }
                    } else {
                        requestPermission();
                    }

                    // Open the camera and get the photo
                } else if (options[item].equals(Localizer.getLocalizerString("k_29_s6_gallery_j"))) {
                    dialog.dismiss();
                    // Gallery selection also requires storage permission, which openFileExplorer
                    // checks.
                    openFileExplorer();
                } else if (options[item].equals(Localizer.getLocalizerString("k_29_s6_files"))) {
                    dialog.dismiss();
                    openFilePicker();
                } else if (options[item].equals(Localizer.getLocalizerString("k_30_s6_cancel_j"))) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            // Any failure while building or showing the chooser ends in this generic toast.
            Toast.makeText(getActivity(), "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Needs storage permission. It opens the image picker, decodes the chosen image, rotates it
     * with Controller.rotateImageIfRequired and resizes it with a limit of 1024. If the document
     * asks for cropping the image then goes to the cropper; otherwise it is uploaded straight
     * away.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // activityLauncher runs the picker and calls back here with its result; a
                // cancelled pick does nothing.
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            Intent data = result.getData();
                            try {
                                Uri imageUri = data.getData();
                                if (imageUri != null) {
                                    final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                                    pictureBitmap = BitmapFactory.decodeStream(imageStream);
                                    pictureBitmap = Controller.rotateImageIfRequired(pictureBitmap, getActivity(), imageUri);
                                    pictureBitmap = Controller.getResizedBitmap(pictureBitmap, 1024);
                                    // When crop is "1", the bitmap is first written to the media
                                    // store to give the cropper a source Uri. The crop is fixed at
                                    // 2:1 with a crop window of at least 562x281, and its output
                                    // goes to an app-private file. onActivityResult finishes the
                                    // upload.
                                    if (document.getCrop().equalsIgnoreCase("1")) {
                                        File tempPath = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                                        Uri imageUriCrop = FileProvider.getUriForFile(getActivity(), "com.beltato.hireme_partner.fileprovider", tempPath);
                                        // The output path is saved so onActivityResult can decode
                                        // the cropped image from it.
                                        tempCameraImagePathForCrop = tempPath.getAbsolutePath();
                                        CropImage.activity(getImageUri(getActivity(), pictureBitmap))
                                                .setMaxZoom(4)
                                                .setOutputUri(imageUriCrop)
                                                .setAspectRatio(2, 1)
                                                .setFixAspectRatio(true)
                                                .setMinCropWindowSize(562, 281)
                                                .start(getActivity());
                                    } else {
                                        // With a null argument, uploadSelectedImage encodes
                                        // pictureBitmap as JPEG before sending it.
                                        uploadSelectedImage(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                // A failure while starting the picker shows the invalid-image-format message.
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else {
            // Without permission the picker is not opened; only the request is made, so the user
            // has to choose again after granting it.
            requestPermissionStorage();
        }
    }

    /**
     * Needs storage permission. It lets the user pick a PDF, reads its whole content into memory,
     * Base64-encodes it and uploads it through the same path as images, under the document's key.
     */
    private void openFilePicker() {
        if (checkPermissionStorage()) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            Intent data = result.getData();
                            try {
                                Uri fileUri = data.getData();
                                if (fileUri != null) {
                                    // Base64.DEFAULT inserts line breaks into the encoded text;
                                    // the string is sent exactly as produced.
                                    String encodedPdf = Base64.encodeToString(getBytes(getActivity().getContentResolver().openInputStream(fileUri)), Base64.DEFAULT);
                                    uploadSelectedImage(encodedPdf);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPermissionStorage();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, so an empty stream
     * gives an empty array.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * True only when both camera and write-storage permission are granted.
     */
    private boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when write-storage permission is granted.
     */
    private boolean checkPermissionStorage() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests camera and write-storage permission together under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    private void captureCameraImage() {
        final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        File root = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");
        if (!root.exists()) {
            // mkdirs failing is not checked here; createTempFile then throws, and the exception is
            // logged below.
            root.mkdirs();
        }
        try {
            File file = File.createTempFile("TEMP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", root);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            tempCameraImagePath = file.getAbsolutePath();

            // allow passing a file:// uri to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            activityLauncher.launch(intent, result -> {
                // If the fragment has been detached there is no Activity to use for the
                // FileProvider or the cropper, so the result is dropped.
                if (getActivity() == null) {
                    return;
                } else if (result.getResultCode() == Activity.RESULT_OK) {
                    if (tempCameraImagePath != null) {
                        try {
                            Bitmap rotatedImage = Controller.getRotatedImage(tempCameraImagePath);
                            // Controller.getRotatedImage loads the captured file and rotates it,
                            // and the result is then resized with a limit of 1024. A null result
                            // means the file could not be read.
                            if (rotatedImage != null)
                                rotatedImage = Controller.getResizedBitmap(rotatedImage, 1024);
                            if (rotatedImage == null) {
                                Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                            } else {
                                pictureBitmap = rotatedImage;
                                // Same crop settings as the gallery path: a fixed 2:1 ratio with a
                                // window of at least 562x281, and onActivityResult finishes the
                                // upload.
                                if (document.getCrop().equalsIgnoreCase("1")) {
                                    File tempPath = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                                    Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.beltato.hireme_partner.fileprovider", tempPath);
                                    tempCameraImagePathForCrop = tempPath.getAbsolutePath();
                                    CropImage.activity(getImageUri(getActivity(), pictureBitmap))
                                            .setMaxZoom(4)
                                            .setOutputUri(imageUri)
                                            .setAspectRatio(2, 1)
                                            .setFixAspectRatio(true)
                                            .setMinCropWindowSize(562, 281)
                                            .start(getActivity());
                                } else {
                                    uploadSelectedImage(null);
                                }
                            }
                        } catch (IOException | NullPointerException ex) {
                            // IO errors and null values in this chain are logged, and nothing is
                            // uploaded.
                            Log.e(TAG, ex.getMessage(), ex);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error while capturing photo", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Result was a failure
                    if (tempCameraImagePath != null) {
                        // Deletes the empty temp file of a cancelled or failed capture so such
                        // files do not pile up.
                        File fdelete = new File(tempCameraImagePath);
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Log.d(TAG, "onActivityResult: file deleted");
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }
    }

    /**
     * Returns a File in the app-specific external Pictures folder, under a subfolder named after
     * this class. It does not create the file itself, and a failure to create the folder is only
     * logged.
     */
    public File getPhotoFileUri(String fileName) {
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        }
        File file = new File(mediaStorageDir.getPath() + File.separator + fileName);
        return file;
    }

    /**
     * Inserts the bitmap into the shared media store and returns its content Uri, which the
     * cropper reads as its source. Each call adds another image entry there.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Camera path used from Android 10 on. The photo file sits in app-specific storage and is
     * shared through the FileProvider authority, which must match the one declared for the app.
     * Result handling matches captureCameraImage, but without the detached-fragment check.
     */
    public void onLaunchCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        // wrap File object into a content provider
        Uri fileProvider = FileProvider.getUriForFile(getActivity(), "com.beltato.hireme_partner.fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        // Recorded before launching so the result callback knows which file to decode or delete.
        tempCameraImagePath = photoFile.getAbsolutePath();

        // Only launch when some app can handle the capture intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Start the image capture intent to take photo
            activityLauncher.launch(intent, result -> {
                // Any result other than RESULT_OK, such as a cancelled capture, goes to the
                // cleanup branch below.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Result was a success
                    if (tempCameraImagePath != null) {
                        try {
                            Bitmap rotatedImage = Controller.getRotatedImage(tempCameraImagePath);
                            if (rotatedImage != null)
                                rotatedImage = Controller.getResizedBitmap(rotatedImage, 1024);
                            if (rotatedImage == null) {
                                Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                            } else {
                                pictureBitmap = rotatedImage;
                                // Same crop settings as the other paths: a fixed 2:1 ratio with a
                                // window of at least 562x281, and onActivityResult finishes the
                                // upload.
                                if (document.getCrop().equalsIgnoreCase("1")) {
                                    File tempPath = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                                    Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.beltato.hireme_partner.fileprovider", tempPath);
                                    tempCameraImagePathForCrop = tempPath.getAbsolutePath();
                                    CropImage.activity(getImageUri(getActivity(), pictureBitmap))
                                            .setMaxZoom(4)
                                            .setOutputUri(imageUri)
                                            .setAspectRatio(2, 1)
                                            .setFixAspectRatio(true)
                                            .setMinCropWindowSize(562, 281)
                                            .start(getActivity());
                                } else {
                                    uploadSelectedImage(null);
                                }
                            }
                        } catch (IOException | NullPointerException ex) {
                            Log.e(TAG, ex.getMessage(), ex);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error while capturing photo", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Result was a failure
                    if (tempCameraImagePath != null) {
                        // Removes the file created for a capture that did not finish.
                        File fdelete = new File(tempCameraImagePath);
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Log.d(TAG, "onActivityResult: file deleted");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A non-null argument is taken as already-encoded file data (the PDF path) and sent as is. A
     * null argument encodes pictureBitmap as a Base64 JPEG; if pictureBitmap is also null, nothing
     * is sent.
     */
    private void uploadSelectedImage(String base64File) {
        if (base64File != null) {
            isUploading = true;
            docUpload(base64File);
        } else {
            if (pictureBitmap != null) {
                String base64Image = Utils.getEncoded64ImageStringFromBitmap(pictureBitmap, Bitmap.CompressFormat.JPEG);
                isUploading = true;
                docUpload(base64Image);
            }
        }
    }

    /**
     * Sends the document key as image_type and the encoded data as partner_image; ServerApiCall
     * adds the api key and partner id. This variant shows no alert, so failures are reported with
     * the toast here.
     */
    private void docUpload(final String encodedFile) {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("image_type", document.getKey());
        jsonParams.put("partner_image", encodedFile);
        showProgressBar();
        ServerApiCall.callWithApiKeyAndPartnerIdWithNoAlert(getActivity(), jsonParams, "https://www.app-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/addpartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object response, boolean result, VolleyError error) {
                if (result) {
                    // On success the progress dialog stays up until signInNow's login returns and
                    // hides it.
                    signInNow();
                } else {
                    hideProgressBar();
                    isUploading = false;
                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_s40_failed_upload"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Requests only write-storage permission, under the same code as the camera request.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Logs in again with the stored email and password, with availability set to "1", to get a
     * fresh sign-in response that includes the updated PartnerAsset list. If no partner is logged
     * in, it returns without sending anything.
     */
    private void signInNow() {
        if (controller.getLoggedPartner() == null) {
            return;
        }
        Map<String, String> jsonParams = new HashMap<>();

        Request.Login loginRequest = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1));

        // The request built by Request.Login replaces the empty map created above.
        jsonParams = loginRequest.build();

        showProgressBar();
        WebServiceUtil.excuteRequest(getActivity(), jsonParams, "https://www.app-server.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object response, boolean result, VolleyError error) {
                hideProgressBar();
                isUploading = false;
                if (result) {
                    String resp = response.toString();
                    // Only a response whose status is true is stored; otherwise the stored data
                    // and the page stay as they were.
                    if (new ErrorJsonParsing().getCloudResponse("" + resp).isStatus()) {
                        SingleObject singleObject = SingleObject.getInstance();
                        singleObject.partnerLoginParseApi(resp);
                        // Saves the new api key and partner id before the response itself, so
                        // later requests use the refreshed credentials.
                        controller.pref.setAPI_KEY(singleObject.getApiKey());
                        controller.pref.setPARTNER_ID(singleObject.getPartnerId());
                        controller.pref.setSIGN_IN_RESPONSE(resp);
                        controller.setSignInResponse(resp);
                        // Rebuilds the page from the newly stored response, so the grid shows the
                        // asset just added or removed.
                        setupPageDetails();
                    }
                }
            }
        });

    }

    /**
     * Any exception, for example when the fragment has no Activity, is swallowed so that a request
     * still goes ahead.
     */
    public void showProgressBar() {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(getActivity());
            }
            progressDialog.showDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if no dialog has been created yet; exceptions are swallowed here as well.
     */
    public void hideProgressBar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Finishes the crop flow. On RESULT_OK it decodes the file the cropper wrote to
     * tempCameraImagePathForCrop and uploads it; a cancelled crop uploads nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203: crop activity request code
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped image is read from tempCameraImagePathForCrop, the output Uri given to
            // the cropper, rather than from this returned result.
            CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                if (tempCameraImagePathForCrop != null) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(tempCameraImagePathForCrop);
                        // On a successful decode both temp paths point to the cropped file. If
                        // decoding returns null, the upload still runs, using the uncropped
                        // pictureBitmap kept from before the crop.
                        if (bitmap != null) {
                            tempCameraImagePath = tempCameraImagePathForCrop;
                            pictureBitmap = bitmap;
                            uploadSelectedImage(null);
                        } else {
                            uploadSelectedImage(null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult: " + e.getMessage(), e);
                    }
                }
            }
        }
    }
}
