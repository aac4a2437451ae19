/*
 * Main screen for a service partner: two tabs list open job requests and the partner's own jobs, a
 * switch sends the partner's availability to the server, and a drawer leads to the other screens.
 * onCreate builds the views, pager, drawer, receivers, timers and Play Services client, and starts
 * the first fetches. onStart logs in again with the stored credentials, onResume starts a
 * 15-second poll that refreshes both lists and re-checks the stored trip, and onPause stops the
 * poll. Most methods share state through the controller's preferences, and many re-parse the
 * stored sign-in response into the SingleObject singleton before reading it. Trip statuses from
 * getTrip, notifications and dialogs end in updateButtons, which saves the status and may restart
 * this activity or open the fare summary.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.beltato.hireme_partner.apiservices.CategoryRequest;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.completeProfile.activity.BusinessCategoryActivity;
import com.beltato.hireme_partner.completeProfile.activity.CompleteProfileActivity;
import com.beltato.hireme_partner.completeProfile.model.Document;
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
import java.lang.reflect.Type;
import java.text.DateFormat;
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
 * Acts as the host screen and as the listener object for Google API client connection events,
 * location events and PermissionUtils results. The lifecycle methods start and stop the polling,
 * timers, receivers and clients set up in onCreate.
 */
public class SlideMainDynamicFlowActivity extends BaseCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        TextToSpeech.OnInitListener, PermissionUtils.PermissionResultCallback {
    /**
     * Page titles by pager position: 0 is new requests, 1 is ongoing jobs.
     */
    private List tab;
    ViewPager viewPager;
    protected static final String TAG = "SlideMainActivity";
    /**
     * Static flag that other code can read without an instance; it is true only between onResume
     * and onPause.
     */
    public static boolean isActivityOpened;
    /**
     * The last fix sent by workerForTimer, kept static; getdroplocation uses it as the origin
     * point.
     */
    private static double partnerlong;
    private static double partnerlat;
    /**
     * Static reference set by checkOfflineStatus each time it runs; updateButtons also ticks it on
     * a cancel at drop.
     */
    private static Switch switchAvailable;
    /**
     * Cancelled when a trip begins, when a rider cancels, and on logout. Cancelling an already
     * cancelled java.util.Timer does nothing.
     */
    private final Timer timer = new Timer();
    /**
     * Cancelled when the trip status becomes arrive.
     */
    private final Timer accepttimer = new Timer();
    private final String acc = "null";
    /**
     * Maps page position to that page's list adapter: 0 for new requests, 1 for ongoing jobs.
     * ViewPagerAdapter.instantiateItem fills it, so an entry is absent until its page exists, and
     * readers must null-check.
     */
    private final HashMap<Integer, CustomBookingAdapter> integerCustomBookingAdapterHashMap = new HashMap<>();
    int i;
    /**
     * Counts getConstantApi retries. Nothing in this class resets it, so one activity instance
     * retries at most three times in total.
     */
    int refreshRetryCount = 0;
    /**
     * Replaced in onCreate by the stored TRIP_ID, and read by getdroplocation.
     */
    private String tripId = "3";
    private DrawerLayout mDrawerLayout;
    private RelativeLayout navrl;
    /**
     * dialogshow restarts this activity on OK only when this equals "no", ignoring case.
     */
    private String acc1;
    private List<Address> addresses;
    NavDrawerListAdapter adapter;
    private Controller controller;
    /**
     * Coordinates from the most recent location tick, written after each send.
     */
    private double lastUpdateLat, lastUpadateLang;
    /**
     * Single-flight guard for updatePartnerProfileApi. It is set before the request is queued and
     * cleared in both Volley listeners.
     */
    private boolean isUpdate = false;
    private Handler handler;
    /**
     * Background timer that drives workerForTimer every 15 seconds, created in onCreate and
     * cancelled in onStop.
     */
    private Timer timertast;

    private Call<CategoryRequest> categoryRequestCall;
    /**
     * isRequest limits the trip progress dialog to the first successful fetch. isNewRequest marks
     * a pushed request still being fetched. isCalling guards partnerUpdateProfile. isdialogShowing
     * guards showRiderDialog.
     */
    private boolean isRequest = true, isNewRequest = false, isCalling = false, isdialogShowing = false;
    private TextView tvInCompleteProfile, tvAccountStatusRefresh;
    private LinearLayout layoutAccountStatus;

    private String fullbuttonText;
    private String gobuttonText;
    /**
     * Shared singleton. Many methods re-parse the stored sign-in response into it before reading
     * names, availability or verification.
     */
    private SingleObject singleObject = SingleObject.getInstance();
    /**
     * mHandleMessageReceiver handles cancel notifications only while this is false;
     * requestcanceled sets it back to true.
     */
    private boolean timercheck = true;
    private CircleImageView profileImage;
    /**
     * The trip most recently passed to getTrip. While it is set, onResume skips its own
     * stored-trip fetch.
     */
    private TripModel tripModelTemp;
    private TextView tvSwitchText;
    private CustomProgressDialog progressDialog;
    private Geocoder geocoder;
    /**
     * Shown while either job list is loading and hidden in each fetch callback.
     */
    private ProgressBar progressBar;
    /**
     * Stays null when Play Services are unavailable, which is why onStart and onStop check it.
     */
    private GoogleApiClient googleApiClient = null;
    /**
     * The 30-second window for answering a new request; cancelling it prevents its onFinish.
     */
    private CountDownTimer count_downt_timer;
    /**
     * Created on each arrival to delay the first handlerUpdateTime run by two seconds.
     */
    private Handler handlertime;
    private boolean isSearchingUser;
    private GoogleMap mGoogleMap;
    private TextView aboutUs, privacyPolicy;
    private TextView no_job;
    /**
     * Current page index, kept by the onCreate page listener. Fetch callbacks change empty-state
     * views only when their own page is the one showing.
     */
    private int viewPagerPos = 0;
    private TextView no_result;
    private TextView new_request_msg;
    private ArrayList<PartnerConstants> constantsList;
    /**
     * App Indexing client, built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    private PermissionUtils permissionUtils;
    /**
     * Reposts itself every 15 seconds on handler until onStop removes it or
     * cometRequestNotificaton clears all of handler's callbacks.
     */
    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 15000);
        }
    };
    /**
     * Reposts itself every second on handler, not on handlertime, once the arrival delay has run
     * it.
     */
    private final Runnable handlerUpdateTime = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * One-shot flag for the background-permission prompt. It also makes PermissionGranted skip
     * starting the location service while the flag is set.
     */
    private boolean isCalledForBackgroundLocationPer;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Redraws both lists without refetching whenever update_unread_messages is broadcast; it is
     * registered in onStart and removed in onStop.
     */
    private final BroadcastReceiver updateUnreadMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapters();
        }
    };

    /**
     * Runs every 15 seconds from the timer in onCreate. It returns at once unless fine or coarse
     * location is granted, then reads the fused provider's last fix and pushes it to the server
     * and to shared state. A null last fix throws on getLatitude inside the try and is caught, so
     * that tick sends nothing.
     */
    private void workerForTimer() {
        // Both checks must fail for an early return, so either permission alone is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    googleApiClient);

            double lat = lastLocation.getLatitude();
            Double lng = lastLocation.getLongitude();
            // A fix with exactly 0 latitude or 0 longitude counts as no fix and is skipped. For
            // any other fix, the server call comes first, then the last-sent pair, the controller
            // fields, the static partner fields and the preferences all take the same values.
            if (lat != 0d && lng != 0d) {
                Location locationA = new Location("point A");
                locationA.setLatitude(lastUpdateLat);
                locationA.setLongitude(lastUpadateLang);

                Location locationB = new Location("point B");
                locationB.setLatitude(lat);
                locationB.setLongitude(lng);

                // updatePartnerProfileApi drops this call if an earlier POST is still pending, but
                // the local copies below are updated either way.
                updatePartnerProfileApi(lat, lng);

                lastUpdateLat = lat;
                lastUpadateLang = lng;

                controller.setP_lat(lat);
                controller.setP_lng(lng);

                partnerlat = lat;
                partnerlong = lng;

                // Saved as String.valueOf text: 12.9716 becomes "12.9716".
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
     * Posts the partner's coordinates, with API key and partner id, to the profile-update endpoint
     * through the shared Volley queue. isUpdate makes this single-flight: ticks that arrive while
     * a request is pending are dropped, not queued, and the next tick after a response sends a
     * fresh position.
     */
    private void updatePartnerProfileApi(final double lat, final double lng) {
        if (!isUpdate) {
            isUpdate = true;
            String URL = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?";
            final String partner_apikey = this.controller.pref.getAPI_KEY();
            final String partnerId = this.controller.pref.getPARTNER_ID();
            // Double.toString keeps full precision, so 12.97161 is sent as "12.97161". Magnitudes
            // below 0.001 use scientific form: 0.0001 is sent as "1.0E-4".
            final String p_lat = Double.toString(lat);
            final String p_lng = Double.toString(lng);

            StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isUpdate = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the guard first matters: if any failure path kept it set, every
                    // later location update would be skipped.
                    isUpdate = false;
                    if (error instanceof NoConnectionError) {

                    } else if (error instanceof ServerError) {
                        String response_body = new String(error.networkResponse.data);
                        try {
                            JSONObject responseJson = new JSONObject(response_body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }) {
                // Volley sends these as a form-encoded POST body. The values were captured as
                // final strings when the request was built, so later ticks cannot change a queued
                // request.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", partner_apikey);
                    params.put("partner_id", partnerId);
                    params.put("p_lat", p_lat);
                    params.put("p_lng", p_lng);
                    return params;
                }
            };
            try {
                // The initial timeout of 500,000 ms (over eight minutes) applies with Volley's
                // default retry count and backoff multiplier. A timeout still ends in the error
                // listener, which releases isUpdate.
                request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                // The tag lets the shared queue cancel this request with cancelAll("request").
                request.setTag("request");
                requestQueue.add(request);
            } catch (Exception e) {
                Log.e(TAG, "updatePartnerProfileApi: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Refreshes the shared SingleObject from the stored sign-in response, so later reads in
     * onResume and onCreate see the latest partner data.
     */
    private void checkDocumentUploaded() {
        singleObject = SingleObject.getInstance();
        singleObject.partnerLoginParseApi(controller.pref.getSIGN_IN_RESPONSE());

        if (singleObject.getP_license_image_path() == null || singleObject.getP_license_image_path().equalsIgnoreCase("") || singleObject.getP_license_image_path().equalsIgnoreCase("null") ||
                singleObject.getRc_image_path() == null || singleObject.getRc_image_path().equalsIgnoreCase("") || singleObject.getRc_image_path().equalsIgnoreCase("null") ||
                singleObject.getP_insurance_image_path() == null || singleObject.getP_insurance_image_path().equalsIgnoreCase("") || singleObject.getP_insurance_image_path().equalsIgnoreCase("null")
        ) {

        }
    }

    /**
     * Syncs the availability switch and its label with the logged partner's stored state, then
     * installs the listener that sends user toggles to the server. The switch shows on only when
     * the partner is both available ("1") and document-verified, while the label follows
     * availability alone. For example, an available but unverified partner gets an unchecked
     * switch with the "on" text. Any exception, such as having no logged partner, abandons the
     * whole sync.
     */
    private void checkOfflineStatus() {
        try {
            boolean isAvailable = controller.getLoggedPartner().getP_is_available().equalsIgnoreCase("1");
            boolean isDocVerified = controller.getLoggedPartner().isDocVerified();

            switchAvailable = (Switch) findViewById(R.id.available_switch);
            if (isDocVerified) {
                switchAvailable.setChecked(isAvailable);
            } else {
                switchAvailable.setChecked(false);
            }

            tvSwitchText.setText(Localizer.getLocalizerString(isAvailable ? "k_1_s22_avail_on" : "k_2_s22_avail_off"));

            // For an offline partner, both job lists are emptied at once and the empty-state
            // messages are recomputed; setEmptyResult then hides both.
            if (!isAvailable) {
                if (integerCustomBookingAdapterHashMap.get(0) != null) {
                    integerCustomBookingAdapterHashMap.get(0).clearData();
                }
                if (integerCustomBookingAdapterHashMap.get(1) != null) {
                    integerCustomBookingAdapterHashMap.get(1).clearData();
                }
                setEmptyResult();
            }


            // The listener is set after the setChecked calls above, so on the first call those
            // programmatic changes do not reach the server. Each call replaces the previous
            // listener.
            switchAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on needs both foreground and background location
                    // permission. Without them the switch stays as toggled and the
                    // background-permission flow starts, with its one-shot flag cleared first so
                    // the rationale dialog can appear again.
                    if (isChecked) {
                        if (controller.hasLocationPermission() && controller.hasBackgroundLocationPermission()) {
                            // setChecked with the state the switch already has does not fire the
                            // listener, so this does not recurse.
                            switchAvailable.setChecked(true);
                            tvSwitchText.setText(Localizer.getLocalizerString("k_1_s22_avail_on"));
                            // Sends is_available=1 without deactivating. partnerUpdateProfile
                            // drops this call if another profile update is still pending.
                            partnerUpdateProfile("1", false, true);
                        } else {
                            isCalledForBackgroundLocationPer = false;
                            callBackgroundLocationPermission();
                        }
                    } else {
                        switchAvailable.setChecked(false);
                        tvSwitchText.setText(Localizer.getLocalizerString("k_2_s22_avail_off"));
                        // Going offline needs no permission and sends is_available=0.
                        partnerUpdateProfile("0", false, true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the framework's own handling, the results go to the PermissionUtils instance
        // created in onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // redirects to utils
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the static flag before polling stops, so other readers see the screen as closed
        // as soon as it pauses.
        isActivityOpened = false;
        // onResume starts the polling again.
        repeatTimerManager.stopRepeatCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the LocalBroadcastManager registration of mNotificationReceiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the static flag first, then redraws the drawer header and re-parses the stored
        // sign-in response before the stored-trip checks below run.
        isActivityOpened = true;
        ProfileDetails();
        checkDocumentUploaded();

        // Restarts the 15-second poll stopped in onPause; each run refreshes both lists and
        // re-checks the stored trip.
        repeatTimerManager.startRepeatCall();
        controller.setDocUpdate(false);

        // When the stored push flag is set, it is consumed here. A stored "request" status is then
        // fetched immediately, with isNewRequest set, so a later resume does not fetch it again
        // while that request is pending.
        if (controller.pref.getIsPush() == true) {
            controller.pref.setIsPush(false);
            if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("request")) {
                isNewRequest = true;
                cometRequestNotificaton();
            }
        } else {
            // With no push pending, a stored trip id other than empty or "0" is fetched once.
            // cometRequestNotificaton sets tripModelTemp, which stops repeats on later resumes.
            if (tripModelTemp == null) {
                if (controller.pref.getTRIP_ID() != null && !controller.pref.getTRIP_ID().equalsIgnoreCase("0") && !controller.pref.getTRIP_ID().equalsIgnoreCase("")) {
                    if (!isNewRequest) {
                        cometRequestNotificaton();
                    }
                }
            }
        }

        // Location and settings checks are skipped once the user has chosen never to be asked
        // again, so resumes stop prompting.
        if (!permissionUtils.isNeverAskAgain) {
            permissionUtils.checkLocationAndSettings();
        }
        // Redraws whichever page adapters already exist, without refetching.
        refreshAdapters();
    }

    /**
     * Redraws the lists without fetching. Position 0 is the new-request page and 1 the ongoing
     * page, and either may be missing until the pager has created it.
     */
    private void refreshAdapters() {
        if (integerCustomBookingAdapterHashMap.get(0) != null) {
            integerCustomBookingAdapterHashMap.get(0).notifyDataSetChanged();
        }
        if (integerCustomBookingAdapterHashMap.get(1) != null) {
            integerCustomBookingAdapterHashMap.get(1).notifyDataSetChanged();
        }
    }

    /**
     * Handles a cancel notification. timercheck goes back to true so further cancel broadcasts are
     * ignored, and acc1 becomes "null" so the dialog's OK button does not restart the screen. The
     * DISPLAY_MESSAGE receiver is registered again before the dialog opens.
     */
    private void requestcanceled() {
        timercheck = true;
        acc1 = "null";
        IntentFilter intentFilter = new IntentFilter(
                "com.beltato.hireme_partner.DISPLAY_MESSAGE");
        registerReceiver(mHandleMessageReceiver, intentFilter);
        String title = "Request cancelled.";
        String message = "Request cancelled by Rider.";
        dialogshow(title, message);
    }

    @Override
    public void onStart() {
        super.onStart();
        // client is built in onCreate, which always runs before onStart, so it is never null here.
        client.connect();
        // onStop disconnects it; the location updates need it again.
        if (googleApiClient != null) googleApiClient.connect();
        // Registered on the Controller application object rather than on this activity, and
        // removed in onStop, so list redraws from this broadcast happen only while the screen is
        // started.
        Controller.getInstance().registerReceiver(updateUnreadMessagesReceiver, new IntentFilter("update_unread_messages"));

        // During a begun trip, the coarse and fine location permissions are requested again if
        // either was revoked, but only when AppUtils.hasM() is true.
        if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("begin")) {
            if (AppUtils.hasM()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    askPermissions();
                }
            }
        }
        // Indexing start pairs with the end call in onStop; both use getIndexApiAction, so the two
        // actions match.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
        // Logs in again with the stored credentials on every start. A successful login refreshes
        // the cached sign-in response, API key and partner id, then redraws the banners and the
        // switch.
        signInNow();
    }

    /**
     * Requests coarse and fine location together with request code 99. grantResults follows the
     * request order, so index 0 is coarse and 1 is fine, and denial of either shows the
     * permission-denied toast.
     */
    private void askPermissions() {
        PermissionUtil.with(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .onResult(new Func2() {
                    @Override
                    protected void call(int requestCode, String[] permissions, int[] grantResults) {
                        if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(SlideMainDynamicFlowActivity.this, Localizer.getLocalizerString("k_4_s22_perm_dend"), Toast.LENGTH_LONG).show();
                        }
                    }
                }).ask(99);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the registration in onStart, so the receiver does not stay registered on the
        // application object after this activity stops.
        Controller.getInstance().unregisterReceiver(updateUnreadMessagesReceiver);
        AppIndex.AppIndexApi.end(client, getIndexApiAction());

        // Only handlerRunnable is removed here; cometRequestNotificaton clears the other callbacks
        // posted on handler.
        try {
            if (this.handler != null) {
                this.handler.removeCallbacks(handlerRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the 15-second location timer created in onCreate. A missing timer is caught and
        // printed.
        try {
            timertast.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // googleApiClient is null when Play Services were unavailable in onCreate; client is
        // always built.
        if (googleApiClient != null) googleApiClient.disconnect();
        client.disconnect();
    }

    /**
     * Builds the App Indexing VIEW action for this page with a completed status. Start and end
     * each call this, so they get equal actions.
     */
    private Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SlideMain Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; only a second press finishes the activity.
        if (mDrawerLayout.isDrawerOpen(navrl)) {
            mDrawerLayout.closeDrawer(navrl);
        } else {
            this.finish();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Logs the wall-clock time of each touch; no state changes here.
        Log.d(TAG, "onUserInteraction: " + Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint: " + Calendar.getInstance().getTimeInMillis());

    }

    /**
     * Shows a non-cancelable alert. Its OK button restarts this activity when acc1 equals "no" in
     * any case, then closes the dialog. acc1 must be non-null when OK is tapped; requestcanceled
     * sets it to the text "null", which does not restart.
     */
    private void dialogshow(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(Localizer.getLocalizerString("k_5_s22_ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                if (acc1.equalsIgnoreCase("no")) {
                    Intent i = new Intent(SlideMainDynamicFlowActivity.this,
                            SlideMainDynamicFlowActivity.class);
                    startActivity(i);
                    finish();
                }

                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * Looks up the drop point for tripId through PartnerHelperMethods and reverse-geocodes it in
     * English. With no drop point nothing happens. An IOException from the geocoder is logged, and
     * the rest still runs.
     */
    private void getdroplocation() {
        LatLng droploc = PartnerHelperMethods.getDroploc(tripId);
        if (droploc != null) {
            // The coordinates pass through text and back, e.g. 12.5 becomes "12.5" and parses
            // again to 12.5, so the doubles are unchanged.
            String lat = droploc.latitude + "";
            String lng = droploc.longitude + "";

            double drop_lat = Double.parseDouble(lat);
            double drop_lng = Double.parseDouble(lng);

            try {
                geocoder = new Geocoder(this, Locale.ENGLISH);

                // getFromLocation blocks the calling thread, which here is the main thread of the
                // broadcast receiver. The StrictMode policy set in onCreate permits this.
                addresses = geocoder.getFromLocation(drop_lat, drop_lng, 1);
                StringBuilder sb = new StringBuilder();
                if (Geocoder.isPresent()) {
                    // The text joins locality, country name, country code and postal code with no
                    // separators.
                    Address returnAddress = addresses.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();
                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();

                    sb.append(localityString).append(city).append(region_code).append(zipcode);
                }
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }


            LatLng origin = new LatLng(partnerlat, partnerlong);
            LatLng dest = new LatLng(drop_lat, drop_lng);


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button first; other items go to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text ACTION_SEND with recipients, subject and body, and pins it to a mail app
     * when one matches. The last resolver whose package name ends in ".gm", or whose activity name
     * contains "gmail", wins, because the loop keeps overwriting. With no match the intent stays
     * implicit, and the system picks the handler.
     */
    private void shareToGMail(final String[] email, final String subject, final String content) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);


        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo bestResolvedInfo = null;

        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                bestResolvedInfo = info;
            }
        }

        if (bestResolvedInfo != null) {
            emailIntent.setClassName(bestResolvedInfo.activityInfo.packageName, bestResolvedInfo.activityInfo.name);
        }

        startActivity(emailIntent);
    }

    /**
     * Marks the partner unavailable on the server, then logs out locally whatever the result. The
     * callback cancels the timer, stops polling, clears the controller session and opens the
     * sign-in screen with finishAffinity, so no screen of this task stays behind. A failed request
     * only adds a toast. The passed controller also replaces the field.
     */
    private void logoutApi(final Controller controller) {
        this.controller = controller;

        progressDialog.showDialog();
        SingleObject singleObject = SingleObject.getInstance();
        String API_KEY = controller.pref.getAPI_KEY();

        // partner_id comes from the SingleObject parsed earlier, not from preferences as in
        // partnerUpdateProfile.
        String partner_id = singleObject.getPartnerId();

        Map<String, String> params = new HashMap();
        params.put("api_key", API_KEY);
        params.put("partner_id", partner_id);
        params.put("is_available", "0");


        String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?";
        WebServiceUtil.excuteRequest(this, params, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                progressDialog.dismiss();
                if (!isUpdate) {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_12_s13_net_con_fail"), Toast.LENGTH_LONG).show();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (repeatTimerManager != null) {
                    repeatTimerManager.stopRepeatCall();
                }
                controller.logout();
                Intent intent = new Intent(getApplicationContext(), SignInSignUpMainActivity.class);
                startActivity(intent);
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
     * Yes/no confirmation dialog whose msg fills the dialog's text view. Yes either logs out
     * directly, or, for deactivation, calls partnerUpdateProfile with is_available=0 and
     * p_active=0; that method calls logoutApi only after the server accepts the update.
     */
    private void showdialog(final boolean islogout, String msg, String title) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_layout);

        // A transparent window background lets the layout's own shape show; the dialog wraps its
        // content and is centred on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView tv_body = (TextView) dialog.findViewById(R.id.tv_dialog_title);

        Button btnOk = (Button) dialog.findViewById(R.id.yes_btn);
        btnOk.setText(Localizer.getLocalizerString("k_16_s5_yes"));
        Button btnCancel = (Button) dialog.findViewById(R.id.no_btn);
        btnCancel.setText(Localizer.getLocalizerString("k_17_s5_no"));


        tv_body.setText(msg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    private void setHide_drawer(String msg) {
    }

    /**
     * Fetches the full trip for tripModel from the jobs endpoint and routes its status. On success
     * the parsed trip is saved to preferences and set as both the controller's and this screen's
     * current trip. The status then decides the next step: "request" starts the 30-second response
     * window, final states go to updateButtons, "cancel" may show the rider dialog, and anything
     * else, e.g. "arrive", also goes to updateButtons. A failure with no response only dismisses
     * the progress dialog.
     */
    private void getTrip(final TripModel tripModel) {

        String urlforGetTrip = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?";

        WebServiceUtil.excuteRequest(SlideMainDynamicFlowActivity.this, tripModel.getParamsforGetTrip(), urlforGetTrip, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                progressDialog.dismiss();
                if (isUpdate) {
                    String response = object.toString();
                    ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = errorJsonParsing.getCloudResponse(response + "");
                    boolean isSuccess = cloudResponse.isStatus();

                    if (isSuccess) {

                        // isRequest starts true, so only the first successful trip fetch clears
                        // it; cometRequestNotificaton shows the progress dialog only while it is
                        // true.
                        if (SlideMainDynamicFlowActivity.this.isRequest) {
                            SlideMainDynamicFlowActivity.this.isRequest = false;
                            SlideMainDynamicFlowActivity.this.progressDialog.dismiss();
                        }

                        singleObject = SingleObject.getInstance();

                        controller.pref.setTIME_DISTANCE_VIEW(false);

                        // parsingTripResponse fills tripModel in place. When it reports failure
                        // nothing below runs, and the stored trip text stays as
                        // cometRequestNotificaton blanked it.
                        boolean status = singleObject.parsingTripResponse(response, tripModel);
                        if (status) {
                            // - Save trip details to pref.
                            controller.pref.saveTripData(tripModel);
                            controller.pref.setTRIP_ID(tripModel.tripId);
                            tripModelTemp = tripModel;
                            controller.setCurrentTripModel(tripModel);

                            String trip_dis = tripModel.trip.getTrip_distance();
                            controller.pref.setTRIP_STATUS(tripModel.trip.getTrip_status());
                            controller.pref.setTRIP_DISTANCE(trip_dis);
                            // Read back from preferences, so it holds trip_dis as just stored.
                            String trip_dist = controller.pref.getTRIP_DISTANCE();

                            String pickup_time = tripModel.trip.getTrip_pickup_time();
                            controller.pref.setTRIP_PICKUP_TIME((pickup_time));

                            // Drop time and modified time are not taken from this response here;
                            // they are read from what preferences hold now.
                            String drop_time = controller.pref.getTRIP_DROP_TIME();

                            String Modified_time = controller.pref.getTRIP_MODIFIED_TIME();
                            try {
                                // If distance, drop time or modified time is null or empty, the
                                // view model gets the fixed values "30", "26" and "10:13", and the
                                // time-distance flag stays off. Only when all three are present
                                // are the stored values used and the flag set.
                                if ((trip_dist == null || trip_dist.length() == 0) || (drop_time == null || drop_time.length() == 0) || (Modified_time == null || Modified_time.length() == 0)) {
                                    controller.pref.setTIME_DISTANCE_VIEW(false);
                                    DistanceAndTimeViewModel distanceAndTimeViewModel = new DistanceAndTimeViewModel("30", "26", "10:13");
                                    setDistanceAndTimeViewModel(distanceAndTimeViewModel);
                                } else {
                                    controller.pref.setTIME_DISTANCE_VIEW(true);
                                    DistanceAndTimeViewModel distanceAndTimeViewModel = new DistanceAndTimeViewModel(trip_dist, drop_time, Modified_time);
                                    setDistanceAndTimeViewModel(distanceAndTimeViewModel);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // A new request locks the drawer closed for the 30-second countdown,
                            // whose onFinish unlocks it. The notification sound restarts only when
                            // the controller's isFromBackground flag is set, and clearing that
                            // flag makes it play once.
                            if (tripModel.trip.getTrip_status().equalsIgnoreCase("request")) {
                                setCountDownTimer();
                                isNewRequest = false;
                                if (controller.isFromBackground) {
                                    controller.isFromBackground = false;
                                    controller.stopNotificationSound();
                                    controller.playNotificationSound();
                                }
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            } else if (tripModel.trip.getTrip_status().equalsIgnoreCase("completed")
                                    || tripModel.trip.getTrip_status().equalsIgnoreCase("partner_cancel_at_drop")) {
                                updateButtons(tripModel.trip.getTrip_status());
                            } else if (tripModel.trip.getTrip_status().equalsIgnoreCase("cancel")) {
                                // A rider cancellation stops the trip timer. The dialog appears
                                // only when the trip has no reason, and its OK button runs
                                // updateButtons("cancel").
                                timer.cancel();
                                if (tripModel.trip.getTrip_reason() == null) {
                                    showRiderDialog(true);
                                }
                            } else {
                                updateButtons(tripModel.trip.getTrip_status());
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), cloudResponse.getError(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Sends a profile update. On success the response becomes the new sign-in response, and the
     * banners, switch and background location service are re-synced. isCalling makes this
     * single-flight: a second call while one is pending is dropped, not queued. For example,
     * turning the switch off calls ("0", false, true), which sends is_available=0 without
     * p_active; the deactivate dialog calls ("0", true, true), which adds p_active=0 and logs out
     * afterwards.
     */
    private void partnerUpdateProfile(String available, final boolean isdeactivate, final boolean updateAvailability) {
        if (!isCalling) {
            try {

                this.progressDialog.showDialog();
                isCalling = true;
                // This local controller shadows the field; both come from getApplicationContext.
                Controller controller = (Controller) getApplicationContext();
                String partner_apikey = controller.pref.getAPI_KEY();

                String partner_id = controller.pref.getPARTNER_ID();

                String partner_device_token_value = controller.getSaveDiceToken();

                Map<String, String> params = new HashMap();
                params.put("api_key", partner_apikey);
                params.put("partner_id", partner_id);

                // With updateAvailability false, is_available is left out of the request. The
                // refresh link in checkIsVerified calls this way to fetch status only.
                if (updateAvailability) {
                    params.put("is_available", available);
                }

                if (partner_device_token_value != null) {
                    params.put("p_device_token", partner_device_token_value);
                }
                if (isdeactivate) {
                    params.put("p_active", "0");
                }

                params.put("p_device_type", "Android");
                // p_degree is always sent as the fixed text "176.555".
                params.put("p_degree", "176.555");

                String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?";
                WebServiceUtil.excuteRequest(this, params, url, new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                        isCalling = false;
                        progressDialog.dismiss();
                        if (isUpdate) {
                            String response = object.toString();
                            ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                            CloudResponse cloudResponse = errorJsonParsing.getCloudResponse(response + "");
                            boolean isSuccess = cloudResponse.isStatus();
                            if (isSuccess) {
                                // The update response replaces the stored sign-in response, so
                                // every later re-parse of preferences sees the new availability
                                // and verification.
                                controller.pref.setSIGN_IN_RESPONSE(response);
                                controller.setSignInResponse(response);
                                SingleObject singleObject = SingleObject.getInstance();
                                singleObject.partnerUpdateProfileParseApi(response);
                                String available = singleObject.getPartner_is_available();

                                controller.pref.setP_IS_AVAILABLE(available);

                                // Order matters. checkIsVerified re-parses the new response for
                                // the banners, checkOfflineStatus redraws the switch from the
                                // logged partner, and backgroundLocationService then starts the
                                // service or requests the permission that the new availability
                                // needs.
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
     * Saves a trip status and applies its side effects. The checks are separate ifs, not else-ifs,
     * so "begin" runs both begin blocks: the first cancels the timer and sets the go caption and
     * start time, and the second resets the measured distance to 0. "cancel" and
     * "partner_cancel_at_pickup" restart this activity, and "partner_cancel_at_drop" opens the
     * fare summary and finishes.
     */
    private void updateButtons(final String tripStatus) {
        controller.pref.setTRIP_STATUS(tripStatus);
        controller.pref.setLocalTripState(tripStatus);

        if (tripStatus.equalsIgnoreCase("begin")) {

            try {
                // Cancelling an already cancelled java.util.Timer does nothing, so repeated begin
                // updates are harmless.
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            controller.pref.setGOBUTTON_CAPTION("End Trip");

            controller.pref.setGOBUTTON_CAPTION("End Trip");

            // The start time is saved as local text: two-digit day, month and year, then 24-hour
            // time with seconds.
            DateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date date = new Date();
            controller.pref.setTripStartTime(df.format(date));
            controller.pref.setCalculateDistance(true);
            isSearchingUser = true;

        }

        // Arrival stops distance measurement, sets the full-button caption and, two seconds later,
        // runs handlerUpdateTime, which then reposts itself every second on handler.
        if (tripStatus.equalsIgnoreCase("arrive")) {
            controller.pref.setCalculateDistance(false);
            controller.pref.setFULLBUTTON_CAPTION("Pick");
            accepttimer.cancel();
            handlertime = new Handler();
            handlertime.postDelayed(handlerUpdateTime, 2000);
            isSearchingUser = true;
        }

        if (tripStatus.equalsIgnoreCase("begin")) {
            controller.pref.setCalCulatedDistance(0);
            controller.pref.setCalculateDistance(true);
            isSearchingUser = true;
        }

        // Completion resets the measured distance and start time, drops the DISPLAY_MESSAGE
        // receiver and the pending arrival run, and marks the partner available again.
        // unregisterReceiver throws when the receiver is not registered; the catch absorbs that so
        // the later steps still run.
        if (tripStatus.equalsIgnoreCase("completed")) {
            controller.pref.setCalculateDistance(false);
            controller.pref.setCalCulatedDistance(0);
            controller.pref.setTripStartTime("");
            try {
                if (mHandleMessageReceiver != null) {
                    unregisterReceiver(mHandleMessageReceiver);
                }
                if (handlertime != null) {
                    handlertime.removeCallbacks(handlerUpdateTime);
                }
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
        // A cancel at drop makes the partner available, ticks the switch on and clears the map
        // when one exists, then goes to the fare summary. If the switch listener fires, its own
        // partnerUpdateProfile call is dropped because the call just above is still pending.
        if (tripStatus.equalsIgnoreCase("partner_cancel_at_drop")) {
            controller.pref.setTIME_DISTANCE_VIEW(false);


            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");
            controller.pref.setGOBUTTON_CAPTION("");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            switchAvailable.setChecked(true);
            if (mGoogleMap != null) mGoogleMap.clear();

            controller.pref.setCalculateDistance(false);
            controller.pref.setCalCulatedDistance(0);
            controller.pref.setTripStartTime("");
            try {
                unregisterReceiver(mHandleMessageReceiver);
                if (handlertime != null) {
                    handlertime.removeCallbacks(handlerUpdateTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSearchingUser = false;

            controller.pref.setGOBUTTON_CAPTION("");
            SingleObject.getInstance().setfareSummaryLinearLayout(false);
            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");

            isSearchingUser = false;
            Intent i = new Intent(getApplicationContext(), FareSummaryActivity.class);
            startActivity(i);
            this.finish();

        }


        // For a rider or system cancel, the stored trip id becomes "0" so onResume and
        // cometRequestNotificaton stop fetching it. The partner is made available again, and a
        // fresh instance of this activity replaces the current one.
        if (tripStatus.equalsIgnoreCase("cancel")) {
            controller.pref.setTRIP_ID("0");
            controller.setIsNotiCome(false);
            setHide_drawer("No");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            Intent intent;
            intent = new Intent(getApplicationContext(), SlideMainDynamicFlowActivity.class);
            startActivity(intent);
            finish();

        }
        // Same as cancel, but it also stops the 30-second request countdown so its onFinish does
        // not run.
        if (tripStatus.equalsIgnoreCase("partner_cancel_at_pickup")) {
            controller.pref.setTRIP_ID("0");
            controller.setIsNotiCome(false);
            if (this.count_downt_timer != null) {
                this.count_downt_timer.cancel();
            }
            setHide_drawer("No");
            partnerUpdateProfile("1", false, true);
            isSearchingUser = false;
            Intent intent;
            intent = new Intent(getApplicationContext(), SlideMainDynamicFlowActivity.class);
            startActivity(intent);

            finish();
        }
    }

    private void setDistanceAndTimeViewModel(DistanceAndTimeViewModel distanceAndTimeViewModel) {
    }

    private void setTripRequest(boolean b) {
    }

    /**
     * Starts a 30-second window that ticks each second. When it ends, the drawer lock set for a
     * new request is released and the notification sound stops. Each call replaces the field, so
     * updateButtons can cancel only the newest timer.
     */
    private void setCountDownTimer() {
        this.count_downt_timer = new CountDownTimer(30000, 1000) {
            final int time = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute: 12,400 ms left gives 12.
                Long second_ = (millisUntilFinished / 1000) % 60;
            }

            @Override
            public void onFinish() {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                controller.stopNotificationSound();
            }
        };
        this.count_downt_timer.start();
    }

    /**
     * Builds the screen in an order later steps rely on. First come the views, pager and first
     * new-request fetch, then the progress dialog, constants, cities, categories and the
     * availability switch. After those come permissions, receivers, the 15-second timers, the
     * drawer, the Play Services location client and the App Indexing client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity_main);

        ImageView edit = (ImageView) findViewById(R.id.edit_profiles);
        // The application object is the Controller. It must be set before any method that reads
        // preferences.
        controller = (Controller) getApplicationContext();
        // Created here because onResume calls checkLocationAndSettings on it.
        permissionUtils = new PermissionUtils(this);
        no_job = (TextView) findViewById(R.id.no_job);
        // The light status bar flag draws the system bar icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The drawer is closed before leaving, so it is shut when the user comes back.
        edit.setOnClickListener(v -> {
            mDrawerLayout.closeDrawer(navrl);
            startActivity(new Intent(getApplicationContext(), EditProfileDynamicActivity.class));
        });


        // progressBar must be found before getNewRequestOngoingData runs below, because that
        // method shows it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        no_job = (TextView) findViewById(R.id.no_job);
        no_result = (TextView) findViewById(R.id.no_result);
        new_request_msg = (TextView) findViewById(R.id.new_request_msg);
        no_result.setText(Localizer.getLocalizerString("k_2_s34_no_dta_avail"));
        no_job.setText(Localizer.getLocalizerString("k_2_s34_no_dta_avail"));
        new_request_msg.setText(Localizer.getLocalizerString("k_2_s35_waiting_for_new_request"));

        layoutAccountStatus = (LinearLayout) findViewById(R.id.layoutAccountStatus);
        tvInCompleteProfile = (TextView) findViewById(R.id.tvInCompleteProfile);
        tvAccountStatusRefresh = (TextView) findViewById(R.id.tvAccountStatusRefresh);
        // getPageTitle reads these by position, so the list must be filled before the pager gets
        // its adapter.
        tab = new ArrayList();
        tab.add(Localizer.getLocalizerString("k_6_s22_new_req"));
        tab.add(Localizer.getLocalizerString("k_2_s5_onging"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked before the adapter is set. TabLayout follows later adapter changes on the pager,
        // so the tabs are built when setupViewPager installs the adapter.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        // parseInt("0") is 0, so the pager starts on the new-request page.
        viewPager.setCurrentItem(Integer.parseInt("0"));

        // Added after the listener in setupViewPager, so on a page change setEmptyResult runs
        // first. This listener then hides all three messages and refetches the chosen page, and
        // the fetch callback shows the right message later.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                viewPagerPos = i;
                new_request_msg.setVisibility(View.GONE);
                no_result.setVisibility(View.GONE);
                no_job.setVisibility(View.GONE);
                if (i == 0) {
                    getNewRequestOngoingData();
                } else {
                    getOngoingData();

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });

        // First new-request fetch. Its callback fills the page 0 adapter that the pager registers
        // in the map.
        getNewRequestOngoingData();

        singleObject = SingleObject.getInstance();
        singleObject.setIsChangeMag("No");

        // Must exist before getCities(true, ...) below, which shows it.
        progressDialog = new CustomProgressDialog(this);
        aboutUs = (TextView) findViewById(R.id.aboutUs);
        aboutUs.setText(Localizer.getLocalizerString("k_1_s4_abt_us"));
        privacyPolicy = (TextView) findViewById(R.id.privacyPolicy);
        privacyPolicy.setText(Localizer.getLocalizerString("k_2_s4_prvcy_pol"));
        getConstantApi();
        // The first city fetch shows the dialog and retries without one on failure.
        getCities(true, 0);
        controller.setShowdialog(false);
        setTripRequest(false);

        // Outside a begun trip the measured distance is reset. A missing status throws here, and
        // the catch stores "no" and resets the distance too.
        try {
            if (!controller.pref.getTRIP_STATUS().equalsIgnoreCase("begin")) {
                controller.pref.setCalCulatedDistance(0);
            }
        } catch (Exception e) {
            controller.pref.setTRIP_STATUS("no");
            controller.pref.setCalCulatedDistance(0);

        }

        controller.setFareReviewCalled("notcalled");
        // Both views must be found before ProfileDetails loads the image and checkOfflineStatus
        // writes the label.
        this.tvSwitchText = (TextView) findViewById(R.id.tv_availiabiliyt_text_id);
        this.profileImage = (CircleImageView) findViewById(R.id.iii);
        ProfileDetails();
        getCarCategoryApi();
        checkOfflineStatus();

        try {
            // Sends the saved push token to the server when one exists; failures are only printed.
            String token = controller.getSaveDiceToken();
            if (token != null) {
                MyFirebaseMessagingService.partnerTokenUpateProfile(controller, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 23 and later, only SEND_SMS is requested here, with request code 1 and only when
        // it is missing; results go to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionSms = checkSelfPermission(Manifest.permission.SEND_SMS);
            List<String> permissions = new ArrayList<>();
            if (permissionSms != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.SEND_SMS);
            if (!permissions.isEmpty())
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);

        }

        getIntent();
        // The trip id that getdroplocation looks up.
        tripId = controller.pref.getTRIP_ID();
        // Any local broadcast with action some_custom_id shows the cancelled-booking dialog; the
        // receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("some_custom_id"));

        // Allows everything on the main thread's policy, so blocking work such as the Geocoder
        // lookup in getdroplocation runs on the UI thread without a StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        checkDocumentUploaded();

        navrl = (RelativeLayout) findViewById(R.id.rv);

        ListView lv = (ListView) findViewById(R.id.list_slidermenu);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageView mImgVSlide = (ImageView) findViewById(R.id.icdrawer);

        // handler must exist before the timer below, whose runnables post to it.
        handler = new Handler();
        handler.postDelayed(handlerRunnable, 2000);

        timertast = new Timer();
        // Fixed-rate timer on its own background thread: the first run is immediate, then one
        // every 15 × 1000 = 15,000 ms. Each run hops to the main thread for workerForTimer, and
        // that Runnable also reposts itself on handler 15 seconds later until handler's callbacks
        // are cleared.
        timertast.scheduleAtFixedRate(new TimerTask() {
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {
                        workerForTimer();
                        handler.postDelayed(this, 15000);
                    }
                });
            }

        }, 0, 15 * 1000);

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SlideMainDynamicFlowActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SlideMainDynamicFlowActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
        mDrawerLayout.openDrawer(navrl);
        mDrawerLayout.closeDrawer(navrl);
        // Drawer rows come from two parallel resource arrays indexed by fixed positions.
        // displayView switches on the id values from nav_id_list, not on the row position. For
        // example, the first row uses icon 10 and id navMenuIds[10], and tapping it passes that id
        // to displayView.
        int[] navMenuIds = getResources().getIntArray(R.array.nav_id_list);

        TypedArray navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_1_s5_profile"), navMenuIcons.getResourceId(10, -1), navMenuIds[10]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_1_s5_book"),
                navMenuIcons.getResourceId(0, -1), navMenuIds[0]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_8_s5_shre"),
                navMenuIcons.getResourceId(2, -1), navMenuIds[2]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_9_s5_wrt_to_us"),
                navMenuIcons.getResourceId(3, -1), navMenuIds[3]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_10_s5_rte_us"),
                navMenuIcons.getResourceId(4, -1), navMenuIds[4]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_12_s5_wallet"),
                navMenuIcons.getResourceId(7, -1), navMenuIds[7]));

        navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_13_s5_logout"),
                navMenuIcons.getResourceId(8, -1), navMenuIds[8]));

        // The language row appears only when more than one language is stored, and it has no icon
        // (-1).
        if (showLanguage()) {
            navDrawerItems.add(new NavDrawerItem(Localizer.getLocalizerString("k_12_s4_a1_language"),
                    -1, navMenuIds[9]));
        }

        // recycling the typed array.
        navMenuIcons.recycle();
        // Row taps go through SlideMenuClickListener to displayView.
        lv.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        lv.setAdapter(adapter);

        // The toggle also serves as the drawer listener set below; closing the drawer invalidates
        // the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.name_inside, R.string.name_inside) {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }
        };

        mImgVSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(navrl);
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // When both stored captions are empty, they are seeded with "first" and "second" and read
        // back. A null caption throws and is caught, and the fields keep whatever was read.
        try {
            fullbuttonText = controller.pref.getFULLBUTTON_CAPTION();
            gobuttonText = controller.pref.getGOBUTTON_CAPTION();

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
        // Getting Google Play availability status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Without Play Services, an error dialog with request code 10 is shown and googleApiClient
        // stays null. onStart and onStop null-check it, and workerForTimer catches the failure.
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            // Location request with a 5,000 ms interval, a 1,000 ms fastest interval and high
            // accuracy.
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            // The client reports to this activity's connection callbacks. It connects now, and
            // again in each onStart after onStop has disconnected it.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
        }
        try {
            // Receives job-status broadcasts with the DISPLAY_MESSAGE action. updateButtons
            // unregisters it on completion and on cancel at drop, and requestcanceled registers it
            // again.
            IntentFilter intentFilter = new IntentFilter("com.beltato.hireme_partner.DISPLAY_MESSAGE");
            registerReceiver(mHandleMessageReceiver, intentFilter);
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getMessage(), e);
        }
        // Built here because onStart, which runs next, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        setLocalizeString();
        MyFirebaseMessagingService.partnerTokenUpateProfile(controller, controller.getSaveDiceToken());

    }

    /**
     * Parses the stored language list, a "response" array of objects with name and code, and
     * returns true only when it has more than one entry. Null data or a missing response key gives
     * false. A parse error keeps the entries read before it, so two good entries followed by a bad
     * one still give true.
     */
    private boolean showLanguage() {
        String data = controller.pref.getLocalizeLang();
        String locale = PreferenceManager.getDefaultSharedPreferences(controller).getString("localeString", "en");
        boolean showLanguage = false;
        if (data != null) {
            List<LangModel> langModels = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("response")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LangModel item = new LangModel();
                        JSONObject languageObject = jsonArray.getJSONObject(i);
                        item.setName(languageObject.getString("name"));
                        item.setCode(languageObject.getString("code"));
                        langModels.add(item);
                        Log.e("LangData", i + " " + langModels);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (langModels.size() > 1) {
                showLanguage = true;
            }
        }
        return showLanguage;
    }

    /**
     * Fills the account-status texts and wires the upload and contact buttons. Contact opens a
     * mail to the support address from the server constants, with the partner-support subject and
     * an empty body.
     */
    private void setLocalizeString() {
        BTextView title = findViewById(R.id.title);
        title.setText(R.string.name_inside);

        // The same view as the tvAccountStatusRefresh field, looked up again as a BTextView.
        BTextView tvAccountStatusRefresh = findViewById(R.id.tvAccountStatusRefresh);
        BTextView accountOnHoldAlertText = findViewById(R.id.accountOnHoldAlertText);
        BTextView tvUnverifiedTitle = findViewById(R.id.tvUnverifiedTitle);
        BTextView tvReasonTitle = findViewById(R.id.tvReasonTitle);
        Button btnUploadDocs = findViewById(R.id.btnUploadDocs);
        Button btnContactUs = findViewById(R.id.btnContactUs);

        tvAccountStatusRefresh.setText(Localizer.getLocalizerString("k_1_s5_refresh_status"));
        accountOnHoldAlertText.setText(Localizer.getLocalizerString("k_1_s5_driver_verification"));
        tvUnverifiedTitle.setText(Localizer.getLocalizerString("k_1_s5_unverified_driver"));
        tvReasonTitle.setText(Localizer.getLocalizerString("k_1_s5_due_to_reason"));
        btnUploadDocs.setText(Localizer.getLocalizerString("k_1_s5_doc_upload"));
        btnContactUs.setText(Localizer.getLocalizerString("k_11_s4_a1_contact_us"));
        btnUploadDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlideMainDynamicFlowActivity.this, EditProfileDynamicActivity.class);
                startActivity(intent);
            }
        });

        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emails = controller.getConstantsValueForKey("support_email");
                String[] toEmails = {emails};
                shareToGMail(toEmails, Localizer.getLocalizerString("k_9_s5_partner_support_subject"), "");
            }
        });
    }

    /**
     * Re-parses the stored sign-in response and shows the unverified banner when the documents are
     * not verified. The refresh link sends the profile with updateAvailability false, so
     * availability is not changed, and its success calls this method again. The incomplete-profile
     * link shows until categories and every document are complete.
     */
    private void checkIsVerified() {
        SingleObject singleObject = SingleObject.getInstance();
        singleObject.partnerUpdateProfileParseApi(controller.pref.getSIGN_IN_RESPONSE());
        boolean isVerified = singleObject.getDocVerified();
        if (!isVerified) {
            layoutAccountStatus.setVisibility(View.VISIBLE);
            tvAccountStatusRefresh.setOnClickListener(v -> {
                if (tvAccountStatusRefresh.getVisibility() == View.VISIBLE) {
                    partnerUpdateProfile(controller.getLoggedPartner().getP_is_available(), false, false);
                }
            });
        } else {
            layoutAccountStatus.setVisibility(View.GONE);
        }

        if (isProfileCompleted()) {
            tvInCompleteProfile.setOnClickListener(null);
            tvInCompleteProfile.setVisibility(View.GONE);
        } else {
            tvInCompleteProfile.setVisibility(View.VISIBLE);
            tvInCompleteProfile.setText(Localizer.getLocalizerString("k_4_s26_u_r_few_stp_awy"));
            tvInCompleteProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    continueProfileCompletion();
                }
            });
        }
    }

    /**
     * Checks the stored trip. It clears every pending callback on handler, including the reposting
     * location and arrival runnables. When a trip id other than "0" is stored, it blanks the
     * stored trip text fields and fetches the trip with getTrip. It runs on every 15-second poll,
     * on push notifications and from onResume.
     */
    private void cometRequestNotificaton() {
        setTripRequest(true);
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
        setHide_drawer("Yes");

        if (controller.pref.getTRIP_ID() != null && !controller.pref.getTRIP_ID().equalsIgnoreCase("0")) {
            TripModel tripModel = new TripModel();
            this.tripModelTemp = tripModel;
            tripModel.partner_apikey = this.controller.pref.getAPI_KEY();
            tripModel.tripId = this.controller.pref.getTRIP_ID();
            tripModel.tripStatus = this.controller.pref.getTRIP_STATUS();
            // Blanked before the fetch, so values from an earlier trip do not remain if this fetch
            // fails.
            controller.pref.setTRIP_TO_LOC("");
            controller.pref.setTRIP_FROM_LOC("");
            controller.pref.setTRIP_DISTANCE("");
            controller.pref.setTRIP_PICKUP_TIME("");

            if (isRequest) {
                progressDialog.showDialog();
            }
            getTrip(tripModel);
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fetches service categories with only the API key and stores the raw response on the
     * controller on success. With no logged partner, or on failure, nothing happens.
     */
    private void getCarCategoryApi() {
        if (controller.getLoggedPartner() == null) return;
        String API_KEY = controller.pref.getAPI_KEY();

        Map<String, String> params = new HashMap();
        params.put("api_key", API_KEY);

        String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/categoryapi/getcategories?";
        WebServiceUtil.excuteRequest(this, params, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                if (isUpdate) {
                    String response = object.toString();
                    ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = errorJsonParsing.getCloudResponse(response + "");
                    boolean isSuccess = cloudResponse.isStatus();
                    if (isSuccess) {
                        controller.setCategoryResponseList(response);
                    }
                }
            }
        });
    }

    /**
     * Installs the two-page adapter and a listener that recomputes the empty-state messages on
     * each page change.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setEmptyResult();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loads the server constants, stores them on the controller and toggles the about-us and
     * privacy links. Each link is visible only when its flag equals "1", ignoring case. A failed
     * request retries until refreshRetryCount reaches 3, which means at most four requests per
     * activity instance.
     */
    private void getConstantApi() {
        if (controller.getLoggedPartner() == null) return;
        String API_KEY = controller.pref.getAPI_KEY();

        SingleObject singleObject = SingleObject.getInstance();
        singleObject.partnerLoginParseApi(controller.pref.getSIGN_IN_RESPONSE());

        Map<String, String> params = new HashMap();
        params.put("api_key", API_KEY);

        String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/constantapi/getconstants?";
        WebServiceUtil.excuteRequest(this, params, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                if (isUpdate) {
                    String response = object.toString();
                    ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                    errorJsonParsing.getCloudResponse(response + "");
                    SingleObject singleObject = SingleObject.getInstance();
                    constantsList = singleObject.partnerConstantParseApi(response);
                    controller.setConstantsList(constantsList);
                    String enablePp = controller.getConstantsValueForKey("enable_pp");
                    if (enablePp.equalsIgnoreCase("1")) {
                        privacyPolicy.setVisibility(View.VISIBLE);
                    } else {
                        privacyPolicy.setVisibility(View.GONE);
                    }

                    String enableAboutUs = controller.getConstantsValueForKey("enable_aboutus");
                    if (enableAboutUs.equalsIgnoreCase("1")) {
                        aboutUs.setVisibility(View.VISIBLE);
                    } else {
                        aboutUs.setVisibility(View.GONE);
                    }
                } else {
                    if (refreshRetryCount < 3) {
                        refreshRetryCount++;
                        getConstantApi();
                    }

                }
            }
        });
    }

    /**
     * Fills the drawer header from SingleObject, then loads the profile photo named by
     * p_profile_image_path in the stored sign-in response, appended to the image base path, with
     * ic_user on load error. An empty path skips loading and keeps the current image. A missing or
     * null response is caught.
     */
    private void ProfileDetails() {
        TextView nameTv = (TextView) findViewById(R.id.tv_drawerProfileName);
        TextView emailTv = (TextView) findViewById(R.id.tv_drawerProfileEmail);
        emailTv.setText(singleObject.getdEmail());
        nameTv.setText(singleObject.getdFname() + " " + singleObject.getdLname());

        try {
            String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject jsonObjectRes = jsonObject.getJSONObject("response");

            String profileImagePath = jsonObjectRes.getString("p_profile_image_path");
            if (profileImagePath.length() != 0) {
                Glide.with(this).load("https://backend.example/development/OnDemand/ver5/images/originals/" + profileImagePath)
                        .error(R.drawable.ic_user).into(profileImage);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slide menu item click listener.
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        /**
         * Gets the tapped row's NavDrawerItem from the drawer adapter by position and passes it to
         * displayView.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (adapter != null) {
                displayView((NavDrawerItem) adapter.getItem(position));
            }
        }
    }

    /**
     * Handles a navigation drawer item selection.
     */
    private void displayView(NavDrawerItem navDrawerItem) {
        // Dispatches on the item's id from nav_id_list. Share, write-to-us and logout check the
        // network first and do nothing offline. Rate-us opens the market details page for this
        // package and falls back to the web details page when no app handles the market scheme.
        // Ids without a case do nothing.
        switch (navDrawerItem.getId()) {
            case 1:
                mDrawerLayout.closeDrawer(navrl);
                startActivity(new Intent(this, MyreviewActivity.class));
                break;
            case 3:
                // share
                if (Utils.net_connection_check(SlideMainDynamicFlowActivity.this)) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = controller.getConstantsValueForKey("share_text_driver");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                }
                break;
            case 4:
                // write to us // contact us
                if (Utils.net_connection_check(SlideMainDynamicFlowActivity.this)) {
                    final String emails = controller.getConstantsValueForKey("support_email");
                    String[] toEmails = {emails};
                    shareToGMail(toEmails, Localizer.getLocalizerString("k_9_s5_partner_support_subject"), "");
                }
                break;
            case 5:
                //rate us
                String app_package_name = getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                }
                break;

            case 6:
                // notifications
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case 8:
                // wallet
                Intent walletIntent = new Intent(this, WalletActivity.class);
                startActivity(walletIntent);
                break;

            case 9:
                // logout
                if (Utils.net_connection_check(SlideMainDynamicFlowActivity.this)) {
                    showdialog(true, Localizer.getLocalizerString("k_15_s5_u_exit_now"), "Logout");
                }
                break;
            case 10:
                Intent languageIntent = new Intent(this, LanguageSelectionActivity.class);
                startActivity(languageIntent);
                break;
            case 11:
                // Profile/edit profile
                mDrawerLayout.closeDrawer(navrl);
                Intent intent = new Intent(this, EditProfileDynamicActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the booking-cancelled dialog one at a time; isdialogShowing blocks the duplicates that
     * repeated polls or broadcasts would stack. OK stops the alert sound and runs
     * updateButtons("cancel"), which restarts this activity. If building the dialog throws, the
     * flag is released and the cancel flow runs without a dialog.
     */
    private void showRiderDialog(boolean isUserMessage) {
        if (isdialogShowing) return;
        isdialogShowing = true;
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.trip_cancelled_layout);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
            Button btnOk = (Button) dialog.findViewById(R.id.yes_btn);
            btnOk.setText(Localizer.getLocalizerString("k_5_s22_ok"));
            String otherMessage = Localizer.getLocalizerString("k_r_28_booking_has_been_cancelled");
            if (isUserMessage) {
                otherMessage = Localizer.getLocalizerString("k_r_27_user_cancelled_booking");
            }
            tv_title.setText(otherMessage);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    isdialogShowing = false;
                    controller.stopNotificationSound();
                    updateButtons("cancel");
                }
            });

            dialog.show();

        } catch (Exception ex) {
            isdialogShowing = false;
            updateButtons("cancel");
        }
    }


    // Get New Request here!!

    private void getNewRequestOngoingData() {
        // Fetches open requests for page 0, but only when the partner is verified and available;
        // otherwise page 0 is emptied and the empty state recomputed. The request carries the
        // partner's category ids joined with commas (categories 4 and 9 give "4,9"), status
        // request, the API key and the partner's city, but no partner id. The callback rebuilds
        // page 0 from the response.
        controller = (Controller) getApplicationContext();
        SingleObject singleObject = SingleObject.getInstance();
        singleObject.partnerLoginParseApi(controller.pref.getSIGN_IN_RESPONSE());

        if (!singleObject.getDocVerified() || !singleObject.getPartner_is_available().equalsIgnoreCase("1")) {
            if (integerCustomBookingAdapterHashMap.get(0) != null)
                integerCustomBookingAdapterHashMap.get(0).clearData();
            setEmptyResult();
            return;
        }

        String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
        String categoryIds = null;
        List<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject jsonObjectRes = jsonObject.getJSONObject("response");

            JSONArray jsonArray = jsonObjectRes.getJSONArray("PartnerCategory");
            for (int index = 0; index < jsonArray.length(); index++) {
                CategoryActor actor = new Gson().fromJson(jsonArray.get(index).toString(), CategoryActor.class);
                list.add(actor.getCategory_id());
                // Rejoined on each pass, so after the last pass it holds all ids. If the array is
                // missing, the list stays empty and no categoryIds are sent.
                categoryIds = TextUtils.join(",", list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        if (list.size() > 0) {
            params.put("categoryIds", categoryIds);
        }
        params.put("statuses", "request");
        params.put("api_key", controller.pref.getAPI_KEY());
        params.put("city_id", singleObject.getCity_id());

        progressBar.setVisibility(View.VISIBLE);
        WebServiceUtil.excuteRequestLessTimeout(this, params, "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The page is cleared before parsing, so a failed or malformed response leaves it
                // empty instead of showing stale jobs.
                if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(0) != null)
                    integerCustomBookingAdapterHashMap.get(0).clearData();
                if (isUpdate && object != null) {

                    List<GetNewRequestClass> getNewRequestClasses = new ArrayList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // A response that is not an array is handled as an empty list.
                        JSONArray jsonArray = jsonObject.get("response") instanceof JSONArray
                                ? jsonObject.getJSONArray("response") : new JSONArray();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            GetNewRequestClass getNewRequestClass = new GetNewRequestClass();
                            JSONObject jobObject = jsonArray.getJSONObject(i);
                            // Required fields use getString, which throws for a missing key. That
                            // jumps to the outer catch and abandons the rest of the list, leaving
                            // the page empty. Optional fields are guarded with has.
                            getNewRequestClass.setTrip_id(jobObject.getString("job_id"));
                            getNewRequestClass.setStore_id(jobObject.getString("store_id"));
                            getNewRequestClass.setTrip_date(jobObject.getString("job_date"));
                            getNewRequestClass.setTrip_to_loc(jobObject.getString("job_to_loc"));
                            getNewRequestClass.setTrip_pickup_time((jobObject.getString("job_pickup_time")));
                            getNewRequestClass.setTrip_drop_time((jobObject.getString("job_drop_time")));
                            getNewRequestClass.setTrip_status((jobObject.getString("job_status")));
                            getNewRequestClass.setTrip_pay_amount((jobObject.getString("job_pay_amount")));
                            getNewRequestClass.setCategory_id((jobObject.getString("category_id")));
                            getNewRequestClass.setTrip_actual_pick_lat((jobObject.getString("job_actual_pick_lat")));
                            getNewRequestClass.setTrip_actual_pick_lng((jobObject.getString("job_actual_pick_lng")));
                            getNewRequestClass.setTrip_actual_drop_lat((jobObject.getString("job_actual_drop_lat")));
                            getNewRequestClass.setTrip_actual_drop_lng((jobObject.getString("job_actual_drop_lng")));
                            if (jobObject.has("is_reschedule"))
                                getNewRequestClass.setReschedule(jobObject.getString("is_reschedule"));
                            if (jobObject.has("user_id"))
                                getNewRequestClass.setUser_id(jobObject.getString("user_id"));
                            if (jobObject.has("partner_id"))
                                getNewRequestClass.setPartner_id(jobObject.getString("partner_id"));

                            if (jobObject.has("cat_name"))
                                getNewRequestClass.setCat_name(jobObject.getString("cat_name"));

                            if (jobObject.has("job_add_details"))
                                getNewRequestClass.setJob_add_details(jobObject.getString("job_add_details"));
                            List<JobImage> imagesList = new ArrayList<>();
                            // Gson converts JobImage only when it is a JSON array; otherwise the
                            // job gets an empty image list.
                            if (jobObject.has("JobImage") && jobObject.get("JobImage") instanceof JSONArray) {
                                Gson gson = new Gson();
                                Type dataType = new TypeToken<ArrayList<JobImage>>() {
                                }.getType();
                                imagesList = gson.fromJson(jobObject.getJSONArray("JobImage").toString(), dataType);
                            }
                            getNewRequestClass.setJobImages(imagesList);
                            getNewRequestClass.setForm_data(jobObject.getString("job_form_data"));

                            // A job without a usable User object keeps its other fields; only the
                            // user data is skipped.
                            try {
                                GetNewRequestClass.UserData userData = getNewRequestClass.new UserData();
                                List<GetNewRequestClass.UserData> userDataList = new ArrayList<>();

                                JSONObject userObject = jobObject.getJSONObject("User");
                                userData.setUser_id(userObject.getString("user_id"));
                                userData.setApi_key(userObject.getString("api_key"));
                                userData.setGroup_id(userObject.getString("group_id"));
                                userData.setUsername(userObject.getString("u_name"));
                                userData.setU_fname(userObject.getString("u_fname"));
                                userData.setU_lname(userObject.getString("u_lname"));
                                userData.setU_email(userObject.getString("u_email"));
                                userData.setU_phone(userObject.getString("u_phone"));
                                userData.setU_profile_image_path(userObject.getString("u_profile_image_path"));
                                userData.setU_device_type(userObject.getString("u_device_type"));
                                userData.setU_device_token(userObject.getString("u_device_token"));
                                if (userObject.has("fire_id"))
                                    userData.setFire_id(userObject.getString("fire_id"));
                                userDataList.add(userData);
                                getNewRequestClass.setUserDataList(userDataList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Offers are optional in the same way. A missing JobOffer array skips
                            // the offer list, and each offer field is set only when present.
                            try {
                                JSONArray offerArray = jobObject.getJSONArray("JobOffer");
                                List<GetNewRequestClass.JobOfferClass> jobOfferList = new ArrayList<>();
                                for (int k = 0; k < offerArray.length(); k++) {
                                    GetNewRequestClass.JobOfferClass jobOfferClass = getNewRequestClass.new JobOfferClass();

                                    JSONObject jsonObjectOffer = offerArray.getJSONObject(k);

                                    if (jsonObjectOffer.has("job_offer_id")) {
                                        String trip_offer_id = jsonObjectOffer.getString("job_offer_id");
                                        jobOfferClass.setTrip_offer_id(trip_offer_id);
                                    }
                                    if (jsonObjectOffer.has("job_id")) {
                                        String trip_id = jsonObjectOffer.getString("job_id");
                                        jobOfferClass.setTrip_id(trip_id);
                                    }
                                    if (jsonObjectOffer.has("user_id")) {
                                        String user_id = jsonObjectOffer.getString("user_id");
                                        jobOfferClass.setUser_id(user_id);
                                    }
                                    if (jsonObjectOffer.has("partner_id")) {
                                        String partner_id = jsonObjectOffer.getString("partner_id");
                                        jobOfferClass.setPartner_id(partner_id);
                                    }

                                    if (jsonObjectOffer.has("jo_offer_amt")) {
                                        String offer_amt = jsonObjectOffer.getString("jo_offer_amt");
                                        jobOfferClass.setOffer_amt(offer_amt);
                                    }
                                    if (jsonObjectOffer.has("jo_desc")) {
                                        String to_desc = jsonObjectOffer.getString("jo_desc");
                                        jobOfferClass.setTo_desc(to_desc);
                                    }
                                    if (jsonObjectOffer.has("is_viewed")) {
                                        String is_viewed = jsonObjectOffer.getString("is_viewed");
                                        jobOfferClass.setIs_viewed(is_viewed);
                                    }
                                    if (jsonObjectOffer.has("jo_unit")) {
                                        String to_unit = jsonObjectOffer.getString("jo_unit");
                                        jobOfferClass.setUnit(to_unit);
                                    }

                                    if (jsonObjectOffer.has("jo_professional_name")) {
                                        // optString returns the value as text; the has check above
                                        // guarantees that the key exists.
                                        jobOfferClass.setProfessional_name(jsonObjectOffer.optString("jo_professional_name"));
                                    }

                                    if (jsonObjectOffer.has("jo_professional_profile_url")) {
                                        jobOfferClass.setProfessional_profile_url(jsonObjectOffer.optString("jo_professional_profile_url"));
                                    }

                                    if (jsonObjectOffer.has("jo_rating")) {
                                        jobOfferClass.setRating(jsonObjectOffer.optString("jo_rating"));
                                    }

                                    if (jsonObjectOffer.has("jo_rating_count")) {
                                        jobOfferClass.setRating_count(jsonObjectOffer.optString("jo_rating_count"));
                                    }

                                    if (jsonObjectOffer.has("to_created")) {
                                        String to_created = jsonObjectOffer.getString("to_created");
                                        jobOfferClass.setTo_created(to_created);
                                    }
                                    if (jsonObjectOffer.has("to_modified")) {
                                        String to_modified = jsonObjectOffer.getString("to_modified");
                                        jobOfferClass.setTo_modified(to_modified);
                                    }
                                    jobOfferList.add(jobOfferClass);
                                }
                                getNewRequestClass.setJobOfferClassList(jobOfferList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getNewRequestClasses.add(getNewRequestClass);
                        }
                        // The messages change only while page 0 is showing, so a late response
                        // does not touch the ongoing page's views.
                        if (getNewRequestClasses.size() == 0) {
                            if (viewPagerPos == 0) {
                                new_request_msg.setVisibility(View.VISIBLE);
                                no_result.setVisibility(View.VISIBLE);
                                no_job.setVisibility(View.GONE);
                            }
                        } else {
                            if (viewPagerPos == 0) {
                                new_request_msg.setVisibility(View.GONE);
                                no_result.setVisibility(View.GONE);
                                no_job.setVisibility(View.GONE);
                            }
                        }
                        // Fills the adapter that ViewPagerAdapter registered for page 0. If that
                        // page is not created yet, the lookup is null, and the catch below absorbs
                        // the exception.
                        integerCustomBookingAdapterHashMap.get(0).addData(getNewRequestClasses);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs on every outcome, failures included, so the messages match the adapters'
                // final item counts.
                setEmptyResult();
            }
        });
    }


    // Running Job here!!

    private void getOngoingData() {
        // Fetches the partner's own jobs for page 1. The request sends statuses begin, accept,
        // arrive, offer and completed, plus the partner id, API key, city and joined category ids,
        // behind the same verified-and-available gate as page 0. The response is parsed with the
        // same field rules as new requests, and afterwards the repeat manager may be told to
        // schedule again.
        SingleObject singleObject = SingleObject.getInstance();
        singleObject.partnerLoginParseApi(controller.pref.getSIGN_IN_RESPONSE());

        if (!singleObject.getDocVerified() || !singleObject.getPartner_is_available().equalsIgnoreCase("1")) {
            if (integerCustomBookingAdapterHashMap.get(1) != null)
                integerCustomBookingAdapterHashMap.get(1).clearData();
            setEmptyResult();
            return;
        }

        controller = (Controller) getApplicationContext();
        String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
        String categoryIds = null;
        List<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject jsonObjectRes = jsonObject.getJSONObject("response");

            JSONArray jsonArray = jsonObjectRes.getJSONArray("PartnerCategory");
            for (int index = 0; index < jsonArray.length(); index++) {
                CategoryActor actor = new Gson().fromJson(jsonArray.get(index).toString(), CategoryActor.class);
                list.add(actor.getCategory_id());
                categoryIds = TextUtils.join(",", list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> mParam = new HashMap<String, String>();
        mParam.put("statuses", "begin,accept,arrive,offer,completed");
        if (list.size() > 0) {
            mParam.put("categoryIds", categoryIds);
        }
        mParam.put("city_id", singleObject.getCity_id());
        mParam.put("api_key", controller.pref.getAPI_KEY());
        mParam.put("partner_id", controller.pref.getPARTNER_ID());

        progressBar.setVisibility(View.VISIBLE);
        WebServiceUtil.excuteRequestLessTimeout(this, mParam, "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                if (integerCustomBookingAdapterHashMap != null && integerCustomBookingAdapterHashMap.get(1) != null)
                    integerCustomBookingAdapterHashMap.get(1).clearData();
                if (isUpdate) {
                    List<GetNewRequestClass> getNewRequestClasses = new ArrayList<GetNewRequestClass>();
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // A "null" response skips parsing but still updates the empty-state views.
                        boolean hasResponse = !(jsonObject.getString("response") == null || jsonObject.getString("response").equalsIgnoreCase("null"));
                        // Worked case: for {"response": null}, getString returns "null", so
                        // hasResponse is false. An empty array is used, and the adapter is not
                        // filled but stays cleared.
                        JSONArray jsonArray = hasResponse ? jsonObject.getJSONArray("response") : new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GetNewRequestClass getNewRequestClass = new GetNewRequestClass();
                            JSONObject jobObject = jsonArray.getJSONObject(i);
                            // Same required-field rule as page 0: one job missing a required key
                            // abandons the whole list.
                            getNewRequestClass.setTrip_id(jobObject.getString("job_id"));
                            getNewRequestClass.setStore_id(jobObject.getString("store_id"));
                            getNewRequestClass.setCategory_id(jobObject.getString("category_id"));
                            getNewRequestClass.setTrip_date(jobObject.getString("job_date"));
                            getNewRequestClass.setTrip_to_loc(jobObject.getString("job_to_loc"));
                            getNewRequestClass.setTrip_pickup_time((jobObject.getString("job_pickup_time")));
                            getNewRequestClass.setTrip_drop_time((jobObject.getString("job_drop_time")));
                            getNewRequestClass.setTrip_status((jobObject.getString("job_status")));
                            getNewRequestClass.setTrip_pay_amount((jobObject.getString("job_pay_amount")));
                            getNewRequestClass.setTrip_actual_pick_lat((jobObject.getString("job_actual_pick_lat")));
                            getNewRequestClass.setTrip_actual_pick_lng((jobObject.getString("job_actual_pick_lng")));
                            getNewRequestClass.setTrip_actual_drop_lat((jobObject.getString("job_actual_drop_lat")));
                            getNewRequestClass.setTrip_actual_drop_lng((jobObject.getString("job_actual_drop_lng")));
                            if (jobObject.has("is_reschedule"))
                                getNewRequestClass.setReschedule(jobObject.getString("is_reschedule"));
                            if (jobObject.has("user_id"))
                                getNewRequestClass.setUser_id(jobObject.getString("user_id"));
                            if (jobObject.has("partner_id"))
                                getNewRequestClass.setPartner_id(jobObject.getString("partner_id"));

                            if (jobObject.has("cat_name"))
                                getNewRequestClass.setCat_name(jobObject.getString("cat_name"));

                            if (jobObject.has("job_add_details"))
                                getNewRequestClass.setJob_add_details(jobObject.getString("job_add_details"));
                            List<JobImage> imagesList = new ArrayList<>();
                            if (jobObject.has("JobImage") && jobObject.get("JobImage") instanceof JSONArray) {
                                Gson gson = new Gson();
                                Type dataType = new TypeToken<ArrayList<JobImage>>() {
                                }.getType();
                                imagesList = gson.fromJson(jobObject.getJSONArray("JobImage").toString(), dataType);
                            }
                            getNewRequestClass.setJobImages(imagesList);
                            getNewRequestClass.setForm_data(jobObject.getString("job_form_data"));

                            try {
                                GetNewRequestClass.UserData userData = getNewRequestClass.new UserData();
                                List<GetNewRequestClass.UserData> userDataList = new ArrayList<>();
                                JSONObject userObject = jobObject.getJSONObject("User");
                                userData.setUser_id(userObject.getString("user_id"));
                                userData.setApi_key(userObject.getString("api_key"));
                                userData.setGroup_id(userObject.getString("group_id"));
                                userData.setUsername(userObject.getString("u_name"));
                                userData.setU_fname(userObject.getString("u_fname"));
                                userData.setU_lname(userObject.getString("u_lname"));
                                userData.setU_email(userObject.getString("u_email"));
                                userData.setU_phone(userObject.getString("u_phone"));
                                userData.setU_profile_image_path(userObject.getString("u_profile_image_path"));
                                userData.setU_device_type(userObject.getString("u_device_type"));
                                userData.setU_device_token(userObject.getString("u_device_token"));
                                if (userObject.has("fire_id"))
                                    userData.setFire_id(userObject.getString("fire_id"));
                                userDataList.add(userData);
                                getNewRequestClass.setUserDataList(userDataList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray offerArray = jobObject.getJSONArray("JobOffer");
                                List<GetNewRequestClass.JobOfferClass> jobOfferList = new ArrayList<GetNewRequestClass.JobOfferClass>();
                                for (int k = 0; k < offerArray.length(); k++) {
                                    GetNewRequestClass.JobOfferClass jobOfferClass = getNewRequestClass.new JobOfferClass();

                                    JSONObject jsonObjectOffer = offerArray.getJSONObject(k);

                                    if (jsonObjectOffer.has("job_offer_id")) {
                                        String trip_offer_id = jsonObjectOffer.getString("job_offer_id");
                                        jobOfferClass.setTrip_offer_id(trip_offer_id);
                                    }
                                    if (jsonObjectOffer.has("job_id")) {
                                        String trip_id = jsonObjectOffer.getString("job_id");
                                        jobOfferClass.setTrip_id(trip_id);
                                    }
                                    if (jsonObjectOffer.has("user_id")) {
                                        String user_id = jsonObjectOffer.getString("user_id");
                                        jobOfferClass.setUser_id(user_id);
                                    }
                                    if (jsonObjectOffer.has("partner_id")) {
                                        String partner_id = jsonObjectOffer.getString("partner_id");
                                        jobOfferClass.setPartner_id(partner_id);
                                    }

                                    if (jsonObjectOffer.has("jo_offer_amt")) {
                                        String offer_amt = jsonObjectOffer.getString("jo_offer_amt");
                                        jobOfferClass.setOffer_amt(offer_amt);
                                    }
                                    if (jsonObjectOffer.has("jo_desc")) {
                                        String to_desc = jsonObjectOffer.getString("jo_desc");
                                        jobOfferClass.setTo_desc(to_desc);
                                    }
                                    if (jsonObjectOffer.has("is_viewed")) {
                                        String is_viewed = jsonObjectOffer.getString("is_viewed");
                                        jobOfferClass.setIs_viewed(is_viewed);
                                    }
                                    if (jsonObjectOffer.has("jo_unit")) {
                                        String to_unit = jsonObjectOffer.getString("jo_unit");
                                        jobOfferClass.setUnit(to_unit);
                                    }

                                    if (jsonObjectOffer.has("jo_professional_name")) {
                                        jobOfferClass.setProfessional_name(jsonObjectOffer.optString("jo_professional_name"));
                                    }

                                    if (jsonObjectOffer.has("jo_professional_profile_url")) {
                                        jobOfferClass.setProfessional_profile_url(jsonObjectOffer.optString("jo_professional_profile_url"));
                                    }

                                    if (jsonObjectOffer.has("jo_rating")) {
                                        jobOfferClass.setRating(jsonObjectOffer.optString("jo_rating"));
                                    }

                                    if (jsonObjectOffer.has("jo_rating_count")) {
                                        jobOfferClass.setRating_count(jsonObjectOffer.optString("jo_rating_count"));
                                    }

                                    if (jsonObjectOffer.has("to_created")) {
                                        String to_created = jsonObjectOffer.getString("to_created");
                                        jobOfferClass.setTo_created(to_created);
                                    }
                                    if (jsonObjectOffer.has("to_modified")) {
                                        String to_modified = jsonObjectOffer.getString("to_modified");
                                        jobOfferClass.setTo_modified(to_modified);
                                    }
                                    jobOfferList.add(jobOfferClass);
                                }
                                getNewRequestClass.setJobOfferClassList(jobOfferList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getNewRequestClasses.add(getNewRequestClass);
                        }

                        // Page 1's adapter may not exist yet, hence the null check.
                        if (hasResponse && integerCustomBookingAdapterHashMap.get(1) != null)
                            integerCustomBookingAdapterHashMap.get(1).addData(getNewRequestClasses);

                        // Only page 1's views change, and only while it is showing;
                        // new_request_msg belongs to page 0 and is always hidden here.
                        if (getNewRequestClasses.size() == 0) {
                            if (viewPagerPos == 1) {
                                no_result.setVisibility(View.VISIBLE);
                                no_job.setVisibility(View.GONE);
                                new_request_msg.setVisibility(View.GONE);
                            }

                        } else {
                            if (viewPagerPos == 1) {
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

                setEmptyResult();
                // setTimerForRepeat is called only while isRunning reports true;
                // RepeatTimerManager decides the delay.
                if (repeatTimerManager.isRunning()) {
                    repeatTimerManager.setTimerForRepeat();
                }
            }
        });
    }


    /**
     *  This service is used for signin with previous saved credential
     *  1. Email
     *  2. Password
     *  3. isAvailable
     */

    private void signInNow() {
        // Logs in again with the stored email and password and is_available "1". Success stores
        // the new API key, partner id and sign-in response, then redraws the banners and the
        // switch. An application-level failure shows the server's error text, and an HTTP error
        // with a JSON body shows its message field. The progress dialog is dismissed on every
        // path.
        if (controller.getLoggedPartner() == null) return;
        Map<String, String> params = new HashMap<>();

        params = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();

        String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?";
        WebServiceUtil.excuteRequest(SlideMainDynamicFlowActivity.this, params, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {

                if (SlideMainDynamicFlowActivity.this.progressDialog != null && SlideMainDynamicFlowActivity.this.progressDialog.isShowing()) {
                    SlideMainDynamicFlowActivity.this.progressDialog.dismiss();
                }
                if (isUpdate) {
                    String response = object.toString();
                    ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                    CloudResponse cloudResponse = errorJsonParsing.getCloudResponse(response + "");
                    boolean isSuccess = cloudResponse.isStatus();
                    if (isSuccess) {
                        SingleObject singleObject = SingleObject.getInstance();
                        singleObject.partnerLoginParseApi(response);
                        controller.pref.setAPI_KEY(singleObject.getApiKey());
                        controller.pref.setPARTNER_ID(singleObject.getPartnerId());
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);

                        checkIsVerified();
                        checkOfflineStatus();

                    } else {
                        if (SlideMainDynamicFlowActivity.this.progressDialog != null && SlideMainDynamicFlowActivity.this.progressDialog.isShowing()) {
                            SlideMainDynamicFlowActivity.this.progressDialog.dismiss();
                        }
                        Toast.makeText(SlideMainDynamicFlowActivity.this, cloudResponse.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (SlideMainDynamicFlowActivity.this.progressDialog != null && SlideMainDynamicFlowActivity.this.progressDialog.isShowing()) {
                        SlideMainDynamicFlowActivity.this.progressDialog.dismiss();
                    }
                }
                // The body is parsed only when the error carries a network response with data; a
                // non-JSON body is logged.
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
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                if (jsonObject.has("message") && jsonObject.get("message") != null) {
                                    Toast.makeText(SlideMainDynamicFlowActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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

    /**
     * Chooses the empty-state messages from the logged partner's availability, the current page
     * and that page adapter's item count. Example: an available partner on page 1 whose ongoing
     * adapter has 0 items sees no_job, and no_result is hidden. An unavailable or logged-out
     * partner sees neither message, and new_request_msg is never changed here.
     */
    private void setEmptyResult() {
        if (controller.getLoggedPartner() == null) {
            no_result.setVisibility(View.GONE);
            no_job.setVisibility(View.GONE);
            return;
        }

        if (controller.getLoggedPartner().getP_is_available().equalsIgnoreCase("1")) {
            if (viewPager.getCurrentItem() == 0) {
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

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onInit(int status) {

    }

    /**
     * A grant is acted on only when it did not come from the background-permission flow; the
     * background location service is then started, or the background permission is requested.
     */
    @Override
    public void PermissionGranted(int request_code) {
        if (!isCalledForBackgroundLocationPer) {
            backgroundLocationService();
        }
    }

    /**
     * Starts the controller's availability service. The exception is an available partner without
     * background location permission, who is sent to the background-permission request, and the
     * service is not started on this call. Unavailable or logged-out partners still reach
     * setDriverAvailabilityService.
     */
    private void backgroundLocationService() {
        PartnerModel partnerModel = Controller.getInstance().getLoggedPartner();
        if (partnerModel != null && partnerModel.getP_is_available().equalsIgnoreCase("1")) {
            if (!controller.hasBackgroundLocationPermission()) {
                callBackgroundLocationPermission();
                return;
            }
        }
        controller.setDriverAvailabilityService();
    }

    /**
     * One-shot until reset: the flag is set before any check, so later calls do nothing until the
     * switch listener clears it. On API level Q and later, without background location, a
     * non-cancelable rationale appears first. Agreeing requests ACCESS_BACKGROUND_LOCATION with
     * code 119, and cancelling re-syncs the switch from the stored state. Below Q nothing is
     * shown.
     */
    private void callBackgroundLocationPermission() {
        if (isCalledForBackgroundLocationPer) return;
        isCalledForBackgroundLocationPer = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasBackgroundPermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (!hasBackgroundPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(Localizer.getLocalizerString("k_33_s7_alert"));
                builder.setMessage(Localizer.getLocalizerString("k_19_s40_bckgrnd_lctn_msg"));

                builder.setPositiveButton(Localizer.getLocalizerString("k_19_s40_i_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(SlideMainDynamicFlowActivity.this,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                119);
                    }
                })
                        .setNegativeButton(Localizer.getLocalizerString("k_19_s3_cncl"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkOfflineStatus();
                            }
                        });
                builder.show();

            }
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {

    }

    @Override
    public void PermissionDenied(int request_code) {
    }

    @Override
    public void NeverAskAgain(int request_code) {
    }

    /**
     * Fetches the city list without parameters and stores the raw response in preferences. Only
     * the initial call shows the dialog and the error toast. Failures retry while retryCount is at
     * most 3, so a first call with 0 makes up to five requests (counts 0, 1, 2, 3, 4) before
     * giving up.
     */
    public void getCities(final boolean isInitial, final int retryCount) {
        if (isInitial) {
            progressDialog.showDialog();
        }
        String url = "https://backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/cityapi/getcities";
        WebService.excuteRequest(this, null, url, new WebService.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdate, VolleyError error) {
                if (isInitial) {
                    progressDialog.dismiss();
                }
                if (isUpdate) {
                    String response = object.toString();
                    controller.pref.setCitiesResponse(response);
                } else {
                    if (isInitial) {
                        Toast.makeText(controller, Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                    }
                    if (retryCount <= 3) {
                        getCities(false, retryCount + 1);
                    }
                }
            }
        });
    }

    /**
     * Overridden with an empty body, so setTitle calls on this activity leave the title unchanged;
     * setLocalizeString sets the header text instead.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    /**
     * Two-page adapter that creates each page's RecyclerView and CustomBookingAdapter on demand.
     * It registers the adapter in the activity map under its position, 0 for new requests and 1
     * for ongoing jobs; the fetchers fill those adapters and refreshAdapters redraws them.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the RecyclerView of the most recently created page only.
         */
        RecyclerView recylerView_FragmentTable;

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int pos) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.item_view_pager, collection, false);
            recylerView_FragmentTable = (RecyclerView) layout.findViewById(R.id.recylerView_FragmentTable);
            LinearLayoutManager layoutManager_FragmentTable = new LinearLayoutManager(getApplicationContext());
            recylerView_FragmentTable.setLayoutManager(layoutManager_FragmentTable);
            // Each creation makes a new, empty adapter for the logged partner, so a recreated page
            // has no items until the next fetch. A null logged partner throws here.
            final CustomBookingAdapter bookingAdapter = new CustomBookingAdapter(getApplication(), pos, new ArrayList<GetNewRequestClass>(), controller.getLoggedPartner().getPartnerId());
            recylerView_FragmentTable.setAdapter(bookingAdapter);
            bookingAdapter.notifyDataSetChanged();
            // Replaces any earlier adapter for this position, so map lookups reach the adapter on
            // screen.
            integerCustomBookingAdapterHashMap.put(pos, bookingAdapter);

            collection.addView(layout);


            return layout;


        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab.get(position).toString();
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles in tab.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page when notifyDataSetChanged
            // is called on it, which also replaces the registered adapters.
            return POSITION_NONE;
        }
    }


    /**
     * Returns the first document, in controller order, that documentCompleted rejects, or null
     * when all pass or the list is empty.
     */
    private Document getIncompleteDocument() {
        List<Document> documents = controller.getDocuments();
        for (Document document : documents) {
            if (!documentCompleted(document)) {
                return document;
            }
        }
        return null;
    }

    /**
     * Sends the partner to the first unfinished step in a cleared task. With no category chosen,
     * that is category selection; otherwise it is the first incomplete document's page in
     * CompleteProfileActivity. When both are complete, nothing happens.
     */
    private void continueProfileCompletion() {
        boolean categoryCompleted = checkCategorySelectionComplete();
        Document incompleteDocument = getIncompleteDocument();
        if (!categoryCompleted) {
            Intent intent = new Intent(this, BusinessCategoryActivity.class);
            intent.putExtra("isFromRegister", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (incompleteDocument != null) {
            Intent intent = new Intent(this, CompleteProfileActivity.class);
            intent.putExtra("continuePageIndex", controller.getDocumentIndex(incompleteDocument));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Complete means at least one category and every document complete; with no documents, only
     * the category check counts.
     */
    private boolean isProfileCompleted() {
        boolean categoryCompleted = checkCategorySelectionComplete();
        boolean documentCompleted = checkDocumentComplete();
        return categoryCompleted && documentCompleted;
    }

    private boolean checkDocumentComplete() {
        List<Document> documents = controller.getDocuments();
        for (Document document : documents) {
            if (!documentCompleted(document)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the stored sign-in response lists at least one PartnerCategory; any parse error or
     * missing key gives false.
     */
    private boolean checkCategorySelectionComplete() {
        List<CategoryActor> categoryActors = new ArrayList<>();
        try {
            String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject jsonObjectRes = jsonObject.getJSONObject("response");

            JSONArray jsonArray = jsonObjectRes.getJSONArray("PartnerCategory");
            for (int index = 0; index < jsonArray.length(); index++) {
                CategoryActor actor = new Gson().fromJson(jsonArray.get(index).toString(), CategoryActor.class);
                categoryActors.add(actor);
            }
        } catch (Exception ex) {
            Log.e(TAG, "onResponse: " + ex.getMessage(), ex);
        }
        return categoryActors.size() > 0;
    }

    /**
     * True only when Utils.isNull is false for the logged partner's profile image path, first name
     * and last name.
     */
    private boolean checkBasicProfileComplete() {
        return !com.beltato.hireme_partner.utils.Utils.isNull(controller.getLoggedPartner().getP_profile_image_path()) &&
                !com.beltato.hireme_partner.utils.Utils.isNull(controller.getLoggedPartner().getP_fname()) &&
                !com.beltato.hireme_partner.utils.Utils.isNull(controller.getLoggedPartner().getP_lname());
    }

    /**
     * Decides one document's completeness from the stored sign-in response, by document type.
     * Input and location need a present, non-null, non-empty value other than the text "null".
     * Image needs a PartnerAsset whose imgType equals the key, ignoring case. Extra needs a value
     * that parses as a JSON object. Unknown types and any exception give false.
     */
    private boolean documentCompleted(Document document) {
        try {
            String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject partner = jsonObject.getJSONObject("response");

            if (document.getType().equalsIgnoreCase("input")) {
                // The log reads the key before the check. For a missing key, getString throws and
                // the outer catch returns false, the same answer the check would give.
                Log.d(TAG, "documentCompleted: " + document.getKey() + ": " + partner.getString(document.getKey()));
                return partner.has(document.getKey()) && !partner.isNull(document.getKey()) && !partner.getString(document.getKey()).isEmpty() && !partner.getString(document.getKey()).equalsIgnoreCase("null");
            } else if (document.getType().equalsIgnoreCase("image")) {
                if (partner.has("PartnerAsset") && !partner.isNull("PartnerAsset") && partner.getJSONArray("PartnerAsset").length() > 0) {
                    JSONArray jsonArray = partner.getJSONArray("PartnerAsset");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        AllPartnerAsset asset = new Gson().fromJson(jsonArray.get(index).toString(), AllPartnerAsset.class);
                        if (asset.getImgType().equalsIgnoreCase(document.getKey())) {
                            return true;
                        }
                    }
                }
                return false;
            } else if (document.getType().equalsIgnoreCase("location")) {
                Log.d(TAG, "documentCompleted: " + document.getKey() + ": " + partner.getString(document.getKey()));
                return partner.has(document.getKey()) && !partner.isNull(document.getKey()) && !partner.getString(document.getKey()).isEmpty() && !partner.getString(document.getKey()).equalsIgnoreCase("null");
            } else if (document.getType().equalsIgnoreCase("extra")) {
                // Example: a value of "{}" parses and counts as complete, while "abc" fails to
                // parse and gives false.
                if (partner.has(document.getKey()) && !partner.isNull(document.getKey()) && !partner.getString(document.getKey()).isEmpty() && !partner.getString(document.getKey()).equalsIgnoreCase("null")) {
                    JSONObject extraObject = null;
                    try {
                        extraObject = new JSONObject(partner.getString(document.getKey()));
                    } catch (Exception e) {
                        Log.e(TAG, "documentCompleted: " + e.getMessage(), e);
                    }
                    return extraObject != null;
                }
            } else {
                Log.d(TAG, "documentCompleted: " + document.getType());
            }
        } catch (Exception ex) {
            Log.e(TAG, "documentCompleted: " + ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Handles DISPLAY_MESSAGE broadcasts by reading job_status from the controller's latest
     * notification. "request" fetches the trip, "Split Mode" looks up the drop location, and
     * "cancel" shows the cancelled dialog only while timercheck is false. A null action throws in
     * requireNonNull, and the catch skips the rest.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Objects.requireNonNull(action).equalsIgnoreCase("registrationComplete")) {
                    // Subscribes to the "global" messaging topic when the action is
                    // registrationComplete.
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                }

                String notification_type_value = controller.getNotificationMessage().get("job_status");

                if (notification_type_value != null) {
                    if (notification_type_value.equalsIgnoreCase("request")) {
                        cometRequestNotificaton();
                    } else if (notification_type_value.equalsIgnoreCase("Split Mode")) {
                        getdroplocation();
                    } else if (notification_type_value.equalsIgnoreCase("cancel") && !timercheck) {
                        requestcanceled();
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Any broadcast on its action shows the cancelled dialog with the user-cancelled text;
     * exceptions are only printed.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                showRiderDialog(true);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Polls every 15,000 ms between onResume and onPause. Each run hops to the main thread and
     * calls, in order, the new-request fetch, the ongoing-job fetch and the stored-trip check. The
     * ongoing-job callback calls setTimerForRepeat while the manager reports running.
     */
    private final RepeatTimerManager repeatTimerManager = new RepeatTimerManager(
            new RepeatTimerManager.RepeatTimerManagerCallBack() {
                @Override
                public void onRepeatPerfrom() {
                    SlideMainDynamicFlowActivity.this.runOnUiThread(new Runnable() {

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
            }, 15000);

}
