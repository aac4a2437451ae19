/*
 * Abstract base for screens that need the device location, GPS state and network state. onCreate
 * checks Play services, builds a GoogleApiClient with a high-accuracy LocationRequest, and asks
 * the settings API whether current settings satisfy it. Updates are requested in getLocation,
 * reached when the client connects, when the settings check succeeds, or when the settings screen
 * returns OK, but only after PermissionGranted has set isPermissionGranted. Subclasses receive
 * fixes and GPS-provider changes by overriding updatedLocation and updatedGpsStatus. The GPS
 * receiver lives on the application context from onCreate to onDestroy, while the network receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.helper.ILocationConstants;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.NetworkChangeReceiver;
import com.beltato.hireme_partner.utils.NetworkUtil;
import com.beltato.hireme_partner.utils.PermissionUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends BaseCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult-style flows; only REQUEST_CHECK_SETTINGS has a
     * branch in onActivityResult.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    private CustomProgressDialog progressDialog;
    public GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    /**
     * Gate checked by getLocation; it becomes true only in PermissionGranted, so no updates are
     * requested before that callback.
     */
    private boolean isPermissionGranted;
    private PermissionUtils permissionUtils;
    /**
     * Permission list handed to PermissionUtils by checkForPermission; each call appends both
     * location permissions again.
     */
    private final ArrayList<String> permissions = new ArrayList<>();
    /**
     * Created in initNetworkReceiver during onCreate, then registered in onResume and unregistered
     * in onPause with intentFilter.
     */
    private NetworkChangeReceiver receiver;
    private IntentFilter intentFilter;
    private GpsChangeReceiver gpsChangeReceiver;

    /**
     * The dialog is created in onCreate, so this and hideProgress are usable only after it.
     */
    public void showProgress() {
        progressDialog.showDialog();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CustomProgressDialog(this);
        // Without Play services no client is built and mGoogleApiClient stays null, which
        // onDestroy and PermissionGranted check for.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
        // Reports GPS provider changes through updatedGpsStatus until onDestroy.
        gpsChangeReceiver = new GpsChangeReceiver();
        this.getApplicationContext().registerReceiver(gpsChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        initNetworkReceiver();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // unregister the network receiver
        unregisterReceiver(receiver);
    }
    /**
     * Only "NOT_CONNECT", in any letter case, counts as disconnected; any other status string is
     * reported as connected. The context argument is not used.
     */
    public void getNetworkStatus(Context context, String status) {
        if (status.equalsIgnoreCase("NOT_CONNECT"))
            updatedNetworkStatus(false);
        else
            updatedNetworkStatus(true);
    }

    /**
     * Builds the CONNECTIVITY_ACTION filter and receiver for onResume to register, and reports the
     * current connectivity once right away instead of waiting for a broadcast.
     */
    private void initNetworkReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        String status = NetworkUtil.getConnectivityStatusString(BaseActivity.this);
        getNetworkStatus(BaseActivity.this, status);
    }

    /**
     * Inner class so it can reach the activity's updatedGpsStatus. PROVIDERS_CHANGED fires for any
     * provider change, and each time the current GPS provider state is reported.
     */
    public class GpsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            updatedGpsStatus(isGPSEnabled);
        }
    }

    /**
     * Hook for subclasses, called with each non-null fix from locationListener; does nothing by
     * default.
     */
    protected void updatedLocation(Location location) {

    }

    private void updatedNetworkStatus(boolean isConnected) {

    }

    /**
     * Hook for subclasses, called with the GPS provider enabled state from buildGoogleApiClient,
     * getLocation and GpsChangeReceiver.
     */
    public void updatedGpsStatus(boolean isConnected) {

    }

    /**
     * Returns true only for SUCCESS. For a user-resolvable error it also shows the Play services
     * resolution dialog. onResume calls it again and ignores the result, so the dialog can
     * reappear on every resume.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                api.getErrorDialog(this, resultCode, PLAY_SERVICES_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Creating google api client object
     */
    protected void buildGoogleApiClient() {
        LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isConnected = lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Reports the GPS state once before the client connects.
        updatedGpsStatus(isConnected);
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        // connect is asynchronous; onConnected later calls getLocation to start updates.
        mGoogleApiClient.connect();
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(ILocationConstants.UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(ILocationConstants.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // A SUCCESS result goes straight to getFinalLocation, and SETTINGS_CHANGE_UNAVAILABLE is
        // only logged. Other codes, such as RESOLUTION_REQUIRED, have no branch, so no settings
        // dialog is started from here.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS: {
                    getFinalLocation();
                    break;
                }
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                    Log.e(TAG, "");
                    break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The OK result retries getting the location and CANCELED asks Controller to show its
            // location dialog; other request codes fall through untouched.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getFinalLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        Controller.getInstance().showLocationDialog();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
        // Paired with unregisterReceiver in onPause, so the network receiver is active only while
        // the screen is resumed.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * From Lollipop on, updates are requested only once the client is connected. Below Lollipop
     * getLocation is called directly, and its own isConnected check still applies.
     */
    private void getFinalLocation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mGoogleApiClient.isConnected()) {
                getLocation();
            }
        } else {
            getLocation();
        }
    }

    /**
     * Asks PermissionUtils for fine and coarse location with request code 1; the outcome arrives
     * through PermissionGranted, PartialPermissionGranted, PermissionDenied or NeverAskAgain.
     */
    private void checkForPermission() {
        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions, Localizer.getLocalizerString("k_r_25_s2_no_gps_found_check"), 1);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        getLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects; the following onConnected requests location updates again.
        mGoogleApiClient.connect();
    }

    /**
     * Needs both isPermissionGranted and a connected client. A SecurityException from
     * requestLocationUpdates, for example after the permission is revoked, is caught and printed.
     */
    private void getLocation() {
        if (isPermissionGranted) {
            try {
                LocationManager lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isConnected = lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                updatedGpsStatus(isConnected);
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
                }

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must unregister from the application context, matching the registration made in
        // onCreate.
        this.getApplicationContext().unregisterReceiver(gpsChangeReceiver);
        // Without Play services there is no client, and updates start only on a connected one.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);
        }
    }

    /**
     * Keeps the last fix and forwards only non-null fixes to updatedLocation.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            if (mLastLocation != null) {
                updatedLocation(location);
            }
        }
    };

    @Override
    public void PermissionGranted(int request_code) {
        // Sets the gate, then either requests updates on the existing client (which still must be
        // connected) or builds a new client, which requests updates once it connects.
        isPermissionGranted = true;
        if (mGoogleApiClient != null)
            getLocation();
        else
            buildGoogleApiClient();
    }

    /**
     * Partial grants, denial and never-ask-again all leave isPermissionGranted false, so no
     * location updates start.
     */
    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
    }

    @Override
    public void PermissionDenied(int request_code) {

    }

    @Override
    public void NeverAskAgain(int request_code) {

    }
}
