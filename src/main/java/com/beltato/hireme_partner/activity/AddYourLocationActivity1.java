/*
 * Lets a partner pick a service location and radius on a map and saves them to the partner profile
 * on the server. Location fixes, the stored profile, picked suggestions and the my-location button
 * all move the map camera. After the camera goes idle following a move, the center is
 * reverse-geocoded into locationAddress and shown in the search field. Typing in that field
 * requests Places autocomplete suggestions, and picking one fetches its place details and moves
 * the camera there. The isChangeFromSetAddress flag marks field text set by code so the text
 * watcher skips one autocomplete request. Saving sends the radius, the address and the camera
 * center, stores the returned response as the sign-in response and returns to the profile editor.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.SlideEditProfile.MyGeocoder;
import com.beltato.hireme_partner.SlideEditProfile.PredictAddress;
import com.beltato.hireme_partner.adaptor.CustomAutoLocationAdapter;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BEditText;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.KeyboardUtils;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.PermissionUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the map through onMapReady; the Volley listener methods it implements are empty, and
 * network responses here are handled in WebService or WebServiceUtil callbacks instead.
 */
public class AddYourLocationActivity1 extends BaseActivity implements OnMapReadyCallback, Response.ErrorListener, Response.Listener<String> {
    private static final String TAG = AddYourLocationActivity1.class.getSimpleName();
    private GoogleMap mMap;
    private Spinner radiusSpinner;
    /**
     * Spinner items, built in onCreate as a number, a space and the distance unit label; only the
     * text before the first space is sent and compared as p_miles.
     */
    private final ArrayList<String> radius = new ArrayList<>();
    /**
     * Text of the selected spinner item, set by the selection listener; updatLocation splits it,
     * so it must be set before saving.
     */
    private String radius_val;
    /**
     * Last address resolved for the camera center or taken from a picked suggestion; the save
     * button refuses while it is still the empty string.
     */
    private String locationAddress = "";
    private PermissionUtils permissionUtils;
    /**
     * Lets only the first location fix after the map exists center the camera and fill the field;
     * later fixes only update latitude and longitude.
     */
    private boolean isLocationFirstTime = true;
    /**
     * Last reported fix; both stay 0.0 until updatedLocation receives one, so camera moves to them
     * before that go to 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Extras of the launching intent, passed back to EditProfileNewActivity on the back icon and
     * after a save.
     */
    private Bundle bundle;
    private View rootlayout;
    private RecyclerView recyclerView_search;

    @Override
    public void updatedGpsStatus(boolean isGpsOn) {
        super.updatedGpsStatus(isGpsOn);
    }

    /**
     * Records each non-null fix, and on the first one that arrives after mMap is set, moves the
     * camera there at zoom 16 and shows the reverse-geocoded address. A fix that arrives before
     * onMapReady updates the coordinates but does not use up the first-time flag.
     */
    @Override
    public void updatedLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            if (mMap != null) {
                if (isLocationFirstTime) {
                    isLocationFirstTime = false;
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 16);
                    mMap.moveCamera(update);
                    // Relaxes the main thread's StrictMode policy before the synchronous
                    // MyGeocoder lookup that follows.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
                        StrictMode.ThreadPolicy policy
                                = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        locationAddress = MyGeocoder.getFromLocation(latitude, longitude);
                    }
                    // A null result from MyGeocoder leaves the field text unchanged, but
                    // locationAddress is then null.
                    if (locationAddress != null) {
                        etPickup.setText("" + locationAddress);
                    }

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    }
                }
            }
        }
    }

    /**
     * Search field whose text watcher drives autocomplete; the camera idle listener, a suggestion
     * click and setAddress raise isChangeFromSetAddress before setting it, so that request is
     * skipped.
     */
    private TextView etPickup;
    /**
     * Hidden when the idle listener resolves an address or a suggestion is picked; nothing in this
     * class shows it again.
     */
    private ImageView search_icon;
    private CustomAutoLocationAdapter customAutoLocationAdapter;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private Controller controller;

    /**
     * Camera center as strings, written by the idle listener; the response handlers declare local
     * variables with the same names.
     */
    private String pickLat;
    private String pickLng;
    private boolean isMapIsMoved;

    /**
     * Wires the views and listeners, fills the radius spinner and preselects the stored radius,
     * then starts loading the stored service location. The map is not available yet at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_your_location1);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The application object is the Controller, which supplies the preferences and server
        // constants used below.
        controller = (Controller) getApplicationContext();
        permissionUtils = new PermissionUtils(this);
        progressDialog = new CustomProgressDialog(this);
        ImageView back_btn_icon = findViewById(R.id.backIcon);
        back_btn_icon.setOnClickListener(back_btn_Listner);
        rootlayout = findViewById(R.id.rootlayout);
        etPickup = findViewById(R.id.tv_search_pickup);
        ImageView iv_myLocation = findViewById(R.id.imgMyLocation);
        Button save_Location = findViewById(R.id.save_location);
        radiusSpinner = findViewById(R.id.radius);
        bundle = getIntent().getExtras();
        search_icon = findViewById(R.id.search_icon1);
        recyclerView_search = findViewById(R.id.recyclerView_search_loc
        );
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView_search.setLayoutManager(layoutManager);

        // getMapAsync later calls onMapReady on this activity, which is where mMap is assigned.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // getMyLocation animates to the last fix at zoom 18; any exception thrown in this block is
        // printed and swallowed.
        iv_myLocation.setOnClickListener(v -> {
            try {
                getMyLocation();
                LatLngBounds bounds = new LatLngBounds.Builder().build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
                mMap.animateCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        etPickup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Hides the suggestion list for blank text or text set by code, and otherwise requests
            // suggestions for the trimmed text. The flag is cleared afterwards in both cases, so
            // it suppresses only the single change that follows it.
            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged=", s.toString());
                if (isChangeFromSetAddress || s.equals(":") || s.toString().trim().length() == 0) {
                    recyclerView_search.setVisibility(View.GONE);
                } else {
                    String url = getPlaceAutoCompleteUrl(s.toString().trim());
                    fatchAddress(url);
                }
                isChangeFromSetAddress = false;
            }
        });

        // The unit label comes from the server constants, so each item is a number such as 10, a
        // space, and that label.
        String distance_units = controller.getConstantsValueForKey("distance_paramiter");
        radius.add("5 " + distance_units);
        radius.add("7 " + distance_units);
        radius.add("10 " + distance_units);
        radius.add("12 " + distance_units);
        radius.add("15 " + distance_units);
        radius.add("20 " + distance_units);

        // Android also reports the initial and programmatic selections here, so radius_val follows
        // the setSelection call below as well as user picks.
        radiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius_val = radius.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapterRadius = new ArrayAdapter<>(this, R.layout.spinner, radius);

        radiusSpinner.setAdapter(adapterRadius);

        int position = -1;

        // Finds the spinner index whose number matches the stored p_miles. For example, with
        // p_miles "10", item "10 " plus the unit label splits to "10", so position becomes 2. The
        // match needs p_miles to be a JSON string, because a number never equals a String. A
        // missing response or key throws, which leaves position at -1 and the default selection in
        // place.
        try {
            for (int i = 0; i < radius.size(); i++) {
                String my_response = controller.pref.getSIGN_IN_RESPONSE();

                JSONObject json = new JSONObject(my_response).getJSONObject("response");
                String miles = radius.get(i);
                String[] splitStrings = miles.split(" ");
                if (json.get("p_miles").equals(splitStrings[0])) {
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (position != -1) {
            radiusSpinner.setSelection(position);
        }

        // Saving needs a non-empty locationAddress, which a location fix, the idle listener or a
        // picked suggestion fills.
        save_Location.setOnClickListener(v -> {
            if (locationAddress.equalsIgnoreCase("")) {
                Toast.makeText(this, Localizer.getLocalizerString("k_5_s29_unble_ftch_loc"), Toast.LENGTH_SHORT).show();
            } else {
                updatLocation();
            }
        });

        // Replaces the field text with a localized prompt; the text watcher is already attached,
        // so this change also passes through afterTextChanged.
        setLocalizeString();
        // Also called from onResume and onMapReady, so the stored location is requested again on
        // each of those callbacks.
        getPartnerServiceLocation();
    }

    /**
     * Loads the saved service location and centers the camera on it, but only when fine location
     * permission is held. After a 1.5 second delay it posts the partner's api key and id to the
     * profile endpoint and reads p_address, p_ser_lat and p_ser_lng from the response object. With
     * an address, it prefers the parsed coordinates and falls back to geocoding the address text.
     * Without an address, it returns to the last device fix.
     */
    private void getPartnerServiceLocation() {
        if (checkLocationPermission()) {
            progressDialog.showDialog();

            // The request is sent 1500 ms after this call; the camera calls in the handler still
            // check mMap for null because it may not be assigned yet.
            new Handler().postDelayed(() -> {
                String API_KEY = controller.pref.getAPI_KEY();
                String partnerId = controller.pref.getPARTNER_ID();
                Map<String, String> params = new HashMap();
                params.put("api_key", API_KEY);
                params.put("partner_id", partnerId);
                Log.d(TAG, "partner_id=" + partnerId);
                WebServiceUtil.excuteRequest(AddYourLocationActivity1.this, params,
                        "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?",
                        new WebServiceUtil.DeviceTokenServiceListener() {
                            @Override
                            public void onUpdateDeviceTokenOnServer(Object result, boolean isComplete, VolleyError error) {
                                // Dismissed on every callback, whether successful or failed; the
                                // later dismiss calls repeat it.
                                progressDialog.dismiss();
                                if (isComplete) {
                                    try {
                                        JSONObject json = new JSONObject(result.toString());

                                        JSONObject resobj = new JSONObject(json.get("response").toString());

                                        // pickLat and pickLng shadow the fields of the same
                                        // names, so this response leaves the text view and the
                                        // pickLat/pickLng fields untouched.
                                        String address = null, pickLat = null, pickLng = null;

                                        // Each key is read only when present, so a partial
                                        // response leaves the missing values null.
                                        if (resobj.has("p_address")) {

                                            address = resobj.getString("p_address");
                                        }

                                        if (resobj.has("p_ser_lat")) {

                                            pickLat = resobj.getString("p_ser_lat");
                                        }

                                        if (resobj.has("p_ser_lng")) {

                                            pickLng = resobj.getString("p_ser_lng");
                                        }

                                        // A p_address that is absent or empty takes the else
                                        // branch and falls back to the device fix.
                                        if (address != null && !address.equalsIgnoreCase("")) {
                                            LatLng latLng = null;
                                            // Coordinates that fail to parse as doubles leave
                                            // latLng null, so the code falls through to geocoding
                                            // the address text.
                                            if (pickLat != null && pickLng != null) {
                                                try {
                                                    double lat = Double.parseDouble(pickLat);
                                                    double lng = Double.parseDouble(pickLng);
                                                    latLng = new LatLng(lat, lng);
                                                } catch (Exception e) {

                                                }
                                            }
                                            if (latLng != null) {
                                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                                        .target(latLng) // Sets the center of the map to the service location
                                                        .zoom(17)                   // Sets the zoom
                                                        .bearing(90)                // Sets the orientation of the camera to east
                                                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                                                        .build();                   // Creates a CameraPosition from the builder
                                                if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            } else {
                                                // The Geocoder lookup blocks inside this callback;
                                                // null means no match or an I/O failure, and in that
                                                // case the camera stays where it is.
                                                LatLng location = getLocationFromAddress(AddYourLocationActivity1.this, address);
                                                if (location != null) {
                                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                                            .target(location) // Sets the center of the map to the geocoded address
                                                            .zoom(17)                   // Sets the zoom
                                                            .bearing(90)                // Sets the orientation of the camera to east
                                                            .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                                                            .build();                   // Creates a CameraPosition from the builder
                                                    if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                }

                                            }
                                            progressDialog.dismiss();
                                        } else {

                                            // Without a stored address, centers on the last fix at
                                            // zoom 15 with no tilt; before any fix arrives, that
                                            // point is 0,0.
                                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                                    .target(new LatLng(latitude, longitude)) // Sets the center of the map to the current location
                                                    .zoom(15)                   // Sets the zoom
                                                    .tilt(0)                   // No camera tilt
                                                    .build();                   // Creates a CameraPosition from the builder
                                            if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            progressDialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }, 1500);
        }
    }


    /**
     * Geocodes free text with the platform Geocoder, asking for up to 5 matches and using the
     * first. It returns null when nothing matches or the lookup throws IOException, and it blocks
     * the caller until the lookup finishes.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng latLng = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);

            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return latLng;
    }


    /**
     * Sets the title, the search field prompt and the save button label from localized strings;
     * the casts require those custom view types in the layout.
     */
    private void setLocalizeString() {
        ((BTextView)findViewById(R.id.serviceLocationTitle)).setText(Localizer.getLocalizerString("k_1_s29_serv_loc"));
        ((BEditText)findViewById(R.id.tv_search_pickup)).setText(Localizer.getLocalizerString("k_2_s29_chse_add"));
        ((BButton)findViewById(R.id.save_location)).setText(Localizer.getLocalizerString("k_3_s29_use_this_loc"));
    }

    /**
     * Builds a Places Autocomplete request URL for the typed text. The input is URL-encoded, so
     * "Main St" becomes "Main+St". The location parameter is sent empty, the radius is 500 and
     * results are in English. The URL is logged before the key is appended, so the log line does
     * not include the key.
     */
    private String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();

        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        urlString.append("&radius=500&language=en");
        Log.d("FINAL URL:::   ", urlString.toString());
        urlString.append("&key=");
        urlString.append((getResources().getString(R.string.googleapikey1)));
        return urlString.toString();
    }

    /**
     * Builds a Place Details URL for the id. It does not fetch anything.
     */
    private String getPlaceDetailsUrl(String placeid) {

        // Encodes the place id the same way, and, as in the autocomplete URL, logs the URL before
        // the key is appended.
        StringBuilder urlString = new StringBuilder();

        urlString.append("https://maps.googleapis.com/maps/api/place/details/json");
        urlString.append("?placeid=");
        try {
            urlString.append(URLEncoder.encode(placeid, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        urlString.append("&language=en");
        Log.d("FINAL URL:::   ", urlString.toString());
        urlString.append("&key=");
        urlString.append((getResources().getString(R.string.googleapikey1)));
        return urlString.toString();
    }


    /**
     * Fetches Place Details for a picked suggestion and animates the camera to
     * result.geometry.location. Each level is checked for presence and non-null before the code
     * descends into it, so a response without them leaves the camera unchanged. The camera move
     * this causes triggers the move and idle listeners, which reverse-geocode the new center into
     * the field.
     */
    private void fatchLocation(final String url) {

        WebService.excuteRequest(AddYourLocationActivity1.this, new HashMap<>(), url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isComplete, VolleyError error) {
                if (isComplete) {
                    try {
                        JSONObject resp = new JSONObject(result.toString());
                        if (resp.has("result") && !resp.isNull("result")
                                && resp.getJSONObject("result").has("geometry") && !resp.getJSONObject("result").isNull("geometry")
                                && resp.getJSONObject("result").getJSONObject("geometry").has("location")
                                && !resp.getJSONObject("result").getJSONObject("geometry").isNull("location")) {

                            JSONObject locJS = resp.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");

                            CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(locJS.getDouble("lat"), locJS.getDouble("lng")));
                            mMap.animateCamera(update);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Suggestions from the latest autocomplete response; each response replaces this with a new
     * list and hands it to a new adapter.
     */
    private List<PredictAddress> googleGetLocationList;

    /**
     * Requests autocomplete suggestions and shows them in the list. Each prediction becomes a
     * PredictAddress built from its description and place_id. A prediction missing either field
     * throws JSONException, which drops the remaining predictions of that response.
     */
    private void fatchAddress(final String url) {

        WebService.excuteRequest(AddYourLocationActivity1.this, new HashMap<>(), url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isComplete, VolleyError error) {
                if (isComplete) {
                    try {
                        googleGetLocationList = new ArrayList<>();
                        googleGetLocationList.clear();

                        JSONObject resp = new JSONObject(result.toString());
                        Log.e("addresses=", result.toString());

                        // A missing predictions array throws JSONException, which is printed, and
                        // the list view keeps its previous state.
                        JSONArray predictions = resp.getJSONArray("predictions");
                        for (int i = 0; i < predictions.length(); i++) {
                            JSONObject responseObj = predictions.getJSONObject(i);
                            PredictAddress predictAddress = new PredictAddress(responseObj.getString("description"), responseObj.getString("place_id"));
                            googleGetLocationList.add(predictAddress);
                        }

                        // The field may have been cleared while the request was in flight, so an
                        // empty field hides the list even when predictions came back.
                        if (googleGetLocationList.size() < 1 || etPickup.getText().toString().length() == 0) {
                            recyclerView_search.setVisibility(View.GONE);
                            googleGetLocationList.clear();

                        } else {
                            recyclerView_search.setVisibility(View.VISIBLE);
                            // Builds a new adapter for each response; onClickListener handles taps
                            // on its rows.
                            customAutoLocationAdapter = new CustomAutoLocationAdapter(AddYourLocationActivity1.this, googleGetLocationList);
                            customAutoLocationAdapter.setOnClickListener(onClickListener);
                            recyclerView_search.setAdapter(customAutoLocationAdapter);
                            customAutoLocationAdapter.notifyDataSetChanged();
                            // Once the field text equals a suggestion, ignoring case, the keyboard
                            // is hidden while the list stays visible.
                            for (int i = 0; i < googleGetLocationList.size(); i++) {
                                if (etPickup.getText().toString().equalsIgnoreCase(googleGetLocationList.get(i).getAddress())) {
                                    hideKeyboard(AddYourLocationActivity1.this);

                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The back icon returns to EditProfileNewActivity with the original extras and finishes this
     * activity without saving.
     */
    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(AddYourLocationActivity1.this, EditProfileNewActivity.class);
            it.putExtras(bundle);
            startActivity(it);
            finish();
        }
    };

    private CustomProgressDialog progressDialog;
    /**
     * Once a geocoding response has completed, this makes later calls to moveCameraToAddress
     * return immediately.
     */
    private boolean isAddressLoaded = false;
    /**
     * Raised before code sets the field text so that afterTextChanged skips the autocomplete
     * request; that handler resets it.
     */
    private boolean isChangeFromSetAddress = false;

    /**
     * Saves the selected radius, locationAddress and the camera center to the partner profile. On
     * success, the returned response replaces the stored sign-in response in preferences, in the
     * Controller and in SingleObject, a toast confirms the update, and the activity returns to the
     * profile editor. On failure, only the progress dialog is closed.
     */
    private void updatLocation() {

        progressDialog.showDialog();

        // For example, an item that reads "7 " plus the unit label splits so that p_miles is sent
        // as "7".
        String[] splitStrings = radius_val.split(" ");

        Map<String, String> param = new HashMap<>();
        param.put("api_key", controller.pref.getAPI_KEY());
        param.put("partner_id", controller.pref.getPARTNER_ID());
        param.put("p_miles", splitStrings[0]);
        param.put("p_address", locationAddress);

        // Without the map, the coordinates are left out and only the address text is sent.
        if (mMap != null) {
            // The empty-string prefix turns the double into its decimal text, so 12.5 becomes
            // "12.5".
            param.put("p_ser_lat", "" + mMap.getCameraPosition().target.latitude);
            param.put("p_ser_lng", "" + mMap.getCameraPosition().target.longitude);
        }

        WebServiceUtil.excuteRequest(AddYourLocationActivity1.this, param, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isComplete, VolleyError error) {
                progressDialog.dismiss();

                if (isComplete) {
                    String resp = result.toString();
                    SingleObject singleObject = SingleObject.getInstance();
                    // The response is stored in all three places so that later reads, such as the
                    // radius preselection in onCreate, see the new p_miles.
                    controller.pref.setSIGN_IN_RESPONSE(resp);
                    controller.setSignInResponse(resp);
                    singleObject.partnerLoginParseApi(resp);

                    Toast.makeText(AddYourLocationActivity1.this, Localizer.getLocalizerString("k_4_S29_loc_uptd"), Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(AddYourLocationActivity1.this, EditProfileNewActivity.class);
                    it.putExtras(bundle);
                    startActivity(it);
                    finish();
                }
            }
        });

    }


    /**
     * Restores the stored address, radius and coordinates from the saved sign-in response into the
     * spinner, the field and the camera. The values are read only when the response's p_miles
     * matches a spinner item. Without a match, it falls back to locationAddress and the last fix
     * at zoom 18.
     */
    private void setAddress() {
        String address = null, pickLat = null, pickLng = null;
        int position = -1;

        try {
            for (int i = 0; i < radius.size(); i++) {
                String my_response = controller.pref.getSIGN_IN_RESPONSE();

                JSONObject json = new JSONObject(my_response).getJSONObject("response");
                String miles = radius.get(i);
                String[] splitStrings = miles.split(" ");
                if (json.get("p_miles").equals(splitStrings[0])) {
                    position = i;
                    address = json.getString("p_address");
                    if (json.has("p_ser_lat")) {

                        pickLat = json.getString("p_ser_lat");
                    }

                    if (json.has("p_ser_lng")) {

                        pickLng = json.getString("p_ser_lng");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (position != -1) {
            radiusSpinner.setSelection(position);
        }
        if (address != null) {
            isChangeFromSetAddress = true;
            etPickup.setText(address);
            LatLng latLng = null;
            if (pickLat != null && pickLng != null) {
                try {
                    double lat = Double.parseDouble(pickLat);
                    double lng = Double.parseDouble(pickLng);
                    latLng = new LatLng(lat, lng);
                } catch (Exception e) {

                }
            }
            moveCameraToAddress(address, latLng);
        } else if (locationAddress != null) {
            // locationAddress starts as an empty string, so this branch runs even before any
            // address is known.
            isChangeFromSetAddress = true;
            etPickup.setText(locationAddress);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18.0F);
            mMap.moveCamera(update);
        }
    }

    /**
     * Centers the camera at zoom 18 on the given coordinates, or geocodes the address with the
     * Geocoding web API when there are none. After a geocoding response has completed, every call
     * returns at once, including calls that pass coordinates.
     */
    private void moveCameraToAddress(String address, LatLng serviceLocationLatLng) {
        if (isAddressLoaded) {
            return;
        }
        if (serviceLocationLatLng != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(serviceLocationLatLng, 18.0F);
            mMap.moveCamera(update);
        } else if (address != null) {
            showProgress();
            WebService.excuteRequest(AddYourLocationActivity1.this, new HashMap<>(),
                    "https://maps.googleapis.com/maps/api/geocode/json?address=" + address + "&key=" + getResources().getString(R.string.googleapikey1)
                    , (result, isComplete, error) -> {
                        if (isComplete) {
                            isAddressLoaded = true;
                            try {
                                // Only the first result's geometry.location is used; an empty
                                // results array leaves the camera unchanged but still marks the
                                // address as loaded.
                                JSONArray jsonArray = new JSONObject(result.toString()).getJSONArray("results");
                                if (jsonArray.length() > 0) {
                                    JSONObject json = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                                    double lat = json.getDouble("lat");
                                    double lon = json.getDouble("lng");
                                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 18.0F);
                                    mMap.moveCamera(update);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs on completed and failed responses alike, so the progress shown
                        // before the request is closed in both cases.
                        hideProgress();
                    });
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view, or of a throwaway view
     * when nothing has focus; requireNonNull throws if the input method service is unavailable.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Animates to the last fix at zoom 18; with no fix yet, the target is 0,0.
     */
    private void getMyLocation() {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
                longitude), 18.0F);
        mMap.animateCamera(update);

    }

    /**
     * Rechecks location permission and settings unless the user chose never to ask again,
     * reattaches the camera move listener when the map already exists, and reloads the stored
     * location. On the first resume mMap is normally still null, so onMapReady attaches the
     * listener instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!permissionUtils.isNeverAskAgain) {
            permissionUtils.checkLocationAndSettings();
        }

        if (mMap != null) {
            // The idle listener is installed only at the first camera move, so reverse geocoding
            // runs only for idle events that follow a move.
            mMap.setOnCameraMoveListener(() -> {

                isMapIsMoved = true;
                mMap.setOnCameraIdleListener(onCameraIdleListener);
            });
        }
        getPartnerServiceLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the map, installs the same move listener that onResume installs, and loads the stored
     * location now that camera calls can take effect.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        if (checkLocationPermission()) {
            if (mGoogleApiClient != null) {
                buildGoogleApiClient();
            }
        }
        mMap.setOnCameraMoveListener(() -> {
            isMapIsMoved = true;
            mMap.setOnCameraIdleListener(onCameraIdleListener);

        });
        getPartnerServiceLocation();
    }

    // Reverse-geocodes the map center once the camera stops moving
    private final GoogleMap.OnCameraIdleListener onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {

            // Saves the new center as strings and reverse-geocodes it synchronously; a null
            // address leaves the field text and the search icon unchanged, but locationAddress
            // becomes null.
            pickLat = String.valueOf(mMap.getCameraPosition().target.latitude);
            pickLng = String.valueOf(mMap.getCameraPosition().target.longitude);
            locationAddress = MyGeocoder.getFromLocation(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
            if (locationAddress != null) {
                // Marks the change as made by code, so this field update does not start an
                // autocomplete request.
                isChangeFromSetAddress = true;
                etPickup.setText("" + locationAddress);
                search_icon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Checks only fine location, so a grant of coarse location alone counts as denied here.
     */
    private boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Empty override, so the system back key does nothing; the activity is left through the back
     * icon or after a successful save.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }

    /**
     * Handles taps on suggestion rows; the tag of each row carries its PredictAddress.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            search_icon.setVisibility(View.GONE);
            PredictAddress item = (PredictAddress) v.getTag();
            if (item != null) {
                String addr = item.getAddress();
                isChangeFromSetAddress = true;
                etPickup.setText(addr);
                // Read back from the field so that locationAddress holds exactly the text shown.
                locationAddress = etPickup.getText().toString();
                // Both branches hide the list, so any keyboard change after a pick closes the
                // suggestions.
                KeyboardUtils.addKeyboardToggleListener(AddYourLocationActivity1.this, isVisible -> {
                    Log.d("keyboard", "keyboard visible: " + isVisible);
                    if (!isVisible) {
                        recyclerView_search.setVisibility(View.GONE);

                    } else {
                        recyclerView_search.setVisibility(View.GONE);
                    }
                });
                // Moving focus to the root layout takes it away from the search field.
                etPickup.clearFocus();
                rootlayout.requestFocus();

                try {

                    // The place details move the camera, and the idle listener may then replace
                    // the field text with the reverse-geocoded center when MyGeocoder returns an
                    // address.
                    String url = getPlaceDetailsUrl(item.getPlaceId());
                    fatchLocation(url);

                } catch (Exception e) {
                    Log.e(TAG, "onClick: " + e.getMessage(), e);
                }
            }
        }
    };


}
