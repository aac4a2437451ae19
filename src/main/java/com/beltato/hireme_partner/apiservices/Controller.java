package com.beltato.hireme_partner.apiservices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.SignInSignUpMainActivity;
import com.beltato.hireme_partner.activity.SplashScreenActivity;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.helper.ILocationConstants;
import com.beltato.hireme_partner.helper.Pref;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.City;
import com.beltato.hireme_partner.model.PartnerConstants;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.FirebaseLoginResponseListener;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalnero.ConfigApp;
import com.zalnero.MyHelper;
import com.zalnero.MyHelperInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Application: the stored state (pref), the logged partner kept from the stored sign-in
 * reply, the server lists kept from their stored replies, Firebase chat and unread messages, and
 * MyHelper's network / GPS dialogs and trip notification.
 */
public class Controller extends MyHelper implements MyHelperInterface {
    /** The Firebase password of every partner account; BaseCompatActivity sends it as fire_password. */
    private static final String FIRE_PASSWORD = "testtest";
    private static Controller instance;

    public Pref pref;
    public boolean isFromBackground = false;
    /** The unread chat messages of the partner, one snapshot per job id. */
    public ArrayList<DataSnapshot> messagesList = new ArrayList<>();

    private PartnerModel loggedPartner;
    private String signInResponse;
    private String documentsResponse;
    private List<Document> documents = new ArrayList<>();
    private ArrayList<PartnerConstants> constantsList;
    private String categoryResponse;
    private ArrayList<CategoryActor> categories = new ArrayList<>();
    private TripModel currentTripModel;
    private double p_lat, p_lng;
    private boolean docUpdate, showdialog, isNotiCome, activityVisible;
    private String fareReviewCalled;
    private float counter;
    private Map<String, String> notificationMessage = new HashMap<>();
    private Ringtone ringtone;
    private int startedActivities = 0;
    private DatabaseReference unreadReference;
    private String unreadFireId;

    private final ValueEventListener unreadListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            messagesList.clear();
            for (DataSnapshot job : snapshot.getChildren()) {
                messagesList.add(job);
            }
            sendBroadcast(new Intent("update_unread_messages"));
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            setP_lat(location.getLatitude());
            setP_lng(location.getLongitude());
            pref.setPartner_Lat(String.valueOf(location.getLatitude()));
            pref.setPartner_Lng(String.valueOf(location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    public static Controller getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        pref = new Pref(this);
        activateSDK(3);
        listenUnreadMessages(getLoggedPartner());
    }

    // ---- MyHelper: foreground state and the trip notification

    @Override
    public boolean isTripRunning() {
        if (currentTripModel == null || currentTripModel.trip == null || currentTripModel.trip.getTrip_status() == null) {
            return false;
        }
        return currentTripModel.trip.getTrip_status().equalsIgnoreCase("begin");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        super.onActivityStarted(activity);
        if (startedActivities++ == 0) setForeground(true);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        super.onActivityStopped(activity);
        if (--startedActivities == 0) setForeground(false);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
        activityVisible = true;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);
        activityVisible = false;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    // ---- the logged partner

    /** The partner of the stored sign-in reply, or null when nobody is logged in. */
    public PartnerModel getLoggedPartner() {
        if (loggedPartner == null) {
            String response = pref.getSIGN_IN_RESPONSE();
            if (response != null && !response.isEmpty()) {
                loggedPartner = PartnerModel.parseJson(response);
                signInResponse = response;
            }
        }
        return loggedPartner;
    }

    public void setSignInResponse(String response) {
        PartnerModel partner = PartnerModel.parseJson(response);
        if (partner != null) {
            loggedPartner = partner;
            signInResponse = response;
            listenUnreadMessages(partner);
        }
    }

    public boolean isPartnerLoggedIn() {
        return getLoggedPartner() != null;
    }

    public void logout() {
        pref.signOut();
        pref.setIsLogin(false);
        loggedPartner = null;
        signInResponse = null;
        currentTripModel = null;
        stopNotificationSound();
        listenUnreadMessages(null);
        FirebaseAuth.getInstance().signOut();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /** Logs out and opens the sign-in screen in place of the app's screens. */
    public void logout(Activity activity) {
        logout();
        Intent intent = new Intent(this, SignInSignUpMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (activity != null) {
            activity.startActivity(intent);
            activity.finishAffinity();
        } else {
            startActivity(intent);
        }
    }

    /**
     * The profile documents that the server asks of the partner ("documents" of the sign-in
     * reply), the same list until the reply changes.
     */
    public List<Document> getDocuments() {
        getLoggedPartner();
        if (signInResponse == null) {
            documents = new ArrayList<>();
        } else if (!signInResponse.equals(documentsResponse)) {
            List<Document> parsed = null;
            try {
                JsonElement list = new JsonParser().parse(signInResponse).getAsJsonObject().getAsJsonObject("response").get("documents");
                parsed = new Gson().fromJson(list, new TypeToken<ArrayList<Document>>() {
                }.getType());
            } catch (RuntimeException e) {
                Log.e("Controller", "getDocuments: " + e.getMessage(), e);
            }
            documents = parsed != null ? parsed : new ArrayList<>();
        }
        documentsResponse = signInResponse;
        return documents;
    }

    public int getDocumentIndex(Document document) {
        return getDocuments().indexOf(document);
    }

    // ---- Firebase

    public DatabaseReference getmDatabase() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Signs the logged partner in to Firebase (creating the account the first time). */
    public void checkFirebaseLogin(final FirebaseLoginResponseListener listener) {
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        PartnerModel partner = getLoggedPartner();
        if (mAuth.getCurrentUser() != null) {
            listener.onResponseSuccess(mAuth);
        } else if (partner == null || partner.getP_email() == null) {
            listener.onResponseFailure(new Exception("No partner logged in"));
        } else {
            final String email = partner.getP_email();
            mAuth.signInWithEmailAndPassword(email, FIRE_PASSWORD).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    listener.onResponseSuccess(mAuth);
                } else {
                    mAuth.createUserWithEmailAndPassword(email, FIRE_PASSWORD).addOnCompleteListener(created -> {
                        if (created.isSuccessful()) {
                            listener.onResponseSuccess(mAuth);
                        } else {
                            listener.onResponseFailure(created.getException());
                        }
                    });
                }
            });
        }
    }

    /** Keeps the device token of the Firebase user where the chat looks it up. */
    public void updateUserToken(String firebaseUid, String deviceToken) {
        if (firebaseUid != null && deviceToken != null) {
            getmDatabase().child("user_details").child(firebaseUid).child("device_token").setValue(deviceToken);
        }
    }

    /** The FCM token that MyFirebaseMessagingService stored, or null. */
    public String getSaveDiceToken() {
        return getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);
    }

    /** Keeps messagesList on the partner's unread node and broadcasts each change. */
    private void listenUnreadMessages(PartnerModel partner) {
        String fireId = partner != null ? partner.getFire_id() : null;
        if (fireId == null ? unreadFireId == null : fireId.equals(unreadFireId)) {
            return;
        }
        if (unreadReference != null) {
            unreadReference.removeEventListener(unreadListener);
            unreadReference = null;
        }
        unreadFireId = fireId;
        messagesList.clear();
        if (fireId != null) {
            unreadReference = getmDatabase().child("user_message_unread").child(fireId);
            unreadReference.addValueEventListener(unreadListener);
        }
    }

    // ---- server lists kept from their stored replies

    public void setConstantsList(ArrayList<PartnerConstants> constantsList) {
        this.constantsList = constantsList;
        pref.setConstantsResponse("{\"response\":" + new Gson().toJson(constantsList) + "}");
    }

    /** The value of a server constant, "" when there is none. */
    public String getConstantsValueForKey(String key) {
        if (constantsList == null) {
            constantsList = new Gson().fromJson(new JsonParser().parse(pref.getConstantsResponse()).getAsJsonObject().get("response"),
                    new TypeToken<ArrayList<PartnerConstants>>() {
                    }.getType());
        }
        for (PartnerConstants constant : constantsList) {
            if (key.equals(constant.getConstant_key())) {
                return constant.getConstant_value() != null ? constant.getConstant_value() : "";
            }
        }
        return "";
    }

    public void setCategoryResponseList(String response) {
        pref.setCategoryResponce(response);
    }

    /** The category (or sub-category) of the stored categories reply with this id, or null. */
    public CategoryActor getCategory(String categoryId) {
        String response = pref.getCategoryResponce();
        if (response == null) {
            return null;
        }
        if (!response.equals(categoryResponse)) {
            categoryResponse = response;
            categories = CategoryActor.parseCategoryActors(response);
        }
        return findCategory(categories, categoryId);
    }

    private CategoryActor findCategory(List<CategoryActor> list, String categoryId) {
        for (CategoryActor category : list) {
            if (category.getCategoryId().equals(categoryId)) {
                return category;
            }
            CategoryActor child = findCategory(category.getChild(), categoryId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public ArrayList<City> getCities() {
        return City.parseCities(pref.getCitiesResponse());
    }

    // ---- money

    public String currencyUnit() {
        return getConstantsValueForKey("currency");
    }

    public String formatAmountWithCurrencyUnit(float amount) {
        return currencyUnit() + " " + String.format(Locale.US, "%.2f", amount);
    }

    public String formatAmountWithCurrencyUnit(String amount) {
        try {
            return formatAmountWithCurrencyUnit(Float.parseFloat(amount));
        } catch (NumberFormatException | NullPointerException e) {
            return currencyUnit() + " " + amount;
        }
    }

    // ---- notifications

    /** Rings the phone's ringtone for a new job request until stopNotificationSound. */
    public void playNotificationSound() {
        stopNotificationSound();
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void stopNotificationSound() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /** Tells the open screens about a push message. */
    public void displayMessageOnScreen(Context context, String message) {
        Intent intent = new Intent("com.beltato.hireme_partner.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public void setNotificationMessage(Map<String, String> notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public Map<String, String> getNotificationMessage() {
        return notificationMessage;
    }

    public void setIsNotiCome(boolean isNotiCome) {
        this.isNotiCome = isNotiCome;
    }

    public boolean getNotiCome() {
        return isNotiCome;
    }

    public void setCounter(float counter) {
        this.counter = counter;
    }

    // ---- trip state

    /** The trip of the home screen; while it has begun, MyHelper notifies in the background. */
    public void setCurrentTripModel(TripModel currentTripModel) {
        this.currentTripModel = currentTripModel;
        ConfigApp.mainAcivity = SplashScreenActivity.class;
        ConfigApp.usedNotificationService(Localizer.getLocalizerString("k_8_s23_job_start"), getString(R.string.app_name),
                R.mipmap.ic_launcher, R.mipmap.ic_launcher, this);
    }

    public void setP_lat(double p_lat) {
        this.p_lat = p_lat;
    }

    public void setP_lng(double p_lng) {
        this.p_lng = p_lng;
    }

    public void setDocUpdate(boolean docUpdate) {
        this.docUpdate = docUpdate;
    }

    public void setShowdialog(boolean showdialog) {
        this.showdialog = showdialog;
    }

    public void setFareReviewCalled(String fareReviewCalled) {
        this.fareReviewCalled = fareReviewCalled;
    }

    // ---- location

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return hasLocationPermission();
    }

    /**
     * While the logged partner is available, follows the device location (GPS and network) into
     * p_lat / p_lng and the stored partner position; otherwise stops following it.
     */
    public void setDriverAvailabilityService() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
        PartnerModel partner = getLoggedPartner();
        if (partner != null && "1".equals(partner.getP_is_available()) && hasLocationPermission()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, ILocationConstants.UPDATE_INTERVAL_IN_MILLISECONDS, 10, locationListener, Looper.getMainLooper());
                }
            }
        }
    }

    // ---- images

    /** The picture of the file turned upright by its EXIF orientation; null if it can't be read. */
    public static Bitmap getRotatedImage(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        return rotate(bitmap, new ExifInterface(filePath));
    }

    /** The picture turned upright by the EXIF orientation of the image at uri. */
    public static Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri uri) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return rotate(img, new ExifInterface(input));
        }
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees = exif.getRotationDegrees();
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        return Utils.getResizedBitmap(image, maxSize);
    }
}
