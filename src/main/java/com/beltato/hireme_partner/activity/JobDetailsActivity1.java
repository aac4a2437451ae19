/*
 * Shows one service job to the logged-in partner and moves it through start, completion or
 * cancellation against the backend. The job comes either as a serialized object in the launching
 * intent or from a fetch by the trip id kept in preferences, and fillJobDetails binds it to the
 * views and picks the buttons by job status. Starting and completing each need a location fix and
 * a camera photo. The camera writes to a temp file, onActivityResult decodes it into
 * pictureBitmap, and uploadJobImage sends it as base64 before chaining to the matching status
 * update. The isUpdatingJob flag keeps requests from overlapping, tempCameraImagePath survives
 * recreation through the saved state, and each successful status change pushes a notification to
 * the customer.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.chat.ChatActivity;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.GPSTracker;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.model.JobImage;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds exactly one current job in getNewRequestClass. Most methods dereference it without a null
 * check, so they depend on onCreate or a getTrip callback having set it and on fillJobDetails
 * having bound the views first.
 */
public class JobDetailsActivity1 extends BaseCompatActivity {
    private static final String TAG = "JobDetailsActivity1";
    /**
     * The job on screen. It is set from the intent bundle or from the first element of a getTrip
     * response, and each successful getTrip replaces it.
     */
    private GetNewRequestClass getNewRequestClass;
    /**
     * Shown before each backend request and dismissed in that request's callback.
     */
    private CustomProgressDialog progressDialog;
    /**
     * The application object, cast in onCreate. It supplies the logged partner, the preferences,
     * the category lookup and the chat message snapshots.
     */
    private Controller controller;
    /**
     * Assigned in fillJobDetails and null until then. The status-update callbacks change their
     * visibility, so those callbacks rely on the views already being bound.
     */
    private Button btn_startJob, btn_completeJob, btn_cancelJob, bbStartImage;
    private ImageView ivStartImage;
    /**
     * Request code shared by both camera launch paths; onActivityResult reads the file at
     * tempCameraImagePath when this code returns.
     */
    private final  int CAMERA_REQUEST = 671;
    /**
     * Request code whose result carries an image content URI in the returned intent, which
     * onActivityResult decodes through the content resolver.
     */
    private final  int RESULT_LOAD_IMAGE = 672;

    /**
     * Set to true just before an image upload or status update is sent and reset in the callback.
     * After a successful upload it stays true until the chained status update finishes, so taps in
     * between are ignored by uploadJobImage and selectJobImage.
     */
    private boolean isUpdatingJob;

    /**
     * Request code used by requestPermissionCamera, separate from CAMERA_PERMISSION_REQUEST_CODE.
     */
    public static final int PERMISSION_REQUEST_CODE = 354;

    private  final View.OnClickListener backToStackListner = v -> onBackPressed();
    /**
     * Start button handler. It runs a location check first, then passes true (start) unless the
     * status is already "begin", in which case it passes false (complete). uploadJobImage repeats
     * the same location check on its own.
     */
    private  final View.OnClickListener sendSTartListner = v -> {

        if (getNewRequestClass == null) {
            return;
        }

        LatLng latLng = null;

        // Only fine location is requested, under request code 1, and the click is dropped. The
        // user has to tap again once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Neither location permission is granted yet.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;

        }else {
            try {
                // A new tracker is built on each tap. latLng stays null only when building it or
                // reading coordinates throws; whatever coordinates the tracker returns are
                // accepted.
                GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            } catch (Exception e) {
                Log.e(TAG, "uploadJobImage: " + e.getMessage(), e);
            }
        }



        // The localized toast is shown through the application context, and nothing is uploaded.
        if (latLng == null) {
            Toast.makeText(controller, Localizer.getLocalizerString("k_2_23_unable_fetch_location"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Status "begin" means the job is running, so the upload is tagged as the completion
        // photo; any other status tags it as the start photo.
        uploadJobImage(!getNewRequestClass.getTrip_status().equalsIgnoreCase("begin"));
    };

    /**
     * Opens the image chooser unless no job is loaded or a request is in flight. The listener
     * passes the negation of "status is begin", so for either status exactly one of the two
     * branches matches and the chooser opens.
     */
    private void selectJobImage(boolean isStartJob) {
        if (getNewRequestClass == null || isUpdatingJob) {
            return;
        }
        if (isStartJob && !getNewRequestClass.getTrip_status().equalsIgnoreCase("begin")) {
            selectImage();
        } else if (getNewRequestClass.getTrip_status().equalsIgnoreCase("begin")) {
            selectImage();
        }
    }

    /**
     * Same start-or-complete choice as the start button handler, but without the location
     * pre-check, which uploadJobImage performs anyway.
     */
    private  final View.OnClickListener startClickListener = v -> {

        if (getNewRequestClass == null) {
            return;
        }



        uploadJobImage(!getNewRequestClass.getTrip_status().equalsIgnoreCase("begin"));
    };
    /**
     * Passes false, so the image goes up with is_front "0" and a successful upload leads to
     * updateTripStatusComplete.
     */
    private  final View.OnClickListener completeClickListener = v -> uploadJobImage(false);
    /**
     * Only opens the reason dialog; the cancel request itself is sent from the dialog's positive
     * button.
     */
    private  final View.OnClickListener cancelClickListener = v -> {
        showJobCancelDialog();
    };

    /**
     * Attached to both the image preview and the button under it, so tapping either one opens the
     * chooser.
     */
    private  final View.OnClickListener selectStartImageClickListener = v -> {
        if (getNewRequestClass == null) {
            return;
        }

        selectJobImage(!getNewRequestClass.getTrip_status().equalsIgnoreCase("begin"));
    };

    /**
     * Request code used by requestPermission when asking for camera and storage access from the
     * chooser.
     */
    private  final int CAMERA_PERMISSION_REQUEST_CODE = 393;



    /**
     * Hidden at the start of fillJobDetails and shown again at its end, once the chat click
     * handler is attached.
     */
    private FrameLayout chatLayout;
    private LinearLayout linearLayoutStartImage;
    /**
     * The chosen photo, already rotated and resized. It is null when none is picked;
     * uploadJobImage refuses to send without it, and every successful start, complete or cancel
     * clears it.
     */
    private Bitmap pictureBitmap ;

    /**
     * Absolute path of the file the camera app writes to. It is set before the camera launches,
     * saved in onSaveInstanceState, and nulled by clearTempFile. While it is non-null, onResume
     * skips refetching the job.
     */
    private String tempCameraImagePath;
    private void selectImage() {


        try{


            final CharSequence[] items = {Localizer.getLocalizerString("k_28_s6_camera_j"), Localizer.getLocalizerString("k_19_s3_cncl")};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Localizer.getLocalizerString("k_r18_s5_chse_img"));
            builder.setItems(items, (dialog, item) -> {

                // Entries are matched by their localized text, so the two labels must differ or
                // the camera branch would also catch cancel.
                if (items[item].equals(Localizer.getLocalizerString("k_28_s6_camera_j"))) {
                    dialog.dismiss();

                    if(checkPermission()){
                        dialog.dismiss();

                        // Below Q, captureCameraImage writes into public external storage; from Q
                        // on, onLaunchCamera uses the app-specific pictures directory, which needs
                        // no storage permission.
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                            captureCameraImage();
                        }else{
                            onLaunchCamera();
                       }
                    }else{
                        requestPermission();
                    }



                } else if (items[item].equals(Localizer.getLocalizerString("k_19_s3_cncl"))) {
                    dialog.dismiss();

                }

            });
            builder.show();
        }catch (Exception e){
            // Any exception while building or showing the dialog ends in this localized toast, and
            // no capture starts.
            Toast.makeText(this, Localizer.getLocalizerString("k_32_s6_camera_permission_error"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Creates a target file named TEMP_ plus the current milliseconds, wraps it in a content URI,
     * records its path, then starts the camera only if some app can handle the capture intent.
     * Exceptions, such as the FileProvider rejecting the path, are logged and nothing launches.
     */
    public void onLaunchCamera() {
        try {

            // create Intent to take a picture and return control to the calling application
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            // Create a File reference for future access
            File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            // The authority must match a FileProvider the app declares, and the file's directory
            // must be covered by that provider's paths, or getUriForFile throws.
            Uri fileProvider = FileProvider.getUriForFile(this,"com.beltato.hireme_partner.fileprovider",photoFile);
            // It is important to add these, otherwise Android restricts usage of
            // File paths cross-process boundaries when using Intents.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,fileProvider);
            // Recorded before launching so onActivityResult, or a recreated activity via the saved
            // state, can find the photo.
            tempCameraImagePath=photoFile.getAbsolutePath();


            // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
            // So as long as the result is not null, it's safe to use the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Start the image capture intent to take photo

                startActivityForResult(intent,CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Log.e(TAG, "onLaunchCamera: " + e.getMessage(), e);
        }

    }

    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        // This way, we don't need to request external read/write runtime permissions.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // A failed mkdirs is only logged. The returned File still points into the missing
            // directory, so the camera's write would fail later.
            Log.d(TAG, "failed to create directory");
        }

        // Return the file target for the photo based on filename
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }


    /**
     * Requests camera and write-storage permission together under PERMISSION_REQUEST_CODE; which
     * branch runs makes no difference to the request.
     */
    private void requestPermissionCamera() {
        // The permissions are requested either way; the rationale case is only logged.
        if (ActivityCompat.shouldShowRequestPermissionRationale(JobDetailsActivity1.this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(JobDetailsActivity1.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d(TAG, "requestPermissionCamera: shouldShowRequestPermissionRationale");
            ActivityCompat.requestPermissions(
                    JobDetailsActivity1.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(
                    JobDetailsActivity1.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    private void captureCameraImage() {
        final Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // A failed mkdirs is only logged here. createTempFile then throws an IOException, which
        // the catch below logs, and no camera starts.
        File directory = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");
        if (!directory.exists()) {
            boolean isDirCreated = directory.mkdirs();
            Log.d(TAG, "captureCameraImage: isDirCreated: " + isDirCreated);
        }

        try {
            File file = File
                    .createTempFile("NASCAPP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", directory);

            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            imageIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            tempCameraImagePath = file.getAbsolutePath();

            // Relax the VM policy so a file:// URI can be handed to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // setVmPolicy replaces the VM policy for the whole process with a default one built
            // from an empty builder, not just for this intent.
            StrictMode.setVmPolicy(builder.build());

            // start camera, and wait for it to finish
            startActivityForResult(imageIntent, CAMERA_REQUEST);
        } catch (Exception e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; the same test as
     * checkPermission.
     */
    private boolean checkPermissionCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(JobDetailsActivity1.this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(JobDetailsActivity1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the guard, a location fix, a photo check and the image upload in that order. When the
     * upload succeeds it chains straight into the start or complete status update with the same
     * location. A failed upload only dismisses the dialog and clears the flag, with no message,
     * and the chosen photo is kept so a retry reuses it.
     */
    private void uploadJobImage(boolean isStartJob) {
        if (isUpdatingJob) {
            return;
        }
        LatLng latLng = null;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Neither location permission is granted yet.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;

        }else {
            try {
                GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            } catch (Exception e) {
                Log.e(TAG, "uploadJobImage: " + e.getMessage(), e);
            }
        }



        if (latLng == null) {
            Toast.makeText(controller, Localizer.getLocalizerString("k_2_23_unable_fetch_location"), Toast.LENGTH_SHORT).show();
            return;
        }


        // The toast text depends on which phase the missing photo was for; the flag is not set, so
        // the user can pick an image and tap again.
        if (pictureBitmap == null) {
            if (isStartJob) {
                Toast.makeText(controller, Localizer.getLocalizerString("k_9_s6_pls_slct_jb_img_strt"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(controller, Localizer.getLocalizerString("k_9_s6_pls_slct_jb_img_cmpt"), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The bitmap is base64-encoded as JPEG. It was already shrunk by Utils.getResizedBitmap
        // with 1024 in onActivityResult.
        map.put("upload_image", Utils.getEncoded64ImageStringFromBitmap(pictureBitmap, Bitmap.CompressFormat.JPEG));
        // This request takes the key from the logged partner object, while the status updates read
        // it from controller.pref.
        map.put("api_key", controller.getLoggedPartner().getApi_key());
        map.put("image_type", "job_image");
        map.put("ref_type", "Job");
        // "1" marks the photo taken at start, "0" the one taken at completion.
        map.put("is_front", isStartJob ? "1" : "0");
        // The image is filed under the trip id, while the status updates send getJobId.
        map.put("ref_id", getNewRequestClass.getTrip_id());

        // Set before sending so repeated taps return early. On success it stays set until the
        // chained status update's callback resets it.
        isUpdatingJob = true;
        progressDialog.showDialog();
        // Copied into an effectively final local because the lambda below captures it.
        LatLng finalLatLng = latLng;
        WebServiceUtil.excuteRequest(this, map, "https://www.appbackend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/imageapi/addimage", (response, isUpdated, error) -> {
            if (isUpdated) {
                Log.d(TAG, "uploadJobImage: " + response.toString());
                if (isStartJob) {
                    updateTripStatusStart(finalLatLng);
                } else {
                    updateTripStatusComplete(finalLatLng);
                }
            } else {
                progressDialog.dismiss();
                isUpdatingJob = false;
            }
        });


    }

    /**
     * Inflates the layout, sets a light status bar on M and later, and restores a pending camera
     * path. It then loads the job from the intent bundle or from the stored trip id and finishes
     * when neither gives one. setLocalizerString runs only when no early finish happened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ((ImageView) findViewById(R.id.imgv_backIcon)).setOnClickListener(backToStackListner);
        progressDialog = new CustomProgressDialog(this);

        controller = (Controller) getApplicationContext();
        // Restoring the path lets onActivityResult find the photo when the activity was recreated
        // while the camera app was in front.
        if (savedInstanceState != null) {
            tempCameraImagePath = savedInstanceState.getString("tempCameraImagePath");
        }


        Intent myIntent = getIntent();
        if (myIntent.hasExtra("BUNDLE")) {
            Bundle bundle = myIntent.getBundleExtra("BUNDLE");
            // The "BUNDLE" extra is present but holds no bundle, so there is nothing to show.
            if (bundle == null) {
                finish();
                return;
            }
            getNewRequestClass = (GetNewRequestClass) bundle.getSerializable("ARRAYLIST");
            if (getNewRequestClass != null) {
                // tripId lets onResume refetch this job. If the bundle held no job object, tripId
                // stays "0" and no fetch happens.
                tripId = getNewRequestClass.getJobId();
                fillJobDetails();
            }
        } else {
            // "0" in preferences means no job is active, so the screen closes immediately.
            if (controller.pref.getTRIP_ID().equalsIgnoreCase("0")) {
                finish();
                return;
            }
            tripId = controller.pref.getTRIP_ID();
            getTrip();
        }
        setLocalizerString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera path is saved; the decoded bitmap is not, so after recreation
        // onActivityResult rebuilds it from the file.
        outState.putString("tempCameraImagePath", tempCameraImagePath);
    }

    /**
     * Fetches the job by tripId and parses the "response" array into job objects, keeping only the
     * first. A missing required key throws out of the loop and skips that element and every later
     * one, but elements parsed before it are kept. The user and offer parts have their own try
     * blocks, so a failure there drops only that part. A network failure shows a toast and leaves
     * the current job as it was.
     */
    private void getTrip() {
        Map<String, String> map = new HashMap<>();
        map.put("api_key", controller.getLoggedPartner().getApiKey());
        map.put("job_id", tripId);
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(JobDetailsActivity1.this, map, "https://www.appbackend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?", (response, isCompleted, error) -> {
                // Dismissed before parsing so the dialog goes away on success and on failure
                // alike.
                progressDialog.dismiss();
                if (isCompleted) {
                    String responseString = response.toString();

                    List<GetNewRequestClass> tempGetNewRequest = new ArrayList<>();

                    try {
                        JSONObject mainobj = new JSONObject(responseString);
                        // If "response" is missing or not an array, the catch below leaves the
                        // list empty and the current job is kept.
                        JSONArray myJsonArray = mainobj.getJSONArray("response");

                        for (int m = 0; m < myJsonArray.length(); m++) {
                            GetNewRequestClass getNewRequest = new GetNewRequestClass();
                            JSONObject job = myJsonArray.getJSONObject(m);
                            // getString throws for any of these required keys that is missing,
                            // which aborts parsing of this job.
                            getNewRequest.setTrip_id(job.getString("job_id"));
                            getNewRequest.setStore_id(job.getString("store_id"));
                            getNewRequest.setTrip_date(job.getString("job_date"));
                            getNewRequest.setTrip_to_loc(job.getString("job_to_loc"));
                            getNewRequest.setTrip_pickup_time(job.getString("job_pickup_time"));
                            getNewRequest.setTrip_drop_time(job.getString("job_drop_time"));
                            getNewRequest.setTrip_status(job.getString("job_status"));
                            getNewRequest.setTrip_pay_amount(job.getString("job_pay_amount"));
                            getNewRequest.setCategory_id(job.getString("category_id"));
                            getNewRequest.setTrip_promo_amt(job.getString("job_promo_amt"));

                            getNewRequest.setTrip_actual_pick_lat(job.getString("job_actual_pick_lat"));
                            getNewRequest.setTrip_actual_pick_lng(job.getString("job_actual_pick_lng"));
                            getNewRequest.setTrip_actual_drop_lat(job.getString("job_actual_drop_lat"));
                            getNewRequest.setTrip_actual_drop_lng(job.getString("job_actual_drop_lng"));
                            getNewRequest.setForm_data(job.getString("job_form_data"));
                            // Optional fields are set only when present, so their getters return
                            // whatever the model holds by default.
                            if (job.has("is_reschedule"))

                                getNewRequest.setReschedule(job.getString("is_reschedule"));

                            if (job.has("user_id"))
                                getNewRequest.setUser_id(job.getString("user_id"));

                            if (job.has("partner_id"))
                                getNewRequest.setPartner_id(job.getString("partner_id"));

                            if (job.has("cat_name"))
                                getNewRequest.setCat_name(job.getString("cat_name"));

                            if (job.has("job_add_details"))
                                getNewRequest.setJob_add_details(job.getString("job_add_details"));



                            List<JobImage> jobImageList=new ArrayList<>();
                            // Image records are mapped with Gson only when "JobImage" is a JSON
                            // array; otherwise an empty list is stored.
                            if (job.has("JobImage") && job.get("JobImage") instanceof JSONArray){
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<JobImage>>() {}.getType();
                                jobImageList = gson.fromJson(job.getJSONArray("JobImage").toString(), listType);
                            }

                            getNewRequest.setJobImages(jobImageList);

                            try {
                                // The inner classes are created through this job instance, so each
                                // user or offer object belongs to it.
                                GetNewRequestClass.UserData userClassObj = getNewRequest.new UserData();
                                ArrayList<GetNewRequestClass.UserData> userData = new ArrayList<>();
                                // Without a "User" object or any required user key, the catch
                                // below runs and the user list is never set for this job.
                                JSONObject userDataObj = job.getJSONObject("User");
                                userClassObj.setUser_id(userDataObj.getString("user_id"));
                                userClassObj.setApi_key(userDataObj.getString("api_key"));
                                userClassObj.setGroup_id(userDataObj.getString("group_id"));
                                userClassObj.setUsername(userDataObj.getString("u_name"));
                                userClassObj.setU_fname(userDataObj.getString("u_fname"));
                                userClassObj.setU_lname(userDataObj.getString("u_lname"));
                                userClassObj.setU_email(userDataObj.getString("u_email"));
                                userClassObj.setU_phone(userDataObj.getString("u_phone"));
                                userClassObj.setU_profile_image_path(userDataObj.getString("u_profile_image_path"));
                                userClassObj.setU_device_type(userDataObj.getString("u_device_type"));
                                userClassObj.setU_device_token(userDataObj.getString("u_device_token"));
                                // fire_id is optional, unlike the user keys above it.
                                if (userDataObj.has("fire_id"))
                                    userClassObj.setFire_id(userDataObj.getString("fire_id"));

                                userData.add(userClassObj);
                                getNewRequest.setUserDataList(userData);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            try {
                                // Every offer field is read only when present, and the display
                                // fields use optString. A missing "JobOffer" array or a failure in
                                // any offer leaves the offer list unset.
                                JSONArray jobOfferArray = job.getJSONArray("JobOffer");
                                ArrayList<GetNewRequestClass.JobOfferClass> jobOfferList = new ArrayList<>();

                                for (int i = 0; i < jobOfferArray.length(); i++) {
                                    GetNewRequestClass.JobOfferClass jobOfferClass = getNewRequest.new JobOfferClass();
                                    JSONObject jobOfferObj = jobOfferArray.getJSONObject(i);
                                    if (jobOfferObj.has("job_offer_id")){
                                        jobOfferClass.setTrip_offer_id(jobOfferObj.getString("job_offer_id"));
                                    }
                                    if (jobOfferObj.has("job_id")){
                                        jobOfferClass.setTrip_id(jobOfferObj.getString("job_id"));
                                    }

                                    if (jobOfferObj.has("user_id")){
                                        jobOfferClass.setUser_id(jobOfferObj.getString("user_id"));
                                    }
                                    if (jobOfferObj.has("partner_id")){
                                        jobOfferClass.setPartner_id(jobOfferObj.getString("partner_id"));
                                    }

                                    if (jobOfferObj.has("jo_offer_amt")){
                                        jobOfferClass.setOffer_amt(jobOfferObj.getString("jo_offer_amt"));
                                    }
                                    if (jobOfferObj.has("jo_desc")){
                                        jobOfferClass.setTo_desc(jobOfferObj.getString("jo_desc"));
                                    }

                                    if (jobOfferObj.has("is_viewed")){
                                        jobOfferClass.setIs_viewed(jobOfferObj.getString("is_viewed"));
                                    }
                                    if (jobOfferObj.has("jo_unit")){
                                        jobOfferClass.setUnit(jobOfferObj.getString("jo_unit"));
                                    }

                                    if (jobOfferObj.has("jo_professional_name")){
                                        jobOfferClass.setProfessional_name(jobOfferObj.optString("jo_professional_name"));
                                    }
                                    if (jobOfferObj.has("jo_professional_profile_url")){
                                        jobOfferClass.setProfessional_profile_url(jobOfferObj.optString("jo_professional_profile_url"));
                                    }

                                    if (jobOfferObj.has("jo_rating")){
                                        jobOfferClass.setRating(jobOfferObj.optString("jo_rating"));
                                    }
                                    if (jobOfferObj.has("jo_rating_count")){
                                        jobOfferClass.setRating_count(jobOfferObj.optString("jo_rating_count"));
                                    }
                                    if (jobOfferObj.has("to_created")){
                                        jobOfferClass.setTo_created(jobOfferObj.getString("to_created"));
                                    }

                                    if (jobOfferObj.has("to_modified")){
                                        jobOfferClass.setTo_modified(jobOfferObj.getString("to_modified"));
                                    }


                                    jobOfferList.add(jobOfferClass);
                                }

                                getNewRequest.setJobOfferClassList(jobOfferList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            tempGetNewRequest.add(getNewRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first job in the response is used; an empty result keeps whatever
                    // job was already on screen.
                    if (tempGetNewRequest.size() > 0) {
                        getNewRequestClass = tempGetNewRequest.get(0);
                    }

                    if (getNewRequestClass != null) {
                        // Rebinding on each successful fetch resets the buttons and the photo
                        // prompt to match the server status.
                        fillJobDetails();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                }
        });
    }

    /**
     * Binds the views and click handlers, computes the amount line and shows the buttons for the
     * current status: "begin" shows only complete, "completed" jumps to the fare summary, and
     * anything else shows start and cancel. It then fills in the customer, address, date and
     * details, and wires up the call and chat actions.
     */
    private void fillJobDetails() {
        linearLayoutStartImage = findViewById(R.id.llStartImage);
        bbStartImage = findViewById(R.id.bbStartImage);
        chatLayout = findViewById(R.id.layoutMessages);
        ivStartImage = findViewById(R.id.ivStartImage);
        TextView tv_driverName = (TextView) findViewById(R.id.tv_driverName);

        TextView tv_serviceNmae = (TextView) findViewById(R.id.tv_titleName);
        TextView tv_addressCart = (TextView) findViewById(R.id.tv_addressCart);
        TextView tv_dataTime = (TextView) findViewById(R.id.tv_dataTime);
        TextView tv_jobDetail = (TextView) findViewById(R.id.tv_jobDetail);

        btn_startJob = (Button) findViewById(R.id.btn_startJob);
        btn_completeJob = (Button) findViewById(R.id.btn_endJob);
        btn_cancelJob = (Button) findViewById(R.id.btn_cancelJob);

        ImageView call_user = (ImageView) findViewById(R.id.call_user);
        TextView cat_id = (TextView) findViewById(R.id.cat_id);

        btn_startJob.setOnClickListener(sendSTartListner);
        btn_completeJob.setOnClickListener(completeClickListener);
        btn_cancelJob.setOnClickListener(cancelClickListener);


        TextView tv_pay_amt = (TextView) findViewById(R.id.tv_pay_amt);
        TextView tvPayAmt =  findViewById(R.id.tvPayAmt);
        View layoutAmount =  findViewById(R.id.layoutAmount);
        chatLayout.setVisibility(View.GONE);

        ivStartImage.setOnClickListener(selectStartImageClickListener);
        bbStartImage.setOnClickListener(selectStartImageClickListener);

        tvPayAmt.setText(Localizer.getLocalizerString("k_12_s6_amt"));

        // The pay amount must be a numeric string; parseDouble throws on null or on other text,
        // and nothing here catches it.
        double pay_amount = Double.parseDouble(getNewRequestClass.getTrip_pay_amount());

        CategoryActor category = controller.getCategory(getNewRequestClass.getCategory_id());
        // An unknown category gives an empty type, so only a positive amount or a matching offer
        // can show the amount row.
        String CatJobType = category == null ? "" : category.getCatJobType();
        // The stored amount is shown when the category is Fixed or Hourly or the amount is
        // positive. For example, Hourly with "150" shows the formatted "150.0" followed by "Per
        // Hour". With no type and "0", the partner's own offer amount and unit are shown instead,
        // or the row is hidden when no offer matches.
        if (CatJobType.equalsIgnoreCase("Fixed") ||
                CatJobType.equalsIgnoreCase("Hourly") ||
                pay_amount > 0) {
            layoutAmount.setVisibility(View.VISIBLE);
            tv_pay_amt.setText(controller.formatAmountWithCurrencyUnit(pay_amount + ""));
            if (CatJobType.equalsIgnoreCase("Hourly")) {
                tv_pay_amt.setText(String.format("%s %s", tv_pay_amt.getText().toString(), "Per Hour"));
            } else if (CatJobType.equalsIgnoreCase("Fixed")) {
                tv_pay_amt.setText(String.format("%s %s", tv_pay_amt.getText().toString(), "Fixed"));
            }else {
                tv_pay_amt.setText(String.format("%s %s", tv_pay_amt.getText().toString(), "Fixed"));
            }
        } else {
            GetNewRequestClass.JobOfferClass jobOfferClass = getJobOffer();
            if (jobOfferClass != null) {
                layoutAmount.setVisibility(View.VISIBLE);
                tv_pay_amt.setText(String.format("%s %s",
                        controller.formatAmountWithCurrencyUnit(jobOfferClass.getOffer_amt()),
                        jobOfferClass.getUnit()));
            } else {
                layoutAmount.setVisibility(View.GONE);
            }
        }




        CircleImageView side_m_profile_mage = (CircleImageView) findViewById(R.id.side_m_profile_mage);


        String TripStatus = getNewRequestClass != null ? getNewRequestClass.getTrip_status() : "";

        // For a running job the start photo is discarded so the preview is ready for the
        // completion photo.
        if (TripStatus.equalsIgnoreCase("begin")) {
            btn_startJob.setVisibility(View.GONE);
            btn_cancelJob.setVisibility(View.GONE);
            btn_completeJob.setVisibility(View.VISIBLE);
            bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_slct_jb_img"));
            ivStartImage.setImageResource(R.drawable.ic_add_image);
            pictureBitmap = null;
            clearTempFile();
        }  else if (TripStatus.equalsIgnoreCase("completed") && !isFinishing()) {
            pictureBitmap = null;
            clearTempFile();
            // The job id is stored in preferences before the summary screen is opened with the
            // same serialized job.
            controller.pref.setTRIP_ID(getNewRequestClass.getJobId());
            Intent gotoSummry = new Intent(getApplicationContext(), FareSummaryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARRAYLIST", getNewRequestClass);
            gotoSummry.putExtra("BUNDLE", bundle);
            startActivity(gotoSummry);
            finish();
        } else {

            btn_startJob.setVisibility(View.VISIBLE);
            btn_cancelJob.setVisibility(View.VISIBLE);
            btn_completeJob.setVisibility(View.GONE);

            bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_slct_jb_img"));

        }

        // Uses the first customer record. Any exception in this block is swallowed, so a missing
        // image path or name leaves those views unfilled without stopping the rest of the binding.
        if (getNewRequestClass.getUserDataList().size() > 0) {
            try {

                String file_path = getNewRequestClass.getUserDataList().get(0).getU_profile_image_path();
                // The relative image path is appended to the server's originals folder, and
                // ic_user is shown if loading fails.
                Glide.with(this).load("https://www.appbackend.example/development/OnDemand/ver5/images/originals/" + file_path).error(R.drawable.ic_user).into(side_m_profile_mage);

                String profileLastName = getNewRequestClass.getUserDataList().get(0).getU_lname();
                tv_driverName.setText(String.format("%s %s",getNewRequestClass.getUserDataList().get(0).getU_fname(),
                        profileLastName));
            } catch (Exception e) {
            }
        }

        cat_id.setText(String.format("%s : %s", Localizer.getLocalizerString("k_2_s23_job_id"), getNewRequestClass.getJobId()));

        tv_serviceNmae.setText(getNewRequestClass.getCat_name());
        tv_addressCart.setText(getNewRequestClass.getTrip_to_loc());
        // The server date is converted to local time and then formatted for display.
        tv_dataTime.setText(Utils.dateToStringMMM(Utils.convertServerDateToAppLocalDateDate(getNewRequestClass.getTrip_date())));
        String details = getNewRequestClass.getJob_add_details();
        // A null value, the literal text "null" and an empty string all fall back to the localized
        // no-details text.
        if (details == null || details.equalsIgnoreCase("null") || details.equalsIgnoreCase("")) {
            tv_jobDetail.setText(Localizer.getLocalizerString("k_5_s6_no_add_det"));
        } else {
            tv_jobDetail.setText(details);
        }
        // The number is captured once per bind and is null when there is no customer record, which
        // the click handler checks.
        final String call_phone_number = getNewRequestClass.getUserDataList().size() > 0 ? getNewRequestClass.getUserDataList().get(0).getU_phone() : null;

        call_user.setOnClickListener(v -> {

            if (call_phone_number == null) {
                Toast.makeText(JobDetailsActivity1.this, Localizer.getLocalizerString("k_!3_s6_no_numb"), Toast.LENGTH_SHORT).show();
                return;
            }

            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed, and nothing happens if no dialer resolves.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + call_phone_number));
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            }
        });

        chatLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.layoutMessages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen needs a job id, so the tap does nothing until a job with an id
                // is loaded.
                if (getNewRequestClass == null
                        || getNewRequestClass.getJobId() == null) {
                    return;
                }
                Intent intent = new Intent(JobDetailsActivity1.this, ChatActivity.class);
                intent.putExtra("job_id", getNewRequestClass.getJobId());
                startActivity(intent);
            }
        });
    }

    /**
     * Walks the offer list in order and returns the first offer whose partner id equals the logged
     * partner's id, ignoring case. It returns null when no job is loaded, the list is unset, or no
     * offer matches.
     */
    private GetNewRequestClass.JobOfferClass getJobOffer() {
        if (getNewRequestClass == null) {
            return null;
        }
        GetNewRequestClass.JobOfferClass jobOfferClass = null;

        if (getNewRequestClass.getJobOfferClassList() != null) {
            for (GetNewRequestClass.JobOfferClass jobOffer : getNewRequestClass.getJobOfferClassList()) {
                if (jobOffer.getPartner_id().equalsIgnoreCase(controller.getLoggedPartner().getPartnerId())) {
                    jobOfferClass = jobOffer;
                    break;
                }
            }
        }
        return jobOfferClass;
    }

    /**
     * Deletes the camera file if it still exists and nulls the path either way, which also lets
     * onResume refetch again. A null path makes this a no-op.
     */
    private void clearTempFile() {
        if (tempCameraImagePath == null) {
            return;
        }
        File file = new File(tempCameraImagePath);
        if (file.exists()) {
            boolean fileDeleted = file.delete();
            if (fileDeleted) {
                Log.d(TAG, "onActivityResult: file deleted");
            }
        }
        tempCameraImagePath = null;
    }

    /**
     * On a camera result it loads the file at tempCameraImagePath through
     * Controller.getRotatedImage, resizes it, and shows it as the chosen photo; the file itself
     * stays until a status change clears it. On a content-URI result it decodes the stream the
     * same way. A cancelled capture deletes the temp file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {

                if(resultCode == RESULT_OK){
                    // A null path here means the target file was never recorded or was cleared, so
                    // the photo cannot be found.
                    if (tempCameraImagePath != null) {
                        try {
                            Bitmap bitmap = Controller.getRotatedImage(tempCameraImagePath);

                            if (bitmap != null) {
                                bitmap = Utils.getResizedBitmap(bitmap, 1024);
                            }

                            // A null bitmap from loading or resizing leaves the previous photo in
                            // place and only shows a toast.
                            if (bitmap != null) {
                                pictureBitmap = bitmap;
                                ivStartImage.setImageBitmap(bitmap);
                                bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_jb_img_slctd"));
                            } else {
                                Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException | NullPointerException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }else {
                        Toast.makeText(JobDetailsActivity1.this, "Error while capturing photo", Toast.LENGTH_LONG).show();
                    }

                }else {
                    // Any result other than OK deletes the partial file and clears the path, so
                    // onResume goes back to refetching.
                    clearTempFile();
                }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            try {

                Uri selectedImageUri = data.getData();
                ContentResolver contentResolver = getContentResolver();

                // A missing URI throws here and ends in the generic catch, so no photo is set.
                Objects.requireNonNull(selectedImageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(selectedImageUri));
                bitmap = Controller.rotateImageIfRequired(bitmap, this, selectedImageUri);
                bitmap = Utils.getResizedBitmap(bitmap,1024);

                pictureBitmap = bitmap;
                ivStartImage.setImageBitmap(bitmap);
                bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_jb_img_slctd"));

            } catch (Exception e) {
                Log.e(TAG, "onActivityResult: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Sets the static labels and the button texts from the Localizer. The casts need the layout to
     * declare these views as BTextView and BButton, or a ClassCastException is thrown.
     */
    private void setLocalizerString() {
        BTextView tvJobDetailTitle = (BTextView) findViewById(R.id.jobDetailTitle);
        BTextView servicename = (BTextView) findViewById(R.id.tvServiceName);
        BTextView address = (BTextView) findViewById(R.id.tvAddress);
        BTextView sechduletime = (BTextView) findViewById(R.id.tvScheduleTime);
        BTextView jobdetails = (BTextView) findViewById(R.id.tvJobDetails);

        BButton bStartJob = (BButton) findViewById(R.id.btn_startJob);
        BButton bCompleteJob = (BButton) findViewById(R.id.btn_endJob);
        BButton bCancelJob = (BButton) findViewById(R.id.btn_cancelJob);

        tvJobDetailTitle.setText(Localizer.getLocalizerString("k_9_s6_job_det"));
        servicename.setText(Localizer.getLocalizerString("k_7_s6_serv_nme"));
        address.setText(Localizer.getLocalizerString("k_1_s4_add"));
        sechduletime.setText(Localizer.getLocalizerString("k_8_s6_schdle_tme"));
        jobdetails.setText(Localizer.getLocalizerString("k_9_s6_job_det"));
        bStartJob.setText(Localizer.getLocalizerString("k_4_s23_start"));
        bCompleteJob.setText(Localizer.getLocalizerString("k_5_s23_comptd"));
        bCancelJob.setText(Localizer.getLocalizerString("k_5_s23_cncl_jb"));

    }

    /**
     * Kept so the cancel dialog is not stacked twice and so it can be shown again after an empty
     * reason.
     */
    AlertDialog cancelDialog = null;

    /**
     * Sends status "begin" with the current time in GMT server format as the pickup time, plus the
     * start location. On success it stores the same pickup time locally, which hourly billing
     * later measures from. It then notifies the customer, switches to the complete button and
     * resets the image prompt for the completion photo. On failure it shows the error object as
     * text.
     */
    private void updateTripStatusStart(LatLng latLng) {
        Date date = Calendar.getInstance().getTime();
        Map<String, String> map = new HashMap<>();
        map.put("api_key", controller.pref.getAPI_KEY());
        map.put("job_id", getNewRequestClass.getJobId());
        map.put("partner_id", controller.getLoggedPartner().getPartnerId());

        map.put("job_pickup_time", Utils.getDateInGMTZeroInServerFormat(date));
        map.put("job_actual_pick_lat", latLng.latitude + "");
        map.put("job_actual_pick_lng", latLng.longitude + "");
        map.put("job_status", "begin");
        // Only the parameter names are printed, not their values.
        System.out.println("Params : " + map.keySet());
        progressDialog.showDialog();
        isUpdatingJob = true;
        WebServiceUtil.excuteRequest(JobDetailsActivity1.this, map, "https://www.appbackend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?", (response, isCompleted, error) -> {
            progressDialog.dismiss();
            isUpdatingJob = false;
            if (isCompleted) {
                // The same Date is reused, so the local pickup time equals the value the server
                // received.
                getNewRequestClass.setTrip_pickup_time(Utils.getDateInGMTZeroInServerFormat(date));
                sendNotificationToUser(map.get("job_status"));
                btn_completeJob.setVisibility(View.VISIBLE);
                btn_startJob.setVisibility(View.GONE);
                btn_cancelJob.setVisibility(View.GONE);
                bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_slct_jb_img"));
                ivStartImage.setImageResource(R.drawable.ic_add_image);
                pictureBitmap = null;
                clearTempFile();
            } else {
                Toast.makeText(JobDetailsActivity1.this, error + "", Toast.LENGTH_LONG).show();
            }
        });
    }

        /**
         * Shows a non-cancelable dialog asking for a cancellation reason. An empty or
         * whitespace-only reason shows a toast and brings the dialog back; otherwise the dialog
         * closes and the cancel request is sent.
         */
        private void showJobCancelDialog() {
            if (cancelDialog != null && cancelDialog.isShowing()) return;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false); // setting cancel feature to false
            dialog.setTitle(Localizer.getLocalizerString("k_33_s7_alert"));
            final View cancelLayout = LayoutInflater.from(this).inflate(R.layout.layout_job_cancel_input, null, false);
            TextView tvCancelLabel = cancelLayout.findViewById(R.id.tvCancelMsg);
            final TextView reason_edittext = cancelLayout.findViewById(R.id.etReason);
            tvCancelLabel.setText(Localizer.getLocalizerString("k_16_s5_cncl_job_msg"));
            reason_edittext.setHint(Localizer.getLocalizerString("k_16_s5_cncl_rsn"));
            dialog.setView(cancelLayout);
            dialog.setPositiveButton(Localizer.getLocalizerString("k_16_s5_yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String reason = reason_edittext.getText().toString().trim();
                    if (reason.isEmpty()) {
                        Toast.makeText(controller, Localizer.getLocalizerString("k_16_s5_plz_ntr_cncl_rsn"), Toast.LENGTH_SHORT).show();
                        // An AlertDialog button closes the dialog after its click handler returns,
                        // so show is posted to reopen it; the same view keeps the typed text.
                        if (cancelDialog != null) reason_edittext.post(cancelDialog::show);
                    } else {
                        dialogInterface.dismiss();
                        updateTripStatusCancel(reason);
                    }
                }
            });
//performing cancel action
            dialog.setNegativeButton(Localizer.getLocalizerString("k_17_s5_no"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
// create and show the alert dialog
            cancelDialog = dialog.create();
            cancelDialog.show();

        }

        /**
         * Sends status "cancel" with the current time as the drop time and the reason. On success
         * it clears the photo, sets the stored trip id to "0" and the trip status to "no" so a
         * later launch without a bundle closes at once, notifies the customer, and restarts the
         * main screen in a cleared task. On failure it shows the "message" field of the error
         * body, if there is one.
         */
        private void updateTripStatusCancel(String reason) {
            Date date = Calendar.getInstance().getTime();
            Map<String, String> map = new HashMap<>();
            map.put("api_key", controller.pref.getAPI_KEY());
            map.put("job_id", getNewRequestClass.getJobId());
            map.put("partner_id", controller.getLoggedPartner().getPartnerId());

            map.put("job_drop_time", Utils.getDateInGMTZeroInServerFormat(date));
            map.put("job_reason", reason);
            map.put("job_status", "cancel");
            System.out.println("Params : " + map.keySet());
            progressDialog.showDialog();
            isUpdatingJob = true;
            WebServiceUtil.excuteRequest(JobDetailsActivity1.this, map, "https://www.appbackend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?", (response, isCompleted, error) -> {
                progressDialog.dismiss();
                isUpdatingJob = false;
                if (isCompleted) {
                    pictureBitmap = null;
                    clearTempFile();
                    controller.pref.setTRIP_ID("0");
                    controller.pref.setTRIP_STATUS("no");
                    sendNotificationToUser(map.get("job_status"));
                    Intent intent = new Intent(getApplicationContext(), SlideMainDynamicFlowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    if (error != null && error.networkResponse != null) {
                        // The error body is decoded with the platform default charset and must be
                        // JSON with a "message" key; anything else is only printed.
                        String result = new String(error.networkResponse.data);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("message");
                            Toast.makeText(JobDetailsActivity1.this, message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Sends status "completed" with the end location and the billed amount. For Hourly
         * categories the rate is multiplied by the hours since pickup, rounded up to a whole hour
         * when there is a remainder. For example, rate 100 with pickup 10:00 and completion 12:30
         * gives 2.5 hours and bills 300, while exactly 2 hours bills 200. Other categories send
         * the stored amount unchanged.
         */
        private void updateTripStatusComplete(LatLng latLng) {
            Date date = Calendar.getInstance().getTime();

            Map<String, String> map = new HashMap<>();
            map.put("api_key", controller.pref.getAPI_KEY());
            map.put("job_actual_drop_lat", latLng.latitude + "");
            map.put("job_actual_drop_lng", latLng.longitude + "");
            map.put("job_id", getNewRequestClass.getJobId());
            map.put("partner_id", controller.getLoggedPartner().getPartnerId());

            CategoryActor category = controller.getCategory(getNewRequestClass.getCategory_id());
            String catJobType = category == null ? "" : category.getCatJobType();

            double payAmount = Double.parseDouble(getNewRequestClass.getTrip_pay_amount());

            try {
                // Hourly jobs are billed per started hour since the pickup time
                if (catJobType.equalsIgnoreCase("Hourly")) {
                    Date jobStartDate = Utils.convertServerDateToAppLocalDateDate(getNewRequestClass.getTrip_pickup_time());
                    // The difference in milliseconds divided by 60000 gives minutes; 150 minutes
                    // becomes 2.5 hours on the next line.
                    double diffInMins = (double) (date.getTime() - jobStartDate.getTime()) / 60000D;
                    double hours = diffInMins / 60;
                    int wholeHours = (int) hours;
                    if (hours > wholeHours) {
                        payAmount = payAmount * (wholeHours + 1);
                    } else {
                        payAmount = payAmount * hours;
                    }
                }
            } catch (Exception e) {
                // If the pickup time cannot be parsed or converted, the stored rate is sent
                // unmultiplied.
                Log.e(TAG, "updateTripStatusComplete: " + e.getMessage(), e);
            }

            // Locale.ENGLISH keeps a dot as the decimal separator, so 300 is sent as "300.00" on
            // any device. The base fare field gets the same value.
            map.put("job_pay_amount", String.format(Locale.ENGLISH, "%.02f", payAmount));
            map.put("job_base_fare", String.format(Locale.ENGLISH, "%.02f", payAmount));
            map.put("job_drop_time", Utils.getDateInGMTZeroInServerFormat(date));
            map.put("job_status", "completed");
            System.out.println("Params : " + map.keySet());
            progressDialog.showDialog();
            isUpdatingJob = true;
            WebServiceUtil.excuteRequest(JobDetailsActivity1.this, map, "https://www.appbackend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/updatejob?", (response, isCompleted, error) -> {
                // Unlike cancellation, success keeps this job's id in preferences, then opens the
                // fare summary with the updated job and finishes.
                isUpdatingJob = false;
                progressDialog.dismiss();
                if (isCompleted) {
                    getNewRequestClass.setTrip_drop_time(Utils.getDateInGMTZeroInServerFormat(date));
                    sendNotificationToUser(map.get("job_status"));
                    btn_completeJob.setVisibility(View.VISIBLE);
                    btn_startJob.setVisibility(View.GONE);
                    btn_cancelJob.setVisibility(View.GONE);
                    controller.pref.setTRIP_ID(getNewRequestClass.getJobId());
                    bbStartImage.setText(Localizer.getLocalizerString("k_9_s6_slct_jb_img"));
                    ivStartImage.setImageResource(R.drawable.ic_add_image);
                    pictureBitmap = null;
                    clearTempFile();

                    Intent gotoSummry = new Intent(getApplicationContext(), FareSummaryActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARRAYLIST", getNewRequestClass);
                    gotoSummry.putExtra("BUNDLE", bundle);
                    startActivity(gotoSummry);
                    finish();
                } else {
                    Toast.makeText(JobDetailsActivity1.this, error + "", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Picks a localized message for the status and sends it with the job id and status to the
         * first customer's device token, keyed "android" when the device type matches that,
         * ignoring case, and "ios" otherwise. It does nothing without a customer record or token.
         * A status with no matching branch keeps the placeholder text.
         */
        private void sendNotificationToUser(String job_status) {
            Log.e("sendNotification", job_status + "");
            if (getNewRequestClass.getUserDataList().size() > 0) {

                final GetNewRequestClass.UserData userData = getNewRequestClass.getUserDataList().get(0);
                if (userData == null || userData.getU_device_token() == null) return;

                String deviceType = userData.getU_device_type();
                Map<String, String> pushMessage = new HashMap<>();

                String message = "change message:";

                // Handles "accept" and "partner_cancel_at_drop" as well, though this class only
                // sends begin, cancel and completed.
                if (job_status.equalsIgnoreCase("accept")) {

                    message = Localizer.getLocalizerString("k_6_s23_job_req_cnfm");

                } else if (job_status.equalsIgnoreCase("completed") || job_status.equalsIgnoreCase("partner_cancel_at_drop")) {
                    message = Localizer.getLocalizerString("k_7_s23_job_comp");

                } else if (job_status.equalsIgnoreCase("begin")) {
                    message = Localizer.getLocalizerString("k_8_s23_job_start");
                } else if (job_status.equalsIgnoreCase("cancel")) {
                    message = Localizer.getLocalizerString("k_10_s5_noti_job_req_can");
                }

                pushMessage.put("message", message);
                pushMessage.put("job_id", getNewRequestClass.getJobId());
                pushMessage.put("job_status", job_status);
                if (deviceType.equalsIgnoreCase("android")) {
                    pushMessage.put("android", userData.getU_device_token());

                } else {
                    pushMessage.put("ios", userData.getU_device_token());
                }

                Log.e("notificationStatus", pushMessage + "");

                notificationStatusApi(pushMessage);

            }
        }

        /**
         * Sends the push request and ignores the outcome, since the callback is empty.
         */
        private void notificationStatusApi(final Map<String, String> params) {
            WebServiceUtil.excuteRequest(JobDetailsActivity1.this, params, "https://appbackend.example/development/OnDemand/ver5/webservices/push/RiderAndroidIosPushNotification.php", (response, isCompleted, error) -> {
            });
        }

        /**
         * Refreshes the unread badge whenever an "update_unread_messages" broadcast arrives.
         */
        private  final BroadcastReceiver updateUnreadMessagesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateChatCount();
            }
        };

        @Override
        protected void onStart() {
            super.onStart();

            // Registered in onStart and unregistered in onStop on the same application object, so
            // the badge updates only while the screen is visible.
            Controller.getInstance().registerReceiver(updateUnreadMessagesReceiver, new IntentFilter("update_unread_messages"));
        }

        @Override
        protected void onStop() {
            Controller.getInstance().unregisterReceiver(updateUnreadMessagesReceiver);
            super.onStop();
        }

        /**
         * Finds the message snapshot keyed by this job's id and counts the children whose is_read
         * is false, skipping children without is_read; it stops after the first matching job. For
         * example, three messages with two marked unread show "2", and no matching entry shows
         * "0".
         */
        private void updateChatCount() {
            if (getNewRequestClass == null) {
                return;
            }

            // Count unread messages of this job's chat
            int messageCount = 0;
            for (DataSnapshot jobMessages : controller.messagesList) {
                if (jobMessages.getKey().equals(getNewRequestClass.getJobId())) {
                    for (DataSnapshot message : jobMessages.getChildren()) {
                        if (message.hasChild("is_read")) {
                            if (!message.child("is_read").getValue(Boolean.class)) {
                                messageCount = messageCount + 1;
                            }
                        }
                    }
                    break;
                }
            }

            TextView tv_messages = (TextView) findViewById(R.id.tv_messages);
            tv_messages.setText("" + messageCount);

        }

    @Override
    protected void onResume() {
        // The badge is refreshed first because broadcasts received while stopped were missed.
        super.onResume();

        updateChatCount();

        // Refetching is skipped while a photo is pending, because a rebind for a running job
        // clears pictureBitmap and the temp file. Since onActivityResult runs before onResume,
        // returning from the camera does not trigger a refetch.
        if (!tripId.equalsIgnoreCase("0") && tempCameraImagePath == null && pictureBitmap == null) {
            getTrip();
        }

    }

    /**
     * Requests camera and write-storage permission under CAMERA_PERMISSION_REQUEST_CODE; both
     * branches make the same request.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(JobDetailsActivity1.this,
                Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(JobDetailsActivity1.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            ActivityCompat.requestPermissions(
                    JobDetailsActivity1.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(
                    JobDetailsActivity1.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * True only when both camera and write-storage permission are granted, which selectImage needs
     * before starting either capture path.
     */
    private boolean checkPermission() {

        int cameraPermission = ContextCompat.checkSelfPermission(JobDetailsActivity1.this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(JobDetailsActivity1.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * "0" means no job. The field initializer runs before onCreate, so onResume sees "0" when
     * onCreate set no id.
     */
    private String tripId = "0";

    }
