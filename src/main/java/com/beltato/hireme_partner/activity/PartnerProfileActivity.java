/*
 * Shows the signed-in partner's profile and lets them edit their first and last name and phone,
 * optionally change their password, and replace their profile photo. onCreate binds the views and
 * fills them from the SingleObject singleton, loads the stored photo from the saved sign-in JSON,
 * and wires the listeners. The update button runs Validations and then updateProfileApi. Tapping
 * the photo checks permissions and opens selectImage; the camera or gallery result returns in
 * onActivityResult, is decoded, rotated and resized, then shown and sent by profileImageUpload. A
 * server reply marked "SMTP" triggers reSignIn, which logs in again and refreshes the stored
 * sign-in response that onResume parses back into the singleton.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BEditText;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;
import com.beltato.hireme_partner.utils.Validations;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Depends on the application object being a Controller, because its pref store supplies the API
 * key, partner id, password and saved sign-in JSON used by every request here.
 */
public class PartnerProfileActivity extends BaseCompatActivity {

    /**
     * The view references are static fields that bindActivity reassigns on every onCreate and
     * onResume, so they always point at the most recently bound layout.
     */
    private static TextView etMob;
    private static EditText etfname;
    private static EditText etlname;
    private static EditText etOldPswd;
    private static EditText etNewPswd;
    private static EditText etConfirmPswd;
    private static TextView etemail;
    /**
     * Holds the inverse of the password switch: the switch listener sets it false while the switch
     * is on and true when it is off.
     */
    private static boolean isChangePswd = true;
    private static Switch switchChngPswd;
    private static LinearLayout linearChangePswd;
    /**
     * Permission and activity request codes. onRequestPermissionsResult does not compare codes,
     * while onActivityResult distinguishes CAMERA_REQUEST from RESULT_LOAD_IMAGE.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 393;
    public static final int PERMISSION_REQUEST_CODE = 354;
    public static final int CAMERA_REQUEST = 751;
    private static final int RESULT_Gallery_IMAGE = 323;
    private Button btnChange;
    private SingleObject obj;
    private Bundle bundle;
    private Controller controller;
    private CircleImageView profileimagezoom;
    public static final int RESULT_LOAD_IMAGE = 3;
    public static final int RESULT_LOAD_FILE = 7;
    private CustomProgressDialog progressDialog;
    private ImageView btnBack;
    /**
     * Absolute path of the file the camera app is told to write. It is set just before the camera
     * launches and read in onActivityResult to decode the photo or to delete the file on cancel;
     * it stays null until a camera launch has been prepared.
     */
    private String tempCameraImagePath = null;

    /**
     * The validator receives every form field plus the stored password; the update request is sent
     * only when it returns true, so an invalid form makes no network call.
     */
    private final View.OnClickListener changProfile = view -> {
        if (Validations.isValidateUpdateProfile(PartnerProfileActivity.this, etfname, etlname, etMob,
                switchChngPswd, etOldPswd, etNewPswd, etConfirmPswd, controller.pref.getPASSWORD())) {
            updateProfileApi();
        }
    };

    /**
     * Corrects photo orientation in two ways. For content URIs it reads the MediaStore orientation
     * column, which already holds degrees. For other URIs it reads the EXIF tag from the file
     * path, so ORIENTATION_ROTATE_90 leads to rotateImage(img, 90). Other EXIF values, such as
     * flips, return the bitmap unchanged, as do a null cursor and an empty one.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri selectedImage) throws IOException {
        if(selectedImage.getScheme().equalsIgnoreCase("content")){
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
            Cursor c = context.getContentResolver().query(selectedImage, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                // The column value is used directly as the angle, so 270 rotates by 270 degrees
                // and 0 applies an identity matrix.
                int orientation = c.getInt(0);
                c.close();
                return rotateImage(img, orientation);
            }
        }else {
            ExifInterface ei = new ExifInterface(selectedImage.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation: %s", "->>>>>>>>  "+orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(img, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(img, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(img, 270);
                default:
                    return img;
            }
        }
        return img;
    }

    /**
     * Returns a new bitmap rotated about the origin; createBitmap sizes the result to the rotated
     * bounds, so a 400x300 image at 90 degrees comes out 300x400. Filtering is enabled for
     * smoother resampling.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling it afterwards throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag, available from API 23, draws dark status bar icons over a
            // light background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        bundle = getIntent().getExtras();
        profileimagezoom = findViewById(R.id.profile_img);
        progressDialog = new CustomProgressDialog(this);
        controller = (Controller) getApplicationContext();
        obj = SingleObject.getInstance();
        // Turns off every StrictMode thread check for the main thread, so disk or network access
        // there is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must run before the static view fields are used: etemail, switchChngPswd, btnBack and
        // btnChange are all null until bindActivity assigns them.
        bindActivity();
        etemail.setEnabled(false);

        // Reads response.p_profile_image_path from the saved sign-in JSON. A missing key or
        // unparsable text throws and is only printed, leaving the default image; an empty path
        // skips loading, and a failed load shows the ic_user drawable.
        try {
            String response = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject responseObject = jsonObject.getJSONObject("response");
            String profileImage = responseObject.getString("p_profile_image_path");
            if (profileImage.length() != 0) {
                Glide.with(this).load("https://www.partner-api.example/development/OnDemand/ver5/images/originals/" + profileImage).error(R.drawable.ic_user).into(profileimagezoom);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap on the photo starts the permission check, which leads to the image source chooser.
        profileimagezoom.setOnClickListener(v -> {
            checkAndRequestPermission();
        });
        // Toggles the password section; updateProfileApi and its callback read switchChngPswd
        // directly to decide whether to send and save a new password.
        switchChngPswd.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (switchChngPswd.isChecked()) {
                isChangePswd = false;
                linearChangePswd.setVisibility(View.VISIBLE);
            } else {
                linearChangePswd.setVisibility(View.GONE);
                isChangePswd = true;
            }
        });


        btnBack.setOnClickListener(v -> onBackPressed());
        btnChange.setOnClickListener(changProfile);
        // Runs after binding so the localized labels and hints overwrite the layout's defaults.
        getLocalizeStrings();
    }

    /**
     * Opens the chooser at once only when both camera and storage are granted; otherwise it
     * requests both, and onRequestPermissionsResult reopens the chooser once they are granted.
     */
    private void checkAndRequestPermission() {
        if (checkPermission()) {
            selectImage();
        } else {
            requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode, so after either the camera-plus-storage request or the storage-only
        // request, the chooser opens only if both permissions are now held. A storage grant from
        // the gallery path therefore reopens the chooser rather than the gallery.
        if (checkPermission()) selectImage();
    }

    /**
     * Sets every label and hint text from Localizer keys; all text shown on this screen except the
     * prefilled values comes from here.
     */
    private void getLocalizeStrings(){
        ((BTextView)findViewById(R.id.fName)).setText(Localizer.getLocalizerString("k_1_s3_fname"));
        ((BTextView)findViewById(R.id.lName)).setText(Localizer.getLocalizerString("k_2_s3_lname"));
        ((BTextView)findViewById(R.id.tvMobile)).setText(Localizer.getLocalizerString("k_3_s3_mob_no"));
        ((BTextView)findViewById(R.id.tvPassword)).setText(Localizer.getLocalizerString("k_c_s1_update_password"));
        ((BTextView)findViewById(R.id.tvCurrentPasword)).setText(Localizer.getLocalizerString("k_2_s13_curr_pass"));
        ((BTextView)findViewById(R.id.tvNewPassword)).setText(Localizer.getLocalizerString("k_3_s13_new_pass"));
        ((BTextView)findViewById(R.id.tvConfirmPassword)).setText(Localizer.getLocalizerString("k_5_s3_cnfm_pass"));


        ((BEditText)findViewById(R.id.firstname1)).setHint(Localizer.getLocalizerString("k_1_s3_fname"));
        ((BEditText)findViewById(R.id.lastname1)).setHint(Localizer.getLocalizerString("k_2_s3_lname"));
        BTextView mobileView = findViewById(R.id.et_mobile);
        ((BEditText)findViewById(R.id.et_old_pswd1)).setHint(Localizer.getLocalizerString("k_2_s13_curr_pass"));
        ((BEditText)findViewById(R.id.et_new_pswd1)).setHint(Localizer.getLocalizerString("k_3_s13_new_pass"));
        ((BEditText)findViewById(R.id.et_confirm_pswd1)).setHint(Localizer.getLocalizerString("k_5_s3_cnfm_pass"));
        ((BButton)findViewById(R.id.btn_change)).setText(Localizer.getLocalizerString("k_8_s12_upt"));

    }

    /**
     * Builds a form request from the current field texts. The partner id comes from the singleton,
     * whereas profileImageUpload takes it from prefs. p_password is included only while the switch
     * is on, so leaving it off sends a request without any password change.
     */
    private void updateProfileApi() {
        progressDialog.showDialog();

        final Controller controller = (Controller) getApplicationContext();
        SingleObject instance = SingleObject.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.pref.getAPI_KEY());
        params.put("partner_id", instance.getPartnerId());
        params.put("p_fname", etfname.getText().toString());
        params.put("p_lname", etlname.getText().toString());
        params.put("is_send_email",String.valueOf(1));
        params.put("p_phone", etMob.getText().toString());
        if (switchChngPswd.isChecked()) {
            params.put("p_password", etNewPswd.getText().toString());
        }

        // The callback dismisses the progress dialog first, so it closes whether or not the call
        // succeeded. On failure (isUpdate false) nothing else happens and the VolleyError is not
        // shown.
        WebServiceUtil.excuteRequest(PartnerProfileActivity.this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
                progressDialog.dismiss();
                if (isUpdate) {
                    String response = data.toString();

                    if (switchChngPswd.isChecked()) {
                        // Saves the new password to prefs before the SMTP check below, so a
                        // following reSignIn logs in with the new password rather than the old
                        // one.
                        controller.pref.setPASSWORD(etNewPswd.getText().toString());
                        etNewPswd.setText("");
                        etOldPswd.setText("");
                        etConfirmPswd.setText("");
                    }

                    // A reply beginning with "SMTP" is not stored; reSignIn fetches a fresh
                    // sign-in response instead. Any other reply becomes the new sign-in response
                    // in both prefs and the Controller and is parsed into the singleton that
                    // bindActivity reads.
                    if(response.startsWith("SMTP")){
                        reSignIn();
                    }else {
                        SingleObject obj = SingleObject.getInstance();
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        obj.partnerLoginParseApi(response);
                        Toast.makeText(getApplication(), Localizer.getLocalizerString("k_4_s13_prfl_uptd"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Looks up the views and fills names, email and phone from the singleton. Because onResume
     * calls it again, those texts are reset to the singleton's values whenever the activity
     * resumes, including after the camera or gallery returns.
     */
    private void bindActivity() {
        linearChangePswd = findViewById(R.id.linear_change_pswd);
        etfname = findViewById(R.id.firstname1);
        etfname.setText(obj.getdFname());
        etlname = findViewById(R.id.lastname1);
        etlname.setText(obj.getdLname());
        etemail = findViewById(R.id.emailadd);
        etemail.setText(obj.getdEmail());
        // Returning false leaves the touch event to the view's own handling after the toast is
        // shown.
        etemail.setOnTouchListener((v, event) -> {
            Toast.makeText(PartnerProfileActivity.this, Localizer.getLocalizerString("k_1_s27_eml_cnt_chnge"), Toast.LENGTH_LONG).show();

            return false;
        });
        etMob = findViewById(R.id.et_mobile);
        etMob.setText(obj.getdPhone());
        etOldPswd = findViewById(R.id.et_old_pswd1);
        etNewPswd = findViewById(R.id.et_new_pswd1);
        etConfirmPswd = findViewById(R.id.et_confirm_pswd1);
        switchChngPswd = findViewById(R.id.switch_chng_pswd);
        btnChange = findViewById(R.id.btn_change);
        btnBack = findViewById(R.id.backIcon);
    }


    /**
     * Builds a three-item dialog and identifies the tapped item by comparing its text with the
     * same Localizer strings. If two of those strings were equal, the earlier branch would win.
     * Any exception while building the dialog shows the camera-permission toast.
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {Localizer.getLocalizerString("k_7_s13_cmra"), Localizer.getLocalizerString("k_8_s13_gllry"), Localizer.getLocalizerString("k_19_s3_cncl")};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Localizer.getLocalizerString("k_9_s13_chse_img"));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(Localizer.getLocalizerString("k_7_s13_cmra"))) {
                        // Camera use re-checks both permissions here, because the dialog may be
                        // tapped after permissions have changed.
                        if (checkPermission()) {
                            dialog.dismiss();
                            // below API 29 the photo goes to shared external storage, otherwise through the FileProvider
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                captureCameraImage();
                            } else {
                                onLaunchCamera();
                            }
                        } else {
                            requestPermission();
                        }

                    } else if (options[item].equals(Localizer.getLocalizerString("k_8_s13_gllry"))) {
                        // The gallery path is guarded only by the storage permission in
                        // openFileExplorer, not by the camera permission.
                        dialog.dismiss();
                        openFileExplorer();
                    } else if (options[item].equals(Localizer.getLocalizerString("k_19_s3_cncl"))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, Localizer.getLocalizerString("k_10_s13_cmra_perm"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Launches the system image picker on the external images collection; the result arrives in
     * onActivityResult under RESULT_LOAD_IMAGE. Without storage permission it only requests it,
     * and the user must pick again.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                PartnerProfileActivity.this.startActivityForResult(intent, RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPermissionStorage();
        }
    }

    /**
     * Asks only for write storage under PERMISSION_REQUEST_CODE; both branches make the same
     * request.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    private boolean checkPermissionStorage() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Camera path used below API 29. It creates a timestamped temp JPEG under Pictures/Temp on
     * shared storage, passes its file URI as EXTRA_OUTPUT and records the path for
     * onActivityResult. An IOException from file creation is only logged, and the camera is not
     * started.
     */
    private void captureCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        try {
            // createTempFile inserts random digits between the prefix and ".jpg", so two captures
            // in the same millisecond still get distinct files.
            File tempImage = File.createTempFile("TEMP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", storageDir);
            Uri uri = Uri.fromFile(tempImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            tempCameraImagePath = tempImage.getAbsolutePath();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (IOException e) {
            Log.e("TAG", "captureCameraImage: " + e.getMessage(), e);
        }
    }


    /**
     * Camera path for API 29 and above. The photo file sits in app-specific storage and is exposed
     * through FileProvider, whose authority string must match the provider declared for the app.
     * getUriForFile throws when the path is outside the provider's configured paths; that is
     * caught and logged here.
     */
    public void onLaunchCamera() {

        // create Intent to take a picture and return control to the calling application
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create a File reference to access to future access
            File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");

            // wrap File object into a content provider
            Uri photoURI = FileProvider.getUriForFile(PartnerProfileActivity.this, "com.beltato.hireme_partner.fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            tempCameraImagePath = photoFile.getAbsolutePath();
            // Starts the camera only when some activity can handle the capture intent; otherwise
            // nothing happens, although tempCameraImagePath has already been set.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Start the image capture intent to take photo
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }catch(Exception e){
            Log.e("TAG", "onLaunchCamera: "+e.getMessage(), e );
        }

    }

    /**
     * Returns a File, not a Uri, placed in a "TAG" subfolder of the app's external pictures
     * directory; for "TEMP_<millis>.jpg" that gives .../Pictures/TAG/TEMP_<millis>.jpg. A failure
     * to create the folder is only logged, and the File is still returned.
     */
    public File getPhotoFileUri(String fileName) {
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "TAG");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("TAG", "failed to create directory");
        }
        // Return the file target for the photo based on filename
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }



    /**
     * True only when both camera and write-storage are granted; the camera flow and the photo-tap
     * entry both rely on this combined check.
     */
    private boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests camera and storage together under CAMERA_PERMISSION_REQUEST_CODE; the rationale
     * check does not change the request, since both branches are identical.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(PartnerProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(PartnerProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles the two image sources. The camera result is decoded from tempCameraImagePath through
     * Controller.getRotatedImage. The gallery result is decoded from the returned content URI and
     * rotated with rotateImageIfRequired. Both are resized with Utils.getResizedBitmap(…, 300),
     * then shown in the circle view and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Handling camera capture
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {

                if (tempCameraImagePath != null) {
                    try {
                        Bitmap photo = Controller.getRotatedImage(tempCameraImagePath);
                        if (photo != null) {
                            // If getRotatedImage returns null, resizing is skipped and the null
                            // check below shows the not-found toast.
                            photo = Utils.getResizedBitmap(photo, 300);
                        }
                        if (photo != null) {
                            profileimagezoom.setImageBitmap(photo);
                            profileImageUpload(photo);
                        } else {
                            // The file selected is null, toast some message
                            Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | NullPointerException e) {
                        Log.e("TAG", e.getMessage(), e);
                    }
                } else {
                    // Something went wrong while capturing from camera
                    Toast.makeText(PartnerProfileActivity.this, "Error while capturing photo", Toast.LENGTH_LONG).show();
                }
            } else {
                // RESULT_CANCEL was received from camera,
                // delete the temp file

                if (tempCameraImagePath != null) {
                    // On cancel the camera may already have created the output file, so it is
                    // removed; a successful capture leaves its file in place.
                    File tempFile = new File(tempCameraImagePath);
                    if (tempFile.exists()) {
                        if (tempFile.delete()) {
                            Log.d("TAG", "onActivityResult: file deleted");
                        }
                    }
                }
            }
        }

        //Handling Gallery Image
        else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            try {

                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // openInputStream throws FileNotFoundException for an unreadable URI, which is
                    // handled below; decodeStream returns null for data that is not a decodable
                    // image.
                    Bitmap photo = BitmapFactory
                            .decodeStream(
                                    getContentResolver()
                                            .openInputStream(
                                                    selectedImage));
                    if (photo == null) {
                        // Not an image that can be decoded
                        Toast.makeText(PartnerProfileActivity.this, Localizer.getLocalizerString("k_11_s13_smthng_wnt_wrng"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // BitmapFactory does not apply orientation metadata, so rotation is corrected
                    // here before the resize, and the uploaded image matches the upright display.
                    photo = rotateImageIfRequired(photo, this, selectedImage);
                    Bitmap resizedPhoto = Utils.getResizedBitmap(photo, 300);
                    profileimagezoom.setImageBitmap(resizedPhoto);
                    profileImageUpload(resizedPhoto);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(PartnerProfileActivity.this, Localizer.getLocalizerString("k_11_s13_smthng_wnt_wrng"), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the bitmap as base64 JPEG text with the API key and the partner id from prefs to the
     * same update endpoint used for profile fields. A successful reply is stored only on the
     * Controller, not in prefs, and is parsed through partnerUpdateProfileParseApi only when
     * ErrorJsonParsing reports a true status.
     */
    private void profileImageUpload(Bitmap photo) {
        progressDialog.showDialog();
        String imageData = Utils.getEncoded64ImageStringFromBitmap(photo, Bitmap.CompressFormat.JPEG);
        String APIKEY = controller.pref.getAPI_KEY();
        String PARTNERID = controller.pref.getPARTNER_ID();

        Map<String, String> params = new HashMap<>();
        params.put("api_key", APIKEY);
        params.put("partner_id", PARTNERID);
        params.put("image_type", "jpg");
        params.put("partner_image", imageData);

        WebServiceUtil.excuteRequest(this, params, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
                if (isUpdate) {
                    final String response = data.toString();
                    // Unlike updateProfileApi, which checks startsWith, this matches "SMTP"
                    // anywhere in the reply. That path leaves the progress dialog open, and
                    // reSignIn's callback dismisses it.
                    if (response.contains("SMTP")) {
                        reSignIn();
                    } else {
                        progressDialog.dismiss();
                        controller.setSignInResponse(response);
                        ErrorJsonParsing errorJsonParsing = new ErrorJsonParsing();
                        if (errorJsonParsing.getCloudResponse("" + response).isStatus()) {
                            SingleObject instance = SingleObject.getInstance();
                            instance.partnerUpdateProfileParseApi(response);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

        });
    }


    /**
     * Logs in again with the current partner's email, the password saved in prefs and an
     * availability flag of "1". On a true status the reply replaces the stored sign-in response in
     * prefs and the Controller and is parsed into the singleton, and the profile-updated toast is
     * shown. Any other outcome only dismisses the progress dialog.
     */
    private void reSignIn(){
        HashMap<String, String> loginParams = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();

        progressDialog.showDialog();

        WebServiceUtil.excuteRequest(PartnerProfileActivity.this, loginParams, "https://www.partner-api.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object data, boolean isUpdate, VolleyError error) {
                if(isUpdate){
                    progressDialog.dismiss();
                    String response = data.toString();

                    ErrorJsonParsing errorJsonParsing =new ErrorJsonParsing();

                    if(errorJsonParsing.getCloudResponse(""+response).isStatus()){
                        SingleObject obj = SingleObject.getInstance();
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        obj.partnerLoginParseApi(response);
                        Toast.makeText(getApplication(), Localizer.getLocalizerString("k_4_s13_prfl_uptd"), Toast.LENGTH_LONG).show();
                    }else{
                        progressDialog.dismiss();

                    }

                }else{
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Re-parses the saved sign-in response into the singleton before rebinding, so the fields show
     * the latest stored profile. Because onResume also follows onCreate, bindActivity runs twice
     * on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SingleObject obj = SingleObject.getInstance();
        String response = controller.pref.getSIGN_IN_RESPONSE();
        if (response != null)
            obj.partnerLoginParseApi(response);
        bindActivity();

    }

    /**
     * Both the system back action and the back icon end here, and it only defers to the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
