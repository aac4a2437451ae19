/*
 * Robolectric tests that drive the partner's job screens end to end: job details (start, complete,
 * cancel, call), fare summary with cash received and a review, the chat thread in Firebase
 * Realtime Database, and push notification routing. setUp starts the server, signs in and stores
 * the server's constants in the Controller, then grants permissions and registers a camera
 * activity. Each test builds activities with Robolectric, clicks views, then polls with
 * TestSupport.waitFor until the job, partner, push, transaction and review records read through
 * stubJob, stubPartner and stubState reflect the action. Controller, its pref, FirebaseAuth and
 * FirebaseDatabase are singletons shared with the screens, so a test writes TRIP_ID before it
 * builds a job screen.
 */
package com.beltato.hireme_partner.jobflow;

import static com.beltato.hireme_partner.TestSupport.started;
import static com.beltato.hireme_partner.TestSupport.stubJob;
import static com.beltato.hireme_partner.TestSupport.stubPartner;
import static com.beltato.hireme_partner.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.FareSummaryActivity;
import com.beltato.hireme_partner.activity.JobDetailsActivity1;
import com.beltato.hireme_partner.activity.MyreviewActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.chat.ChatActivity;
import com.beltato.hireme_partner.fcm.MyFirebaseMessagingService;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** J6 job details, J7 fare summary, J8 chat, J9 push, against the server and database stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class JobFlowTest {
    /**
     * Runs after every test, so each one also fails if TestSupport.assertNoCleartext finds a
     * violation.
     */
    @After
    public void sentNothingInCleartext() {
        TestSupport.assertNoCleartext();
    }

    /**
     * Application singleton taken in setUp; its pref chooses the job a screen loads, and its
     * shadow grants permissions and reports started activities.
     */
    private Controller controller;

    /**
     * The order is needed: the server must run before signIn and before the constants call, and
     * the constants must be stored before any screen or test formats an amount with the currency
     * unit.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("partner@hireme.example", "secret123");
        controller = Controller.getInstance();
        // the home stores the server's constants (currency, commission) before any job screen
        controller.setConstantsList(SingleObject.getInstance().partnerConstantParseApi(
                TestSupport.call(TestSupport.API + "constantapi/getconstants", "api_key=key-partner-1")));
        // Granted up front so the camera, storage and location permission checks in the screens
        // find these permissions already held.
        shadowOf(controller).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers a fake camera with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category,
        // which implicit intent resolution requires, so a capture intent resolves to an activity
        // in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(controller.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(controller.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void startAndCompleteWithPhotosOpensFareSummaryWithServerAmount() throws Exception {
        JobDetailsActivity1 details = openJobDetails("102");
        // A first click with no start photo is refused with the localized warning, and the job
        // stays in the accept state on the server.
        details.findViewById(R.id.btn_startJob).performClick();
        assertEquals(Localizer.getLocalizerString("k_9_s6_pls_slct_jb_img_strt"), ShadowToast.getTextOfLatestToast());
        assertEquals("accept", stubJob("102").getString("job_status"));

        // The same click succeeds once a photo is on bbStartImage; the job moves to begin and the
        // end button appears.
        takePhoto(details, R.id.bbStartImage);
        details.findViewById(R.id.btn_startJob).performClick();
        TestSupport.waitFor(() -> "begin".equals(stubJob("102").optString("job_status")));
        TestSupport.waitFor(() -> details.findViewById(R.id.btn_endJob).getVisibility() == View.VISIBLE);

        // Ending needs a second photo; the job then holds two JobImage entries, one from each
        // step, and the fare summary is started.
        takePhoto(details, R.id.ivStartImage);
        details.findViewById(R.id.btn_endJob).performClick();
        Intent summary = started(FareSummaryActivity.class);
        JSONObject job = stubJob("102");
        assertEquals("completed", job.getString("job_status"));
        assertEquals(2, job.optJSONArray("JobImage").length());
        // Matches against the serialized pushes array, so both status changes must have produced a
        // push with that exact "job_status" pair.
        TestSupport.waitFor(() -> {
            String pushes = stubState().optJSONArray("pushes").toString();
            return pushes.contains("\"job_status\":\"begin\"") && pushes.contains("\"job_status\":\"completed\"");
        });

        // Built from the intent the details screen started, so the fare screen receives the same
        // extras.
        FareSummaryActivity fare = Robolectric.buildActivity(FareSummaryActivity.class, summary).setup().get();
        // Expected text is derived from the server's job_pay_amount: the string is parsed to a
        // float, then formatted by the controller with the currency stored in setUp.
        String amount = controller.formatAmountWithCurrencyUnit(Float.parseFloat(job.getString("job_pay_amount")));
        TestSupport.waitFor(() -> amount.equals(text(fare, R.id.tv_rider_amount_value)));
        // Lets the fare screen's pending requests finish before the payment dialog is used.
        TestSupport.waitForRequests();

        // "Payment received": the paid job is listed in the job history
        fare.findViewById(R.id.fare_recieved_cash_button).performClick();
        // The confirmation dialog's yes button records the cash payment, after which the job's pay
        // status becomes Paid.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        TestSupport.waitFor(() -> "Paid".equals(stubJob("102").optString("job_pay_status")));
        MyreviewActivity history = Robolectric.buildActivity(MyreviewActivity.class).setup().get();
        ListView list = history.findViewById(R.id.xListView);
        // With h header views, the wait needs more than h + 1 items before position h, the first
        // item after the headers, is read; that item must be job 102.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + 1);
        assertEquals("102", ((TripModel) list.getItemAtPosition(list.getHeaderViewsCount())).trip.getTrip_id());
    }

    /**
     * Job 104 opens straight to its fare summary: the details screen finishes, and exactly one
     * activity is started, since nothing follows FareSummaryActivity.
     */
    @Test
    public void aCompletedJobGivesWayToItsSummaryOnce() {
        controller.pref.setTRIP_ID("104");
        JobDetailsActivity1 details = Robolectric.buildActivity(JobDetailsActivity1.class).setup().get();
        started(FareSummaryActivity.class);
        TestSupport.waitForRequests();
        assertTrue(details.isFinishing());
        assertNull(shadowOf(controller).getNextStartedActivity());
    }

    @Test
    public void aJobWhoseCustomerIsGoneStillOpensWithNoNumberToCall() {
        // Points the job at customer id 99 through the server API before the screen loads it, so
        // the job has no customer phone to dial.
        TestSupport.call(TestSupport.API + "jobapi/updatejob", "api_key=key-partner-1&job_id=102&job_user_id=99");
        JobDetailsActivity1 details = openJobDetails("102");
        details.findViewById(R.id.call_user).performClick();
        // The call button still works and only shows the localized no-number message.
        assertEquals(Localizer.getLocalizerString("k_!3_s6_no_numb"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Delivers the camera result to the recreated screen rather than to the one that launched the
     * camera, so the photo must still count as the start image after recreation.
     */
    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedStartsTheJob() throws Exception {
        controller.pref.setTRIP_ID("102");
        ActivityController<JobDetailsActivity1> screen = Robolectric.buildActivity(JobDetailsActivity1.class).setup();
        // Waits for the job's address so the screen has loaded the job before the camera is
        // opened.
        TestSupport.waitFor(() -> !text(screen.get(), R.id.tv_addressCart).isEmpty());
        Intent capture = openCamera(screen.get(), R.id.bbStartImage);
        JobDetailsActivity1 details = screen.recreate().get();
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> !text(details, R.id.tv_addressCart).isEmpty());
        details.findViewById(R.id.btn_startJob).performClick();
        TestSupport.waitFor(() -> "begin".equals(stubJob("102").optString("job_status")));
    }

    @Test
    public void callThenCancelNeedsAReasonThenCancelsAndGoesHome() throws Exception {
        JobDetailsActivity1 details = openJobDetails("102");
        // A dialer with an ACTION_DIAL filter on the tel scheme, so the call intent resolves; the
        // dialed number must be the phone of the first user in the server state.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(controller.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(controller.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        details.findViewById(R.id.call_user).performClick();
        assertEquals("tel:" + stubState().optJSONArray("users").optJSONObject(0).optString("u_phone"), shadowOf(details).getNextStartedActivity().getDataString());

        details.findViewById(R.id.btn_cancelJob).performClick();
        // The first confirm has an empty reason: idling the main looper lets the toast post, and
        // the job stays accepted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Localizer.getLocalizerString("k_16_s5_plz_ntr_cncl_rsn"), ShadowToast.getTextOfLatestToast());
        assertEquals("accept", stubJob("102").getString("job_status"));

        // The same dialog is still shown after the refusal, so the reason can be typed into it and
        // confirmed again.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etReason)).setText("Customer not at home");
        // With a reason, the job is cancelled with that text as job_reason, the home screen starts
        // and the details screen finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(SlideMainDynamicFlowActivity.class);
        assertEquals("cancel", stubJob("102").getString("job_status"));
        assertEquals("Customer not at home", stubJob("102").getString("job_reason"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void receivedPaymentThenReviewReachesServer() throws Exception {
        // Job 104 is opened on the fare summary directly, without the details screen.
        controller.pref.setTRIP_ID("104");
        FareSummaryActivity fare = Robolectric.buildActivity(FareSummaryActivity.class).setup().get();
        // Waits for the amount and for the screen's requests so the payment click is not handled
        // while loading.
        TestSupport.waitFor(() -> !text(fare, R.id.tv_rider_amount_value).isEmpty());
        TestSupport.waitForRequests();
        fare.findViewById(R.id.fare_recieved_cash_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // The rating view becomes visible once the payment is recorded.
        TestSupport.waitFor(() -> fare.findViewById(R.id.reviewRatingView).getVisibility() == View.VISIBLE);
        // the cash is recorded: a transaction, the job paid and completed, the customer told
        assertEquals("completed", stubJob("104").getString("job_status"));
        assertEquals("Paid", stubJob("104").getString("job_pay_status"));
        assertTrue(stubState().optJSONArray("transactions").toString().contains("\"job_id\":\"104\""));
        TestSupport.waitFor(() -> stubState().optJSONArray("pushes").toString().contains("\"job_status\":\"paid\""));

        ((RatingBar) fare.findViewById(R.id.fare_ratingbar)).setRating(4);
        ((EditText) fare.findViewById(R.id.feedback)).setText("Friendly customer");
        // Count taken before submitting, so the wait detects exactly one new review, which is then
        // the last element.
        int before = stubState().optJSONArray("reviews").length();
        fare.findViewById(R.id.fare_rating_done).performClick();
        TestSupport.waitFor(() -> stubState().optJSONArray("reviews").length() == before + 1);
        JSONArray reviews = stubState().optJSONArray("reviews");
        JSONObject review = reviews.getJSONObject(reviews.length() - 1);
        assertEquals("Friendly customer", review.getString("remark"));
        // The review carries partner id 1, the signed-in partner whose record stubPartner("1")
        // returns elsewhere.
        assertEquals("1", review.getString("partner_id"));

        // The home button leaves the fare summary for SlideMainDynamicFlowActivity.
        fare.findViewById(R.id.fare_recieved_home_button).performClick();
        started(SlideMainDynamicFlowActivity.class);
    }

    @Test
    public void chatShowsUnreadIncomingAndWritesTextQuotationAndImage() throws Exception {
        JobDetailsActivity1 details = openJobDetails("102");
        // the screen links the partner to its Firebase user; the server then keeps that uid as fire_id
        TestSupport.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null
                && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(controller.getLoggedPartner().getFire_id()));
        String fireId = controller.getLoggedPartner().getFire_id();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // The thread key is the job id followed by the partner's fire id, for example "102" and
        // "abc" give "102abc".
        DatabaseReference thread = root.child("Chats").child("102" + fireId);
        Map<String, Object> incoming = new HashMap<>();
        incoming.put("from", "user_fire_1");
        incoming.put("to", fireId);
        incoming.put("text", "Hello, are you coming?");
        incoming.put("type", "text");
        incoming.put("is_read", false);
        incoming.put("timeStamp", System.currentTimeMillis());
        thread.child("m1").setValue(incoming);
        Map<String, Object> unread = new HashMap<>();
        unread.put("from", "user_fire_1");
        unread.put("is_read", false);
        // The unread index is keyed by the recipient, then the job, then the message key,
        // mirroring m1 in the thread.
        root.child("user_message_unread").child(fireId).child("102").child("m1").setValue(unread);

        // The details screen's badge counts the one unread message.
        TestSupport.waitFor(() -> "1".equals(text(details, R.id.tv_messages)));
        details.findViewById(R.id.layoutMessages).performClick();
        Intent open = started(ChatActivity.class);
        assertEquals("102", open.getStringExtra("job_id"));
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = chatScreen.get();
        RecyclerView list = chat.findViewById(R.id.messages_view);
        // Opening the chat loads the one incoming message, and reading it brings the badge to 0
        // and sets is_read on m1.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestSupport.waitFor(() -> "0".equals(text(details, R.id.tv_messages)));
        assertEquals(true, value(thread.child("m1").child("is_read")));

        ((EditText) chat.findViewById(R.id.messageArea)).setText("On my way");
        chat.findViewById(R.id.sendButton).performClick();
        // The quote dialog refuses an empty amount with a toast, then accepts 30.
        chat.findViewById(R.id.icSendQoute).performClick();
        Dialog quote = ShadowDialog.getLatestDialog();
        quote.findViewById(R.id.yes_btn).performClick();
        assertEquals(Localizer.getLocalizerString("k_r1_s6_please_enter_amount"), ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.etQuoteAmount)).setText("30");
        quote.findViewById(R.id.yes_btn).performClick();
        takePhoto(chat, R.id.ivAttachment);
        // One incoming message plus three sent ones (text, quotation, image) gives four items.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Keyed by message type, so each type keeps one message; a later message of the same type
        // would replace an earlier one.
        Map<String, Map<String, Object>> sent = new HashMap<>();
        TestSupport.waitFor(() -> {
            Map<?, ?> all = (Map<?, ?>) value(thread);
            sent.clear();
            for (Object m : all.values()) {
                Map<String, Object> message = (Map<String, Object>) m;
                if (fireId.equals(message.get("from"))) {
                    sent.put((String) message.get("type"), message);
                }
            }
            // The wait ends only when the image message has its img_url, which is set after the
            // upload.
            return sent.containsKey("image") && sent.get("image").get("img_url") != null;
        });
        assertEquals("On my way", sent.get("text").get("text"));
        assertEquals("user_fire_1", sent.get("text").get("to"));
        assertEquals("30", sent.get("quotation").get("price"));
        assertEquals("1", sent.get("quotation").get("offer_status"));
        // Each of the three sent messages adds an unread entry for the customer under job 102.
        assertEquals(3, ((Map<?, ?>) value(root.child("user_message_unread").child("user_fire_1").child("102"))).size());
        TestSupport.waitFor(() -> stubState().optJSONArray("pushes").toString().contains("\"job_status\":\"chat\""));

        // once closed, the screen no longer follows the thread
        chatScreen.pause().stop().destroy();
        thread.child("m2").setValue(incoming);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void pushOpensTheScreenOfTheJobStatusAndNewTokenReachesServer() throws Exception {
        // The service is created directly and called through onMessageReceived and onNewToken, as
        // the messaging library would.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) controller.getSystemService(Context.NOTIFICATION_SERVICE);

        // a message without a job status opens the home
        Intent open = pushAndTap(service, notifications, null, "102", 0);
        assertEquals(SlideMainDynamicFlowActivity.class.getName(), open.getComponent().getClassName());
        open = pushAndTap(service, notifications, "accept", "102", 0);
        assertEquals(JobDetailsActivity1.class.getName(), open.getComponent().getClassName());
        // The push intent alone is enough for the details screen to load job 102's address.
        JobDetailsActivity1 details = Robolectric.buildActivity(JobDetailsActivity1.class, open).setup().get();
        String address = stubJob("102").getString("job_to_loc");
        TestSupport.waitFor(() -> address.equals(text(details, R.id.tv_addressCart)));

        // a screen is shown now: the in-app path posts its own notification
        pushAndTap(service, notifications, "chat", "107", 1);
        open = pushAndTap(service, notifications, "chat", "102", 1);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("job_id"));
        // A cash push for 104 opens the fare summary and also writes 104 to TRIP_ID.
        open = pushAndTap(service, notifications, "cash", "104", 1);
        assertEquals(FareSummaryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("104", controller.pref.getTRIP_ID());

        // A new token is sent to the server and stored as partner 1's p_device_token.
        service.onNewToken("fresh-device-token");
        TestSupport.waitFor(() -> "fresh-device-token".equals(stubPartner("1").optString("p_device_token")));
    }

    /** Delivers a data message and returns the intent that its notification (of the given id) opens. */
    private Intent pushAndTap(MyFirebaseMessagingService service, NotificationManager notifications, String status, String jobId, int id) {
        Map<String, String> data = new HashMap<>();
        data.put("job_status", status);
        data.put("job_id", jobId);
        data.put("price", "Job " + status);
        service.onMessageReceived(new RemoteMessage.Builder("partner").setData(data).build());
        android.app.Notification shown = shadowOf(notifications).getNotification(id);
        assertNotNull(shown);
        assertEquals("Job " + status, shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** The value stored at a node of the database stand-in. */
    private static Object value(DatabaseReference ref) {
        AtomicReference<Object> found = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found.set(snapshot.getValue());
                done.set(true);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.waitFor(done::get);
        return found.get();
    }

    /**
     * TRIP_ID must be written before the screen is built, and the non-empty address shows the job
     * has loaded.
     */
    private JobDetailsActivity1 openJobDetails(String jobId) {
        controller.pref.setTRIP_ID(jobId);
        JobDetailsActivity1 details = Robolectric.buildActivity(JobDetailsActivity1.class).setup().get();
        TestSupport.waitFor(() -> !text(details, R.id.tv_addressCart).isEmpty());
        return details;
    }

    /** Takes a photo with the camera of the photo dialog. */
    private void takePhoto(Activity activity, int viewId) throws Exception {
        shadowOf(activity).receiveResult(openCamera(activity, viewId), Activity.RESULT_OK, null);
    }

    /** Picks the camera in the photo dialog and lets the "camera" write a JPEG where asked; returns the camera's intent. */
    private Intent openCamera(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                activity.getClass().getSimpleName()), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 bitmap compressed as JPEG at quality 90 gives the screen a small,
            // decodable image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return capture;
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
