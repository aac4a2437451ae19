/*
 * Runs the partner's home screen: a drawer menu, an availability switch, and a two-page pager that
 * lists new job requests and ongoing jobs fetched from the job service. State is shared through
 * the Controller application object, its pref store and the SingleObject singleton, which most
 * methods re-parse from the stored sign-in response before they decide anything. onCreate builds
 * the views and the location client and starts a 15-second timer that posts the last known
 * position. onResume starts a repeating poll that refreshes both lists and the current trip, and
 * onPause stops it. Each trip fetched by getTrip is routed by its status into updateButtons, which
 * stores the trip state, restores availability and may restart or leave the screen.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnero.permission_utils.Func2;
import com.zalnero.permission_utils.PermissionUtil;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CustomBookingAdapter;
import com.beltato.hireme_partner.adaptor.NavDrawerListAdapter;
import com.beltato.hireme_partner.apiservices.APIClient;
import com.beltato.hireme_partner.apiservices.APIInterface;
import com.beltato.hireme_partner.apiservices.CategoryRequest;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.fcm.MyFirebaseMessagingService;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.Utils;
import com.beltato.hireme_partner.grepixutils.VolleySingleton;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.helper.AppUtils;
import com.beltato.hireme_partner.model.AllPartnerAsset;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.DistanceAndTimeViewModel;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.model.JobImage;
import com.beltato.hireme_partner.model.LangModel;
import com.beltato.hireme_partner.model.NavDrawerItem;
import com.beltato.hireme_partner.model.PartnerConstants;
import com.beltato.hireme_partner.model.PartnerHelperMethods;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.PermissionUtils;
import com.beltato.hireme_partner.utils.RepeatTimerManager;
import com.beltato.hireme_partner.wallet.WalletActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Besides the location and connection callbacks, it implements
 * PermissionUtils.PermissionResultCallback. The PermissionUtils instance built in onCreate is
 * given this activity, so PermissionGranted and the other callback methods below can start the
 * background location service once a permission result is known.
 */
public class SlideMainActivity extends BaseCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TextToSpeech.OnInitListener,
        PermissionUtils.PermissionResultCallback {

    /**
     * Static so the checked-change listener can reach it as SlideMainActivity.switchAvailable.
     * checkOfflineStatus looks the view up again on every run, so it always points at the switch
     * of the latest layout.
     */
    private static Switch switchAvailable;
    protected static final String TAG = "SlideMainActivity";
    /**
     * Public static flag that is true between onResume and onPause and false otherwise.
     */
    public static boolean isActivityOpened;
    /**
     * Last coordinates accepted by workerForTimer. They are static, so every instance of this
     * screen shares them, and getdroplocation reads them as the trip's start point.
     */
    private static double partnerlat;
    private static double partnerlong;
    /**
     * Counts how often getConstantApi has retried after a failed call. Nothing resets it, so the
     * activity makes at most three retries over its whole life, whichever calls they follow.
     */
    int refreshRetryCount;//this variable is to count refresh retry.

    private final String acc = "null";
    /**
     * Client that carries only the App Indexing API. It is built at the end of onCreate, connected
     * in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    private Handler handler;
    private GoogleMap mGoogleMap;
    NavDrawerListAdapter adapter;
    int i;
    private Controller controller;
    private CustomProgressDialog progressDialog;
    /**
     * One list of copied child categories per parent category, with the same index order as
     * category. It is rebuilt before each launch of EditProfileNewActivity, which receives it
     * under the key "childata".
     */
    private List<List<CategoryActor>> allCategoryChildren;
    private List<CategoryActor> allCategoriesChild;
    private List<CategoryActor> category;
    /**
     * Kept so that a new category fetch can cancel one that is still pending, which leaves at most
     * one category request in flight.
     */
    private Call<CategoryRequest> categoryRequestCall;
    /**
     * Both timers are cancelled on logout and on trip events in updateButtons. A java.util.Timer
     * that has been cancelled cannot schedule tasks again.
     */
    private final Timer timer = new Timer();
    private final Timer accepttimer = new Timer();
    /**
     * tripId is read from prefs once in onCreate and used by getdroplocation. acc1 is compared
     * with "no" in the cancel dialog, and requestcanceled resets it to the literal text "null".
     */
    private String tripId = "3", acc1 = "null";
    private GoogleApiClient googleApiClient = null;
    /**
     * mHandleMessageReceiver acts on a "cancel" status only while this is false. requestcanceled
     * sets it back to true.
     */
    private boolean timercheck = true;
    /**
     * Timer that runs the 15-second location task. It is created in onCreate and cancelled in
     * onStop.
     */
    private Timer timertast;
    private CircleImageView profileImage;
    private Geocoder geocoder;
    private List<Address> addresses;
    /**
     * Process-wide singleton holding parsed partner and trip data. Several methods reassign the
     * field from getInstance() before parsing into it.
     */
    private SingleObject singleObject = SingleObject.getInstance();
    private ArrayList<PartnerConstants> constantsList;
    /**
     * Countdown started for an incoming request. It is cancelled when the partner cancels at
     * pickup.
     */
    private CountDownTimer count_downt_timer;
    private TextView tvSwitchText;
    /**
     * Pref-backed button captions, loaded in onCreate. When both stored values are empty they are
     * seeded with "first" and "second".
     */
    private String fullbuttonText = null, gobuttonText = null;
    /**
     * True until getTrip gets its first successful reply. While it is true,
     * cometRequestNotificaton shows the progress dialog before fetching, so later polls fetch
     * without a dialog.
     */
    private boolean isRequest = true;
    private TextView privacyPolicy, aboutUs;
    /**
     * Trip most recently fetched or being fetched. onResume fetches the stored trip only while
     * this is null, so each resume does not refetch a trip that is already in memory.
     */
    private TripModel tripModelTemp;
    /**
     * Page currently shown by the pager. The fetch callbacks use it so that each one changes the
     * empty-state messages only when its own page is the one visible.
     */
    private int viewPagerPos = 0;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout navrl;

    private ProgressBar progressBar;
    private TextView no_result, no_job, new_request_msg;

    /**
     * Booking adapters keyed by pager position: 0 holds new requests and 1 holds ongoing jobs.
     * Entries appear only when the pager instantiates a page, so every lookup here is null-checked
     * or guarded by a catch.
     */
    private final HashMap<Integer, CustomBookingAdapter> integerCustomBookingAdapterHashMap = new HashMap<>();

    /**
     * Re-posts itself on handler every 15 seconds once onCreate has posted it. onStop removes it,
     * and so does cometRequestNotificaton, which clears every pending handler callback.
     */
    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 15000);
        }
    };

    /**
     * Re-posts itself every second once updateButtons("arrive") has posted it with a 2-second
     * delay. The completed and partner_cancel_at_drop branches remove it from handlertime.
     */
    private final Runnable handlerUpdateTime = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Handler created on each "arrive" update. Removal in updateButtons null-checks it because it
     * does not exist before the first arrival.
     */
    private Handler handlertime;
    private PermissionUtils permissionUtils;

    private LinearLayout layoutAccountStatus;
    private TextView refreshAccountStatus;
    /**
     * Coordinates last sent to the server by workerForTimer. They start at 0.
     */
    private double lastUpdateLat = 0, lastUpadateLang = 0;
    /**
     * Marks a location update as in flight. updatePartnerProfileApi does nothing while it is true,
     * and both Volley listeners clear it, so at most one such request is pending.
     */
    private boolean isUpdate = false;
    ViewPager viewPager;
    /**
     * Tab titles, index-matched to the pager pages: new requests first, ongoing second.
     * getPageTitle reads them by position.
     */
    private List tab;
    /**
     * Set when a push for a "request" trip is handled in onResume. It stops the later fallback
     * fetch in onResume until getTrip sees the request status and clears it.
     */
    private boolean isNewRequest = false;

    /**
     * Runs on the UI thread on each tick of timertast, every 15 seconds. It reads the fused
     * provider's last known location through googleApiClient, sends it to the server and stores it
     * in the Controller and its prefs. Any exception, such as a null location or a client that is
     * not connected, is printed and the tick is skipped.
     */
    private void workerForTimer() {

        // Returns only when both fine and coarse location are denied. Having either one lets the
        // read go ahead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            // FusedLocationApi.getLastLocation can return null, for example before any fix exists.
            // The getLatitude call below then throws, and the catch at the end ends this tick.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            double currLat = mLastLocation.getLatitude();
            Double currLang = mLastLocation.getLongitude();

            // Both coordinates must be non-zero. A fix at latitude 12.97 and longitude 0.0 is
            // therefore skipped entirely, with nothing sent and nothing stored.
            if (currLat != 0 && currLang != 0) {

                Location locationA = new Location("point A");

                locationA.setLatitude(lastUpdateLat);
                locationA.setLongitude(lastUpadateLang);

                Location locationB = new Location("point B");

                locationB.setLatitude(currLat);
                locationB.setLongitude(currLang);

                // A position is sent on every accepted tick, whether or not it moved.
                // updatePartnerProfileApi drops the call if the previous one has not answered yet,
                // but the stored fields below are still updated.
                updatePartnerProfileApi(currLat, currLang);
                this.lastUpdateLat = currLat;
                this.lastUpadateLang = currLang;


                controller.setP_lat(currLat);
                controller.setP_lng(currLang);
                partnerlat = currLat;
                partnerlong = currLang;
                // Prefs keep the coordinates as text produced by String.valueOf, e.g. 12.9716
                // becomes "12.9716".
                controller.pref.setPartner_Lat(String.valueOf(partnerlat));
                controller.pref.setPartner_Lng(String.valueOf(partnerlong));
                controller.setP_lat(partnerlat);
                controller.setP_lng(partnerlong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts api_key, partner_id, p_lat and p_lng as form parameters through the shared Volley
     * queue. isUpdate is set before building the request and cleared by whichever listener runs,
     * so a call made while one is pending is dropped, not queued.
     */
    private void updatePartnerProfileApi(double currLat, double currLang) {
        if (!isUpdate) {
            isUpdate = true;
            String api_key = controller.pref.getAPI_KEY();
            String partner_id = controller.pref.getPARTNER_ID();
            // Double.toString writes magnitudes below 10^-3 in scientific form, so a latitude of
            // 0.0005 is sent as "5.0E-4".
            String p_lat = Double.toString(currLat);
            String p_lng = Double.toString(currLang);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isUpdate = false;
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isUpdate = false;
                    if (error instanceof NoConnectionError) {

                    } else if (error instanceof ServerError) {
                        // The error body bytes are decoded with the platform default charset and
                        // parsed as JSON. A body that is not JSON only prints a stack trace.
                        String data = new String(error.networkResponse.data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }) {
                // Volley calls getParams when it builds the request body. It uses the values
                // captured above, so the coordinates sent are those passed in, not later ones.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", api_key);
                    params.put("partner_id", partner_id);
                    params.put("p_lat", p_lat);
                    params.put("p_lng", p_lng);
                    return params;
                }
            };
            try {
                // Each attempt may wait 500000 ms (500 s) before Volley's default retry count and
                // backoff multiplier apply. Until then isUpdate stays true and blocks new location
                // sends.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        500000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                // The "request" tag lets every request tagged this way be cancelled together
                // through the queue.
                stringRequest.setTag("request");
                requestQueue.add(stringRequest);
            } catch (Exception e) {
                Log.e(TAG, "updatePartnerProfileApi: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Re-parses the stored sign-in response into the SingleObject singleton so that its getters
     * reflect the latest saved profile. It then tests the licence, RC and insurance image paths in
     * that order, counting null, empty and the text "null" as missing.
     */
    private void checkDocumentUploaded() {
        String RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
        singleObject = singleObject.getInstance();
        singleObject.partnerLoginParseApi(RESPONSE);

        if (singleObject.getP_license_image_path() == null || singleObject.getP_license_image_path().equalsIgnoreCase("") || singleObject.getP_license_image_path().equalsIgnoreCase("null")) {

        } else if (singleObject.getRc_image_path() == null || singleObject.getRc_image_path().equalsIgnoreCase("") || singleObject.getRc_image_path().equalsIgnoreCase("null")) {

        } else if (singleObject.getP_insurance_image_path() == null || singleObject.getP_insurance_image_path().equalsIgnoreCase("") || singleObject.getP_insurance_image_path().equalsIgnoreCase("null")) {

        }

    }

    /**
     * Syncs the availability switch and its label with the logged partner's p_is_available value.
     * The switch is checked only when the documents are verified and the value is "1", while the
     * label follows availability alone. Going offline also empties both job lists. Any exception,
     * such as a null availability string, is printed and leaves the views as they were.
     */
    private void checkOfflineStatus() {
        try {
            String strIsAvailable = controller.getLoggedPartner().getP_is_available();
            boolean isDocVerified = controller.getLoggedPartner().isDocVerified();

            // Only the exact text "1", in any case, counts as available. "0", an empty string or
            // any other value means offline.
            boolean isAvailable = strIsAvailable.equalsIgnoreCase("1");

            switchAvailable = (Switch) findViewById(R.id.available_switch);
            if (isDocVerified) {
                switchAvailable.setChecked(isAvailable);
            } else {
                switchAvailable.setChecked(false);
            }
            tvSwitchText.setText(Localizer.getLocalizerString(isAvailable ? "k_1_s22_avail_on" : "k_2_s22_avail_off"));
            //clearing list if off line.
            if (!isAvailable) {
                if (integerCustomBookingAdapterHashMap.get(0) != null) integerCustomBookingAdapterHashMap.get(0).clearData();
                if (integerCustomBookingAdapterHashMap.get(1) != null) integerCustomBookingAdapterHashMap.get(1).clearData();
                setEmptyResult();
            }
            // The listener is attached after the first setChecked. On the first call no listener
            // exists yet, so showing the initial state sends no profile update.
            switchAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Going online needs both foreground and background location. Without them the
                    // flag is reset so the rationale dialog can appear again. Cancelling that
                    // dialog runs checkOfflineStatus, which puts the switch back to the stored
                    // availability.
                    if (isChecked) {
                        if (controller.hasLocationPermission() && controller.hasBackgroundLocationPermission()) {
                            // CompoundButton notifies its listener only when the state actually
                            // changes. The switch is already checked here, so this call does not
                            // fire the listener again.
                            SlideMainActivity.switchAvailable.setChecked(true);
                            tvSwitchText.setText(Localizer.getLocalizerString("k_1_s22_avail_on"));
                            // Sends is_available "1" through the guarded profile update. If
                            // another profile update is still pending, this one is silently
                            // dropped.
                            partnerUpdateProfile("1", false, true);
                        } else {
                            isCalledForBackgroundLocationPer = false;
                            callBackgroundLocationPermission();
                        }
                    } else {
                        SlideMainActivity.switchAvailable.setChecked(false);
                        tvSwitchText.setText(Localizer.getLocalizerString("k_2_s22_avail_off"));
                        partnerUpdateProfile("0", false, true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Forwards every result to permissionUtils. It was built with this activity as its callback,
     * so it can call back into PermissionGranted and the related methods. Results for the
     * background request (code 119) and the SMS request (code 1) take this path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Also marks the screen as not open. Polling stops here, so no list or trip fetch runs while
     * the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityOpened = false;
        // onResume starts the polling again.
        repeatTimerManager.stopRepeatCall();
    }

    /**
     * Unregisters the local receiver that onCreate registered for "some_custom_id", pairing the
     * two calls over the activity's lifetime.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Runs on every return to the screen. It refreshes the drawer profile, re-parses the stored
     * sign-in response, restarts polling, then decides whether a trip must be fetched. Next it
     * either checks profile completeness or fetches categories first, checks location settings,
     * and finally redraws both lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityOpened = true;

        ProfileDetails();
        checkDocumentUploaded();


        repeatTimerManager.startRepeatCall();

        controller.setDocUpdate(false);

        // The push flag is consumed once and cleared. A stored trip status of "request" then marks
        // the request as new and fetches the trip at once.
        if (controller.pref.getIsPush()) {
            controller.pref.setIsPush(false);
            if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("request")) {
                isNewRequest = true;
                cometRequestNotificaton();
            }
        } else if (tripModelTemp == null && controller.pref.getTRIP_ID() != null && !controller.pref.getTRIP_ID().equalsIgnoreCase("0") && !controller.pref.getTRIP_ID().equalsIgnoreCase("") && !isNewRequest) {
            cometRequestNotificaton();
        }

        // Profile completeness needs the category tree to build the edit screen's extras. When
        // categories are missing they are fetched first, and their callback runs
        // checkUserCompleteProfile.
        if (category != null && category.size() > 0) {
            checkUserCompleteProfile();
        } else {
            callRetrofitToGetCategories();
        }

        // Skips the location and settings check once the user has chosen never to be asked again,
        // so the prompt is not repeated on every resume.
        if (!permissionUtils.isNeverAskAgain) {
            permissionUtils.checkLocationAndSettings();
        }

        // Redraws both lists so that changes made while the screen was paused become visible.
        refreshAdapters();
    }

    private void refreshAdapters() {
        if (integerCustomBookingAdapterHashMap.get(0) != null)
            integerCustomBookingAdapterHashMap.get(0).notifyDataSetChanged();
        if (integerCustomBookingAdapterHashMap.get(1) != null)
            integerCustomBookingAdapterHashMap.get(1).notifyDataSetChanged();
    }

    /**
     * Sends an unverified partner to the profile editor until the profile is complete. A verified
     * partner returns at once. Completeness needs at least one category, a "work_image" asset, a
     * "cover_image" asset and a street that is not blank or "null". If complete but unverified, a
     * short "account on hold" toast is shown instead.
     */
    private void checkUserCompleteProfile() {

        String RESPONSE = controller.pref.getSIGN_IN_RESPONSE();

        singleObject = singleObject.getInstance();
        singleObject.partnerLoginParseApi(RESPONSE);

        boolean isDocVerified = singleObject.getDocVerified();

        if (isDocVerified) {
            return;
        }

        boolean isAllFieldDone = false;
        String p_street;
        boolean p_work_image = false;
        boolean p_cover_image = false;

        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(RESPONSE).getJSONObject("response");
            ArrayList<AllPartnerAsset> partnerAllAsset = new ArrayList<>();
            // getString throws JSONException when the key is missing. The catch below then treats
            // the profile as incomplete.
            p_street = jsonObject.getString("p_street").toString();
            jsonArray = jsonObject.getJSONArray("PartnerCategory");
            boolean isCategoryEmpty = (jsonArray.length() == 0);
            jsonArray = jsonObject.getJSONArray("PartnerAsset");

            // The profile is complete once it has categories, a work image, a cover image and a street.
            for (int i = 0; i < jsonArray.length(); i++) {
                partnerAllAsset.add(new Gson().fromJson(jsonArray.get(i).toString(), AllPartnerAsset.class));
                // String.valueOf turns a null image type into "null", which matches neither type
                // and so counts as neither image.
                String imgType = String.valueOf(partnerAllAsset.get(i).getImgType());
                if (imgType.equalsIgnoreCase("work_image")) {
                    p_work_image = true;
                } else if (imgType.equalsIgnoreCase("cover_image")) {
                    p_cover_image = true;
                }
                // The condition is tested inside the loop, so with no assets isAllFieldDone stays
                // false. With assets [work_image, cover_image], a street of "Main" and two
                // categories, it becomes true on the second pass.
                if (!isCategoryEmpty && p_work_image && p_cover_image && p_street != null && !p_street.equalsIgnoreCase("") && !p_street.equalsIgnoreCase("null")) {
                    isAllFieldDone = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isAllFieldDone = false;
        }
        if (!isAllFieldDone) {
            // When categories have not been fetched yet, nothing opens and no toast appears. The
            // next resume tries again once category exists.
            if (category != null) {
                allCategoryChildren = new ArrayList<>();
                for (int j = 0; j < category.size(); j++) {
                    allCategoriesChild = category.get(j).getChild();
                    List<CategoryActor> childList = new ArrayList<>();
                    // Copies each child into a fresh CategoryActor carrying only name, icon path,
                    // parent id and category id. Inner list j therefore matches parent category j.
                    for (int l = 0; l < category.get(j).getChild().size(); l++) {
                        CategoryActor cat = new CategoryActor();
                        cat.setCatName(allCategoriesChild.get(l).getCatName());
                        cat.setCatIconPath(allCategoriesChild.get(l).getCatIconPath());
                        cat.setParentId(allCategoriesChild.get(l).getParentId());
                        cat.setCategoryId(allCategoriesChild.get(l).getCategoryId());
                        childList.add(cat);
                    }
                    allCategoryChildren.add(childList);
                }

                Bundle extras = new Bundle();
                Intent in = new Intent(getApplicationContext(), EditProfileNewActivity.class);
                // false tells the editor it was opened by this completeness check, not by the
                // profile button in the drawer, which passes true.
                extras.putBoolean("isFromSettingsButton", false);
                extras.putSerializable("childata", (Serializable) allCategoryChildren);
                extras.putSerializable("allCategories", (Serializable) category);
                in.putExtras(extras);
                startActivity(in);
            }
        } else {
            Toast.makeText(controller, Localizer.getLocalizerString("k_3_s22_ur_acc_on_hld"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a rider cancellation. It resets the cancel gate and acc1, registers the
     * display-message receiver again, and shows a non-cancellable notice.
     */
    private void requestcanceled() {
        timercheck = true;
        acc1 = "null";
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                "com.beltato.hireme_partner.DISPLAY_MESSAGE"));
        dialogshow("Request cancelled.", "Request cancelled by Rider.");
    }

    /**
     * Connects both API clients, registers the unread-message receiver on the application object,
     * and checks location permissions for a running trip. It then starts App Indexing and signs in
     * again so the profile and availability are refreshed on each start.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // onStop disconnects it; the location updates need it again.
        if (googleApiClient != null) googleApiClient.connect();
        Controller.getInstance().registerReceiver(updateUnreadMessagesReceiver, new IntentFilter("update_unread_messages"));
        // Asks only while a trip has status "begin" and AppUtils.hasM() holds, and only when
        // coarse or fine location is missing.
        if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("begin") && AppUtils.hasM()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askPermissions();
            }
        }
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
        signInNow();

    }

    /*
     * Asks for the location permissions while a trip is running.
     * */
    private void askPermissions() {
        // Uses request code 99. The callback reads index 0 as coarse and index 1 as fine, matching
        // the order requested. If either is denied, a long toast appears and nothing else happens.
        PermissionUtil.with(this).request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION).onResult(new Func2() {
            @Override
            protected void call(int requestCode, String[] permissions, int[] grantResults) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SlideMainActivity.this, Localizer.getLocalizerString("k_4_s22_perm_dend"), Toast.LENGTH_LONG).show();
                }

            }
        }).ask(99);
    }

    /**
     * Undoes onStart in reverse: the unread receiver, App Indexing, the handler runnable, the
     * location timer and both clients. The location timer cannot run again until a new one is
     * built in onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        Controller.getInstance().unregisterReceiver(updateUnreadMessagesReceiver);
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        if (handler != null)
            handler.removeCallbacks(handlerRunnable);
        try {
            timertast.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (googleApiClient != null)
            googleApiClient.disconnect();
        client.disconnect();
    }

    /**
     * Any "update_unread_messages" broadcast only redraws both lists from the adapters' current
     * data.
     */
    private final BroadcastReceiver updateUnreadMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapters();
        }
    };

    /**
     * Builds the same view action for start in onStart and end in onStop. The name and URL are
     * constants, so both calls describe the same page.
     */
    private Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("SlideMain Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    /**
     * An open drawer closes first. Otherwise the activity finishes directly instead of deferring
     * to super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(navrl)) {
            mDrawerLayout.closeDrawer(navrl);
        } else {
            finish();
        }
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Logs the time in epoch milliseconds for each user interaction.
        Log.d(TAG, "onUserInteraction: " + Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint: " + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Shows a non-cancellable alert. OK opens a fresh SlideMainActivity and finishes this one only
     * when acc1 equals "no", ignoring case. In every other case OK just closes the dialog.
     */
    private void dialogshow(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setCancelable(false);
        builder.setPositiveButton(Localizer.getLocalizerString("k_5_s22_ok"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (acc1.equalsIgnoreCase("no")) {
                            Intent i = new Intent(SlideMainActivity.this,
                                    SlideMainActivity.class);
                            startActivity(i);
                            finish();
                        }
                        dialog.cancel();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks up the drop point of tripId and reverse-geocodes it into one English address. Nothing
     * happens when no drop point is known. A geocoder IOException is logged.
     */
    private void getdroplocation() {
        // Get the drop location of the current trip
        LatLng mdroplatlng = PartnerHelperMethods.getDroploc(tripId);
        if (mdroplatlng != null) {
            // The coordinates go through strings and back: "" + 12.5 gives "12.5", and parseDouble
            // returns the same 12.5.
            String lat = "" + mdroplatlng.latitude;
            String lang = "" + mdroplatlng.longitude;
            double dropLat = Double.parseDouble(lat);
            double dropLng = Double.parseDouble(lang);
            geocoder = new Geocoder(this, Locale.ENGLISH);
            try {
                addresses = geocoder.getFromLocation(dropLat, dropLng, 1);

                StringBuilder sb = new StringBuilder();
                if (Geocoder.isPresent()) {
                    Address returnAddress = addresses.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();

                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();
                    // Locality, country name, country code and postal code are joined without
                    // separators. StringBuilder appends a null part as the text "null".
                    sb.append(localityString).append(city).append(region_code)
                            .append(zipcode);

                }
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }
            final LatLng startlocation = new LatLng(partnerlat, partnerlong);
            final LatLng endlocation = new LatLng(dropLat, dropLng);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares a plain-text send intent with recipients, subject and body, and pins it to a
     * Gmail-like handler when one is installed. Without such a handler the intent goes out
     * unpinned, so the system chooses the app.
     */
    private void shareToGMail(final String[] email, final String subject, final String content) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        ResolveInfo best = null;
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        for (final ResolveInfo info : matches) {
            // A later match overwrites an earlier one, so the last matching entry in
            // queryIntentActivities order wins.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        }
        if (best != null) emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }

    /**
     * Marks the partner unavailable on the server, then logs out whatever the result. A failed
     * call only adds a connection-failure toast before the same logout steps run.
     */
    private void logoutApi(final Controller controller) {
        this.controller = controller;
        progressDialog.showDialog();
        SingleObject singleObject = SingleObject.getInstance();
        String api_key = controller.pref.getAPI_KEY();
        String partnerId = singleObject.getPartnerId();
        HashMap<String, String> params = new HashMap<>();
        params.put("api_key", api_key);
        params.put("partner_id", partnerId);
        params.put("is_available", "0");
        WebServiceUtil.excuteRequest(this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                progressDialog.dismiss();
                if (!isUpdated) {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_12_s13_net_con_fail"), Toast.LENGTH_LONG).show();
                }
                // Stops the timer and the list polling before the session is cleared.
                if (timer != null) timer.cancel();
                if (repeatTimerManager != null) repeatTimerManager.stopRepeatCall();

                controller.logout();

                Intent in = new Intent(getApplicationContext(), SignInSignUpMainActivity.class);
                startActivity(in);
                // finishAffinity closes this activity and those below it in the task, so back from
                // the sign-in screen cannot return here.
                finishAffinity();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Custom yes/no confirmation. Yes either logs out, or deactivates the account by calling
     * partnerUpdateProfile with is_available "0" and p_active "0". That call logs out on success.
     * Exceptions from either path are printed.
     */
    private void showdialog(final boolean islogout, String messag, String title) {
        final Dialog dialog = new Dialog(this);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        TextView msg;
        Button btn_ok, btn_cancel;
        msg = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        btn_ok = (Button) dialog.findViewById(R.id.yes_btn);
        btn_ok.setText(Localizer.getLocalizerString("k_16_s5_yes"));
        btn_cancel = (Button) dialog.findViewById(R.id.no_btn);
        btn_cancel.setText(Localizer.getLocalizerString("k_17_s5_no"));
        msg.setText(messag);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                try {
                    if (islogout) {
                        logoutApi(controller);
                    } else {
                        partnerUpdateProfile("0", true, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Fetches one trip and routes it by status. A "request" starts the 30-second countdown,
     * replays the alert sound when coming from the background, and locks the drawer. "cancel"
     * stops the timer and may show the rider dialog. Every other status goes to updateButtons. The
     * trip is saved to prefs and the Controller only when the response parses.
     */
    private void getTrip(final TripModel tripModel) {
        WebServiceUtil.excuteRequest(this, tripModel.getParamsforGetTrip(), "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                // The progress dialog is dismissed on every outcome, including a network failure.
                progressDialog.dismiss();
                if (isUpdated) {
                    String res = object.toString();

                    ErrorJsonParsing jsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = jsonParsing.getCloudResponse("" + res);
                    if (cloudResponse.isStatus()) {
                        // After the first successful reply, later polls fetch trips without the
                        // progress dialog.
                        if (isRequest) {
                            isRequest = false;
                            progressDialog.dismiss();
                        }
                        SingleObject singleObject = SingleObject.getInstance();
                        // The time-and-distance flag is reset first. It becomes true again only
                        // when distance, drop time and modified time are all stored and non-empty.
                        controller.pref.setTIME_DISTANCE_VIEW(false);
                        // parsingTripResponse fills tripModel from the reply. A false result
                        // leaves prefs, tripModelTemp and the UI untouched.
                        if (singleObject.parsingTripResponse(res, tripModel)) {
                            controller.pref.saveTripData(tripModel);
                            controller.pref.setTRIP_ID(tripModel.tripId);
                            tripModelTemp = tripModel;
                            controller.setCurrentTripModel(tripModel);
                            String driver_Distance = tripModel.trip.getTrip_distance();

                            controller.pref.setTRIP_STATUS(tripModel.trip.getTrip_status());
                            controller.pref.setTRIP_DISTANCE(driver_Distance);
                            // The distance is read back from prefs right after being written, so
                            // the check below uses the stored value.
                            String tripDistance = controller.pref.getTRIP_DISTANCE();
                            String pickupTime = tripModel.trip.getTrip_pickup_time();
                            controller.pref.setTRIP_PICKUP_TIME(pickupTime);
                            String dropTime = controller.pref.getTRIP_DROP_TIME();
                            String modifiedTime = controller.pref.getTRIP_MODIFIED_TIME();
                            try {
                                // For example, distance "5.2", drop time "10:30" and a stored
                                // modified time give true. Any null or empty one selects the
                                // fallback branch.
                                if (tripDistance != null && tripDistance.length() != 0 && dropTime != null && dropTime.length() != 0 && modifiedTime != null && modifiedTime.length() != 0) {
                                    controller.pref.setTIME_DISTANCE_VIEW(true);
                                    DistanceAndTimeViewModel model = new DistanceAndTimeViewModel(tripDistance, dropTime, modifiedTime);
                                    setDistanceAndTimeViewModel(model);
                                } else {
                                    controller.pref.setTIME_DISTANCE_VIEW(false);
                                    DistanceAndTimeViewModel model = new DistanceAndTimeViewModel("30", "26", "10:13");
                                    setDistanceAndTimeViewModel(model);
                                }
                            } catch
                            (NullPointerException
                                    e) {
                                e.printStackTrace();
                            }

                            if (tripModel.trip.getTrip_status().equalsIgnoreCase("request")) {
                                setCountDownTimer();
                                isNewRequest = false;
                                if (controller.isFromBackground) {
                                    controller.isFromBackground = false;
                                    // Stopping before playing restarts the sound from the
                                    // beginning instead of layering a second copy.
                                    controller.stopNotificationSound();
                                    controller.playNotificationSound();
                                }
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //locking drawer when fullscreen.
                            } else if (tripModel.trip.getTrip_status().equalsIgnoreCase("completed") || tripModel.trip.getTrip_status().equalsIgnoreCase("partner_cancel_at_drop")) {
                                updateButtons(tripModel.trip.getTrip_status());
                            } else if (tripModel.trip.getTrip_status().equalsIgnoreCase("cancel")) {
                                timer.cancel();
                                // The dialog appears only when the trip carries no reason. With a
                                // reason, neither the dialog nor updateButtons("cancel") runs
                                // here.
                                if (tripModel.trip.getTrip_reason() == null){
                                    showRiderDialog(true);
                                }
                            } else {
                                updateButtons(tripModel.trip.getTrip_status());
                            }
                        }
                    } else {
                        // An unsuccessful status shows the server's error text. A failed network
                        // call shows nothing.
                        Toast.makeText(getApplicationContext(), cloudResponse.getError(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Guards partnerUpdateProfile so that only one profile update is in flight. A call made while
     * one is pending is dropped, so toggling the switch twice quickly sends only the first change.
     */
    private boolean isCalling = false;

    /**
     * Builds the profile update. is_available is sent only when updateAvailability is true, the
     * device token only when it exists, and p_active "0" only when deactivating. On success the
     * response is stored and parsed, then verification, switch state and the background location
     * service are refreshed. A deactivation then logs out.
     */
    private void partnerUpdateProfile(final String is_available, final boolean isdeactivate, final boolean updateAvailability) {
        if (!isCalling) {
            try {

                progressDialog.showDialog();
                isCalling = true;
                // The local controller shadows the field. Both refer to the same application
                // object.
                Controller controller = (Controller) getApplicationContext();
                String api_key = controller.pref.getAPI_KEY();
                String partner_id = controller.pref.getPARTNER_ID();
                String p_device_token = controller.getSaveDiceToken();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api_key", api_key);
                params.put("partner_id", partner_id);
                if (updateAvailability) {
                    params.put("is_available", is_available);
                }
                if (p_device_token != null)
                    params.put("p_device_token", p_device_token);
                if (isdeactivate) {
                    params.put("p_active", "0");
                }
                params.put("p_device_type", "Android");
                params.put("p_degree", "176.555");


                WebServiceUtil.excuteRequest(this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                        // Cleared before anything else, so a failed or rejected reply also lets
                        // the next update through.
                        isCalling = false;
                        progressDialog.dismiss();
                        if (isUpdated) {
                            String res = object.toString();

                            ErrorJsonParsing jsonParsing = new ErrorJsonParsing();
                            CloudResponse cloudResponse = jsonParsing.getCloudResponse("" + res);

                            //getting signed response if it's success.
                            if (cloudResponse.isStatus()) {
                                // Stored before checkIsVerified runs, because that method
                                // re-parses SIGN_IN_RESPONSE from prefs.
                                controller.pref.setSIGN_IN_RESPONSE(res);
                                //For Activity Live data Observable.
                                controller.setSignInResponse(res);
                                SingleObject singleObject = SingleObject.getInstance();
                                singleObject.partnerUpdateProfileParseApi(res);

                                String partnerAvaliable = singleObject.getPartner_is_available();
                                controller.pref.setP_IS_AVAILABLE(partnerAvaliable);

                                checkIsVerified();
                                checkOfflineStatus();
                                backgroundLocationService();

                                if (isdeactivate) {
                                    logoutApi(controller);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), cloudResponse.getError(), Toast.LENGTH_LONG).show();
                            }


                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stores the status, then runs a chain of separate if blocks, not else-if. Every block whose
     * status matches runs, so "begin" runs two blocks. The completed and cancel branches restore
     * availability through partnerUpdateProfile("1", false, true), and the cancel and drop
     * branches leave this screen.
     */
    private void updateButtons(String tripStatus) {

        controller.pref.setTRIP_STATUS(tripStatus);
        controller.pref.setLocalTripState(tripStatus);
        if (tripStatus.equalsIgnoreCase("begin")) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controller.pref.setGOBUTTON_CAPTION("End Trip");
            controller.pref.setGOBUTTON_CAPTION("End Trip");
            // The trip start time is stored as two-digit day, month and year plus 24-hour hours,
            // minutes and seconds, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date resultdate = new Date();
            String tripStartTime = sdf.format(resultdate);
            controller.pref.setTripStartTime(tripStartTime);
            controller.pref.setCalculateDistance(true);
            isSearchingUser = true;
        }
        // At arrival, distance tracking is off, the caption becomes "Pick", and the per-second
        // runnable starts after 2 seconds.
        if (tripStatus.equalsIgnoreCase("arrive")) {
            controller.pref.setCalculateDistance(false);
            controller.pref.setFULLBUTTON_CAPTION("Pick");
            accepttimer.cancel();
            handlertime = new Handler();
            handlertime.postDelayed(handlerUpdateTime, 2000);
            isSearchingUser = true;
        }

        // Runs after the first "begin" block, so a begun trip also starts its distance count from
        // 0.0.
        if (tripStatus.equalsIgnoreCase("begin")) {
            controller.pref.setCalCulatedDistance(0.0);
            controller.pref.setCalculateDistance(true);
            isSearchingUser = true;
        }

        // A completed trip resets distance and start time, stops the per-second runnable, makes
        // the partner available again and flags the fare summary as open.
        if (tripStatus.equalsIgnoreCase("completed")) {
            controller.pref.setCalculateDistance(false);
            controller.pref.setCalCulatedDistance(0.0);
            controller.pref.setTripStartTime("");
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered. The surrounding catch absorbs that.
                if (mHandleMessageReceiver != null) {
                    unregisterReceiver(mHandleMessageReceiver);

                }
                if (handlertime != null) handlertime.removeCallbacks(handlerUpdateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            controller.pref.setGOBUTTON_CAPTION("");
            SingleObject.getInstance().setfareSummaryLinearLayout(false);
            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");
            isSearchingUser = false;
        }

        // Cancelling at drop-off clears trip state and goes available, then replaces this screen
        // with FareSummaryActivity.
        if (tripStatus.equalsIgnoreCase("partner_cancel_at_drop")) {
            controller.pref.setTIME_DISTANCE_VIEW(false);
            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");
            controller.pref.setGOBUTTON_CAPTION("");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            // If the switch was off, this fires its listener. The listener's own
            // partnerUpdateProfile call is then dropped, because the call just above has set
            // isCalling.
            switchAvailable.setChecked(true);
            if (mGoogleMap != null) mGoogleMap.clear();
            controller.pref.setCalculateDistance(false);
            controller.pref.setCalCulatedDistance(0.0);
            controller.pref.setTripStartTime("");
            try {
                unregisterReceiver(mHandleMessageReceiver);
                if (handlertime != null) handlertime.removeCallbacks(handlerUpdateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSearchingUser = false;
            controller.pref.setGOBUTTON_CAPTION("");
            SingleObject.getInstance().setfareSummaryLinearLayout(false);
            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");
            isSearchingUser = false;
            //Show review page from here.
            Intent in = new Intent(getApplicationContext(), FareSummaryActivity.class);
            startActivity(in);
            finish();
        }

        // Setting the trip id to "0" stops onResume and cometRequestNotificaton from fetching this
        // trip again. The screen is then recreated from scratch.
        if (tripStatus.equalsIgnoreCase("cancel")) {
            controller.pref.setTRIP_ID("0");
            controller.setIsNotiCome(false);
            setHide_drawer("No");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            Intent in = new Intent(getApplicationContext(), SlideMainActivity.class);
            startActivity(in);
            finish();
        }

        // Same as a rider cancel, and it also stops the 30-second request countdown.
        if (tripStatus.equalsIgnoreCase("partner_cancel_at_pickup")) {
            controller.pref.setTRIP_ID("0");
            controller.setIsNotiCome(false);
            if (count_downt_timer != null) count_downt_timer.cancel();
            setHide_drawer("No");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            Intent in = new Intent(getApplicationContext(), SlideMainActivity.class);
            startActivity(in);
            finish();
        }
    }


    /**
     * Set while a trip is begun or arrived, and cleared when a trip completes or is cancelled.
     */
    private boolean isSearchingUser = false;


    /**
     * Starts a 30-second countdown ticking every second. When it finishes it unlocks the drawer
     * that getTrip locked for the request and stops the alert sound.
     */
    private void setCountDownTimer() {
        count_downt_timer = new CountDownTimer(30000, 1000) {
            final int time = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                Long timerfinished = (millisUntilFinished / 1000) % 60;
            }

            @Override
            public void onFinish() {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                controller.stopNotificationSound();
            }
        };
        count_downt_timer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, wires the pager, drawer and switch, and starts the background work.
        // The order matters: the controller and permissionUtils come first because almost every
        // later call uses them. The progress dialog must exist before getCities(true, 0) shows it,
        // and tvSwitchText and profileImage must be found before checkOfflineStatus and
        // ProfileDetails write to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity_main);
        ImageView imageView = findViewById(R.id.edit_profiles);
        controller = (Controller) getApplicationContext();
        permissionUtils = new PermissionUtils(this);
        no_job = (TextView) findViewById(R.id.no_job);
        //set the status bar color
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Opens the profile editor from the drawer with the same category copies as
        // checkUserCompleteProfile, but with isFromSettingsButton true. Before categories have
        // loaded, a tap only closes the drawer.
        imageView.setOnClickListener(view -> {
            mDrawerLayout.closeDrawer(navrl);
            if (category != null) {
                allCategoryChildren = new ArrayList<>();
                for (int j = 0; j < category.size(); j++) {
                    allCategoriesChild = category.get(j).getChild();
                    List<CategoryActor> childList = new ArrayList<>();
                    for (int l = 0; l < category.get(j).getChild().size(); l++) {
                        CategoryActor cat = new CategoryActor();
                        cat.setCatName(allCategoriesChild.get(l).getCatName());
                        cat.setCatIconPath(allCategoriesChild.get(l).getCatIconPath());
                        cat.setParentId(allCategoriesChild.get(l).getParentId());
                        cat.setCategoryId(allCategoriesChild.get(l).getCategoryId());
                        childList.add(cat);
                    }
                    allCategoryChildren.add(childList);
                }

                Bundle extras = new Bundle();
                Intent in = new Intent(getApplicationContext(), EditProfileNewActivity.class);
                extras.putBoolean("isFromSettingsButton", true);
                extras.putSerializable("childata", (Serializable) allCategoryChildren);
                extras.putSerializable("allCategories", (Serializable) category);
                in.putExtras(extras);
                startActivity(in);
            }
        });
        progressBar = findViewById(R.id.progressBar);
        no_job = (TextView) findViewById(R.id.no_job);
        no_result = findViewById(R.id.no_result);
        new_request_msg = findViewById(R.id.new_request_msg);
        no_result.setText(Localizer.getLocalizerString("k_2_s34_no_dta_avail"));

        no_job.setText(Localizer.getLocalizerString("k_2_s34_no_dta_avail"));
        new_request_msg.setText(Localizer.getLocalizerString("k_2_s35_waiting_for_new_request"));


        layoutAccountStatus = findViewById(R.id.layoutAccountStatus);
        refreshAccountStatus = findViewById(R.id.tvAccountStatusRefresh);

        tab = new ArrayList<>();
        tab.add(Localizer.getLocalizerString("k_6_s22_new_req"));
        tab.add(Localizer.getLocalizerString("k_2_s5_onging"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupViewPager(viewPager);
        // parseInt("0") is 0, so the screen opens on the new-request page.
        viewPager.setCurrentItem(Integer.parseInt("0"));

        // Runs alongside the listener added in setupViewPager. This one records the page, hides
        // every empty-state message and fetches the list for the page just shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before the fetch, so that the fetch's callback compares against the page
                // now visible.
                viewPagerPos = position;
                //clearing message and choosing from what is visible.
                new_request_msg.setVisibility(View.GONE);
                no_result.setVisibility(View.GONE);
                no_job.setVisibility(View.GONE);

                if (position == 0) {
                    getNewRequestOngoingData();
                } else {
                    getOngoingData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Loads the new-request list at once, without waiting for a page change.
        getNewRequestOngoingData();
        singleObject = SingleObject.getInstance();
        singleObject.setIsChangeMag("No");

        progressDialog = new CustomProgressDialog(this);
        aboutUs = findViewById(R.id.aboutUs);
        aboutUs.setText(Localizer.getLocalizerString("k_1_s4_abt_us"));
        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setText(Localizer.getLocalizerString("k_2_s4_prvcy_pol"));
        getConstantApi();
        getCities(true, 0);
        controller.setShowdialog(false);
        setTripRequest(false);
        try {

            // The accumulated distance is kept only for a trip in "begin" state. A null status
            // throws, and the catch stores "no" and resets the distance.
            if (!controller.pref.getTRIP_STATUS().equalsIgnoreCase("begin")) {
                controller.pref.setCalCulatedDistance(0.0);
            }
        } catch (Exception e) {
            controller.pref.setTRIP_STATUS("no");
            controller.pref.setCalCulatedDistance(0.0);
        }
        // Resets the Controller's fare-review marker to "notcalled" every time the screen is
        // created.
        controller.setFareReviewCalled("notcalled");
        tvSwitchText = findViewById(R.id.tv_availiabiliyt_text_id);
        profileImage = findViewById(R.id.iii);
        ProfileDetails();
        getCarCategoryApi();
        checkOfflineStatus();

        try {
            // The saved device token is pushed to the server only when one exists.
            String p_device_token = controller.getSaveDiceToken();
            if (p_device_token != null)
                MyFirebaseMessagingService.partnerTokenUpateProfile(controller, p_device_token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 23 and above, only SEND_SMS is requested here, with request code 1. Location is
        // handled through permissionUtils and askPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionLocationFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionLocationCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionSms = checkSelfPermission(Manifest.permission.SEND_SMS);

            List<String> permissions = new ArrayList<>();
            if (permissionSms != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.SEND_SMS);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[]{}), 1);
            }
        }

        Intent intent = getIntent();
        // Read once here, so later changes to the stored trip id do not reach getdroplocation.
        tripId = controller.pref.getTRIP_ID();

        // Local broadcasts with action "some_custom_id" show the rider-cancelled dialog. onDestroy
        // unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("some_custom_id"));

        // Permits every operation on the main thread without a StrictMode penalty, which covers
        // calls such as the Geocoder lookup done on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        checkDocumentUploaded();
        int[] navMenuIds;
        TypedArray navMenuIcons;

        navMenuIds = getResources().getIntArray(R.array.nav_id_list);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navrl = findViewById(R.id.rv);
        ListView listView = findViewById(R.id.list_slidermenu);
        ImageView icdrawer = (ImageView) findViewById(R.id.icdrawer);
        // The handler must exist before the location task starts, because the task posts to it.
        handler = new Handler();
        handler.postDelayed(handlerRunnable, 2000);
        timertast = new Timer();

        // The Timer thread only triggers. workerForTimer runs through runOnUiThread because it
        // uses the location client, the Controller and the activity state on the main thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        workerForTimer();
                        handler.postDelayed(this, 15000);

                    }
                });

            }
        };
        // The first run is immediate (delay 0), then every 15000 ms at a fixed rate until onStop
        // cancels the timer.
        timertast.scheduleAtFixedRate(task, 0, 15000);

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SlideMainActivity.this, AboutUsActivity.class);
                startActivity(in);

            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SlideMainActivity.this, PrivacyPolicyActivity.class);
                startActivity(in);

            }
        });

        ArrayList<NavDrawerItem> navDrawerItems;
        navDrawerItems = new ArrayList<>();
        mDrawerLayout.openDrawer(navrl);
        mDrawerLayout.closeDrawer(navrl);
        // Items take indices 0, 2, 3, 4, 7 and 8 of both resource arrays. displayView switches on
        // the id stored in each item, not on list position, so adding or removing an entry does
        // not shift the others.
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_1_s5_book"), navMenuIcons.getResourceId(0, -1), navMenuIds[0]));
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_8_s5_shre"), navMenuIcons.getResourceId(2, -1), navMenuIds[2]));
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_9_s5_wrt_to_us"), navMenuIcons.getResourceId(3, -1), navMenuIds[3]));
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_10_s5_rte_us"), navMenuIcons.getResourceId(4, -1), navMenuIds[4]));
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_12_s5_wallet"), navMenuIcons.getResourceId(7, -1), navMenuIds[7]));
        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_13_s5_logout"), navMenuIcons.getResourceId(8, -1), navMenuIds[8]));

        /*
         * Show language item on side bar if more than one language is available.
         * */
        if (showLanguage()) {
            // The language entry has no icon (-1) and takes its id from index 9 of the id array.
            navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_12_s4_a1_language"), -1, navMenuIds[9]));
        }
        // The TypedArray is recycled only after every getResourceId call. Reading it after this
        // point is not allowed.
        navMenuIcons.recycle();
        listView.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);

        listView.setAdapter(adapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.name_inside, R.string.name_inside) {
            @Override
            public void onDrawerClosed(View v) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View v) {
            }
        };

        icdrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(navrl);
            }
        });

        // The toggle receives drawer open and close events. Closing invalidates the options menu.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        try {
            fullbuttonText = controller.pref.getFULLBUTTON_CAPTION();
            gobuttonText = controller.pref.getGOBUTTON_CAPTION();
            // Seeds the captions when both are empty. A null caption throws NullPointerException,
            // which is caught, leaving the fields as read so far.
            if (fullbuttonText.length() == 0 && gobuttonText.length() == 0) {
                controller.pref.setFULLBUTTON_CAPTION("first");
                controller.pref.setGOBUTTON_CAPTION("second");
                fullbuttonText = controller.pref.getFULLBUTTON_CAPTION();
                gobuttonText = controller.pref.getGOBUTTON_CAPTION();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Without Play Services an error dialog with request code 10 is shown and googleApiClient
        // stays null. The location timer then reads nothing, because workerForTimer's lookup fails
        // and is caught.
        int playServicesStatus = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());
        if (playServicesStatus != ConnectionResult.SUCCESS) {

            Dialog errorDialog = GooglePlayServicesUtil
                    .getErrorDialog(playServicesStatus, this, 10);
            errorDialog.show();
        } else {
            LocationRequest locationRequest = LocationRequest.create();


            locationRequest.setInterval(5000);

            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationRequest.setFastestInterval(1000);

            // The location client reports connection events to this activity and is what
            // workerForTimer reads the last location through.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            googleApiClient.connect();

        }


        try {
            // Listens for the app's display-message broadcast. A registration failure is only
            // logged.
            registerReceiver(mHandleMessageReceiver, new IntentFilter(
                    "com.beltato.hireme_partner.DISPLAY_MESSAGE"));

        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getMessage(), e);
        }

        // Built here so that it exists when onStart, which always follows onCreate, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        setLocalizeString();

        MyFirebaseMessagingService.partnerTokenUpateProfile(controller, controller.getSaveDiceToken());
    }

    /*
     * Returns true if the stored language list has more than one entry.
     * */
    private boolean showLanguage() {
        // Parses the stored language list, shaped as {"response":[{"name":..,"code":..}]}, and
        // reports whether it holds more than one entry. Two entries give true, one gives false,
        // and a null string gives false. On a parse error the entries read before the error still
        // count.
        String locStr = controller.pref.getLocalizeLang();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(controller);
        String selectedLanguage = sharedPreferences.getString("localeString", "en");
        boolean shouldShow = false;
        if (locStr != null) {
            ArrayList<LangModel> langauageList = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray jsonArray;
            try {
                jsonObject = new JSONObject(locStr);
                if (jsonObject.has("response")) {
                    jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LangModel ln = new LangModel();
                        JSONObject data = jsonArray.getJSONObject(i);
                        ln.setName(data.getString("name"));
                        ln.setCode(data.getString("code"));
                        langauageList.add(ln);
                        // Logs the whole list on each pass, so it is printed once per entry.
                        Log.e("LangData", i + " " + langauageList);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            shouldShow = langauageList.size() > 1;
        }
        return shouldShow;
    }

    private void setLocalizeString(){
        ((BTextView) findViewById(R.id.title)).setText(R.string.name_inside);

        // Fills the account-status panel's texts from Localizer and wires its two buttons. Upload
        // opens EditProfileDynamicActivity. Contact mails the "support_email" constant, which is
        // known only after getConstantApi has loaded the constants.
        BTextView tvAccountStatusRefresh= findViewById(R.id.tvAccountStatusRefresh);
        BTextView accountOnHoldAlertText= findViewById(R.id.accountOnHoldAlertText);
        BTextView tvUnverifiedTitle= findViewById(R.id.tvUnverifiedTitle);
        BTextView tvReasonTitle= findViewById(R.id.tvReasonTitle);
        Button btnUploadDocs= findViewById(R.id.btnUploadDocs);
        Button btnContactUs= findViewById(R.id.btnContactUs);

        tvAccountStatusRefresh.setText(Localizer.getLocalizerString("k_1_s5_refresh_status"));
        accountOnHoldAlertText.setText(Localizer.getLocalizerString("k_1_s5_driver_verification"));
        tvUnverifiedTitle.setText(Localizer.getLocalizerString("k_1_s5_unverified_driver"));
        tvReasonTitle.setText(Localizer.getLocalizerString("k_1_s5_due_to_reason"));
        btnUploadDocs.setText(Localizer.getLocalizerString("k_1_s5_doc_upload"));
        btnContactUs.setText(Localizer.getLocalizerString("k_11_s4_a1_contact_us"));
        btnUploadDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SlideMainActivity.this, EditProfileDynamicActivity.class);
                startActivity(intent);
            }
        });
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = controller.getConstantsValueForKey("support_email");
                String[] ids = {email};
                String title = Localizer.getLocalizerString("k_9_s5_partner_support_subject");
                String desc = "";
                shareToGMail(ids, title, desc);
            }
        });
    }

    /**
     * Reacts to the app's display-message broadcast. A missing action throws at requireNonNull and
     * is caught. The job status is read from the Controller's last notification map, not from the
     * intent. "request" fetches the trip, "Split Mode" looks up the drop location, and "cancel"
     * runs requestcanceled only while timercheck is false.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();
                Objects.requireNonNull(action);
                if (action.equalsIgnoreCase("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                }
                // A null notification map or a missing "job_status" ends handling: the first
                // throws and is caught, the second skips every branch.
                String tripstatus = controller.getNotificationMessage().get("job_status");
                if (tripstatus != null) {

                    if (tripstatus.equalsIgnoreCase("request")) {
                        cometRequestNotificaton();
                    } else if (tripstatus.equalsIgnoreCase("Split Mode")) {
                        getdroplocation();
                    } else if (tripstatus.equalsIgnoreCase("cancel") && !timercheck) {
                        requestcanceled();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-parses the stored response and shows the account-status panel when documents are not
     * verified, or hides it when they are. Each call replaces the refresh handler. That handler
     * resends the current availability with updateAvailability false, so is_available is left out
     * and only the profile is refreshed.
     */
    private void checkIsVerified() {
        String RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
        singleObject = singleObject.getInstance();
        singleObject.partnerUpdateProfileParseApi(RESPONSE);

        if (!singleObject.getDocVerified()) {
            layoutAccountStatus.setVisibility(View.VISIBLE);
            refreshAccountStatus.setOnClickListener(view -> {
                if (refreshAccountStatus.getVisibility() == View.VISIBLE) { //this check is to prevent multiple call at same time
                    partnerUpdateProfile(controller.getLoggedPartner().getP_is_available(), false, false);
                }
            });

        } else {
            layoutAccountStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure that only one rider-cancel dialog is open at a time.
     */
    private boolean isdialogShowing = false;

    /**
     * Fetches the stored trip. It first clears every pending callback and message on handler,
     * including handlerRunnable and anything the location task posted. A trip id of null or "0"
     * stops here. An empty id still fetches, unlike the stricter check in onResume. The stored
     * locations, distance and pickup time are blanked before the fetch, so stale values are not
     * read while it runs.
     */
    private void cometRequestNotificaton() {

        setTripRequest(true);
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
        setHide_drawer("Yes");

        if (controller.pref.getTRIP_ID() != null && !controller.pref.getTRIP_ID().equalsIgnoreCase("0")) {
            TripModel tripModel = new TripModel();
            tripModelTemp = tripModel;
            tripModel.partner_apikey = controller.pref.getAPI_KEY();
            tripModel.tripId = controller.pref.getTRIP_ID();
            tripModel.tripStatus = controller.pref.getTRIP_STATUS();
            controller.pref.setTRIP_TO_LOC("");
            controller.pref.setTRIP_FROM_LOC("");
            controller.pref.setTRIP_DISTANCE("");
            controller.pref.setTRIP_PICKUP_TIME("");
            // Only the first fetch shows the progress dialog. getTrip clears isRequest after its
            // first success.
            if (isRequest) {
                progressDialog.showDialog();
            }
            getTrip(tripModel);
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Fetches the category list with only the api key and hands the raw reply to the Controller
     * when its status is successful. Nothing is fetched without a logged partner, and failures are
     * ignored.
     */
    private void getCarCategoryApi() {


        if (controller.getLoggedPartner() == null) {
            return;
        }

        String api_key = controller.pref.getAPI_KEY();

        HashMap<String, String> param = new HashMap<>();
        param.put("api_key", api_key);
        WebServiceUtil.excuteRequest(SlideMainActivity.this, param, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/categoryapi/getcategories?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                if (isUpdated) {
                    String res = object.toString();
                    ErrorJsonParsing jsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = jsonParsing.getCloudResponse("" + res);

                    if (cloudResponse.isStatus()) {
                        controller.setCategoryResponseList(res);
                    }
                }
            }
        });

    }

    /**
     * Installs the two-page adapter and a second page listener that only recomputes the
     * empty-state messages.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        setEmptyResult();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                }
        );

    }

    /**
     * Serves the two job lists as plain views, not fragments. Each page is a RecyclerView with its
     * own CustomBookingAdapter, registered by position in integerCustomBookingAdapterHashMap.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * Overwritten by every instantiateItem, so it holds the list of whichever page was created
         * last.
         */
        RecyclerView recylerView_FragmentTable;


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes a notifyDataSetChanged on this adapter destroy and re-create
            // both pages. That puts new, empty booking adapters into the map until the next fetch
            // fills them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.item_view_pager, collection, false);
            recylerView_FragmentTable = (RecyclerView) layout.findViewById(R.id.recylerView_FragmentTable);

            final LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            recylerView_FragmentTable.setLayoutManager(manager);
            // Every page starts with an empty list. Data arrives later through addData in the
            // fetch callbacks, which look the adapter up by this same position.
            CustomBookingAdapter customBookingAdapte = new CustomBookingAdapter(getApplication(), position, new ArrayList<>(), controller.getLoggedPartner().getPartnerId());
            recylerView_FragmentTable.setAdapter(customBookingAdapte);
            customBookingAdapte.notifyDataSetChanged();
            integerCustomBookingAdapterHashMap.put(position, customBookingAdapte);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its inflated view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab.get(position).toString();
        }

    }

    /**
     * Fetches the categories for the partner's city through Retrofit. A logged partner whose city
     * id is "0" is sent to the profile editor instead, with no fetch. Without a logged partner,
     * the city comes from the stored sign-in response. Success stores the categories and runs
     * checkUserCompleteProfile, a non-2xx reply shows a toast, and a failure is ignored.
     */
    private void callRetrofitToGetCategories() {

        String cityId;
        if (controller.getLoggedPartner() != null) {
            cityId = controller.getLoggedPartner().getCity_id();
            if (cityId.equalsIgnoreCase("0")) {
                Bundle extras = new Bundle();
                Intent in = new Intent(getApplicationContext(), EditProfileNewActivity.class);
                extras.putBoolean("isFromSettingsButton", false);
                // The child lists may still be null here, because they are built only after
                // categories load.
                extras.putSerializable("childata", (Serializable) allCategoryChildren);
                extras.putSerializable("allCategories", (Serializable) category);
                in.putExtras(extras);
                startActivity(in);
                return;
            }
        } else {
            String RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
            singleObject = singleObject.getInstance();
            singleObject.partnerLoginParseApi(RESPONSE);
            cityId = singleObject.getCity_id();
        }

        //creating our api.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        // Cancels any earlier pending call, so only the newest reply updates category.
        if (categoryRequestCall != null) {
            categoryRequestCall.cancel();
        }

        categoryRequestCall = apiInterface.getAllCategory(controller.pref.getAPI_KEY(), cityId);
        categoryRequestCall.enqueue(new retrofit2.Callback<CategoryRequest>() {
            @Override
            public void onResponse(Call<CategoryRequest> call, retrofit2.Response<CategoryRequest> response) {
                if (response.isSuccessful()) {
                    CategoryRequest categoryRequest = response.body();
                    category = categoryRequest.getAllCategory();
                    checkUserCompleteProfile();
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_18_s5_err_fnd"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CategoryRequest> call, Throwable t) {
                // Retrofit also reports a cancelled call here. isCanceled() is then true and
                // nothing happens.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Loads server constants and stores them on both the activity and the Controller. It then
     * shows the privacy-policy and about-us links only when "enable_pp" and "enable_aboutus" equal
     * "1". A failed call retries through refreshRetryCount: four straight failures mean the first
     * call plus three retries, then it stops.
     */
    private void getConstantApi() {

        if (controller.getLoggedPartner() == null) {
            return;
        }

        String api_key = controller.pref.getAPI_KEY();
        SingleObject singleObject = SingleObject.getInstance();

        String SIGN_IN_RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
        singleObject.partnerLoginParseApi(SIGN_IN_RESPONSE);

        HashMap<String, String> param = new HashMap<>();
        param.put("api_key", api_key);

        WebServiceUtil.excuteRequest(SlideMainActivity.this, param, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/constantapi/getconstants?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                if (isUpdated) {
                    String res = object.toString();

                    ErrorJsonParsing jsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = jsonParsing.getCloudResponse("" + res);

                    SingleObject singleObject = SingleObject.getInstance();
                    ArrayList<PartnerConstants> constantsList = singleObject.partnerConstantParseApi(res);
                    SlideMainActivity.this.constantsList = constantsList;
                    controller.setConstantsList(constantsList);
                    if (controller.getConstantsValueForKey("enable_pp").equalsIgnoreCase("1")) {
                        privacyPolicy.setVisibility(View.VISIBLE);
                    } else {
                        privacyPolicy.setVisibility(View.GONE);
                    }
                    if (controller.getConstantsValueForKey("enable_aboutus").equalsIgnoreCase("1")) {
                        aboutUs.setVisibility(View.VISIBLE);
                    } else {
                        aboutUs.setVisibility(View.GONE);
                    }

                } else if (refreshRetryCount < 3) {
                    refreshRetryCount++;
                    getConstantApi();
                }
            }
        });

    }

    /**
     * Fills the drawer header with the singleton's name and email, then loads the profile picture
     * from the stored response's "p_profile_image_path" through Glide, falling back to ic_user on
     * error. An empty path loads nothing, so the previous image stays. A missing key is caught.
     */
    private void ProfileDetails() {

        TextView drawerProfileName = (TextView) findViewById(R.id.tv_drawerProfileName);
        TextView drawerProfileEmail = (TextView) findViewById(R.id.tv_drawerProfileEmail);
        drawerProfileEmail.setText((singleObject.getdEmail()));
        // Missing names appear as the text "null", e.g. "Ana null" when only the first name is
        // set.
        drawerProfileName.setText(singleObject.getdFname() + " " + singleObject.getdLname());
        try {
            String RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject partner = new JSONObject(RESPONSE).getJSONObject("response");
            String profilePicImage = partner.getString("p_profile_image_path");
            if (profilePicImage.length() != 0)
                Glide.with(this).load("https://www.partner-api.example/development/OnDemand/ver5/images/originals/" + profilePicImage).error(R.drawable.ic_user).into(profileImage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The empty override makes setTitle calls on this activity change nothing. The title view gets
     * its text in setLocalizeString.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * Dispatches a drawer item by its id. Sharing, support mail and logout run only when
     * Utils.net_connection_check passes. Any id without a case, such as one for which no item was
     * added, falls to default and does nothing.
     */
    private void displayView(NavDrawerItem navDrawerItem) {

        switch (navDrawerItem.getId()) {
            case 1:
                mDrawerLayout.closeDrawer(navrl);
                startActivity(new Intent(getApplicationContext(), MyreviewActivity.class));
                break;
            case 3:
                if (Utils.net_connection_check(this)) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, controller.getConstantsValueForKey("share_text_driver"));
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
                break;
            case 4:
                if (Utils.net_connection_check(this)) {
                    String email = controller.getConstantsValueForKey("support_email");
                    String[] ids = {email};
                    String title = Localizer.getLocalizerString("k_9_s5_partner_support_subject");
                    String desc = "";
                    shareToGMail(ids, title, desc);
                }
                break;
            case 5: {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The store's market scheme is tried first. With no app to handle it,
                    // ActivityNotFoundException switches to the store's web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
            break;
            case 6:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case 8:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case 9:
                if (Utils.net_connection_check(this)) {
                    showdialog(true, Localizer.getLocalizerString("k_15_s5_u_exit_now"), "Logout");
                }
                break;
            case 10:
                //Language selection activity
                startActivity(new Intent(this, LanguageSelectionActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the rider-cancelled dialog unless one is already open. OK closes it, stops the alert
     * sound and applies the cancel, which clears the trip id and recreates the screen. If building
     * the dialog throws, the flag is cleared and the cancel is applied without a dialog.
     */
    private void showRiderDialog(boolean isUserMessage) {
        if (isdialogShowing) {
            return;
        } else {
            isdialogShowing = true;
        }

        try {
            final Dialog dialog = new Dialog(SlideMainActivity.this);
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.trip_cancelled_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            Window window = dialog.getWindow();
            window.setLayout(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            TextView msg;
            Button btn_ok;
            msg = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            btn_ok = (Button) dialog.findViewById(R.id.yes_btn);
            btn_ok.setText(Localizer.getLocalizerString("k_5_s22_ok"));
            // isUserMessage picks the "user cancelled" text. Every caller in this class passes
            // true.
            String message = Localizer.getLocalizerString(isUserMessage ? "k_r_27_user_cancelled_booking" : "k_r_28_booking_has_been_cancelled");
            msg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    isdialogShowing = false;
                    controller.stopNotificationSound();
                    updateButtons("cancel");
                }
            });

            dialog.show();


        } catch (Exception e) {
            isdialogShowing = false;
            updateButtons("cancel");
        }
    }


    /**
     * Rebuilt by both list fetches. The field holds whichever fetch ran last.
     */
    ArrayList<String> categoryIds;


    /**
     * Loads open requests for page 0, only while the partner is verified and available ("1").
     * Otherwise page 0 is emptied. The request carries "request" as the status, the partner's
     * category ids, the api key and the city. The callback always empties page 0 first, so a
     * failed fetch leaves an empty list, not stale rows.
     */
    private void getNewRequestOngoingData() {

        controller = (Controller) getApplicationContext();
        SingleObject singleObject = SingleObject.getInstance();

        String SIGN_IN_RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
        singleObject.partnerLoginParseApi(SIGN_IN_RESPONSE);

        if (singleObject.getDocVerified() && singleObject.getPartner_is_available().equalsIgnoreCase("1")) {
            String response = controller.pref.getSIGN_IN_RESPONSE();
            categoryIds = new ArrayList<String>();
            String finalCategory = null;

            JSONArray jsonArray;
            try {
                JSONObject jsonObject = new JSONObject(response).getJSONObject("response");
                jsonArray = jsonObject.getJSONArray("PartnerCategory");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CategoryActor partnerCategory = new Gson().fromJson(jsonArray.get(i).toString(), CategoryActor.class);
                    categoryIds.add(partnerCategory.getCategory_id());
                    // The join runs on every pass. For categories 4 and 9 the final value is
                    // "4,9". With no categories it stays null and categoryIds is not sent.
                    finalCategory = TextUtils.join(",", categoryIds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("statuses", "request");
            if (categoryIds.size() > 0)
                params.put("categoryIds", finalCategory);
            params.put("api_key", controller.pref.getAPI_KEY());
            params.put("city_id", singleObject.getCity_id());

            progressBar.setVisibility(View.VISIBLE);
            WebServiceUtil.excuteRequestLessTimeout(SlideMainActivity.this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs", new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                    progressBar.setVisibility(View.GONE);

                    // clearing the pending
                    if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(0) != null)
                        integerCustomBookingAdapterHashMap.get(0).clearData();

                    if (isUpdated && object != null) {
                        ArrayList<GetNewRequestClass> TripList = null;
                        try {

                            TripList = new ArrayList<GetNewRequestClass>();
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // Only an array reply is parsed. Any other shape gives an empty list,
                            // and a missing "response" key throws and is caught.
                            if (jsonObject.get("response") instanceof JSONArray) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    GetNewRequestClass trip = new GetNewRequestClass();
                                    JSONObject datajsonObj = jsonArray.getJSONObject(i);
                                    // These fields use getString, so one missing required key
                                    // aborts the whole reply through the outer catch and nothing
                                    // is added. Fields checked with has are optional.
                                    trip.setTrip_id(datajsonObj.getString("job_id"));
                                    trip.setStore_id(datajsonObj.getString("store_id"));
                                    trip.setTrip_date(datajsonObj.getString("job_date"));
                                    trip.setTrip_to_loc(datajsonObj.getString("job_to_loc"));
                                    trip.setTrip_pickup_time(datajsonObj.getString("job_pickup_time"));
                                    trip.setTrip_drop_time(datajsonObj.getString("job_drop_time"));
                                    trip.setTrip_status(datajsonObj.getString("job_status"));
                                    trip.setTrip_pay_amount(datajsonObj.getString("job_pay_amount"));
                                    trip.setCategory_id(datajsonObj.getString("category_id"));
                                    trip.setTrip_actual_pick_lat(datajsonObj.getString("job_actual_pick_lat"));
                                    trip.setTrip_actual_pick_lng(datajsonObj.getString("job_actual_pick_lng"));
                                    trip.setTrip_actual_drop_lat(datajsonObj.getString("job_actual_drop_lat"));
                                    trip.setTrip_actual_drop_lng(datajsonObj.getString("job_actual_drop_lng"));
                                    if (datajsonObj.has("is_reschedule")){
                                        trip.setReschedule(datajsonObj.getString("is_reschedule"));
                                    }
                                    if (datajsonObj.has("user_id")){
                                        trip.setUser_id(datajsonObj.getString("user_id"));
                                    }
                                    if (datajsonObj.has("partner_id")){
                                        trip.setPartner_id(datajsonObj.getString("partner_id"));
                                    }
                                    if (datajsonObj.has("cat_name")){
                                        trip.setCat_name(datajsonObj.getString("cat_name"));
                                    }
                                    if (datajsonObj.has("job_add_details")){
                                        trip.setJob_add_details(datajsonObj.getString("job_add_details"));
                                    }

                                    List<JobImage> jobImages = new ArrayList<>();
                                    if (datajsonObj.has("JobImage") && datajsonObj.get("JobImage") instanceof JSONArray) {
                                        JSONArray jobImageArray = datajsonObj.getJSONArray("JobImage");
                                        Gson gson = new Gson();
                                        Type jobImageListType = new TypeToken<ArrayList<JobImage>>() {
                                        }.getType();
                                        jobImages = gson.fromJson(jobImageArray.toString(), jobImageListType);
                                    }
                                    trip.setJobImages(jobImages);

                                    trip.setForm_data(datajsonObj.getString("job_form_data"));
                                    // User data and offers are parsed inside their own try blocks,
                                    // so a job without a "User" object or a "JobOffer" array keeps
                                    // its other fields and is still listed.
                                    try {
                                        GetNewRequestClass.UserData userData = trip.new UserData();
                                        ArrayList<GetNewRequestClass.UserData> userDataList = new ArrayList<>();
                                        JSONObject userJson = datajsonObj.getJSONObject("User");
                                        userData.setUser_id(userJson.getString("user_id"));
                                        userData.setApi_key(userJson.getString("api_key"));
                                        userData.setGroup_id(userJson.getString("group_id"));
                                        userData.setUsername(userJson.getString("u_name"));
                                        userData.setU_fname(userJson.getString("u_fname"));
                                        userData.setU_lname(userJson.getString("u_lname"));
                                        userData.setU_email(userJson.getString("u_email"));
                                        userData.setU_phone(userJson.getString("u_phone"));
                                        userData.setU_profile_image_path(userJson.getString("u_profile_image_path"));
                                        userData.setU_device_type(userJson.getString("u_device_type"));
                                        userData.setU_device_token(userJson.getString("u_device_token"));
                                        if (userJson.has("fire_id"))
                                            userData.setFire_id(userJson.getString("fire_id"));
                                        userDataList.add(userData);
                                        trip.setUserDataList(userDataList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONArray offerArray = datajsonObj.getJSONArray("JobOffer");
                                        ArrayList<GetNewRequestClass.JobOfferClass> jobOfferList = new ArrayList<>();
                                        for (int a = 0; a < offerArray.length(); a++) {
                                            GetNewRequestClass.JobOfferClass jobOffer = trip.new JobOfferClass();
                                            JSONObject offerJson = offerArray.getJSONObject(a);
                                            if (offerJson.has("job_offer_id"))
                                                jobOffer.setTrip_offer_id(offerJson.getString("job_offer_id"));
                                            if (offerJson.has("job_id"))
                                                jobOffer.setTrip_id(offerJson.getString("job_id"));
                                            if (offerJson.has("user_id"))
                                                jobOffer.setUser_id(offerJson.getString("user_id"));
                                            if (offerJson.has("partner_id"))
                                                jobOffer.setPartner_id(offerJson.getString("partner_id"));
                                            if (offerJson.has("jo_offer_amt"))
                                                jobOffer.setOffer_amt(offerJson.getString("jo_offer_amt"));
                                            if (offerJson.has("jo_desc"))
                                                jobOffer.setTo_desc(offerJson.getString("jo_desc"));
                                            if (offerJson.has("is_viewed"))
                                                jobOffer.setIs_viewed(offerJson.getString("is_viewed"));
                                            if (offerJson.has("jo_unit"))
                                                jobOffer.setUnit(offerJson.getString("jo_unit"));
                                            if (offerJson.has("jo_professional_name"))
                                                jobOffer.setProfessional_name(offerJson.optString("jo_professional_name"));
                                            if (offerJson.has("jo_professional_profile_url"))
                                                jobOffer.setProfessional_profile_url(offerJson.optString("jo_professional_profile_url"));
                                            if (offerJson.has("jo_rating"))
                                                jobOffer.setRating(offerJson.optString("jo_rating"));
                                            if (offerJson.has("jo_rating_count"))
                                                jobOffer.setRating_count(offerJson.optString("jo_rating_count"));
                                            if (offerJson.has("to_created"))
                                                jobOffer.setTo_created(offerJson.getString("to_created"));
                                            if (offerJson.has("to_modified"))
                                                jobOffer.setTo_modified(offerJson.getString("to_modified"));
                                            jobOfferList.add(jobOffer);
                                        }
                                        trip.setJobOfferClassList(jobOfferList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TripList.add(trip);
                                }
                            }
                            // The waiting messages change only if page 0 is on screen, so a reply
                            // arriving after a swipe leaves the other page's messages alone.
                            if (TripList.size() == 0){
                                if (viewPagerPos == 0){
                                    new_request_msg.setVisibility(View.VISIBLE);
                                    no_result.setVisibility(View.VISIBLE);
                                    no_job.setVisibility(View.GONE);
                                }
                            } else {
                                if (viewPagerPos == 0){
                                    new_request_msg.setVisibility(View.GONE);
                                    no_result.setVisibility(View.GONE);
                                    no_job.setVisibility(View.GONE);
                                }
                            }
                            integerCustomBookingAdapterHashMap.get(0).addData(TripList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after every outcome, including failure, so the empty-state views match
                    // what the adapters now hold.
                    setEmptyResult();
                }
            });

        } else {
            if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(0) != null)
                integerCustomBookingAdapterHashMap.get(0).clearData();
            setEmptyResult();
        }


    }

    /**
     * Loads the partner's ongoing jobs for page 1, covering the statuses begin, accept, arrive,
     * offer and completed, and adds partner_id to the request. Parsing mirrors the new-request
     * fetch. When the reply comes back and repeatTimerManager reports it is running,
     * setTimerForRepeat is called on it.
     */
    private void getOngoingData() {
        SingleObject singleObject = SingleObject.getInstance();

        String SIGN_IN_RESPONSE = controller.pref.getSIGN_IN_RESPONSE();
        singleObject.partnerLoginParseApi(SIGN_IN_RESPONSE);

        if (singleObject.getDocVerified() && singleObject.getPartner_is_available().equalsIgnoreCase("1")) {
            controller = (Controller) getApplicationContext();
            String response = controller.pref.getSIGN_IN_RESPONSE();
            categoryIds = new ArrayList<String>();
            String finalCategory = null;

            JSONArray jsonArray;
            try {
                JSONObject jsonObject = new JSONObject(response).getJSONObject("response");
                jsonArray = jsonObject.getJSONArray("PartnerCategory");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CategoryActor partnerCategory = new Gson().fromJson(jsonArray.get(i).toString(), CategoryActor.class);
                    categoryIds.add(partnerCategory.getCategory_id());
                    finalCategory = TextUtils.join(",", categoryIds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            HashMap<String, String> params = new HashMap<String, String>();
            params.put("statuses", "begin,accept,arrive,offer,completed");
            if (categoryIds.size() > 0) params.put("categoryIds", finalCategory);
            params.put("city_id", singleObject.getCity_id());
            params.put("api_key", controller.pref.getAPI_KEY());
            params.put("partner_id", controller.pref.getPARTNER_ID());

            progressBar.setVisibility(View.VISIBLE);
            WebServiceUtil.excuteRequestLessTimeout(SlideMainActivity.this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs", new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // clearing the pending
                    if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(1) != null)
                        integerCustomBookingAdapterHashMap.get(1).clearData();
                    if (isUpdated) {
                        ArrayList<GetNewRequestClass> TripList = null;
                        try {
                            TripList = new ArrayList<GetNewRequestClass>();
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // org.json's getString turns a JSON null into "null", so a null reply
                            // skips parsing and yields an empty list.
                            if (jsonObject.getString("response") != null && !jsonObject.getString("response").equalsIgnoreCase("null")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GetNewRequestClass trip = new GetNewRequestClass();
                                    JSONObject datajsonObj = jsonArray.getJSONObject(i);
                                    trip.setTrip_id(datajsonObj.getString("job_id"));
                                    trip.setStore_id(datajsonObj.getString("store_id"));
                                    trip.setCategory_id(datajsonObj.getString("category_id"));
                                    trip.setTrip_date(datajsonObj.getString("job_date"));
                                    trip.setTrip_to_loc(datajsonObj.getString("job_to_loc"));
                                    trip.setTrip_pickup_time(datajsonObj.getString("job_pickup_time"));
                                    trip.setTrip_drop_time(datajsonObj.getString("job_drop_time"));
                                    trip.setTrip_status(datajsonObj.getString("job_status"));
                                    trip.setTrip_pay_amount(datajsonObj.getString("job_pay_amount"));
                                    trip.setTrip_actual_pick_lat(datajsonObj.getString("job_actual_pick_lat"));
                                    trip.setTrip_actual_pick_lng(datajsonObj.getString("job_actual_pick_lng"));
                                    trip.setTrip_actual_drop_lat(datajsonObj.getString("job_actual_drop_lat"));
                                    trip.setTrip_actual_drop_lng(datajsonObj.getString("job_actual_drop_lng"));
                                    if (datajsonObj.has("is_reschedule")){
                                        trip.setReschedule(datajsonObj.getString("is_reschedule"));
                                    }
                                    if (datajsonObj.has("user_id")){
                                        trip.setUser_id(datajsonObj.getString("user_id"));
                                    }
                                    if (datajsonObj.has("partner_id")){
                                        trip.setPartner_id(datajsonObj.getString("partner_id"));
                                    }
                                    if (datajsonObj.has("cat_name")){
                                        trip.setCat_name(datajsonObj.getString("cat_name"));
                                    }
                                    if (datajsonObj.has("job_add_details")){
                                        trip.setJob_add_details(datajsonObj.getString("job_add_details"));
                                    }


                                    List<JobImage> jobImages = new ArrayList<>();
                                    if (datajsonObj.has("JobImage") && datajsonObj.get("JobImage") instanceof JSONArray) {
                                        JSONArray jobImageArray = datajsonObj.getJSONArray("JobImage");
                                        Gson gson = new Gson();
                                        Type jobImageListType = new TypeToken<ArrayList<JobImage>>() {
                                        }.getType();
                                        jobImages = gson.fromJson(jobImageArray.toString(), jobImageListType);
                                    }
                                    trip.setJobImages(jobImages);

                                    trip.setForm_data(datajsonObj.getString("job_form_data"));
                                    try {
                                        GetNewRequestClass.UserData userData = trip.new UserData();
                                        ArrayList<GetNewRequestClass.UserData> userDataList = new ArrayList<GetNewRequestClass.UserData>();
                                        JSONObject userJson = datajsonObj.getJSONObject("User");
                                        userData.setUser_id(userJson.getString("user_id"));
                                        userData.setApi_key(userJson.getString("api_key"));
                                        userData.setGroup_id(userJson.getString("group_id"));
                                        userData.setUsername(userJson.getString("u_name"));
                                        userData.setU_fname(userJson.getString("u_fname"));
                                        userData.setU_lname(userJson.getString("u_lname"));
                                        userData.setU_email(userJson.getString("u_email"));
                                        userData.setU_phone(userJson.getString("u_phone"));
                                        userData.setU_profile_image_path(userJson.getString("u_profile_image_path"));
                                        userData.setU_device_type(userJson.getString("u_device_type"));
                                        userData.setU_device_token(userJson.getString("u_device_token"));
                                        if (userJson.has("fire_id"))
                                            userData.setFire_id(userJson.getString("fire_id"));
                                        userDataList.add(userData);
                                        trip.setUserDataList(userDataList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        JSONArray offerArray = datajsonObj.getJSONArray("JobOffer");
                                        ArrayList<GetNewRequestClass.JobOfferClass> jobOfferList = new ArrayList<GetNewRequestClass.JobOfferClass>();
                                        for (int a = 0; a < offerArray.length(); a++) {
                                            GetNewRequestClass.JobOfferClass jobOffer = trip.new JobOfferClass();
                                            JSONObject offerJson = offerArray.getJSONObject(a);
                                            if (offerJson.has("job_offer_id"))
                                                jobOffer.setTrip_offer_id(offerJson.getString("job_offer_id"));
                                            if (offerJson.has("job_id"))
                                                jobOffer.setTrip_id(offerJson.getString("job_id"));
                                            if (offerJson.has("user_id"))
                                                jobOffer.setUser_id(offerJson.getString("user_id"));
                                            if (offerJson.has("partner_id"))
                                                jobOffer.setPartner_id(offerJson.getString("partner_id"));
                                            if (offerJson.has("jo_offer_amt"))
                                                jobOffer.setOffer_amt(offerJson.getString("jo_offer_amt"));
                                            if (offerJson.has("jo_desc"))
                                                jobOffer.setTo_desc(offerJson.getString("jo_desc"));
                                            if (offerJson.has("is_viewed"))
                                                jobOffer.setIs_viewed(offerJson.getString("is_viewed"));
                                            if (offerJson.has("jo_unit"))
                                                jobOffer.setUnit(offerJson.getString("jo_unit"));
                                            if (offerJson.has("jo_professional_name"))
                                                jobOffer.setProfessional_name(offerJson.optString("jo_professional_name"));
                                            if (offerJson.has("jo_professional_profile_url"))
                                                jobOffer.setProfessional_profile_url(offerJson.optString("jo_professional_profile_url"));
                                            if (offerJson.has("jo_rating"))
                                                jobOffer.setRating(offerJson.optString("jo_rating"));
                                            if (offerJson.has("jo_rating_count"))
                                                jobOffer.setRating_count(offerJson.optString("jo_rating_count"));
                                            if (offerJson.has("to_created"))
                                                jobOffer.setTo_created(offerJson.getString("to_created"));
                                            if (offerJson.has("to_modified"))
                                                jobOffer.setTo_modified(offerJson.getString("to_modified"));
                                            jobOfferList.add(jobOffer);
                                        }
                                        trip.setJobOfferClassList(jobOfferList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TripList.add(trip);
                                }
                                if (integerCustomBookingAdapterHashMap.get(1) != null)
                                    integerCustomBookingAdapterHashMap.get(1).addData(TripList);
                            }
                            if (TripList.size() == 0){
                                if (viewPagerPos == 1){
                                    no_result.setVisibility(View.VISIBLE);
                                    no_job.setVisibility(View.GONE);
                                    new_request_msg.setVisibility(View.GONE);
                                }
                            } else {
                                if (viewPagerPos == 1){
                                    new_request_msg.setVisibility(View.GONE);
                                    no_result.setVisibility(View.GONE);
                                    no_job.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Empty-state recomputation and the repeat timer call happen whether or not
                    // the fetch succeeded.
                    setEmptyResult();
                    if (repeatTimerManager.isRunning()) repeatTimerManager.setTimerForRepeat();

                }
            });
        } else {
            if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(1) != null)
                integerCustomBookingAdapterHashMap.get(1).clearData();
            setEmptyResult();
        }


    }

    //For sign in again
    private void signInNow() {
        // Without a logged partner there is no email to send, so nothing is called.
        if (controller.getLoggedPartner() == null) return;
        //Making API Call Now.
        HashMap<String, String> param = new HashMap<String, String>();
        WebServiceUtil.excuteRequest(SlideMainActivity.this, new Request.Login().addEmail(controller.getLoggedPartner().getP_email()).addPassword(controller.pref.getPASSWORD()).addIsAvailable(String.valueOf(1)).build(), "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (isUpdated) {
                    String res = object.toString();
                    ErrorJsonParsing jsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = jsonParsing.getCloudResponse("" + res);
                    if (cloudResponse.isStatus()) {
                        SingleObject singleObject = SingleObject.getInstance();
                        singleObject.partnerLoginParseApi(res);
                        controller.pref.setAPI_KEY(singleObject.getApiKey());
                        controller.pref.setPARTNER_ID(singleObject.getPartnerId());
                        controller.pref.setSIGN_IN_RESPONSE(res);
                        //For Activity Live data Observable.
                        controller.setSignInResponse(res);
                        checkIsVerified();
                        checkOfflineStatus();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(SlideMainActivity.this, cloudResponse.getError(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if (error != null) {
                    Log.d(TAG, "facebookRegister: " + error.toString());
                    if (error != null && error.networkResponse != null) {
                        NetworkResponse response = error.networkResponse;
                        Log.d(TAG, "facebookRegister: NetworkResponse: " + response.toString());
                        Log.d(TAG, "facebookRegister: headers: " + response.headers.toString());
                        Log.d(TAG, "facebookRegister: statusCode: " + response.statusCode);
                        if (response.data != null) {
                            Log.d(TAG, "facebookRegister: data: " + new String(response.data));
                            try {
                                JSONObject errorJson = new JSONObject(new String(response.data));
                                if (errorJson.has("message") && errorJson.get("message") != null) {
                                    Toast.makeText(SlideMainActivity.this, errorJson.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "facebookRegister: " + e.getMessage(), e);
                            }
                        }
                    }

                    Log.d(TAG, "facebookRegister: " + error.toString());
                }
            }
        });

    }

    //setting empty message if no data available.
    private void setEmptyResult() {
        if (controller.getLoggedPartner() == null) {
            no_result.setVisibility(View.GONE);
            no_job.setVisibility(View.GONE);
            return;
        }
        if (controller.getLoggedPartner().getP_is_available().equalsIgnoreCase("1")) {
            if (viewPager.getCurrentItem() == 0) {
                // A page whose adapter has not been created yet counts as empty.
                if (integerCustomBookingAdapterHashMap.get(0) != null && integerCustomBookingAdapterHashMap.get(0).getItemCount() > 0) {
                    no_result.setVisibility(View.GONE);
                } else {
                    no_result.setVisibility(View.VISIBLE);
                }
            } else {
                no_result.setVisibility(View.GONE);
            }
            if (viewPager.getCurrentItem() == 1) {
                if (integerCustomBookingAdapterHashMap.get(1) != null && integerCustomBookingAdapterHashMap.get(1).getItemCount() > 0) {
                    no_job.setVisibility(View.GONE);
                } else {
                    no_job.setVisibility(View.VISIBLE);
                }
            } else {
                no_job.setVisibility(View.GONE);
            }
        } else {
            no_result.setVisibility(View.GONE);
            no_job.setVisibility(View.GONE);
        }
    }

    //Repeating according to Time interval given.
    private final RepeatTimerManager repeatTimerManager = new RepeatTimerManager(new RepeatTimerManager.RepeatTimerManagerCallBack() {
        @Override
        public void onRepeatPerfrom() {
            SlideMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getNewRequestOngoingData();
                    getOngoingData();
                    cometRequestNotificaton();
                }
            });
        }

        @Override
        public void onStopRepeatPerfrom() {
        }
    }, 15 * 1000);

    /**
     * Any local "some_custom_id" broadcast shows the user-cancelled dialog. An exception while
     * showing it is only printed.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                showRiderDialog(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void setTripRequest(boolean b) {

    }


    private void setHide_drawer(String b) {

    }

    private void setDistanceAndTimeViewModel(DistanceAndTimeViewModel distanceAndTimeViewModel) {
    }

    // LocationListeners

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onInit(int status) {
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Maps the clicked row to its NavDrawerItem. displayView then acts on that item's id,
            // not on the row position.
            if (adapter != null) {
                // display view for selected nav drawer item
                displayView((NavDrawerItem) adapter.getItem(position));
            }
        }
    }


    /**
     * Starts the background location service only while no background permission request flow has
     * been started. Once that flow has run, later grants do nothing here until the switch listener
     * resets the flag.
     */
    @Override
    public void PermissionGranted(int request_code) {
        if (!isCalledForBackgroundLocationPer)
            backgroundLocationService();
    }

    /**
     * Set when the background location rationale flow starts. It is reset only when the partner
     * tries to go online without the needed permissions.
     */
    private boolean isCalledForBackgroundLocationPer = false;

    /**
     * Starts the Controller's availability service, except when the logged partner is available
     * ("1") but lacks background location. In that case the permission flow starts instead and the
     * service waits. An offline or missing partner goes straight to the service call.
     */
    private void backgroundLocationService() {
        PartnerModel partnerModel = Controller.getInstance().getLoggedPartner();
        if (partnerModel != null && partnerModel.getP_is_available().equalsIgnoreCase("1")) {
            boolean hasBackgroundLocationPermission = controller.hasBackgroundLocationPermission();
            if (!hasBackgroundLocationPermission) {
                callBackgroundLocationPermission();
                return;
            }
        }
        controller.setDriverAvailabilityService();
    }


    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }


    /**
     * Downloads the city list and stores the raw reply in prefs. Only the first call
     * (isFromOnCreate true) shows the progress dialog and the failure toast. Failures retry while
     * retries <= 3: starting from 0, the retries are numbered 1, 2, 3 and 4, and a failure at 4
     * stops, so five attempts at most.
     */
    public void getCities(final boolean isFromOnCreate, final int retries) {

        if (isFromOnCreate) {
            progressDialog.showDialog();
        }

        WebService.excuteRequest(SlideMainActivity.this, null, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/cityapi/getcities", new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                if (isFromOnCreate) {
                    progressDialog.dismiss();
                }
                if (isUpdated) {
                    String res = object.toString();
                    controller.pref.setCitiesResponse(res);
                } else {
                    if (isFromOnCreate) {
                        Toast.makeText(controller, Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                    }
                    if (retries <= 3) {
                        int recursiveRetries = retries + 1;
                        getCities(false, recursiveRetries);
                    }
                }
            }
        });
    }

    /**
     * Runs once until the flag is reset, and only on Android 10 (API 29) and above. When
     * background location is missing, a non-cancellable rationale appears. Agreeing requests it
     * with code 119, and the result comes back through onRequestPermissionsResult. Below API 29
     * nothing is shown, but the flag still turns true.
     */
    private void callBackgroundLocationPermission() {
        if (!isCalledForBackgroundLocationPer) {
            isCalledForBackgroundLocationPer = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Check if background access granted.
                boolean hasBackgrounTrackingPer = ActivityCompat.checkSelfPermission(SlideMainActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!hasBackgrounTrackingPer) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SlideMainActivity.this);
                    alert.setCancelable(false);
                    alert.setTitle(Localizer.getLocalizerString("k_33_s7_alert"));
                    alert.setMessage(Localizer.getLocalizerString("k_19_s40_bckgrnd_lctn_msg"));
                    alert.setPositiveButton(Localizer.getLocalizerString("k_19_s40_i_agree"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(SlideMainActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 119);
                        }
                    });
                    alert.setNegativeButton(Localizer.getLocalizerString("k_19_s3_cncl"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling re-syncs the switch with the stored availability, which
                            // turns the switch the partner just flipped back off when the stored
                            // value is not "1".
                            checkOfflineStatus();
                        }
                    });
                    alert.show();
                }
            }
        }
    }


}
