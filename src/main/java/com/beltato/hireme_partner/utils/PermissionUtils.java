/*
 * Runs an activity's runtime-permission requests and turns each outcome into one of four callbacks
 * on that same activity. check_permission finds the missing permissions and then reports success
 * at once, shows an explanation dialog, or asks Android directly. The activity must forward
 * onRequestPermissionsResult here, where the answer is classified. The requestCode and
 * isRequesting fields link the two halves: results for other codes are skipped, and new asks are
 * dropped while one is pending. checkLocationAndSettings builds on check_permission and adds a
 * check that some location provider is on.
 */
package com.beltato.hireme_partner.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltato.hireme_partner.apiservices.Controller;

import java.util.ArrayList;

/**
 * Asks for runtime permissions for an activity that implements PermissionResultCallback, which
 * hears the outcome; the activity hands its onRequestPermissionsResult on to this class.
 */
public class PermissionUtils {
    public static final int LOCATION_REQUEST_CODE = 1;
    private final Activity activity;
    private final PermissionResultCallback callback;
    /**
     * Request code of the latest check_permission call, or -1 before the first one; results
     * carrying any other code are ignored.
     */
    private int requestCode = -1;
    /**
     * True from the start of a request or explanation dialog until its result arrives or the
     * dialog is cancelled; while it is set, further asks for missing permissions are dropped.
     */
    private boolean isRequesting = false;
    /**
     * Set once a result shows a permission denied with no rationale left; nothing in this class
     * clears it.
     */
    public boolean isNeverAskAgain = false;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
        // The cast means an activity that does not implement PermissionResultCallback fails here
        // with ClassCastException.
        this.callback = (PermissionResultCallback) activity;
    }

    /**
     * Reports PermissionGranted when all are held; otherwise asks for the missing ones, after a
     * dialog with dialogContent when Android says to explain them first.
     */
    public void check_permission(ArrayList<String> permissions, String dialogContent, int requestCode) {
        // Recorded first, so that onRequestPermissionsResult accepts only results carrying this
        // code.
        this.requestCode = requestCode;
        final ArrayList<String> needed = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
                // A single permission that needs a rationale is enough to show the dialog for the
                // whole group.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (needed.isEmpty()) {
            callback.PermissionGranted(requestCode);
        } else if (isRequesting) {
            return;
        } else if (explain) {
            isRequesting = true;
            new AlertDialog.Builder(activity)
                    .setMessage(dialogContent)
                    .setCancelable(false)
                    .setPositiveButton(Localizer.getLocalizerString("k_5_s22_ok"), (dialog, which) -> request(needed))
                    .setNegativeButton(Localizer.getLocalizerString("k_19_s3_cncl"), (dialog, which) -> {
                        // Cancel clears the pending flag so that a later call can ask again.
                        isRequesting = false;
                        callback.PermissionDenied(requestCode);
                    })
                    .show();
        } else {
            isRequesting = true;
            request(needed);
        }
    }

    private void request(ArrayList<String> needed) {
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
    }

    /**
     * Asks for the location permissions; once held, shows the location-settings dialog when every
     * location provider is off.
     */
    public void checkLocationAndSettings() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        check_permission(permissions, Localizer.getLocalizerString("k_r_25_s2_no_gps_found_check"), LOCATION_REQUEST_CODE);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Runs straight after check_permission. While a request or dialog is pending, isRequesting
        // is true and this check is skipped. It runs only when nothing is pending, for example
        // when both permissions were already held.
        if (!isRequesting && locationManager != null
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Both GPS and network providers are off, so the work passes to Controller's location
            // dialog.
            Controller.getInstance().showLocationDialog();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another code, or an empty result array (an interrupted request), return
        // early and leave isRequesting set.
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        isRequesting = false;
        ArrayList<String> granted = new ArrayList<>();
        boolean denied = false;
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied = true;
                // A denied permission with no rationale means Android will not ask again; one such
                // permission makes the whole result NeverAskAgain.
                neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // The outcomes are checked in order: all granted, then never ask again, then partial, then
        // plain denial. For example, fine location granted and coarse denied (rationale still
        // allowed) gives PartialPermissionGranted with [fine].
        if (!denied) {
            callback.PermissionGranted(requestCode);
        } else if (neverAskAgain) {
            isNeverAskAgain = true;
            callback.NeverAskAgain(requestCode);
        } else if (!granted.isEmpty()) {
            callback.PartialPermissionGranted(requestCode, granted);
        } else {
            callback.PermissionDenied(requestCode);
        }
    }

    /**
     * Implemented by the activity given to the constructor; each call into this class ends in at
     * most one of these methods.
     */
    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
