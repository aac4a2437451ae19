/*
 * Shows the payment summary of one job to the partner, lets the partner confirm a cash payment,
 * and then collects a rating and feedback for the customer. onCreate fetches the job once by id;
 * that first response fills the screen and chains a status-aware fetch, which the repeat timer and
 * the message broadcast receiver then re-run to pick up payment changes from the server. The
 * fields getNewRequestClass and updatedTripModel hold the latest parsed job and trip, and later
 * requests read ids, keys and amounts from them. Confirming cash posts a transaction, then marks
 * the job paid and completed, then reveals the rating card, at most once per screen instance,
 * guarded by reviewShowed across recreation.
 */
package com.beltato.hireme_partner.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.ServerApiCall;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.model.JobImage;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.RepeatTimerManager;
import com.beltato.hireme_partner.utils.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the network callbacks write to directly, so the views must be
 * bound before any request is sent; onCreate does this by calling getViewId right after
 * setContentView. Several independent requests can be in flight at once (first fetch, polls, cash
 * transaction, review), and each callback updates the same buttons and cards.
 */
public class FareSummaryActivity extends BaseCompatActivity {

    Context context;
    private Controller controller;
    private ImageView backIcon;
    private CustomProgressDialog progressDialog;
    BButton fare_rating_done, skipRating;
    private Button fare_recieved_cash_button;
    private Button fare_recieved_home_button;
    /**
     * Starts as an empty TripModel created in onCreate and is replaced only when SingleObject
     * parses a poll response. The cash and rating handlers read its trip, user and partner parts
     * for ids, amounts and the customer's stored rating.
     */
    private TripModel updatedTripModel;
    private CardView cardViewPromo;
    private String apicalled;
    private Typeface typeface;
    String fr;
    private TextView tv_addressfare, tv_titleName, tvRiderAmountValue, tvYourPaymentValue, tvPromCodeApplied, tvPromoCodeLabel, tvPromoCodeValue;
    /**
     * Job shown on screen. It is set from the intent bundle and then, after each fetch, to the
     * first element of the parsed response array. Its job id drives every polling request, so
     * getTrip(TripModel, boolean) needs it to be non-null.
     */
    private GetNewRequestClass getNewRequestClass;
    private TextView pick_time, end_time, pay_amt_fare;
    /**
     * Promotion discount in currency units. Each poll refreshes it, and payWithCashOnHand reuses
     * it, replacing it only when Utils.checkNullOnNumber accepts the trip's promo amount.
     */
    private float promoAmnt;
    /**
     * Partner's share of the fare, computed in payWithCashOnHand and read again by
     * updateTripAfterTrans, so the transaction step must run before the job update.
     */
    private float partner_get_amount = 0f;
    /**
     * Rating card. It is looked up only in fillFareDetails, so the handlers and callbacks that
     * show or hide it rely on that method having run first.
     */
    private CardView reviewRatingView;
    private Typeface drawerListTypeface;
    /**
     * Becomes true the first time the rating card is shown. It is saved in onSaveInstanceState, so
     * a recreated screen does not pop the card up again when a later poll still reports the job as
     * paid.
     */
    private boolean reviewShowed = false;


    private static final String TAG = "FareSummaryActivity";

    /**
     * Refreshes the job whenever a broadcast with the DISPLAY_MESSAGE action arrives while a job
     * is loaded. The status is read from controller.getNotificationMessage(), not from the intent
     * itself. Every status reaches getTrip through the second if/else, and "cash" also matches the
     * first check before it.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getNewRequestClass != null) {

                String job_status = controller.getNotificationMessage().get("job_status");

                if (job_status.equalsIgnoreCase("cash")) {
                    try {
                        TripModel tripModel = new TripModel();
                        tripModel.partner_apikey = controller.pref.getAPI_KEY();
                        tripModel.tripId = controller.pref.getTRIP_ID();
                        // The key and trip id set here do not shape the request, which takes them
                        // from the logged partner and getNewRequestClass; the model is only the
                        // target that SingleObject fills when the response parses.
                        getTrip(tripModel, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (job_status.equalsIgnoreCase("accept_payment_promo")) {
                    try {
                        TripModel tripModel = new TripModel();
                        tripModel.partner_apikey = controller.pref.getAPI_KEY();
                        tripModel.tripId = controller.pref.getTRIP_ID();
                        getTrip(tripModel, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TripModel tripModel = new TripModel();
                    tripModel.partner_apikey = controller.pref.getAPI_KEY();
                    tripModel.tripId = controller.pref.getTRIP_ID();
                    getTrip(tripModel, false);
                }
            }
        }
    };
    /**
     * Polls the job every 25000 ms while the screen is started, since onStart starts and onStop
     * stops it. Ticks do nothing until a job is loaded; each later tick hands a fresh TripModel to
     * getTrip without showing the progress dialog.
     */
    private final RepeatTimerManager repeatTimerManager = new RepeatTimerManager(new RepeatTimerManager.RepeatTimerManagerCallBack() {
        long prevTime = 0;

        @Override
        public void onRepeatPerfrom() {
            if (getNewRequestClass != null) {
                prevTime = System.currentTimeMillis();
                TripModel tripModel = new TripModel();
                getTrip(tripModel, false);
            }
        }

        @Override
        public void onStopRepeatPerfrom() {

        }
    }, 25000);
    private TextView tvPaymentText;
    private static final boolean notification_come = false;


    /**
     * Order matters here: the no-title feature is requested before setContentView, the views are
     * bound before any request whose callback writes to them, and the receiver is registered only
     * when there is a job to show. With no bundle and a stored trip id of "0" the activity
     * finishes and returns before registering, which is why onDestroy wraps unregisterReceiver in
     * a try.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is added, so this call must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fare_summary_layout);
        // The light status bar flag exists from API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        progressDialog = new CustomProgressDialog(this);
        updatedTripModel = new TripModel();
        controller = (Controller) getApplicationContext();
        getViewId();

        if (savedInstanceState != null) {
            // Restores the rating-card flag, so a card already shown or dismissed stays hidden
            // after rotation or process recreation.
            reviewShowed = savedInstanceState.getBoolean("reviewShowed");
        }

        Intent i = getIntent();
        if (i.hasExtra("BUNDLE")) {
            // The bundle carries a serialized GetNewRequestClass under the key "ARRAYLIST". Its
            // job id starts the first fetch, and the parsed response later replaces this object.
            getNewRequestClass = (GetNewRequestClass) i.getBundleExtra("BUNDLE").getSerializable("ARRAYLIST");
            if (getNewRequestClass != null) {
                getTrip(getNewRequestClass.getJobId());
            }
        } else {
            // Without a bundle the job id comes from stored preferences, where "0" means there is
            // no active trip and so nothing to show. In this path getNewRequestClass stays null
            // until the first response fills it, so timer ticks and broadcasts arriving before
            // then do nothing.
            if (!controller.pref.getTRIP_ID().equalsIgnoreCase("0")) {
                getTrip(controller.pref.getTRIP_ID());
            } else {
                finish();
                return;
            }
        }
        // Broadcasts with this action trigger a refresh in mHandleMessageReceiver; onDestroy
        // removes the registration.
        registerReceiver(mHandleMessageReceiver, new IntentFilter("com.beltato.hireme_partner.DISPLAY_MESSAGE"));
        backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back icon is a way out of this screen, because the system back key is
                // ignored in onBackPressed; it opens the main flow and finishes this activity.
                Intent intent = new Intent(getApplicationContext(), SlideMainDynamicFlowActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Runs after getViewId, because it writes text into the home button, skip button and promo
        // labels bound there.
        getLocalizeString();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the rating-card flag so that the card is still shown at most once after the
        // activity is recreated.
        outState.putBoolean("reviewShowed", reviewShowed);

    }

    /**
     * fills the job details on screen and sets up the payment and rating buttons
     */

    private void fillFareDetails() {

        // Only the first fetch calls this, after its response has replaced getNewRequestClass. The
        // preference flag marks the summary as open; a paid update, a paid poll or completeJob
        // later sets it back to "not_open".
        if (getNewRequestClass != null) {
            controller.pref.setIS_FARESUMMARY_OPEN("yes_open");

            // The rating card is bound here rather than in getViewId, so any poll that reveals it
            // must run after this method; getTrip(String) calls this before starting the
            // status-aware fetch.
            reviewRatingView = findViewById(R.id.reviewRatingView);

            tv_titleName.setText(getNewRequestClass.getCat_name());
            tv_addressfare.setText(getNewRequestClass.getTrip_to_loc());
            // Pickup and drop times arrive in server time, are converted to the app's local time
            // by Utils and then formatted for display.
            pick_time.setText(Utils.dateToStringMMM(Utils.convertServerDateToAppLocalDateDate(getNewRequestClass.getTrip_pickup_time())));
            if (getNewRequestClass != null)
                end_time.setText(Utils.dateToStringMMM(Utils.convertServerDateToAppLocalDateDate(getNewRequestClass.getTrip_drop_time())));
            else
                end_time.setText(Utils.dateToStringMMM(Calendar.getInstance().getTime()));

            // A null value, the literal text "null" and an empty string are all treated as
            // missing, and the localized no-details text is shown instead.
            if (getNewRequestClass.getJob_add_details() == null || getNewRequestClass.getJob_add_details().equalsIgnoreCase("null") || getNewRequestClass.getJob_add_details().equalsIgnoreCase("")) {
                pay_amt_fare.setText(Localizer.getLocalizerString("k_5_s6_no_add_det"));
            } else {
                pay_amt_fare.setText(getNewRequestClass.getJob_add_details());

            }

            // Both amount labels show the full pay amount here; Float.parseFloat throws
            // NumberFormatException if the server sends a non-numeric amount, and later polls
            // overwrite these labels.
            tvRiderAmountValue.setText(controller.formatAmountWithCurrencyUnit(Float.parseFloat(getNewRequestClass.getTrip_pay_amount())));
            tvYourPaymentValue.setText(controller.formatAmountWithCurrencyUnit(Float.parseFloat(getNewRequestClass.getTrip_pay_amount())));


            // Cash confirmation goes through a yes/no dialog, and only the yes button posts the
            // transaction through payWithCashOnHand.
            fare_recieved_cash_button.setOnClickListener((View v) -> {
                showdialog(Localizer.getLocalizerString("k_1_s25_hve_u_rcevd_csh"));
            });
            // finishAffinity closes this activity and the activities below it in the task with the
            // same affinity, so the main flow opens without the earlier job screens beneath it.
            fare_recieved_home_button.setOnClickListener((View v) -> {
                startActivity(new Intent(getApplicationContext(), SlideMainDynamicFlowActivity.class));
                finishAffinity();
            });

            // Skipping only hides the card and shows the home button; no rating is sent and the
            // repeat timer keeps polling.
            skipRating.setOnClickListener((View view) -> {
                reviewRatingView.setVisibility(View.GONE);
                fare_recieved_home_button.setVisibility(View.VISIBLE);
            });

            // The card is hidden before any check, so a tap with no trip loaded still closes it
            // without sending anything.
            fare_rating_done.setOnClickListener((View view) -> {


                reviewRatingView.setVisibility(View.GONE);
                fare_recieved_home_button.setVisibility(View.VISIBLE);

                if (updatedTripModel == null)
                    return;

                // The dialog stays up until the review request returns; the response of
                // updateTripRating does not close it.
                progressDialog.showDialog();

                float ratingForMe = 0f;
                int ratingCountForMe = 0;

                // Index 2 of a RatingBar's layered progress drawable is the filled-star layer, so
                // only the selected stars are tinted yellow.
                RatingBar ratingBar = findViewById(R.id.fare_ratingbar);
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.yellow_color), PorterDuff.Mode.SRC_ATOP);
                float ratingValueUser = ratingBar.getRating();

                // If the customer's stored rating or count is missing or not a number, both stay
                // at 0, and the average below then equals just this new rating.
                try {
                    ratingForMe = Float.parseFloat(updatedTripModel.user.getRating());
                    ratingCountForMe = Integer.parseInt(updatedTripModel.user.getRating_count());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // new running average including this rating
                ratingCountForMe += 1;
                // Worked example: a stored rating of 4.0 over 3 ratings plus a new rating of 5
                // gives a count of 4 and (4.0 × 3 + 5) / 4 = 4.25, which is sent as the new
                // average.
                ratingForMe = ((ratingForMe * (ratingCountForMe - 1)) + ratingValueUser) / ratingCountForMe;

                Map<String, String> params = new HashMap<String, String>();
                params.put("rating", String.valueOf(ratingForMe));
                params.put("rating_count", String.valueOf(ratingCountForMe));
                // A later put replaces this "api_key" with the logged partner's key, and "user_id"
                // is put again with the same value, so the request carries the partner key and the
                // customer id.
                params.put("api_key", updatedTripModel.user.getUser_api_key());
                params.put("user_id", updatedTripModel.user.getUserId());

                EditText editText = findViewById(R.id.feedback);
                // Blank or whitespace-only feedback is sent to the review service as a single
                // space, while the job update below receives the raw text unchanged.
                params.put("remark", (editText.getText().toString().trim().isEmpty()) ? " " : editText.getText().toString());

                params.put("api_key", controller.getLoggedPartner().getApiKey());
                params.put("partner_id", updatedTripModel.partner.getPartnerId());
                params.put("category_id", updatedTripModel.trip.getCategory_id());
                params.put("user_id", updatedTripModel.user.getUserId());
                params.put("is_user_review", "1");

                // This separate map sends the raw star value and the feedback to updateTripRating,
                // which adds the job, partner and key, while the review request carries the
                // recalculated average and count.
                HashMap<String, String> map = new HashMap<>();
                map.put("job_user_rating", String.valueOf(ratingValueUser));
                map.put("user_feedback", editText.getText().toString());

                updateTripRating(map);

                // Logs a copy with the key removed, so the key does not appear in this log line.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("api_key");
                Log.d("params", "" + loggedParams);
                WebServiceUtil.excuteRequest(this, params,
                        "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/addreviews?",
                        new WebServiceUtil.DeviceTokenServiceListener() {
                            @Override
                            public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, final VolleyError error) {
                                // Whatever the outcome, the progress dialog closes, the card stays
                                // hidden and the timer stops, so this screen does not poll again
                                // after a rating is submitted until onStart restarts it.
                                progressDialog.dismiss();
                                reviewRatingView.setVisibility(View.GONE);

                                if (isUpdate) {
                                    Log.w("dataUpdateds", "" + data);
                                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_11_s10_thx_feed"), Toast.LENGTH_LONG).show();

                                } else {
                                    // On failure only log lines are written; the partner sees no
                                    // message.
                                    Log.w("error", "" + error.getLocalizedMessage());
                                    Log.w("failed", "yes");
                                }
                                if (repeatTimerManager != null) {
                                    repeatTimerManager.stopRepeatCall();
                                }
                            }
                        });
            });
        }
    }

    //to get general localizer strings
    private void getLocalizeString() {
        // Sets localized text on every fixed label, hint and button through Localizer. Some views
        // are looked up here, while fare_recieved_home_button, skipRating and the promo labels
        // come from fields bound earlier in getViewId.
        BTextView tvTitle = findViewById(R.id.tv_title);
        BTextView tvAmount = findViewById(R.id.amt);
        BTextView tvServiceName = findViewById(R.id.tvServiceName);
        BTextView tvAddress = findViewById(R.id.tvAddress);
        BTextView tvStartTime = findViewById(R.id.tvStartTime);
        BTextView tvEndTime = findViewById(R.id.tvEndTime);
        BTextView tvJobDetails = findViewById(R.id.tvJobDetails);
        EditText etFeedback = findViewById(R.id.feedback);
        BTextView tvStars = findViewById(R.id.stars);
        BButton fareRecievedCashButton = findViewById(R.id.fare_recieved_cash_button);
        BButton fareRatingDone = findViewById(R.id.fare_rating_done);


        /* Setting data to view**/
        fare_recieved_home_button.setText(Localizer.getLocalizerString("k_21_s10_home"));
        fareRecievedCashButton.setText(Localizer.getLocalizerString("k_2_recvd_pay"));
        tvTitle.setText(Localizer.getLocalizerString("k_1_s10_pymnt"));
        tvAmount.setText(Localizer.getLocalizerString("k_2_s10_amt_pay"));
        tvServiceName.setText(Localizer.getLocalizerString("k_7_s6_serv_nme"));
        tvAddress.setText(Localizer.getLocalizerString("k_1_s4_add"));
        tvStartTime.setText(Localizer.getLocalizerString("k_10_s6_strt_tme"));
        tvEndTime.setText(Localizer.getLocalizerString("k_11_s6_end_tme"));
        tvJobDetails.setText(Localizer.getLocalizerString("k_9_s6_job_det"));
        etFeedback.setHint(Localizer.getLocalizerString("k_7_s10_plz_wrte_feed"));
        fareRatingDone.setText(Localizer.getLocalizerString("k_9_s10_done"));
        tvStars.setText(Localizer.getLocalizerString("k_22_s10_plz_rte_cust"));
        skipRating.setText(Localizer.getLocalizerString("k_8_s10_skip"));
        tvPromCodeApplied.setText(Localizer.getLocalizerString("k_4_s10_prmo_cde_apld"));
        // The discount label gets ": " appended after the localized word, so the value view can
        // sit right after it.
        tvPromoCodeLabel.setText(String.format("%s: ", Localizer.getLocalizerString("k_4_s10_discount")));
    }

    /**
     * Adds the key, the job id from updatedTripModel's trip and the partner id to the caller's
     * map, changing that map, then posts it to the job update endpoint. The callback ignores the
     * result, so a failure leaves no trace on screen.
     */
    public void updateTripRating(HashMap<String, String> params) {


        params.put("api_key", controller.getLoggedPartner().getApiKey());
        params.put("job_id", updatedTripModel.trip.getTrip_id());
        params.put("partner_id", controller.getLoggedPartner().getPartnerId());

        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("api_key");
        // Prints a copy without the key, the same way the review request is logged.
        System.out.println("tripRating update : " + loggedParams);
        ServerApiCall.callWithApiKey(this, params,
                "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?",
                new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
            }
        });
    }

    /**
     * Reuses the logout_layout as a generic yes/no confirmation showing the given message. The yes
     * button dismisses the dialog and starts payWithCashOnHand; the no button only dismisses it.
     */
    private void showdialog(String messag) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        // Requesting the no-title feature must happen before setContentView on the dialog, as on
        // an activity window.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_layout);
        // A transparent window background lets the layout's own shape show, and wrap-content
        // sizing with centered gravity keeps the dialog small in the middle of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView tvUpdateTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tvUpdateTitle.setTypeface(drawerListTypeface);

        Button dialogButton_yes = (Button) dialog.findViewById(R.id.yes_btn);
        dialogButton_yes.setText(Localizer.getLocalizerString("k_16_s5_yes"));
        dialogButton_yes.setTypeface(drawerListTypeface);

        Button dialogButton_no = (Button) dialog.findViewById(R.id.no_btn);
        dialogButton_no.setText(Localizer.getLocalizerString("k_17_s5_no"));
        dialogButton_no.setTypeface(drawerListTypeface);
        tvUpdateTitle.setText(messag);
        dialogButton_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payWithCashOnHand();
            }
        });
        dialogButton_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Records a cash payment in two server steps: this transaction post, then updateTripAfterTrans
     * to mark the job paid and completed. The progress dialog opened here stays up through both
     * requests and is closed either by the failure branch below or by the callback in
     * updateTripAfterTrans.
     */
    private void payWithCashOnHand() {

        progressDialog.showDialog();

        TripModel tripModel = updatedTripModel;
        // Without a parsed trip there is no amount or job id to send, so the dialog is closed and
        // nothing is posted.
        if (tripModel == null || tripModel.trip == null) {
            progressDialog.dismiss();
            return;
        }

        // The commission is a whole-number percentage taken from server constants; a non-integer
        // value throws NumberFormatException here before any request is made.
        int partner_commision = Integer.parseInt(controller.getConstantsValueForKey("appicial_commission"));
        // Worked example: a 20 percent commission on a total of 150 gives a partner share of (100
        // − 20) × 150 / 100 = 120, and the commission amount sent below is 150 − 120 = 30.
        float totalAmount = Float.parseFloat(tripModel.trip.getTrip_pay_amount());

        // partner's share after the commission percentage
        partner_get_amount = ((100 - partner_commision) * totalAmount) / 100;

        // The promo amount is replaced only when Utils.checkNullOnNumber accepts the trip's value;
        // otherwise the value from the latest poll, or 0 if none was parsed, is sent.
        if (Utils.checkNullOnNumber(tripModel.trip.getTrip_promo_amt())) {
            promoAmnt = Float.parseFloat(tripModel.trip.getTrip_promo_amt());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("api_key", controller.getLoggedPartner().getApiKey());
        params.put("job_id", updatedTripModel.trip.getTrip_id());
        params.put("partner_id", controller.getLoggedPartner().getPartnerId());
        params.put("user_id", tripModel.user.getUserId());
        // pay_amount, rider_amt and trans_total_amt all carry the full fare; the promo amount is
        // sent as its own field and is not subtracted from them here.
        params.put("pay_amount", "" + totalAmount);
        params.put("rider_amt", "" + totalAmount);
        params.put("promo_amt", "" + (promoAmnt));
        params.put("job_partner_commision", "" + partner_get_amount);
        params.put("pay_mode", "Cash");
        params.put("trans_total_amt", "" + (totalAmount));
        // The commission amount is the fare minus the partner share, with the fare parsed again
        // from the trip's string, so the two amounts always add up to the total sent.
        params.put("trans_commission_amt", "" + (Float.parseFloat(tripModel.trip.getTrip_pay_amount()) - partner_get_amount));
        params.put("trans_desc", "Trip Payment");

        ServerApiCall.callWithApiKeyAndPartnerId(FareSummaryActivity.this, params,
                "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/transactionapi/addjobtrans",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
                        // On success the customer is notified of the payment and the job update
                        // runs while the progress dialog stays open; on failure the dialog closes
                        // with no message and the cash button stays available for another try.
                        if (isUpdate) {
                            sendNotificationToUser("paid");
                            updateTripAfterTrans(tripModel);
                            Log.e("addtransactioncash", "" + data.toString());
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Marks the job as paid by cash and completed, storing the partner share from
     * payWithCashOnHand and today's date. Locale.ENGLISH keeps the yyyy/MM/dd digits in ASCII
     * whatever the device language is.
     */
    private void updateTripAfterTrans(TripModel tripModel) {

        HashMap<String, String> map = new HashMap<>();
        map.put("job_id", tripModel.trip.getTrip_id());
        map.put("job_pay_mode", "Cash");
        map.put("job_pay_status", "Paid");
        map.put("job_status", "completed");
        map.put("job_partner_commision", "" + partner_get_amount);
        String timeStamp = new SimpleDateFormat(
                "yyyy/MM/dd", Locale.ENGLISH)
                .format(new Date());
        map.put("job_pay_date", timeStamp);

        ServerApiCall.callWithApiKey(this, map,
                "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate,
                                                            final VolleyError error) {
                        // This callback ends the cash flow, so it always closes the dialog opened
                        // in payWithCashOnHand.
                        progressDialog.dismiss();

                        if (isUpdate) {

                            // The cash button is hidden so payment is not offered again, the open
                            // flag is cleared, the rating card appears once, and the home button
                            // becomes the way out.
                            fare_recieved_cash_button.setVisibility(View.GONE);
                            controller.pref.setIS_FARESUMMARY_OPEN("not_open");
                            if (!reviewShowed) {
                                reviewShowed = true;
                                reviewRatingView.setVisibility(View.VISIBLE);
                            }
                            fare_recieved_home_button.setVisibility(View.VISIBLE);

                        } else {
                            // On failure the error object's string form is shown, and the
                            // transaction already posted is not rolled back.
                            Toast.makeText(FareSummaryActivity.this, "" + error, Toast.LENGTH_LONG).show();

                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views that callbacks and the localizer write to. onCreate calls it right after
     * setContentView and before any request, because the callbacks touch these fields as soon as
     * responses arrive.
     */
    private void getViewId() {

        fare_recieved_cash_button = findViewById(R.id.fare_recieved_cash_button);
        fare_recieved_home_button = findViewById(R.id.fare_recieved_home_button);
        tvRiderAmountValue = findViewById(R.id.tv_rider_amount_value);
        tvPromCodeApplied = findViewById(R.id.tv_promo_code_applied);
        tvPromoCodeLabel = findViewById(R.id.tvPromoCodeLabel);
        tvPromoCodeValue = findViewById(R.id.tvPromoCodeValue);
        cardViewPromo = findViewById(R.id.cardViewPromo);
        tvYourPaymentValue = findViewById(R.id.tv_your_payment_value_id);
        tv_titleName = findViewById(R.id.tv_titleName);

        tv_addressfare = findViewById(R.id.tv_addressfare);
        pick_time = findViewById(R.id.pick_time);
        end_time = findViewById(R.id.end_time);
        pay_amt_fare = findViewById(R.id.pay_amt_fare);
        fare_rating_done = findViewById(R.id.fare_rating_done);
        skipRating = findViewById(R.id.skipRating);

    }

    /**
     * getting trip from server, repeated by the timer every 25000ms
     *
     * @param isFromGetTrip
     */
    private void getTrip(final TripModel tripModel, boolean isFromGetTrip) {

        // Needs getNewRequestClass to be non-null, and every caller checks this. The job id comes
        // from that object, not from tripModel, which only receives the parsed trip. isFromGetTrip
        // only decides whether the progress dialog is shown; the callback dismisses it either way.
        Map<String, String> map = new HashMap<String, String>();
        map.put("api_key", controller.getLoggedPartner().getApiKey());
        map.put("job_id", getNewRequestClass.getJobId());

        Log.d(TAG, "job_id: " + map.get("job_id"));
        if (isFromGetTrip) progressDialog.showDialog();
        WebServiceUtil.excuteRequest(FareSummaryActivity.this, map,
                "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?",
                new WebServiceUtil.DeviceTokenServiceListener() {

                    @Override
                    public void onUpdateDeviceTokenOnServer(Object data,
                                                            boolean isUpdate, final VolleyError error) {
                        progressDialog.dismiss();
                        if (isUpdate) {
                            String msg = data.toString();

                            // The CloudResponse status decides between parsing the job and showing
                            // the server's error text.
                            CloudResponse res = new ErrorJsonParsing()
                                    .getCloudResponse("" + msg);
                            if (res.isStatus()) {
                                SingleObject so = SingleObject.getInstance();
                                ArrayList<GetNewRequestClass> arraylist = new ArrayList<>();
                                try {
                                    JSONObject jobj = new JSONObject(data.toString());
                                    Log.e("TripData", "response received");
                                    // Each array entry becomes a GetNewRequestClass. Fields read
                                    // with getString are required, so a missing one throws
                                    // JSONException, which ends the loop and keeps the entries
                                    // parsed so far.
                                    JSONArray jarr = jobj.getJSONArray("response");
                                    for (int i = 0; i < jarr.length(); i++) {
                                        // This local shadows the field of the same name; the field
                                        // changes only after the loop, when it takes the first
                                        // entry.
                                        GetNewRequestClass getNewRequestClass = new GetNewRequestClass();
                                        JSONObject object = jarr.getJSONObject(i);
                                        getNewRequestClass.setTrip_id(object
                                                .getString("job_id"));
                                        getNewRequestClass
                                                .setStore_id(object.getString("store_id"));
                                        getNewRequestClass.setTrip_date(object
                                                .getString("job_date"));

                                        getNewRequestClass.setTrip_to_loc(object
                                                .getString("job_to_loc"));

                                        getNewRequestClass.setTrip_pickup_time(object
                                                .getString("job_pickup_time"));
                                        getNewRequestClass.setTrip_drop_time(object
                                                .getString("job_drop_time"));
                                        getNewRequestClass.setTrip_status(object
                                                .getString("job_status"));

                                        getNewRequestClass.setTrip_pay_amount(object
                                                .getString("job_pay_amount"));
                                        getNewRequestClass.setCategory_id(object
                                                .getString("category_id"));

                                        getNewRequestClass.setTrip_promo_amt(object
                                                .getString("job_promo_amt"));

                                        getNewRequestClass.setTrip_actual_pick_lat(object
                                                .getString("job_actual_pick_lat"));
                                        getNewRequestClass.setTrip_actual_pick_lng(object
                                                .getString("job_actual_pick_lng"));
                                        getNewRequestClass.setTrip_actual_drop_lat(object
                                                .getString("job_actual_drop_lat"));
                                        getNewRequestClass.setTrip_actual_drop_lng(object
                                                .getString("job_actual_drop_lng"));

                                        if (object.has("is_reschedule"))
                                            getNewRequestClass.setReschedule(object.getString(
                                                    "is_reschedule"));
                                        if (object.has("user_id"))
                                            getNewRequestClass.setUser_id(object.getString(
                                                    "user_id"));
                                        if (object.has("partner_id"))
                                            getNewRequestClass.setPartner_id(object.getString(
                                                    "partner_id"));
                                        if (object.has("cat_name"))
                                            getNewRequestClass.setCat_name(object.getString(
                                                    "cat_name"));
                                        if (object.has("job_add_details"))
                                            getNewRequestClass.setJob_add_details(object.getString(
                                                    "job_add_details"));

                                        List<JobImage> jobImages = new ArrayList<>();
                                        // Images are parsed with Gson only when JobImage is a JSON
                                        // array; any other value, or no key at all, leaves an
                                        // empty list.
                                        if (object.has("JobImage")
                                                && object.get("JobImage") instanceof JSONArray) {

                                            Gson gson = new Gson();
                                            Type type = new TypeToken<ArrayList<JobImage>>() {
                                            }.getType();
                                            jobImages = gson.fromJson(object.getJSONArray("JobImage").toString(), type);
                                        }

                                        getNewRequestClass.setJobImages(jobImages);

                                        // A "paid" or "paid_cancel" pay status on any entry at
                                        // once hides the cash button, shows the home button and
                                        // reveals the rating card if it has not been shown yet.
                                        // job_pay_status is required here too.
                                        String partTrans = object.getString("job_pay_status");
                                        if (partTrans.equalsIgnoreCase("paid")
                                                || partTrans.equalsIgnoreCase("paid_cancel")) {
                                            fare_recieved_cash_button.setVisibility(View.GONE);
                                            fare_recieved_home_button.setVisibility(View.VISIBLE);
                                            if (!reviewShowed) {
                                                reviewShowed = true;
                                                reviewRatingView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // The User block has its own try, so a missing User object
                                        // or field only leaves this entry's user list unset;
                                        // sendNotificationToUser later reads that list.
                                        try {
                                            GetNewRequestClass.UserData userData = getNewRequestClass.new UserData();
                                            ArrayList<GetNewRequestClass.UserData> userdata = new ArrayList<>();

                                            JSONObject uobj = object.getJSONObject("User");
                                            userData.setUser_id(uobj.getString("user_id"));
                                            userData.setApi_key(uobj.getString("api_key"));
                                            userData.setGroup_id(uobj.getString("group_id"));
                                            userData.setUsername(uobj.getString("u_name"));
                                            userData.setU_fname(uobj.getString("u_fname"));
                                            userData.setU_lname(uobj.getString("u_lname"));
                                            userData.setU_email(uobj.getString("u_email"));
                                            userData.setU_phone(uobj.getString("u_phone"));
                                            userData.setU_profile_image_path(uobj
                                                    .getString("u_profile_image_path"));
                                            userData.setU_device_type(uobj.getString(
                                                    "u_device_type"));
                                            userData.setU_device_token(uobj.getString(
                                                    "u_device_token"));
                                            if (uobj.has("fire_id"))
                                                userData.setFire_id(uobj.getString("fire_id"));

                                            userdata.add(userData);
                                            getNewRequestClass.setUserDataList(userdata);
                                        } catch (JSONException exx) {
                                            exx.printStackTrace();
                                        }

                                        // Job offers have their own catch, so any failure leaves
                                        // the offer list unset while the entry is still kept. Each
                                        // offer field is read only when its key is present.
                                        try {
                                            JSONArray jobOfferArray = object.getJSONArray("JobOffer");
                                            ArrayList<GetNewRequestClass.JobOfferClass> jobofferclass
                                                    = new ArrayList<>();

                                            for (int ix = 0; ix < jobOfferArray.length(); ix++) {

                                                GetNewRequestClass.JobOfferClass offerClass =
                                                        getNewRequestClass.new JobOfferClass();

                                                JSONObject jobOfferObj = jobOfferArray.getJSONObject(ix);
                                                if (jobOfferObj.has("job_offer_id"))
                                                    offerClass.setTrip_offer_id(jobOfferObj.getString(
                                                            "job_offer_id"));
                                                if (jobOfferObj.has("job_id"))
                                                    offerClass.setTrip_id(jobOfferObj.getString("job_id"));
                                                if (jobOfferObj.has("user_id"))
                                                    offerClass.setUser_id(jobOfferObj.getString("user_id"));
                                                if (jobOfferObj.has("partner_id"))
                                                    offerClass.setPartner_id(jobOfferObj.getString(
                                                            "partner_id"));
                                                if (jobOfferObj.has("jo_offer_amt"))
                                                    offerClass.setOffer_amt(jobOfferObj.getString(
                                                            "jo_offer_amt"));
                                                if (jobOfferObj.has("jo_desc"))
                                                    offerClass.setTo_desc(jobOfferObj.getString("jo_desc"));
                                                if (jobOfferObj.has("is_viewed"))
                                                    offerClass.setIs_viewed(jobOfferObj.getString(
                                                            "is_viewed"));
                                                if (jobOfferObj.has("jo_unit"))
                                                    offerClass.setUnit(jobOfferObj.getString("jo_unit"));
                                                if (jobOfferObj.has("jo_professional_name"))
                                                    offerClass.setProfessional_name(jobOfferObj.optString(
                                                            "jo_professional_name"));
                                                if (jobOfferObj.has("jo_professional_profile_url"))
                                                    offerClass.setProfessional_profile_url(jobOfferObj
                                                            .optString("jo_professional_profile_url"));
                                                if (jobOfferObj.has("jo_rating"))
                                                    offerClass.setRating(jobOfferObj.optString("jo_rating"));
                                                if (jobOfferObj.has("jo_rating_count"))
                                                    offerClass.setRating_count(jobOfferObj.optString(
                                                            "jo_rating_count"));
                                                if (jobOfferObj.has("to_created"))
                                                    offerClass.setTo_created(jobOfferObj.getString(
                                                            "to_created"));
                                                if (jobOfferObj.has("to_modified"))
                                                    offerClass.setTo_modified(jobOfferObj.getString(
                                                            "to_modified"));

                                                jobofferclass.add(offerClass);
                                            }
                                            getNewRequestClass.setJobOfferClassList(jobofferclass);
                                        } catch (Exception exe) {
                                            exe.printStackTrace();
                                        }
                                        arraylist.add(getNewRequestClass);

                                    }
                                } catch (JSONException exp) {
                                    exp.printStackTrace();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                                // Only the first entry is used; an empty array leaves the
                                // previously loaded job in place.
                                if (arraylist.size() > 0)
                                    getNewRequestClass = arraylist.get(0);
                                if (getNewRequestClass != null) {
                                    boolean stopReapting = false;
                                    // Polling stops when the pay status is non-null and either the
                                    // status is "completed" with pay status "Paid", or the status
                                    // is "paid_cancel"; && binds tighter than ||. For example,
                                    // status "paid_cancel" with pay status "Unpaid" stops polling,
                                    // while "completed" with "Unpaid" keeps it running.
                                    if (getNewRequestClass.getTrip_pay_status() != null
                                            && (getNewRequestClass.getTrip_status().equalsIgnoreCase("completed") && getNewRequestClass.getTrip_pay_status().equalsIgnoreCase("Paid") || getNewRequestClass.getTrip_status().equalsIgnoreCase("paid_cancel"))) {
                                        controller.pref.setIS_FARESUMMARY_OPEN("not_open");
                                        repeatTimerManager.stopRepeatCall();
                                        stopReapting = true;
                                    }
                                    if (stopReapting) {
                                        fare_recieved_cash_button.setVisibility(View.GONE);
                                        if (!reviewShowed) {
                                            reviewShowed = true;
                                            reviewRatingView.setVisibility(View.VISIBLE);
                                        }

                                        fare_recieved_home_button.setVisibility(View.VISIBLE);
                                    }
                                    // The amount labels are refreshed on every successful poll, so
                                    // amount changes on the server show up without reopening the
                                    // screen.
                                    tvRiderAmountValue.setText(controller.formatAmountWithCurrencyUnit(getNewRequestClass.getTrip_pay_amount()));
                                    tvYourPaymentValue.setText(controller.formatAmountWithCurrencyUnit(getNewRequestClass.getTrip_pay_amount()));

                                    // The promo card is shown only for a positive discount; a
                                    // value of 0 or below hides it. A non-numeric promo amount
                                    // throws NumberFormatException here.
                                    promoAmnt = Float.parseFloat(getNewRequestClass.getTrip_promo_amt());
                                    if (promoAmnt > 0) {
                                        tvPromoCodeValue.setText(controller.formatAmountWithCurrencyUnit(promoAmnt));
                                        cardViewPromo.setVisibility(View.VISIBLE);


                                    } else {
                                        cardViewPromo.setVisibility(View.GONE);
                                    }

                                    // When SingleObject fills tripModel, it becomes the trip used
                                    // by the cash and rating handlers and the controller's current
                                    // trip, and the stored trip status follows it. If parsing
                                    // fails, updatedTripModel keeps its previous value.
                                    if (so.parsingTripResponse(msg, tripModel)) {
                                        controller.pref.setTRIP_STATUS(tripModel.trip.getTrip_status());
                                        controller.setCurrentTripModel(tripModel);
                                        updatedTripModel = tripModel;
                                        // hide cash button once the job is paid
                                        try {
                                            if (stopReapting)
                                                fare_recieved_cash_button.setVisibility(View.GONE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            } else {
                                // A false status shows the server's error text and leaves the
                                // screen as it was.
                                Toast.makeText(getApplicationContext(),
                                        res.getError(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A failed request shows the localized network error; the next timer
                            // tick tries again.
                            Toast.makeText(
                                    getApplicationContext(),
                                    Localizer.getLocalizerString("k_19_s5_net_err"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // This runs right after the request is handed to WebServiceUtil, not from its callback, so
        // it happens whatever the response turns out to be.
        repeatTimerManager.setTimerForRepeat();
    }

    /**
     * First Time getting of a trip be called only once
     */
    private void getTrip(String trip_id) {
        // Fetches the job once by id. Unlike the polling fetch, it checks neither the
        // CloudResponse status nor the pay status. After parsing, it fills the screen and chains
        // the status-aware fetch with the progress dialog, which handles paid jobs and loads
        // updatedTripModel.
        Map<String, String> map = new HashMap<String, String>();
        map.put("api_key", controller.getLoggedPartner().getApiKey());
        map.put("job_id", trip_id);
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(FareSummaryActivity.this, map,
                "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object data,
                                                            boolean isUpdate, final VolleyError error) {
                        progressDialog.dismiss();
                        if (isUpdate) {
                            String msg = data.toString();

                            ArrayList<GetNewRequestClass> arraylist = new ArrayList<>();
                            try {
                                JSONObject jobj = new JSONObject(msg);
                                JSONArray jarr = jobj.getJSONArray("response");
                                // Entries are parsed with the same required and optional fields as
                                // in the polling fetch, but nothing on screen changes while
                                // parsing.
                                for (int i = 0; i < jarr.length(); i++) {
                                    GetNewRequestClass newRequest = new GetNewRequestClass();
                                    JSONObject object = jarr.getJSONObject(i);
                                    newRequest.setTrip_id(object
                                            .getString("job_id"));
                                    newRequest.setStore_id(object.getString("store_id"));
                                    newRequest.setTrip_date(object
                                            .getString("job_date"));

                                    newRequest.setTrip_to_loc(object
                                            .getString("job_to_loc"));

                                    newRequest.setTrip_pickup_time(object
                                            .getString("job_pickup_time"));
                                    newRequest.setTrip_drop_time(object
                                            .getString("job_drop_time"));
                                    newRequest.setTrip_status(object
                                            .getString("job_status"));

                                    newRequest.setTrip_pay_amount(object
                                            .getString("job_pay_amount"));
                                    newRequest.setCategory_id(object
                                            .getString("category_id"));

                                    newRequest.setTrip_promo_amt(object
                                            .getString("job_promo_amt"));

                                    newRequest.setTrip_actual_pick_lat(object
                                            .getString("job_actual_pick_lat"));
                                    newRequest.setTrip_actual_pick_lng(object
                                            .getString("job_actual_pick_lng"));
                                    newRequest.setTrip_actual_drop_lat(object
                                            .getString("job_actual_drop_lat"));
                                    newRequest.setTrip_actual_drop_lng(object
                                            .getString("job_actual_drop_lng"));
                                    if (object.has("is_reschedule"))
                                        newRequest.setReschedule(object.getString("is_reschedule"));
                                    if (object.has("user_id"))
                                        newRequest.setUser_id(object.getString("user_id"));
                                    if (object.has("partner_id"))
                                        newRequest.setPartner_id(object.getString("partner_id"));
                                    if (object.has("cat_name"))
                                        newRequest.setCat_name(object.getString("cat_name"));
                                    if (object.has("job_add_details"))
                                        newRequest.setJob_add_details(object.getString("job_add_details"));

                                    List<JobImage> jobImageList = new ArrayList<>();

                                    if (object.has("JobImage")
                                            && object.get("JobImage") instanceof JSONArray) {

                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ArrayList<JobImage>>() {
                                        }.getType();
                                        jobImageList = gson.fromJson(object.getJSONArray("JobImage").toString(), type);
                                    }

                                    newRequest.setJobImages(jobImageList);

                                    try {
                                        GetNewRequestClass.UserData userData = newRequest.new UserData();
                                        ArrayList<GetNewRequestClass.UserData> userdata = new ArrayList<>();

                                        JSONObject uobj = object.getJSONObject("User");
                                        userData.setUser_id(uobj.getString("user_id"));
                                        userData.setApi_key(uobj.getString("api_key"));
                                        userData.setGroup_id(uobj.getString("group_id"));
                                        userData.setUsername(uobj.getString("u_name"));
                                        userData.setU_fname(uobj.getString("u_fname"));
                                        userData.setU_lname(uobj.getString("u_lname"));
                                        userData.setU_email(uobj.getString("u_email"));
                                        userData.setU_phone(uobj.getString("u_phone"));
                                        userData.setU_profile_image_path(uobj
                                                .getString("u_profile_image_path"));
                                        userData.setU_device_type(uobj.getString("u_device_type"));
                                        userData.setU_device_token(uobj.getString(
                                                "u_device_token"));
                                        if (uobj.has("fire_id"))
                                            userData.setFire_id(uobj.getString("fire_id"));

                                        userdata.add(userData);
                                        newRequest.setUserDataList(userdata);
                                    } catch (JSONException exx) {
                                        exx.printStackTrace();
                                    }

                                    try {
                                        JSONArray jobOfferArray = object.getJSONArray("JobOffer");
                                        ArrayList<GetNewRequestClass.JobOfferClass> jobofferclass
                                                = new ArrayList<>();

                                        for (int ix = 0; ix < jobOfferArray.length(); ix++) {

                                            GetNewRequestClass.JobOfferClass jof = newRequest.
                                                    new JobOfferClass();

                                            JSONObject jobOfferObj = jobOfferArray.getJSONObject(ix);
                                            if (jobOfferObj.has("job_offer_id"))
                                                jof.setTrip_offer_id(
                                                        jobOfferObj.getString("job_offer_id"));
                                            if (jobOfferObj.has("job_id"))
                                                jof.setTrip_id(jobOfferObj.getString("job_id"));
                                            if (jobOfferObj.has("user_id"))
                                                jof.setUser_id(jobOfferObj.getString("user_id"));
                                            if (jobOfferObj.has("partner_id"))
                                                jof.setPartner_id(jobOfferObj.getString("partner_id"));
                                            if (jobOfferObj.has("jo_offer_amt"))
                                                jof.setOffer_amt(jobOfferObj.getString("jo_offer_amt"));
                                            if (jobOfferObj.has("jo_desc"))
                                                jof.setTo_desc(jobOfferObj.getString("jo_desc"));
                                            if (jobOfferObj.has("is_viewed"))
                                                jof.setIs_viewed(jobOfferObj.getString("is_viewed"));
                                            if (jobOfferObj.has("jo_unit"))
                                                jof.setUnit(jobOfferObj.getString("jo_unit"));
                                            if (jobOfferObj.has("jo_professional_name"))
                                                jof.setProfessional_name(jobOfferObj.optString("jo_professional_name"));
                                            if (jobOfferObj.has("jo_professional_profile_url"))
                                                jof.setProfessional_profile_url(jobOfferObj.optString("jo_professional_profile_url"));
                                            if (jobOfferObj.has("jo_rating"))
                                                jof.setRating(jobOfferObj.optString("jo_rating"));
                                            if (jobOfferObj.has("jo_rating_count"))
                                                jof.setRating_count(jobOfferObj.optString("jo_rating_count"));
                                            if (jobOfferObj.has("to_created"))
                                                jof.setTo_created(jobOfferObj.getString("to_created"));
                                            if (jobOfferObj.has("to_modified"))
                                                jof.setTo_modified(jobOfferObj.getString("to_modified"));

                                            jobofferclass.add(jof);
                                        }
                                        newRequest.setJobOfferClassList(jobofferclass);
                                    } catch (Exception exe) {
                                        exe.printStackTrace();
                                    }

                                    arraylist.add(newRequest);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Only the first entry is kept. If the array is empty and no job came
                            // with the intent, the field stays null and nothing further happens.
                            if (arraylist.size() > 0)
                                getNewRequestClass = arraylist.get(0);

                            if (getNewRequestClass != null) {
                                // fillFareDetails must run before the chained fetch, because that
                                // fetch may reveal the rating card that fillFareDetails binds.
                                fillFareDetails();
                                TripModel tripModel = new TripModel();
                                getTrip(tripModel, true);
                            }
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    Localizer.getLocalizerString("k_19_s5_net_err"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // As in the polling fetch, this runs after the request is handed off, not from its
        // callback.
        repeatTimerManager.setTimerForRepeat();
    }


    /**
     * Sets the job status to "paid_cancel" through the job update endpoint. Success updates the
     * screen the same way updateTripAfterTrans does. On failure the error body is read as JSON and
     * its "message" is shown; nothing is shown when there is no network response or the body is
     * not JSON.
     */
    private void completeJob() {

        if (getNewRequestClass != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("job_id", getNewRequestClass.getJobId());
            params.put("job_status", "paid_cancel");
            ServerApiCall.callWithApiKey(this, params,
                    "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?",
                    new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
                    progressDialog.dismiss();
                    if (isUpdate) {
                        fare_recieved_cash_button.setVisibility(View.GONE);
                        controller.pref.setIS_FARESUMMARY_OPEN("not_open");
                        if (!reviewShowed) {
                            reviewShowed = true;
                            reviewRatingView.setVisibility(View.VISIBLE);
                        }
                        fare_recieved_home_button.setVisibility(View.VISIBLE);
                    } else {
                        if (error != null && error.networkResponse != null) {
                            final String responseBody = new String(error.networkResponse.data);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                String msg = jsonObject.getString("message");
                                Toast.makeText(FareSummaryActivity.this, msg, Toast.LENGTH_LONG).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else
            progressDialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when onCreate finished early, so the call is wrapped.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sending a notification to the user's device token with the message for the given status
     * using {@link #notificationStatusApi(Map, String)}
     *
     * @param status
     */

    private void sendNotificationToUser(String status) {
        // Needs a non-empty user list from the parsed job. With no users, no first user or no
        // device token, nothing is sent.
        if (!(getNewRequestClass.getUserDataList().size() > 0))
            return;
        GetNewRequestClass.UserData userData = getNewRequestClass.getUserDataList().get(0);

        if (userData == null || userData.getU_device_token() == null)
            return;

        String userType = userData.getU_device_type();
        Map<String, String> params = new HashMap<String, String>();


        // The message is picked by status, ignoring case; statuses that match none of the branches
        // get the fixed text "change message:". payWithCashOnHand passes "paid".
        if (status.equalsIgnoreCase("paid"))
            params.put("message", Localizer.getLocalizerString("k_3_pymnt_done"));
        else if (status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("partner_cancel_at_drop"))
            params.put("message", Localizer.getLocalizerString("k_7_s23_job_comp"));
        else if (status.equalsIgnoreCase("begin"))
            params.put("message", Localizer.getLocalizerString("k_8_s23_job_start"));
        else
            params.put("message", "change message:");
        params.put("job_id", getNewRequestClass.getJobId());
        params.put("job_status", status);
        // The token goes under the "android" key only when the device type equals "android",
        // ignoring case; any other type goes under "ios".
        if (userType.equalsIgnoreCase("android"))
            params.put("android", userData.getU_device_token());
        else
            params.put("ios", userData.getU_device_token());

        notificationStatusApi(params, status);

    }

    /**
     * Posts the push parameters to the notification script. The callback ignores the response, so
     * a failed push does not affect the payment flow.
     */
    private void notificationStatusApi(final Map<String, String> params,
                                       final String status) {

        WebServiceUtil.excuteRequest(this, params,
                "https://backend.example/development/OnDemand/ver5/webservices/push/RiderAndroidIosPushNotification.php",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {

                    }
                });

    }

    /**
     * Polling runs only while the screen is visible: it starts here and stops in onStop. Both
     * getTrip methods also call setTimerForRepeat after each request.
     */
    @Override
    protected void onStart() {
        super.onStart();
        repeatTimerManager.startRepeatCall();
    }

    @Override
    protected void onStop() {
        super.onStop();
        repeatTimerManager.stopRepeatCall();

    }

    /**
     * The empty body does not call super, so the partner leaves only through the back icon or the
     * home button.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
