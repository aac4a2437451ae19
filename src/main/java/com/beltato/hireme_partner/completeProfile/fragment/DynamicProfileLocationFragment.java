/*
 * Lets a partner pick a service location and a service radius on a Google map, then saves them to
 * the server. On each resume, the saved partner address is shown after a short delay. The address
 * can come from three places: typing into the address field, which gets Places autocomplete
 * suggestions whose chosen entry moves the camera; the my-location button, which uses GPS; or
 * panning the map, which reverse-geocodes the camera target when the camera stops. The shared
 * field locationAddress holds the latest address, and the map camera target holds the coordinates.
 * Two one-shot flags keep text set by code from starting an autocomplete lookup, and keep a
 * code-driven camera move from being reverse-geocoded. Pressing the update button posts the radius
 * number, address and camera target, stores the reply as the new sign-in response, and then moves
 * on to the next page or closes the host activity.
 */
package com.beltato.hireme_partner.completeProfile.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.SlideEditProfile.MyGeocoder;
import com.beltato.hireme_partner.SlideEditProfile.PredictAddress;
import com.beltato.hireme_partner.adaptor.CustomAutoLocationAdapter;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.activity.CompleteProfileActivity;
import com.beltato.hireme_partner.completeProfile.activity.DynamicProfileActivity;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.GPSTracker;
import com.beltato.hireme_partner.custom.KeyboardUtils;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.utils.Localizer;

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
 * Implements OnMapReadyCallback so the map arrives asynchronously in onMapReady. Code that runs
 * before then sees mMap as null.
 */
public class DynamicProfileLocationFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_DOCUMENT = "document";
    private static final String ARG_CP = "completeProfile";
    private Document document;
    private Controller controller;
    private TextView etPickup;
    /**
     * Autocomplete predictions, rebuilt from scratch on each successful response and handed to the
     * suggestion adapter.
     */
    private List<PredictAddress> googleGetLocationList;
    /**
     * Null until onMapReady runs. Some callers check for null and others rely on a surrounding
     * catch.
     */
    private GoogleMap mMap;
    private CustomProgressDialog progressDialog;
    /**
     * Filled once in onViewCreated with six labels, each a number, a space and the distance unit.
     * Spinner positions equal list indexes.
     */
    private final ArrayList<String> radius = new ArrayList<String>();
    private Spinner radiusSpinner;
    /**
     * Label of the selected spinner entry, e.g. "10 " plus the unit. updatLocation sends only the
     * part before the first space.
     */
    private String radius_val;
    private CustomAutoLocationAdapter customAutoLocationAdapter;
    private ImageView search_icon;
    /**
     * Address sent as p_address. While it is empty, the update button shows a toast instead of
     * sending.
     */
    private String locationAddress = "";
    /**
     * Set just before code writes into etPickup, so the text watcher skips one autocomplete
     * request. The watcher clears it after every change.
     */
    private boolean isChangeFromSetAddress = false;
    /**
     * Set when the saved address moves the camera, so the next camera-idle event does not
     * overwrite that address with a reverse-geocoded one.
     */
    private boolean isChangeFromSetAddressCamera = false;
    private RecyclerView recyclerView_search;
    private View rootlayout;
    private boolean isLocationFirstTime = true;
    private boolean isFromCompleteProfile;
    private static final String TAG = DynamicProfileLocationFragment.class.getSimpleName();

    public DynamicProfileLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the document and the complete-profile flag into the arguments bundle, so they are
     * restored when the system recreates the fragment.
     */
    public static DynamicProfileLocationFragment newInstance(Document document,boolean isFromCompleteProfile) {
        DynamicProfileLocationFragment fragment = new DynamicProfileLocationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DOCUMENT, document);
        args.putBoolean(ARG_CP, isFromCompleteProfile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the soft keyboard for the activity's current window. requireNonNull throws if the
     * input method service is unavailable.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Restores the arguments. With no arguments, document stays null and the update button does
     * nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            document = (Document) getArguments().getSerializable(ARG_DOCUMENT);
            isFromCompleteProfile=getArguments().getBoolean(ARG_CP);
        }
        controller = Controller.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dynamic_profile_location, container, false);
    }

    /**
     * Wires the views, starts loading the map, and sets up the address watcher, the radius spinner
     * and the update button. Saved values are loaded later, in onResume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootlayout = view.findViewById(R.id.rootlayout);
        etPickup = view.findViewById(R.id.tv_search_pickup);
        ImageView imgMyLocation = view.findViewById(R.id.imgMyLocation);
        radiusSpinner = view.findViewById(R.id.radius);
        etPickup.setHint(Localizer.getLocalizerString("k_2_s29_chse_add"));
        search_icon = view.findViewById(R.id.search_icon1);
        recyclerView_search = view.findViewById(R.id.recyclerView_search_loc);
        RecyclerView.LayoutManager lManager = new LinearLayoutManager(getActivity());
        recyclerView_search.setLayoutManager(lManager);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map comes back through onMapReady. Until then the camera calls in this class have no
        // map to act on.
        mapFragment.getMapAsync(DynamicProfileLocationFragment.this);
        imgMyLocation.setOnClickListener(view1 -> {
            getMyLocation();
        });

        etPickup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("afterTextChanged=", editable.toString());
                // An autocomplete request starts only for typed, non-blank text. Blank text or
                // text set by code hides the suggestion list instead.
                if (!isChangeFromSetAddress && !editable.equals(":") &&
                        !(editable.toString().trim().length() == 0)) {
                    fatchAddress(getPlaceAutoCompleteUrl(editable.toString().trim()));

                } else {
                    recyclerView_search.setVisibility(View.GONE);
                }
                // Cleared on every change, so the flag suppresses exactly one text change.
                isChangeFromSetAddress = false;
            }
        });

        // The unit comes from a server constant and is appended to every radius label.
        String unit = controller.getConstantsValueForKey("distance_paramiter");
        radius.add("5 " + unit);
        radius.add("7 " + unit);
        radius.add("10 " + unit);
        radius.add("12 " + unit);
        radius.add("15 " + unit);
        radius.add("20 " + unit);

        radiusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius_val = radius.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(controller, R.layout.spinner,
                radius);
        radiusSpinner.setAdapter(adapter);
        // Stays -1 unless the saved radius matches a label, and then the spinner keeps its default
        // selection.
        int selectionPos = -1;
        try {
            for (int i = 0; i < radius.size(); i++) {
                // Any failure here, such as an unparsable sign-in response or a missing p_miles,
                // is caught and leaves selectionPos at -1.
                String response = controller.pref.getSIGN_IN_RESPONSE();
                JSONObject jsonResponse = new JSONObject(response)
                        .getJSONObject("response");
                String value = radius.get(i);
                String[] values = value.split(" ");
                // Compares the stored value with the label's number part. For example, a stored
                // "10" matches "10 " plus the unit and selects index 2. The match uses
                // Object.equals, so a stored value that is not the same string does not match.
                if (jsonResponse.get("p_miles").equals(values[0])) {
                    selectionPos = i;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectionPos != -1) {
            radiusSpinner.setSelection(selectionPos);
        }
        Button btnUpdate=view.findViewById(R.id.btnUpdate);
        // Inside the complete-profile flow the label reads Complete on the last page and next on
        // any other page. Outside that flow it reads update.
        if(isFromCompleteProfile){
            if(isLastPage()){
                btnUpdate.setText(Localizer.getLocalizerString("Complete"));
            }else{
                btnUpdate.setText(Localizer.getLocalizerString("k_2_s26_next"));
            }
        }else{
            btnUpdate.setText(Localizer.getLocalizerString("k_8_s12_upt"));
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the update only when a document was passed in and an address has been
                // resolved.
                if (document != null) {
                    if (locationAddress.equalsIgnoreCase("")) {
                        Toast.makeText(controller, Localizer
                                .getLocalizerString("k_5_s29_unble_ftch_loc"), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        updatLocation();
                    }
                }
            }
        });
    }

    /**
     * Reloads the saved location on every resume, including a return from the permission dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPartnerServiceLocation();
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    private boolean checkLocationPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION);
        return fineLocation == PackageManager.PERMISSION_GRANTED
                && coarseLocation == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * A request is made when either permission is denied. Only fine location is asked for,
     * with request code 178. The result is not awaited here.
     */
    private void checkAndRequestPermission() {
        if (!checkLocationPermission()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            178);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            178);
                }
            }
        }
    }

    /**
     * Asks for permission if needed and stops while it is still missing. Otherwise it shows the
     * saved address and moves the camera to it, or falls back to the device location.
     */
    private void getPartnerServiceLocation() {
        if (getActivity() == null) {
            return;
        }
        checkAndRequestPermission();
        if (!checkLocationPermission()) {
            return;
        }
        // Shown here and hidden at the end of the delayed runnable, whichever branch that runnable
        // takes.
        showProgressBar();

        // The partner's saved fields are read after 1500 ms. The camera stays where it is when
        // the map is not ready by then.
        new Handler().postDelayed(() -> {
            String p_address = controller.getLoggedPartner().getP_address();
            String p_ser_lat = controller.getLoggedPartner().getP_ser_lat();
            String p_ser_lng = controller.getLoggedPartner().getP_ser_lng();
            // Treats the literal text "null" the same as a missing address.
            if (p_address != null && !p_address.isEmpty() && !p_address.equalsIgnoreCase("null")) {
                isChangeFromSetAddress = true;
                isChangeFromSetAddressCamera = true;
                locationAddress = p_address;
                etPickup.setText("" + p_address);
                search_icon.setVisibility(View.GONE);
                LatLng latLng = null;
                // A coordinate that fails to parse leaves latLng null, so the code falls through
                // to geocoding the address text.
                if (p_ser_lat != null && p_ser_lng != null) {
                    try {
                        double lat = Double.parseDouble(p_ser_lat);
                        double lng = Double.parseDouble(p_ser_lng);
                        latLng = new LatLng(lat, lng);
                    } catch (Exception ignore) {
                    }
                }
                // Zoom 17, bearing 90 and tilt 30. The camera-idle event that follows this move is
                // skipped because isChangeFromSetAddressCamera was set above.
                if (latLng != null) {
                    CameraPosition cameraPosition =
                            new CameraPosition.Builder().target(latLng).zoom(17).//Set zoom
                                    bearing(90).//Set the orientation to the new bearing
                                    tilt(30).//Set the camera tilt
                                    build();
                    Log.d(TAG, "getPartnerServiceLocation: 383");
                    if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                } else {
                    // With no usable saved coordinates, the address text is geocoded. If that
                    // returns nothing, the camera stays put.
                    latLng = getLocationFromAddress(getActivity(), p_address);
                    if (latLng != null) {
                        CameraPosition cameraPosition =
                                new CameraPosition.Builder().target(latLng).zoom(17).//Set zoom
                                        bearing(90).//Set the orientation to the new bearing
                                        tilt(30).//Set the camera tilt
                                        build();
                        Log.d(TAG, "getPartnerServiceLocation: 394");
                        if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            } else {
                // With no saved address, the device location and its reverse-geocoded address are
                // used instead.
                getMyLocation();
            }

            hideProgressBar();
        }, 1500);
    }


    /**
     * Stores the map. The idle listener is attached only once the camera first moves, so reverse
     * geocoding never runs before any camera movement.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Sets the same idle listener again on every move. This is harmless, because it replaces
        // the old one.
        mMap.setOnCameraMoveListener(() -> {

            mMap.setOnCameraIdleListener(onCameraIdleListener);
        });
    }


    /**
     * Asks the platform Geocoder for up to five matches and uses the first. Returns null when
     * there are no matches or when an IOException occurs.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng latLng = null;
        try {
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
     * Posts the partner's radius, address and the map's current camera target to the profile
     * update endpoint.
     */
    private void updatLocation() {
        showProgressBar();
        // For example, "15 " plus the unit splits to "15", which is sent as p_miles.
        String[] values = radius_val.split(" ");
        Map<String, String> kVPairs = new HashMap<String, String>();
        kVPairs.put("api_key", controller.pref.getAPI_KEY());
        kVPairs.put("partner_id", controller.pref.getPARTNER_ID());
        kVPairs.put("p_miles", values[0]);
        kVPairs.put("p_address", locationAddress);
        // Without a map, the request carries only the address and radius, with no coordinates.
        if (mMap != null) {
            kVPairs.put("p_ser_lat", "" + mMap.getCameraPosition().target.latitude);
            kVPairs.put("p_ser_lng", "" + mMap.getCameraPosition().target.longitude);
        }
        // The callback below hides the progress dialog first, on both success and failure.
        WebServiceUtil.excuteRequest(getActivity(), kVPairs,
                "https://www.api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?",
                new WebServiceUtil
                .DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError
                    error) {
                hideProgressBar();
                if (isSuccess) {
                    String result = object.toString();
                    // Saves the full reply as the sign-in response. The next spinner preselection
                    // in onViewCreated then reads the updated p_miles from it.
                    controller.pref.setSIGN_IN_RESPONSE(result);
                    controller.setSignInResponse(result);
                    Toast.makeText(getActivity(), Localizer.getLocalizerString("k_4_S29_loc_uptd")
                            , Toast.LENGTH_SHORT).show();
                    gotoNextPage();
                } else {
                    // Shows the server's message field from the error body. Any problem reading
                    // it, such as an error with no network response, is only logged.
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject obj = new JSONObject(responseBody);
                        String msg = obj.getString("message");
                        Toast.makeText(controller, msg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e(TAG, "onUpdateDeviceTokenOnServer: "+e.getMessage(),e );
                    }
                }
            }
        });
    }


    /**
     * Reads the GPS position, reverse-geocodes it into locationAddress and zooms the camera there
     * at level 18. Any exception, including a null map, is logged and leaves the text already set.
     */
    private void getMyLocation() {
        try {
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            LatLng currentLocation = new LatLng(gpsTracker.getLatitude(),
                    gpsTracker.getLongitude());
            locationAddress = MyGeocoder.getFromLocation(
                    currentLocation.latitude, currentLocation.longitude);
            // The text is set by code, so the flag stops the watcher from firing an autocomplete
            // request for it.
            if (locationAddress != null) {
                isChangeFromSetAddress = true;
                etPickup.setText("" + locationAddress);
                search_icon.setVisibility(View.GONE);

            }

            // This move does not set isChangeFromSetAddressCamera. When it ends, the idle listener
            // reverse-geocodes the target again.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 18f);
            Log.d(TAG, "getMyLocation: 485");
            mMap.animateCamera(cameraUpdate);
        }catch (Exception e){
            Log.e(TAG, "getMyLocation: "+e.getMessage(),e );
        }
    }



    /**
     * Fetches autocomplete predictions from the given URL, turns each into a description and place
     * id pair, and shows them in the suggestion list.
     */
    private void fatchAddress(final String url) {

        HashMap<String, String> params = new HashMap<>();
        WebService.excuteRequest(getActivity(), params, url, new WebService
                .DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess,
                                                    VolleyError error) {
                if (isSuccess) {
                    try {
                        // A fresh list is created for every response, so suggestions from an
                        // earlier query are not reused.
                        googleGetLocationList = new ArrayList<>();
                        googleGetLocationList.clear();
                        JSONObject jsonResponse = new JSONObject(object.toString());
                        Log.e("addresses=", object.toString());
                        JSONArray jsonArray = jsonResponse.getJSONArray("predictions");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            googleGetLocationList.add(new PredictAddress(jsonObject
                                    .getString("description"),
                                    jsonObject.getString("place_id")));
                        }
                        // Shows the list only when at least one prediction came back and the field
                        // still has text. Otherwise the list is hidden and emptied.
                        if (googleGetLocationList.size() >= 1 && etPickup.getText().toString()
                                .length() != 0) {
                            recyclerView_search.setVisibility(View.VISIBLE);

                            customAutoLocationAdapter = new CustomAutoLocationAdapter
                                    (getActivity(), googleGetLocationList);
                            customAutoLocationAdapter.setOnClickListener(onClickListener);
                            recyclerView_search.setAdapter(customAutoLocationAdapter);
                            customAutoLocationAdapter.notifyDataSetChanged();

                            // Hides the keyboard when the field text equals a prediction exactly,
                            // ignoring case.
                            for (int i = 0; i < googleGetLocationList.size(); i++) {
                                if (etPickup.getText().toString().equalsIgnoreCase
                                        (googleGetLocationList.get(i).getAddress())) {
                                    hideKeyboard(getActivity());
                                }
                            }
                        } else {
                            recyclerView_search.setVisibility(View.GONE);
                            googleGetLocationList.clear();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds a Places autocomplete request. The input is URL-encoded as UTF-8 and sent with an
     * empty location, a 500 m radius, English results and the key from resources.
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
        urlString.append("&key=");
        urlString.append(getResources().getString(R.string.googleapikey1));
        return urlString.toString();
    }

    /**
     * Builds a Places details request for one place id, with English results and the same resource
     * key.
     */
    private String getPlaceDetailsUrl(String placeid) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/details/json");
        urlString.append("?placeid=");
        try {
            urlString.append(URLEncoder.encode(placeid, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&language=en");
        urlString.append("&key=");
        urlString.append(getResources().getString(R.string.googleapikey1));
        return urlString.toString();
    }

    /**
     * Handles a tap on a suggestion row. The row's tag carries its PredictAddress, and a tap on a
     * row without a tag does nothing.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            search_icon.setVisibility(View.GONE);
            PredictAddress bean = (PredictAddress) view.getTag();
            if (bean != null) {
                String address = bean.getAddress();
                // Marks the next text change as made by code, so filling in the chosen address
                // does not start another autocomplete request.
                isChangeFromSetAddress = true;
                etPickup.setText(address);

                // Sets the address to the chosen description. The camera-idle event after the move
                // can later replace it with a reverse-geocoded address.
                locationAddress = etPickup.getText().toString();

                // Hides the suggestion list on any keyboard show or hide. A new toggle listener is
                // registered on every suggestion tap.
                KeyboardUtils.addKeyboardToggleListener(getActivity(), isVisible -> {
                    Log.d("keyboard", "keyboard visible: " + isVisible);
                    if (isVisible) {
                        recyclerView_search.setVisibility(View.GONE);
                    } else {
                        recyclerView_search.setVisibility(View.GONE);
                    }
                });
                // Moves focus from the address field to the root layout, so the field stops
                // editing.
                try {
                    etPickup.clearFocus();
                    rootlayout.requestFocus();
                } catch (Exception ignored) {
                }
                try {
                    // Looks up the chosen place's coordinates so the camera can be centred on it.
                    String placeid = bean.getPlaceId();
                    fatchLocation(getPlaceDetailsUrl(placeid));

                } catch (Exception e) {
                    Log.e(TAG, "onClick: " + e.getMessage(), e);
                }
            }
        }
    };

    /**
     * Reads result.geometry.location from a place details reply and centres the camera there,
     * keeping the current zoom. A missing or null level at any step leaves the camera unchanged.
     */
    private void fatchLocation(final String url) {

        HashMap<String, String> params = new HashMap<>();
        WebService.excuteRequest(getActivity(), params, url, new WebService
                .DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess,
                                                    VolleyError error) {
                if (isSuccess) {
                    try {
                        JSONObject response = new JSONObject(object.toString());
                        if (response.has("result") &&
                                response.isNull("result") == false) {
                            if (response.getJSONObject("result")
                                    .has("geometry") &&
                                    response.getJSONObject("result").isNull("geometry") == false) {
                                if (response.getJSONObject("result").getJSONObject("geometry")
                                        .has("location") &&
                                        response.getJSONObject("result").getJSONObject("geometry")
                                                .isNull("location") == false) {
                                    JSONObject gemoObject = response.getJSONObject("result")
                                            .getJSONObject("geometry")
                                            .getJSONObject("location");
                                    CameraUpdate center =
                                            CameraUpdateFactory.newLatLng(
                                                    new LatLng(gemoObject.getDouble("lat"),
                                                            gemoObject.getDouble("lng")));
                                    Log.d(TAG, "getPartnerServiceLocation: 592");
                                    // This move does not set isChangeFromSetAddressCamera. When it
                                    // ends, the idle listener reverse-geocodes the new centre into
                                    // the address field.
                                    mMap.animateCamera(center);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs when the camera comes to rest. It skips one event after the saved address is applied,
     * and otherwise reverse-geocodes the camera target into locationAddress and the address field.
     */
    private final GoogleMap.OnCameraIdleListener onCameraIdleListener = new GoogleMap
            .OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            if (isChangeFromSetAddressCamera) {
                isChangeFromSetAddressCamera = false;
                return;
            }
            locationAddress = MyGeocoder.getFromLocation(
                    mMap.getCameraPosition().target.latitude,
                    mMap.getCameraPosition().target.longitude);
            // When the geocoder returns null, the field keeps its old text, but locationAddress is
            // now null.
            if (locationAddress != null) {
                isChangeFromSetAddress = true;
                etPickup.setText("" + locationAddress);
                search_icon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Inside the complete-profile flow it advances the host activity's pager. Otherwise it closes
     * the host activity, but only if that activity is a DynamicProfileActivity.
     */
    private void gotoNextPage() {
        if(isFromCompleteProfile) {
            if (getActivity() instanceof CompleteProfileActivity) {
                ((CompleteProfileActivity) getActivity()).nextPage();
            }
        }else{
            if(getActivity()instanceof DynamicProfileActivity){
                getActivity().finish();
            }
        }
    }
    /**
     * Creates the dialog once and reuses it. Any exception while showing it is ignored.
     */
    public void showProgressBar() {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(getActivity());
            }
            progressDialog.showDialog();
        }catch (Exception ignore){}
    }

    /**
     * Dismisses the dialog if it was ever created. Any exception is ignored.
     */
    public void hideProgressBar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch (Exception ignore){}
    }
}
