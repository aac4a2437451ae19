/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications for a partner app,
 * choosing what a tap opens from the trip status carried in the message. onMessageReceived first
 * saves the message's job_status and job_id into the Controller application's preferences, and the
 * branches after it, including the static generateNotification, read the status back from there. A
 * "notif" message gets a plain notification with id 143. Otherwise, a hidden app gets a
 * notification with id 0 plus a Timer that drives a counter on the Controller, while a visible app
 * shows the text on screen and may also get a notification with id 1. onNewToken saves a refreshed
 * token and, for a logged-in partner, posts it to the server through partnerTokenUpateProfile on
 * the shared Volley queue.
 */
package com.beltato.hireme_partner.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.FareSummaryActivity;
import com.beltato.hireme_partner.activity.JobDetailsActivity1;
import com.beltato.hireme_partner.activity.SignInSignUpMainActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.chat.ChatActivity;
import com.beltato.hireme_partner.grepixutils.VolleySingleton;
import com.beltato.hireme_partner.model.SingleObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag taken from the simple class name, so log lines can be filtered by it.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Static, so the static generateNotification, onMessageReceived and the Timer task all reach
     * the same manager. It is reassigned before each post, and the timer cancels notification id 0
     * through it.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Holds the same text as the local CHANNEL_ID strings below, so a channel created under
     * channelId matches the id later set on a builder with CHANNEL_ID.
     */
    private static final String channelId = "channelid_001";    // The id of the channel.
    /**
     * Set from the application context at the start of each onMessageReceived. The Timer task
     * started there reads it from its own thread.
     */
    private Controller controller;
    /**
     * Tick counter for the background Timer. It is set to 7 when a background notification is
     * posted and raised by one on each tick.
     */
    private int count;

    /**
     * Builds and posts the notification shown while an activity is visible, with id 1, so each new
     * one replaces the last. The stored TRIP_STATUS picks the tap target first. When it matches
     * none of the first tests, status is checked for chat, and message, which is the price text,
     * is checked for manualpay or promopay. Before posting it sends a DISPLAY_MESSAGE broadcast,
     * and on a cancel status it also sends a local broadcast.
     */
    private static void generateNotification(Context context, String message, String status, String job_id, Controller controller) {
        Log.e(TAG, "Message : " + message+"   Status "+status);

        // The same string resource also names and describes the channel further down.
        String title = context.getString(R.string.name_inside);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        // Red light, 3000 ms on and 3000 ms off. In the vibration array the first value is the
        // wait before starting, so the pattern is wait 1 s, then vibrate 1 s and pause 1 s, twice.
        notificationBuilder.setLights(0xffff0000, 3000, 3000);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setSound(sound);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.getNotification().flags = Notification.FLAG_AUTO_CANCEL |
                Notification.FLAG_INSISTENT;
        // A stored status of cash, accept_payment_promo, completed or paid, compared ignoring
        // case, makes a tap open the fare summary.
        if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("cash") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("accept_payment_promo") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("completed") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("paid")) {
            System.out.println("Trip message ==== " + controller.pref.getTRIP_STATUS());
            Intent resultIntent = new Intent(context, FareSummaryActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity and
            // removes the activities above it, instead of stacking a new copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);


            notificationBuilder.setContentIntent(resultPendingIntent);

        }else if(controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("request")){
            System.out.println("Trip message request ==== " + controller.pref.getTRIP_STATUS());
            Intent resultIntent = new Intent(context, SlideMainDynamicFlowActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);


            notificationBuilder.setContentIntent(resultPendingIntent);
        } else {
            // In the shown caller, status is the same job_status value that was stored as
            // TRIP_STATUS, so this branch is reached only when the stored status matched none of
            // the tests above.
            if (status.equalsIgnoreCase("chat")) {
                // The job_id extra tells the chat screen which job's conversation to open.
                Intent resultIntent = new Intent(context, ChatActivity.class);
                resultIntent.putExtra("job_id", job_id);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Extras are not part of PendingIntent matching. FLAG_CANCEL_CURRENT replaces any
                // earlier chat PendingIntent, so a tap carries the newest job_id rather than a
                // stale one.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);


                notificationBuilder.setContentIntent(resultPendingIntent);

            }else if(message.equalsIgnoreCase("manualpay")){
                // Manual payment notifications get no content intent.
            }
            else if(message.equalsIgnoreCase("promopay")){
                // A promopay message text opens the fare summary, like the payment statuses above.
                Intent resultIntent = new Intent(context, FareSummaryActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);


                notificationBuilder.setContentIntent(resultPendingIntent);
            }
            else {
                // Fallback target is the main flow screen. An accept or hired status switches it
                // to the job details screen.
                Intent resultIntent = new Intent(context, SlideMainDynamicFlowActivity.class);
                if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("accept") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("hired")) {
                    resultIntent = new Intent(context, JobDetailsActivity1.class);
                }
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);


                notificationBuilder.setContentIntent(resultPendingIntent);

                // For a cancel status, a broadcast with the action string shown goes only to
                // receivers registered through LocalBroadcastManager in this process. Any other
                // status clears isFromBackground.
                if (controller.pref.getTRIP_STATUS().equalsIgnoreCase("cancel")) {
                    Intent cancelIntent = new Intent("some_custom_id");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(cancelIntent);
                } else {
                    controller.isFromBackground = false;
                }

            }
        }


        // Sent whichever branch ran above, as a system broadcast with the DISPLAY_MESSAGE action
        // and no extras.
        Intent intent = new Intent();
        intent.setAction("com.beltato.hireme_partner.DISPLAY_MESSAGE");
        context.sendBroadcast(intent);

        // Stored in the static field that the background Timer also uses for cancelling.
        mNotificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel. The builder here was made without one, so
        // the channel id is set on it after the channel is created. Creating a channel whose id
        // already exists keeps its earlier light and vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channelid_001";
            CharSequence name = controller.getString(R.string.name_inside);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant")
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            // Configure the notification channel.
            notificationChannel.setDescription(controller.getString(R.string.name_inside));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        // Id 1 is separate from the 0 used on the background path and the 143 used for notif
        // messages, so these do not replace one another.
        mNotificationManager.notify(1, notificationBuilder.build());


    }

    /**
     * Static helper that POSTs the partner's api key, partner id, device type and push token as
     * form fields to the profile-update endpoint. Any non-null response sets a flag in the
     * ah_firebase preferences file, which storeRegIdInPref also writes. Any exception while
     * building or queueing the request is caught and printed.
     */
    public static void partnerTokenUpateProfile(final Controller controller, final String partner_device_token) {
        try {
            // The partner id comes from the SingleObject singleton when the request is built, and
            // it is captured as final for getParams.
            final SingleObject singleObject = SingleObject.getInstance();
            final String partner_apikey = controller.pref.getAPI_KEY();
            final String partner_id = singleObject.getPartnerId();

            StringRequest partner_profile_update = new StringRequest(Request.Method.POST, "https://api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A non-null response counts as success; its content is not checked.
                            if (response != null) {
                                // The key contains a space and must be spelled exactly this way
                                // wherever it is read.
                                SharedPreferences.Editor editor = controller.getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
                                editor.putBoolean("isToken_updated_to Server", true);
                                editor.apply();
                            } else {
                                Toast.makeText(controller, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error instanceof NoConnectionError) {
                                Toast.makeText(controller, "No internet available", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                // For a server error the body bytes are decoded with the platform
                                // default charset.
                                String responseBody = new String(error.networkResponse.data);
                                try {
                                    // The parsed object is discarded, so this only checks that the
                                    // body is JSON and prints the error if it is not.
                                    new JSONObject(responseBody);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> jsonParams = new HashMap<>();
                    jsonParams.put("api_key", partner_apikey);
                    jsonParams.put("partner_id", partner_id);
                    jsonParams.put("p_device_type", "Android");
                    jsonParams.put("p_device_token", partner_device_token);


                    return jsonParams;
                }

            };

            // Each attempt may wait up to 500000 ms (500 s). Volley's defaults are one retry and a
            // backoff multiplier of 1, so the retry's timeout grows to 500000 + 500000 × 1 =
            // 1000000 ms.
            partner_profile_update.setRetryPolicy(new DefaultRetryPolicy(
                    500000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = VolleySingleton.getInstance(controller).getRequestQueue();
            //Adding a Tag to our Request
            String tag = "request";
            // Tagging lets callers drop pending requests with cancelAll("request"), which also
            // cancels any other request carrying the same tag.
            partner_profile_update.setTag(tag);
            //Adding our request to our RequestQueue
            requestQueue.add(partner_profile_update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a builder tied to channelId, with the launcher icon as both small and large icon and
     * a big-text style, so a long body can be expanded. The channel id only matters on API 26 and
     * later.
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context, String body, String title) {
        NotificationCompat.Builder notificationBuilder;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(context, channelId);

        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap largeIcnon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setLargeIcon(largeIcnon);
        notificationBuilder.setContentText(body);
        // BigTextStyle shows the whole body when the notification is expanded, instead of one
        // clipped line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        notificationBuilder.setLights(0xffff0000, 3000, 3000);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.build().flags = Notification.FLAG_AUTO_CANCEL |
                Notification.FLAG_INSISTENT;

        return notificationBuilder;

    }


    /**
     * Handles each data push. The status and job id are stored first because every branch below
     * reads the status back from preferences. A message with no logged-in partner stops after
     * storing. Type notif then posts a simple notification. Otherwise the path splits on whether
     * an activity is visible.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "RemoteMessage : " + message.getData());
        // The cast only works because the app's Application class is Controller.
        controller = (Controller) getApplicationContext();
        // The "price" entry becomes the notification text. The "job_status" entry, held in jobStatus,
        // is the trip status that every later branch tests.
        String messageBody = message.getData().get("price");
        String jobStatus = message.getData().get("job_status");
        String job_id = message.getData().get("job_id");

        // Stored before the login check, so the status and job id persist even when no
        // notification follows.
        controller.pref.setTRIP_STATUS(jobStatus);
        controller.pref.setTRIP_ID(job_id);

        // The whole data map is handed to the Controller for screens to read later.
        controller.setNotificationMessage(message.getData());

        Log.e(TAG, "Trip Status : " + jobStatus+"\n isVisibale "+ controller.isActivityVisible());

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Set before the login check, so even ignored messages mark that a push came.
        controller.pref.setIsPush(true);

        // Without a logged-in partner nothing is shown; only the stored values above remain.
        if (controller.getLoggedPartner() == null) {
            return;
        }

        // A type field equal to notif, ignoring case, is handled as a general announcement no
        // matter what job_status says.
        if (message.getData().containsKey("type") && message.getData().get("type") != null && message.getData().get("type").equalsIgnoreCase("notif")) {

            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(this, messageBody, getString(R.string.name_inside));

            Intent resultIntent = new Intent(this, SlideMainDynamicFlowActivity.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

            if (((Controller) getApplicationContext()).getLoggedPartner() == null) {

                resultIntent = new Intent(this, SignInSignUpMainActivity.class);
                resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
            }
            notificationBuilder.setContentIntent(resultPendingIntent);

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // This channel shares its id with the other branches. Whichever call creates it
                // first fixes its lights and vibration, and later calls with the same id leave
                // those settings unchanged.
                NotificationChannel mChannel = new NotificationChannel(channelId, ((Controller) getApplicationContext()).getString(R.string.name_inside), NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(channelId);
            }
            // Id 143 keeps announcements apart from trip notifications, which use ids 0 and 1, and
            // the early return skips the background Timer.
            mNotificationManager.notify(143, notificationBuilder.build());
            return;
        }

        // No visible activity: post a background notification with id 0, then start the counter
        // Timer.
        if (!controller.isActivityVisible()) {
            String title = getString(R.string.name_inside);

            BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(messageBody);


            NotificationCompat.Builder notificationBuilder;
            notificationBuilder = getNotificationBuilder(this, messageBody, title);

            // A chat status opens the chat screen for this job_id. FLAG_CANCEL_CURRENT refreshes
            // the extra in any earlier PendingIntent.
            if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("chat")) {


                Intent resultIntent = new Intent(this, ChatActivity.class);
                resultIntent.putExtra("job_id", job_id);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(SlideMainDynamicFlowActivity.class);
                stackBuilder.addNextIntent(resultIntent);

                notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                        resultIntent, PendingIntent.FLAG_CANCEL_CURRENT));

                mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, ((Controller) getApplicationContext()).getString(R.string.name_inside), NotificationManager.IMPORTANCE_HIGH);

                    mNotificationManager.createNotificationChannel(mChannel);
                    notificationBuilder.setChannelId(channelId);
                }
                // Each background branch posts with id 0, so a newer trip notification replaces
                // the previous one, and the Timer removes it by that id.
                mNotificationManager.notify(0, notificationBuilder.build());

            } else if (controller.pref.getTRIP_STATUS() != null && (controller.pref.getTRIP_STATUS().equalsIgnoreCase("cash") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("accept_payment_promo"))) {

                // Only cash and accept_payment_promo lead to the fare summary here. Completed and
                // paid reach the fare summary only on the visible-app path.
                Intent resultIntent = new Intent(this, FareSummaryActivity.class);
                androidx.core.app.TaskStackBuilder stackBuilder = androidx.core.app.TaskStackBuilder.create(this);
                stackBuilder.addParentStack(SlideMainDynamicFlowActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                        resultIntent, PendingIntent.FLAG_CANCEL_CURRENT));


                mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "channelid_001";
                    CharSequence name = ((Controller) getApplicationContext()).getString(R.string.name_inside);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
                    // Configure the notification channel.
                    notificationChannel.setDescription(((Controller) getApplicationContext()).getString(R.string.name_inside));
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(CHANNEL_ID);
                }
                mNotificationManager.notify(0, notificationBuilder.build());


            } else {

                // Same target choice as the visible path: job details for accept or hired,
                // otherwise the main flow screen.
                Intent resultIntent = new Intent(this, SlideMainDynamicFlowActivity.class);
                if (controller.pref.getTRIP_STATUS() != null && (controller.pref.getTRIP_STATUS().equalsIgnoreCase("accept") || controller.pref.getTRIP_STATUS().equalsIgnoreCase("hired"))) {
                    resultIntent = new Intent(this, JobDetailsActivity1.class);
                }
                androidx.core.app.TaskStackBuilder stackBuilder = androidx.core.app.TaskStackBuilder.create(this);
                stackBuilder.addParentStack(SlideMainDynamicFlowActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                        resultIntent, PendingIntent.FLAG_CANCEL_CURRENT));


                mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "channelid_001";
                    CharSequence name = ((Controller) getApplicationContext()).getString(R.string.name_inside);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
                    // Configure the notification channel.
                    notificationChannel.setDescription(((Controller) getApplicationContext()).getString(R.string.name_inside));
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(CHANNEL_ID);
                }
                mNotificationManager.notify(0, notificationBuilder.build());

                // An incoming request also marks that it arrived in the background and plays the
                // app's own notification sound.
                if (controller.pref.getTRIP_STATUS() != null && controller.pref.getTRIP_STATUS().equalsIgnoreCase("request")) {
                    controller.isFromBackground = true;
                    controller.playNotificationSound();
                }


            }

            // The counter starts at 7 both locally and on the Controller, and setIsNotiCome(true)
            // tells readers that a notification is pending.
            count = 7;
            controller.setCounter(7);
            controller.setIsNotiCome(true);

            // After 35 s, tick every second: clear the notification and advance the counter until it reaches 35.
            final Timer timer = new Timer();
            // The first tick runs after 35000 ms, then one runs every 1000 ms on the Timer's own
            // thread. Tick k sets count to 7 + k, so ticks 1 to 27 publish 8 to 34. Tick 28 comes
            // 35 + 27 = 62 s after posting, reaches 35, resets the Controller and stops the Timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;


                    try {


                        // Every tick removes notification 0, so the first tick at 35 s already
                        // clears it, and later ticks only keep the counter moving.
                        if (mNotificationManager != null) {

                            mNotificationManager.cancel(0);

                        }

                        // While below 35, the Controller sees the pending flag and the current
                        // count.
                        if (count < 35) {
                            controller.setIsNotiCome(true);
                            controller.setCounter(count);
                            System.out.println("in timer==== " + count);
                            System.out.println("in timer====45 " + controller.getNotiCome());

                        } else {
                            System.out.println("in timer else==== ");
                            System.out.println("in timer====46 " + controller.getNotiCome());
                            // At 35 the flag is cleared and the counter reset to 0, so readers
                            // treat the notification as expired.
                            controller.setIsNotiCome(false);
                            controller.setCounter(0);
                            if (mNotificationManager != null) {

                                mNotificationManager.cancel(0);

                            }

                            // Cancelling stops further ticks and lets the Timer's thread end.
                            timer.cancel();

                        }

                    } catch (NullPointerException n) {
                        n.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 35000, 1000);


        } else if (controller != null) {
            // With an activity visible, the price text is shown on screen first.
            controller.displayMessageOnScreen(this, messageBody);
            // A notification is added only for a partner whose p_is_available is "1", and only
            // when job_status and job_id are both present and not the literal text "null".
            if (controller.getLoggedPartner() != null && controller.getLoggedPartner().getP_is_available().equalsIgnoreCase("1"))
                if (jobStatus != null && !jobStatus.equalsIgnoreCase("null") && job_id != null && !job_id.equalsIgnoreCase("null")) {
                    generateNotification(this, messageBody, jobStatus, job_id, controller);

                    // Same as the background path: a request marks background origin and plays the
                    // app's notification sound.
                    if (jobStatus != null && jobStatus.equalsIgnoreCase("request")) {
                        controller.isFromBackground = true;
                        controller.playNotificationSound();
                    }


                }
        }
    }


    /**
     * Runs when Firebase issues a new token. It stores the token, which may also upload it, calls
     * the log-only hook, and then tells local listeners through a registrationComplete broadcast
     * with the token as an extra.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        Log.d(TAG, "my tokn=====1" + refreshedToken);
        System.out.println("my device token is.....   " + refreshedToken);


        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Hook for sending a new token to a server; currently it only logs the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    /**
     * Stores the registration token in shared preferences and, when a partner is logged in,
     * sends it to the server with the partner profile.
     *
     * @param token The new token.
     */
    private void storeRegIdInPref(String token) {
        // Logs the token under the tag text shown and under TAG.
        Log.d("my tokn=====6", token);
        Log.d(TAG, "pref tokn =" + token);
        Context context = getApplicationContext();
        // The same ah_firebase file gets the upload flag from partnerTokenUpateProfile when the
        // server answers.
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("regId", token);


        Controller controller=(Controller) getApplicationContext();

        // Only a logged-in partner's token is sent to the server; otherwise it is just stored
        // locally.
        if(controller.pref.getIsLogin()){

            partnerTokenUpateProfile(controller,token);
        }
        // apply writes asynchronously. It runs after the upload is queued, and the request's
        // success listener writes the same preferences file later.
        editor.apply();
    }


}
