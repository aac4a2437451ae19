/*
 * Runs Robolectric tests of the dialogs and the trip notification that the app shows in response
 * to device state, with the Controller application as the entry point. Connectivity and location
 * changes are simulated by changing the shadowed system service, then sending the matching system
 * broadcast through the application. The main looper is then idled so the receiver runs and the
 * dialog appears. The trip tests put a TripModel on the Controller and move a screen between
 * foreground and background. They use real sleeps, because the notification arrives by wall-clock
 * time rather than by idling the looper.
 */
package com.beltato.hireme_partner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.model.Trip;
import com.beltato.hireme_partner.model.TripModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J17: MyHelper's dialogs and trip notification, joined by the Controller application. */
@RunWith(RobolectricTestRunner.class)
public class MyHelperTest {
    private final Controller controller = (Controller) RuntimeEnvironment.getApplication();

    @Test
    public void networkLostShowsDialogUntilItComesBack() {
        // The resumed Activity is the screen the settings intents are started from, and the test
        // reads them back from it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) controller.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Sending through the application reaches its registered receiver, and idling the looper
        // delivers the broadcast.
        controller.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Slow or no internet connection. Please check your internet settings",
                ((TextView) dialog.findViewById(R.id.textIn)).getText().toString());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // Without activity checks, Robolectric records any started intent, so the first tap
        // reaches the operator settings action.
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // a device without operator settings (no telephony) is sent to its wireless settings
        ResolveInfo wireless = new ResolveInfo();
        wireless.activityInfo = new ActivityInfo();
        wireless.activityInfo.packageName = "com.android.settings";
        wireless.activityInfo.name = "WirelessSettings";
        // Only the wireless settings intent gets a resolver. With checkActivities(true), starting
        // an intent that does not resolve now fails, so the operator-settings intent fails and the
        // second tap falls back to wireless settings.
        shadowOf(controller.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), wireless);
        shadowOf(controller).checkActivities(true);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // A connected Wi-Fi network restores connectivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog instance is dismissed, rather than a new state being shown.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void locationOffShowsDialog() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) controller.getSystemService(Context.LOCATION_SERVICE);

        // Both the GPS and network providers are switched off before the change is announced.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // PROVIDERS_CHANGED_ACTION is the broadcast that prompts the location check.
        controller.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("To re-enable, please go to Settings and turn on Location Service for this app.",
                ((TextView) dialog.findViewById(R.id.textIn)).getText().toString());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void begunTripNotifiesWhileInBackground() {
        // The notification text is looked up by key, so the localized string is seeded first to
        // make the expected text known.
        controller.pref.setLocalizeData("{\"status\":\"OK\",\"response\":{\"k_8_s23_job_start\":\"Your job has started\"}}");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        TripModel tripModel = new TripModel();
        // A trip in begin status is the case that raises the background notification.
        tripModel.trip = Trip.parseJson("{\"job_id\":\"101\",\"job_status\":\"begin\"}");
        controller.setCurrentTripModel(tripModel);
        NotificationManager nm = (NotificationManager) controller.getSystemService(Context.NOTIFICATION_SERVICE);

        // Pausing and stopping the only screen puts the app in the background, which starts the
        // countdown to the notification.
        screen.pause().stop();
        try {
            // waitFor sleeps for real between its checks, which gives the background timer time to
            // fire.
            TestSupport.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
            Notification notification = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("Hire Me Partner", shadowOf(notification).getContentTitle().toString());
            assertEquals("Your job has started", shadowOf(notification).getContentText().toString());
        } finally {
            // The return is done in finally, so a failed assertion cannot leave the timer running
            // into later tests.
            screen.start().resume(); // stops the background timer
        }
        // Coming back also removes the notification already shown.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void noTripNotificationAfterAQuickReturnOrOnceTheTripHasEnded() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        TripModel tripModel = new TripModel();
        tripModel.trip = Trip.parseJson("{\"job_id\":\"101\",\"job_status\":\"begin\"}");
        controller.setCurrentTripModel(tripModel);
        NotificationManager nm = (NotificationManager) controller.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // told twice of the background, then back before the first notification is due
            screen.pause().stop();
            // The background is reported a second time, directly; that extra report must not leave
            // a timer that outlives the return.
            controller.setForeground(false);
            screen.restart().resume();
            // The wait of 3.5 s is longer than the delay before the first notification, so any
            // timer left over would have fired by now.
            Thread.sleep(3500);
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

            // the trip ends while the app is in the background
            screen.pause().stop();
            // The status changes on the same TripModel the Controller holds, so the running timer
            // sees completed and must not notify.
            tripModel.trip = Trip.parseJson("{\"job_id\":\"101\",\"job_status\":\"completed\"}");
            Thread.sleep(3500);
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            // restart and then resume bring the stopped screen back to the foreground, ending the
            // background state for later tests.
            screen.restart().resume();
        }
    }
}
