/*
 * Watches connectivity, location providers and screen state through broadcast receivers, and shows
 * a full-screen settings dialog on whichever activity last resumed or paused. Activity lifecycle
 * callbacks keep that activity reference and the foreground flag current. setForeground starts a
 * Timer that posts a notification while ConfigApp.myHelperInterface reports a running trip in the
 * background, and stops it on return. The dialog, Timer and flag fields are shared between the
 * main thread, the Timer thread and an optional wake thread. activateSDK must be called for any
 * receiver to be registered, and ConfigApp must be set up before notifications can post.
 */
package com.zalnero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Application helper that watches network, location and screen state, shows
 * settings dialogs and posts a repeating notification while a trip runs in the background.
 * <p>
 * Enable the receivers with:
 * myHelper.activateSDK(type);
 * <p>
 * Report foreground state with:
 * myHelper.setForeground(isForeground);
 */

public class MyHelper extends Application implements Application.ActivityLifecycleCallbacks {
    private final String TAG = MyHelper.class.getSimpleName();
    /**
     * Static and written by setForeground and the resume and pause callbacks; the Timer task and
     * the wake thread read it from other threads.
     */
    private static boolean isAppForeground = false;
    /**
     * One-shot flag: checkNetworkConnection clears it the first time it restarts the splash
     * screen, so the restart happens at most once per setSplashHold(true).
     */
    private static boolean isSplashHold = false;
    /**
     * Assigned in onCreate so the wake thread can reach system services without holding an
     * activity.
     */
    private MyHelper instance;
    private Dialog networkDialog = null;
    private Dialog locationDialog = null;
    private Activity activity;
    private Timer timer;
    /**
     * Set true only after the dialog is shown, and set back to false when it is dismissed or
     * building it throws.
     */
    private boolean isNetworkDialogOpen = false;
    private boolean isLocationDialogOpen = false;

    /**
     * Each connectivity broadcast re-runs the full online check, so the dialog follows every
     * network change while registered.
     */
    private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkConnection(context);
        }
    };
    private static boolean isActive;
    /**
     * Only changed through setLastInteractionTime; the wake loop compares it with 2 * 60 * 1000 =
     * 120000.
     */
    private int lastInteractionTime;
    /**
     * The action is checked again here, although the filter from addLocationNotifier already
     * limits it to provider changes.
     */
    private final BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                checkLocation(context);
            }
        }
    };

    /**
     * The same id is used to create the channel and to build each notification, so the two must
     * stay equal for posts to land in this channel on Android O and later.
     */
    private String channelId = "user_channelid_001";
    private NotificationChannel channel;
    private NotificationManager mNotificationManager;
    /**
     * Refreshed from the interface on every Timer tick; a false value ends the repeating posts.
     */
    private boolean isTripRunning = false;
    /**
     * Set by setForeground after scheduling posts, and cleared when the app returns to the
     * foreground.
     */
    private boolean isNotificationRunning = false;
    /**
     * Written by both the screen receiver and the wake thread; it keeps its last value when
     * PowerManager is unavailable.
     */
    private boolean isScreenInteractive=false;
    private NotificationManagerCompat managerCompat;

    /**
     * Static, so it can be set before the Application instance exists, for example from a splash
     * screen waiting for network.
     */
    public static void setSplashHold(boolean splashHold) {
        isSplashHold = splashHold;
    }



    /**
     * Lifecycle callbacks must be registered here, otherwise activity stays null and no dialog or
     * notification can be built.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(this);

    }

    /**
     * Both branches dismiss the network dialog first. Because hideNetworkDialog clears the open
     * flag, the offline branch replaces any current dialog with a new one on each broadcast
     * instead of stacking them.
     */
    private void checkNetworkConnection(Context context) {
        if (isOnline(context)) {

            hideNetworkDialog();
            // The class name is compared without case, so the restart fires only while a class
            // named SplashScreenActivity is the recorded activity.
            if (isSplashHold && activity != null && activity.getClass().getSimpleName().equalsIgnoreCase("SplashScreenActivity")) {
                isSplashHold = false;
                triggerRebirth(activity);
                Log.e("Restart-> ", "Activity Restart");
            }


            Log.d("Network-> ", "Online Connect Internet ");
        } else {
            hideNetworkDialog();
            if (!isNetworkDialogOpen) createNetworkErrorDialog("Slow or no internet connection. Please check your internet settings");
            Log.d("Network-> ", "Connectivity Failure !!! ");
        }
    }

    /**
     * If dismiss throws, the exception is logged and the open flag stays as it was.
     */
    private void hideNetworkDialog() {
        try {
            if (networkDialog != null) {
                networkDialog.dismiss();
                isNetworkDialogOpen = false;
            }
        } catch (Exception e) {
            Log.e("Location-> ", "Location Failure !!! checkLocation: " + e.getMessage(), e);

        }
    }

    private void hideLocationDialog() {
        try {
            if (locationDialog != null) {
                locationDialog.dismiss();
                isLocationDialogOpen = false;
            }
        } catch (Exception e) {
            Log.e("Network-> ", "Connectivity Failure !!! checkNetworkConnection: " + e.getMessage(), e);

        }
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled. A missing
     * LocationManager leaves both false, so the dialog is shown.
     */
    private void checkLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        if (locationManager != null) {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        if (!isGPSEnabled && !isNetworkEnabled) {
            showLocationDialog();
            Log.e("Location-> ", "Location Disable ");
        } else {
            hideLocationDialog();
            Log.e("Location-> ", "Location Enable ");
        }
    }

    /**
     * The filter also includes USER_PRESENT, but only screen on and off events reach
     * checkScreenInteractive.
     */
    private final BroadcastReceiver screenInteractiveStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(intent.getAction()) || Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intent.getAction())) {
                checkScreenInteractive(context);
            }
        }
    };

    private void checkScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null)
            isScreenInteractive = powerManager.isInteractive();
        Log.d(TAG, "checkScreenInteractive: isScreenInteractive: "+isScreenInteractive);
    }

    /**
     * Each call starts another thread that loops forever, waking every 15000 ms. An interrupt is
     * printed and the loop continues.
     */
    public void startUserInactivityDetectThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Wake the device unless the app is in the foreground with the screen off and recent interaction
                    if ((isScreenInteractive || getLastInteractionTime() > (2 * 60 * 1000)) || !isAppForeground) {
                        if (instance != null) {
                            PowerManager powerManager = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
                            if (powerManager != null) {
                                // The flag is refreshed right before the decision, so the device
                                // is woken only while the screen is really off.
                                isScreenInteractive = powerManager.isInteractive();
                                if (!isScreenInteractive) {
                                    // ACQUIRE_CAUSES_WAKEUP turns the screen on and
                                    // ON_AFTER_RELEASE keeps it lit a little longer. The 10000 ms
                                    // timeout releases the lock without an explicit release call.
                                    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                                    wl.acquire(10000);
                                    // A partial lock keeps the CPU running for the same 10000 ms
                                    // even if the screen goes off again.
                                    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                                    wl_cpu.acquire(10000);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The stored int is widened to long on return.
     */
    public long getLastInteractionTime() {
        return lastInteractionTime;
    }

    public void setLastInteractionTime(int lastInteractionTime) {
        this.lastInteractionTime = lastInteractionTime;
    }

    /**
     * Any current dialog is dismissed first, which clears the flag, so a new dialog replaces it.
     */
    public void showLocationDialog() {
        hideLocationDialog();
        if (!isLocationDialogOpen) createLocationServiceErrorDialog("To re-enable, please go to Settings and turn on Location Service for this app.");
    }


    /**
     * True only after a usedNotificationService call with non-null message and title.
     */
    public boolean isNotificationService() {
        return ConfigApp.isNoti;
    }

    public void addNetworkNotifier() {
        if (networkBroadcastReceiver != null) {
            registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void addLocationNotifier() {
        if (mGpsSwitchStateReceiver != null) {
            registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    /**
     * The screen receiver is registered only through activateSDK(4).
     */
    private void addScreenInteractiveNotifier() {
        if (screenInteractiveStateReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenInteractiveStateReceiver, intentFilter);
        }
    }

    /**
     * Example: trip running, notification set up, setForeground(false) schedules posts and sets
     * isNotificationRunning. A later setForeground(true) reaches the else branch, cancels the
     * timer and notifications, and clears the flag.
     */
    public void setForeground(boolean isForeground) {
        isAppForeground = isForeground;
        // Short-circuit order matters: isTripRunning is called only after the interface is checked
        // for null.
        if (!isForeground && ConfigApp.myHelperInterface != null && ConfigApp.myHelperInterface.isTripRunning()) {
            if (isNotificationService()) {

                showNotifications();
                isNotificationRunning = true;

            }

        } else if (isAppForeground && isNotificationRunning) {
            cancelNotification();
            isNotificationRunning = false;

        }
    }



    /**
     * Uses the active network only. A missing ConnectivityManager or no active network gives
     * false, and a NullPointerException also returns false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            return networkInfo != null && networkInfo.isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null argument is ignored, so the last non-null activity stays in use.
     */
    public void setActivityContext(Activity activity) {
        if (activity != null) this.activity = activity;
    }

    /**
     * Creating any activity cancels pending notification posts. notiCancel swallows the exception
     * when nothing was scheduled yet.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        notiCancel();
        Log.e("AppForeground", "Created");
        activity.onUserInteraction();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    /**
     * Recording the activity before the check makes any network dialog attach to the activity now
     * on screen.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        setActivityContext(activity);
        isAppForeground = true;
        checkNetworkConnection(activity);
    }

    /**
     * Both dialogs belong to the pausing activity, so they are dismissed here. The reference is
     * kept for the Timer thread to use.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        setActivityContext(activity);
        isAppForeground = false;
        hideNetworkDialog();
        hideLocationDialog();
    }

    /**
     * Codes add up receivers: 1 network, 2 location, 3 both, and 4 both plus the screen state. Any
     * other value registers nothing.
     */
    public void activateSDK(int ops) {
        switch (ops) {
            case 1:
                addNetworkNotifier();
                break;

            case 2:
                addLocationNotifier();
                break;

            case 3:
                addNetworkNotifier();
                addLocationNotifier();

                break;

            case 4:
                addNetworkNotifier();
                addLocationNotifier();
                addScreenInteractiveNotifier();
                break;


        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * The theme makes the dialog fill the screen over the recorded activity. A null activity means
     * no dialog and an unchanged flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createNetworkErrorDialog(String message) {
        try {
            if (activity != null) {
                networkDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                networkDialog.setCancelable(false);
                networkDialog.setContentView(R.layout.my_helper_layout);

                // Returning true for BACK consumes that key so it does not close the dialog, while
                // other keys pass through.
                networkDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
                TextView btnOK = (TextView) networkDialog.findViewById(R.id.dialogButtonOK);
                TextView text = (TextView) networkDialog.findViewById(R.id.textIn);
                text.setText(message);
                btnOK.setText("Check Setting");
                TextView textOut = (TextView) networkDialog.findViewById(R.id.text);
                textOut.setText("Ooops!");
                // If a font asset fails to load, the default typefaces remain and the dialog is
                // still shown.
                try {
                    Typeface bold = Typeface.createFromAsset(getAssets(), "Karla-Bold.ttf");
                    Typeface regular = Typeface.createFromAsset(getAssets(), "Karla-Regular.ttf");
                    text.setTypeface(regular);
                    textOut.setTypeface(bold);
                    btnOK.setTypeface(regular);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btnOK.setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A device without telephony has no operator settings.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }

                });
                networkDialog.setCanceledOnTouchOutside(true);
                networkDialog.show();
                // The flag is set only after show succeeds, and the outer catch resets it on any
                // failure.
                isNetworkDialogOpen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isNetworkDialogOpen = false;
        }

    }

    /**
     * Mirrors the network dialog with the same layout, but the button opens the location source
     * settings.
     */
    private void createLocationServiceErrorDialog(String message) {
        try {
            if (activity != null) {
                locationDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                locationDialog.setCancelable(false);
                locationDialog.setContentView(R.layout.my_helper_layout);

                locationDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
                TextView btnOK = (TextView) locationDialog.findViewById(R.id.dialogButtonOK);
                TextView text = (TextView) locationDialog.findViewById(R.id.textIn);
                text.setText(message);
                TextView textOut = (TextView) locationDialog.findViewById(R.id.text);
                btnOK.setText("Check Setting");
                textOut.setText("Ooops!");
                try {
                    Typeface bold = Typeface.createFromAsset(getAssets(), "Karla-Bold.ttf");
                    Typeface regular = Typeface.createFromAsset(getAssets(), "Karla-Regular.ttf");
                    text.setTypeface(regular);
                    textOut.setTypeface(bold);
                    btnOK.setTypeface(regular);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // There is no fallback here, so this click depends on a settings activity existing
                // for that action.
                btnOK.setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                });
                locationDialog.setCanceledOnTouchOutside(true);
                locationDialog.show();
                isLocationDialogOpen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens ConfigApp.activitySplash and finishes the current activity. Any exception is printed
     * and the current activity stays.
     */
    private void triggerRebirth(Activity activity) {
        if (activity != null) {
            try {
                activity.startActivity(new Intent(activity, ConfigApp.activitySplash));
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer thread and reads activity, so an activity must have been recorded before
     * the first tick. Posts nothing once the interface is null, and stops the timer once the trip
     * has ended.
     */
    private void showNotification(){
        if (ConfigApp.myHelperInterface == null)
            return;
        // A large icon is decoded only when an app icon was given; the overloads without one pass
        // 0.
        Bitmap image=null;
        if(ConfigApp.appIcon!=0){
            image=BitmapFactory.decodeResource(activity.getResources(),ConfigApp.appIcon);
        }
        // When the trip ends, the Timer is cancelled and the last posted notification stays until
        // tapped or cancelled.
        isTripRunning = ConfigApp.myHelperInterface.isTripRunning();
        if (!isTripRunning) {
            timer.cancel();
            return;
        }

        Log.i("Notification", "NotifyBuilderStart");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is rebuilt on every tick, and the platform accepts re-creating a channel
            // under an existing id.
            channel = new NotificationChannel(channelId, "Noti", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId)
                .setSmallIcon(ConfigApp.smallIcon)
                .setContentTitle(ConfigApp.titles)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentText(ConfigApp.massage)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Below Lollipop, the app icon also replaces the small icon when a large image exists.
        if (image!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(ConfigApp.smallIcon);
                builder.setLargeIcon(image);

            } else {
                builder.setSmallIcon(ConfigApp.appIcon);
                builder.setLargeIcon(image);
            }
        }
        Intent intent = new Intent(activity, ConfigApp.mainAcivity);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it in place
        // on each tick.
        PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        managerCompat = NotificationManagerCompat.from(activity);
        // A fixed id means each tick replaces the previous notification instead of adding another
        // one.
        managerCompat.notify(122, builder.build());
        Log.i("Notification", "Created");
    }

    /**
     * Posts start 3000 ms after scheduling and repeat every 10000 ms, at 3 s, 13 s, 23 s and so
     * on. The interface must be non-null, which setForeground checks before calling.
     */
    private void showNotifications() {
        if (ConfigApp.myHelperInterface.isTripRunning() && !isAppForeground) {
            // The field keeps only the newest Timer, so an earlier one is cancelled first.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showNotification();
                    Log.i("Timer","Running ");
                }
            }, 3000, 10000);

        }


    }

    private void cancelNotification() {
        // managerCompat is first assigned by the first tick, 3000 ms after scheduling; before then
        // only the timer is cancelled.
        if (isNotificationRunning) {
            timer.cancel();
            if (managerCompat != null)
                managerCompat.cancelAll();
            Log.i("Notification", "Canceled");
        } else if (managerCompat != null) {
            isNotificationRunning = false;
        }
    }
    /**
     * Stops the Timer and clears all of this app's notifications. A NullPointerException from a
     * timer or manager never created is caught and printed, and isNotificationRunning is left
     * unchanged.
     */
    public void notiCancel(){
        try {
            timer.cancel();
            managerCompat.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Location

    public boolean isEnableLocation(){
        // Only the GPS provider counts here, while checkLocation also accepts the network
        // provider.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
