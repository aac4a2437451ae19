/*
 * Lets a partner view, add and remove award and certificate images. onCreate reads the stored
 * sign-in response, turns each PartnerAsset entry of type award_image into an image URL, and shows
 * the URLs in a three-column grid whose adapter calls back for adding and deleting. New pictures
 * come from the camera, the gallery or a crop result. onActivityResult rotates and resizes each
 * one, saves it as a local JPEG and adds its path to the adapter. Submit uploads each local path
 * as base64 and delete sends an image id; success in either case runs reSignIn, which refreshes
 * the stored sign-in response and returns to EditProfileNewActivity.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnero.cropper.CropImage;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CustomImageAdapter;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.AllPartnerAsset;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the application context being a Controller, whose pref store supplies the sign-in
 * response, API key, partner id and password used throughout.
 */
public class AwardAndCertificateActivity extends BaseCompatActivity {

    /**
     * Request code for the combined camera and storage request; onRequestPermissionsResult never
     * compares it, so any answer is judged by checkPermission alone.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 393;

    private CustomImageAdapter customImageAdapter;
    /**
     * Request code for the storage-only request made before opening the gallery.
     */
    public static final int PERMISSION_REQUEST_CODE = 354;

    /**
     * Request code for the gallery pick; onActivityResult acts on it only with RESULT_OK and
     * non-null data.
     */
    public static final int RESULT_LOAD_IMAGE = 3;
    private TextView pic_count;
    private List dataImage;
    /** Uploads of the last submit still waiting for their answer. */
    private int uploadsLeft;
    private final String TAG = AwardAndCertificateActivity.class.getSimpleName();
    /**
     * Request code shared by both camera launchers, so onActivityResult treats either capture
     * route the same way.
     */
    private static final int CAMERA_REQUEST = 751;
    /**
     * Path of the file the camera app is asked to write. captureCameraImage or onLaunchCamera sets
     * it before the camera starts, and onActivityResult reads it back, deleting the file when
     * capture is cancelled.
     */
    private String tempCameraImagePath = null;
    private CustomProgressDialog progressDialog;

    private Controller controller;
    /**
     * Raw sign-in response read from preferences in onCreate; its response.PartnerAsset array is
     * the source of the server images shown and of the ids used to delete them.
     */
    private String json;
    /**
     * The response object of that JSON, kept so the delete handler can search PartnerAsset without
     * parsing the outer object again.
     */
    private JSONObject response;
    private JSONObject jsonObject = null;
    /**
     * Assets parsed from PartnerAsset; onCreate fills it and the delete handler appends to it.
     */
    private ArrayList<AllPartnerAsset> partnerAssets;

    /**
     * Extras this activity was started with, forwarded unchanged to EditProfileNewActivity on
     * every exit path.
     */
    private Bundle bundle;
    /**
     * Description field whose text is read at each docUpload call, so every image of one submit
     * carries the same description.
     */
    private EditText description;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A null path means neither launcher got as far as choosing a target file, so
                // there is nothing to read back.
                if (tempCameraImagePath != null) {
                    try {
                        Bitmap thumbnail = null;
                        // Reads the file the camera wrote to tempCameraImagePath; a null result is
                        // reported like a missing file.
                        thumbnail = Controller.getRotatedImage(tempCameraImagePath);
                        if (thumbnail != null)
                            thumbnail = Utils.getResizedBitmap(thumbnail, 1024);
                        if (thumbnail != null) {
                            customImageAdapter.addImage(storeImage(thumbnail));
                            // The label subtracts one from the adapter's item count, so an adapter
                            // holding 4 items shows 3 Photos; the same formula runs after every
                            // add and remove.
                            pic_count.setText((customImageAdapter.getItemCount() - 1) + " "+ "Photos");
                        } else {
                            Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | NullPointerException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else {
                    Toast.makeText(this, "Error while capturing photo", Toast.LENGTH_LONG).show();
                }
            } else {
                // On cancel or failure, the target file prepared before launching the camera is
                // removed so temp files do not pile up.
                if (tempCameraImagePath != null) {
                    File file = new File(tempCameraImagePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.d(TAG, "onActivityResult: file deleted");
                        }
                    }
                }
            }

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // Gallery pick: the returned content Uri is opened through the content resolver, and
            // rotateImageIfRequired uses the same Uri to decide the rotation.
            try {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                    bitmap = Controller.rotateImageIfRequired(bitmap, this, selectedImage);
                    bitmap = Utils.getResizedBitmap(bitmap, 1024);
                    customImageAdapter.addImage(storeImage(bitmap));
                    pic_count.setText((customImageAdapter.getItemCount() - 1) + " "+ "Photos");
                    // Forces the grid to redraw with the new path.
                    customImageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked; only RESULT_OK goes on to load
            // the cropped file from its Uri.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {

                    Uri resultUri = result.getUri();
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                    bitmap = Controller.rotateImageIfRequired(bitmap, this, resultUri);
                    bitmap = Utils.getResizedBitmap(bitmap, 1024);
                    customImageAdapter.addImage(storeImage(bitmap));
                    pic_count.setText((customImageAdapter.getItemCount() - 1) + " "+ "Photos");
                    customImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever request produced this callback, the chooser opens only when camera and storage
        // are both granted now; after a storage-only grant from the gallery path, with camera
        // still denied, nothing opens.
        if (checkPermission()) selectImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_and_certificate);
        // From API 23 the status bar is switched to dark icons for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ImageView backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(back_btn_Listner);
        description = findViewById(R.id.desc);
        description.setHint(Localizer.getLocalizerString("k_r_25_s2_description"));
        pic_count = (TextView) findViewById(R.id.photoCount);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);

        bundle=getIntent().getExtras();
        RecyclerView lst_images = (RecyclerView) findViewById(R.id.lstv_images);
        // A one-element array lets the submit listener below replace the list while the local
        // variable stays effectively final, as Java requires for anonymous classes.
        final ArrayList[] lst_images_string = new ArrayList[]{new ArrayList<>()};
        dataImage = new ArrayList<>();
        // The application object is cast to Controller; pref and the logged-partner data used
        // later all come from it.
        controller = (Controller) getApplicationContext();
        /*--
         * Progress dialog
         */
        progressDialog = new CustomProgressDialog(this);
        json = controller.pref.getSIGN_IN_RESPONSE();
        partnerAssets = new ArrayList<>();

        // Only assets whose image type equals award_image, ignoring case, become grid entries,
        // each URL being the originals image base plus the asset path. If the JSON lacks response
        // or PartnerAsset, the exception is printed and the grid keeps whatever was added before
        // it.
        try {
            jsonObject = new JSONObject(json);
            response = jsonObject.getJSONObject("response");

            JSONArray jsonArray = response.getJSONArray("PartnerAsset");
            for (int r = 0; r < jsonArray.length(); r++) {

                Gson gson = new Gson();
                partnerAssets.add(gson.fromJson(jsonArray.get(r).toString(), AllPartnerAsset.class));

                if (partnerAssets.get(r).getImgType().equalsIgnoreCase("award_image")) {

                    String imageUrl = "https://www.partner-host.example/development/OnDemand/ver5/images/originals/" + partnerAssets.get(r).getImgPath();

                    lst_images_string[0].add(imageUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setAutoMeasureEnabled(true);

        lst_images.setLayoutManager(gridLayoutManager);
        lst_images.setNestedScrollingEnabled(false);
        // The adapter gets the URL list plus the handlers for deleting an image and for its
        // add-image control.
        customImageAdapter = new CustomImageAdapter(this, lst_images_string[0], getApplicationContext(), "image");
        customImageAdapter.setOnDeleteHandle(onDeleteHandle);
        customImageAdapter.setOnAddImageButtonHandle(onClickListener);
        pic_count.setText((customImageAdapter.getItemCount() - 1) + " "+ "Photos");
        lst_images.setAdapter(customImageAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown first; docUpload's callback dismisses it once the last
                // upload answers, and the empty case dismisses it at once.
                progressDialog.showDialog();

                ArrayList selectedImage = customImageAdapter.getSelectLocalImage();
                if (selectedImage.size() > 0) {

                    for (int i = 0; i < selectedImage.size(); i++) {
                        // Only entries starting with a slash are sent: those are absolute file
                        // paths from storeImage, while server images are full URLs already stored.
                        // For example, with two server URLs and one new photo, only the photo is
                        // uploaded and uploadsLeft becomes 1.
                        if (((String) selectedImage.get(i)).startsWith("/")) {

                            dataImage.add(selectedImage.get(i));
                            String saveImage;
                            // The file is read back and turned into a base64 string that travels
                            // as the partner_image form field.
                            saveImage = Utils.convertBitmapToBase64(selectedImage.get(i).toString());
                            docUpload(saveImage);

                        }

                    }
                    // The grid is reset at once to a new empty adapter, before any upload has
                    // answered; a successful reSignIn then leaves for EditProfileNewActivity
                    // rather than refilling this grid.
                    lst_images_string[0] = new ArrayList<>();
                    customImageAdapter = new CustomImageAdapter(AwardAndCertificateActivity.this, lst_images_string[0], getApplicationContext(), "image");
                    customImageAdapter.setOnDeleteHandle(onDeleteHandle);
                    customImageAdapter.setOnAddImageButtonHandle(onClickListener);
                    lst_images.setAdapter(customImageAdapter);
                } else {
                    // An empty selection means nothing to send, so the dialog closes right away.
                    Toast.makeText(AwardAndCertificateActivity.this, "Please upload atleast 1 image", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }


            }
        });
        setLocalizeString();
    }

    /**
     * Labels come from Localizer keys and overwrite the layout's text, so this runs after
     * setContentView.
     */
    private void setLocalizeString() {
        ((BTextView)findViewById(R.id.uploadImage)).setText(Localizer.getLocalizerString("k_1_s28_upld_img"));
        ((BTextView)findViewById(R.id.awardDecs)).setText(Localizer.getLocalizerString("k_1_s30_upld_phto_cert"));
        ((BButton)findViewById(R.id.btn_submit)).setText(Localizer.getLocalizerString("k_2_s30_sve"));
    }

    /**
     * Asks for camera and storage in one call under CAMERA_PERMISSION_REQUEST_CODE whether or not
     * a rationale is due; the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);

        }
    }

    @SuppressWarnings("null")
    @SuppressLint("LongLogTag")
    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: "
            );
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return pictureFile.getAbsolutePath();
    }

    @SuppressLint({"ObsoleteSdkInt", "LongLogTag"})
    private File getOutputMediaFile() {

        File mediaStorageDir = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files");
        } else {
            mediaStorageDir = new File(getExternalFilesDir(null).getAbsolutePath()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files");
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat(
                "ddMMyyyy_HHmm").format(new Date());
        // The name joins a minute-resolution stamp with a random number from 0 to 999 written
        // straight after it. Two saves in the same minute share a name only if the random numbers
        // match, and then the later write replaces the earlier file.
        String randomNumber = timeStamp+new Random().nextInt(1000);
        String localFileName = "MI_" + randomNumber + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator
                + localFileName);
    }

    /**
     * Opens the system image picker only with storage permission; otherwise it asks for storage
     * and returns without opening anything.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                // Failure to start the picker is reported with the localized invalid-format
                // message.
                Toast.makeText(this, Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }

        } else {
            requestPermissionStorage();
        }
    }

    /**
     * True only when both camera and storage write are granted; the camera option and
     * onRequestPermissionsResult both depend on this pair.
     */
    private boolean checkPermission() {
        final int cameraPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA);
        final int storagePermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionStorage() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Used below API 29: creates an empty temp JPEG under Pictures/Temp on external storage and
     * hands the camera a file Uri to it. Replacing the VM policy with one from an empty builder
     * removes the StrictMode check that would otherwise throw when a file Uri is passed to another
     * app.
     */
    private void captureCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        @SuppressLint("SdCardPath") File directory = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // createTempFile adds its own random digits after the TEMP_ plus milliseconds prefix, so
        // names do not clash.
        String timeStamp = "TEMP_" + Calendar.getInstance().getTimeInMillis();
        try {
            File file = File.createTempFile(timeStamp, ".jpg", directory);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Stored before launch because onActivityResult gets only the result code and must
            // know where the picture went.
            tempCameraImagePath = file.getAbsolutePath();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (IOException e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }
    }

    @SuppressLint("LongLogTag")
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        }

        // Return the file target for the photo based on filename
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    @SuppressLint("LongLogTag")
    public void onLaunchCamera() {
        // create Intent to take a picture and return control to the calling application
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create a File reference for future access
            File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            // wrap File object into a content provider. NOTE: authority here should match authority in manifest declaration
            Uri fileProvider = FileProvider.getUriForFile(this, "com.beltato.hireme_partner.fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
            tempCameraImagePath = photoFile.getAbsolutePath();

            // Only start the capture when some app can handle the intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Start the image capture intent to take photo
                startActivityForResult(intent, CAMERA_REQUEST);
            }


        } catch (Exception e) {
            Log.e(TAG, "onLaunchCamera: " + e.getMessage(), e);
        }
    }

    /**
     * Requests storage write under PERMISSION_REQUEST_CODE whether or not a rationale is due.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AwardAndCertificateActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(AwardAndCertificateActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(AwardAndCertificateActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Shows a chooser of camera, gallery and cancel. The tapped item is identified by comparing
     * its text with a fresh Localizer lookup of each key, so the three localized strings must
     * differ from each other.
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
                        // Camera needs both permissions because the capture is written to external
                        // storage; without them the combined request is made and, once both are
                        // granted, onRequestPermissionsResult reopens the chooser.
                        if (checkPermission()) {
                            dialog.dismiss();
                            // Below API 29 the file Uri route is used; from 29 on, the
                            // FileProvider route.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                captureCameraImage();
                            } else {


                                onLaunchCamera();



                            }
                        } else {
                            requestPermission();
                        }
                    } else if (options[item].equals(Localizer.getLocalizerString("k_8_s13_gllry"))) {
                        dialog.dismiss();
                        openFileExplorer();
                    } else if (options[item].equals(Localizer.getLocalizerString("k_19_s3_cncl"))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is reported with the localized
            // camera-permission message.
            Toast.makeText(this, Localizer.getLocalizerString("k_10_s13_cmra_perm"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * ===============================================================================
     * Click Handling
     * ==============================================================================
     */
    private void checkAndRequestPermision() {
        // Entry for the add-image control: opens the chooser if both permissions are held,
        // otherwise requests them first.
        if (checkPermission()) {
            selectImage();
        } else {
            requestPermission();
        }
    }

    /**
     * Handed to every adapter as the add-image handler.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            checkAndRequestPermision();

        }
    };

    /**
     * Posts one image to the add-asset endpoint as award_image, along with the partner's API key
     * and id and the current description.
     */
    private void docUpload(String saveImage) {

        String desc = description.getText().toString();
        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();


        Map<String, String> params = new HashMap<>();
        params.put("api_key", api_key);
        params.put("partner_id", partner_id);
        params.put("image_type", "award_image");
        params.put("partner_image", saveImage);
        params.put("img_description", desc);

        // Raised before the request is queued so the callback can tell when the last answer of
        // this submit arrives.
        uploadsLeft++;
        WebServiceUtil.excuteRequest(AwardAndCertificateActivity.this, params, "https://www.partner-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/addpartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {

                // The screen moves on once, after the last upload of the submit has answered.
                if (--uploadsLeft == 0) progressDialog.dismiss();
                // Example: three uploads give 3, and answers bring it to 2, 1 and 0. Earlier
                // successes return silently; only an answer reaching 0 shows the success toast and
                // calls reSignIn, and only if that answer succeeded. Every failed answer shows
                // Server Error.
                if (isUpdated) {
                    if (uploadsLeft > 0) return;
                    Toast.makeText(AwardAndCertificateActivity.this, "Successfully Uploaded", Toast.LENGTH_SHORT).show();
                    reSignIn();

                } else {
                    Toast.makeText(AwardAndCertificateActivity.this, "Server Error", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Asks the server to remove the asset with this image id; on success reSignIn refreshes the
     * stored response and leaves this screen. A failed delete only closes the dialog, though the
     * image has already left the grid.
     */
    private void deleteImg(String img_value) {

        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", api_key);
        params.put("partner_id", partner_id);
        params.put("image_id", img_value);
        WebServiceUtil.excuteRequest(AwardAndCertificateActivity.this, params, "https://www.partner-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/removepartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {
                progressDialog.dismiss();
                if (isUpdated) {

                    reSignIn();
                    Toast.makeText(AwardAndCertificateActivity.this, "Successfully Deleted", Toast.LENGTH_SHORT).show();


                }
            }
        });


    }

    /**
     * Logs in again with the stored email and password and is_available 1 to get a fresh sign-in
     * response. On a true status it updates SingleObject, preferences and Controller, then opens
     * EditProfileNewActivity with the original extras and finishes; any failure only closes the
     * dialog.
     */
    private void reSignIn() {

        Map<String, String> params = new HashMap<String, String>();
        Request.Login loginRequest = new Request.Login();
        params = loginRequest.addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD()).addIsAvailable(String.valueOf(1)).build();

        // Shown again because the upload or delete callback may have just dismissed it.
        progressDialog.showDialog();
        /*-----
        webService call to sign in api
         */

        WebServiceUtil.excuteRequest(AwardAndCertificateActivity.this, params, "https://www.partner-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isUpdated, VolleyError error) {

                if (isUpdated) {
                    progressDialog.dismiss();

                    String responseVolley = object.toString();

                    // A network success can still carry a failed status in its body; only a true
                    // status replaces the stored response.
                    if (new ErrorJsonParsing().getCloudResponse("" + responseVolley).isStatus()) {

                        SingleObject.getInstance().partnerLoginParseApi(responseVolley);
                        controller.pref.setSIGN_IN_RESPONSE(responseVolley);

                        controller.setSignInResponse(responseVolley);

                        Intent intent = new Intent( AwardAndCertificateActivity.this, EditProfileNewActivity.class);

                        intent.putExtras(bundle);
                        startActivity(intent);

                        finish();


                    } else {
                        progressDialog.dismiss();

                    }

                } else {
                    progressDialog.dismiss();

                }

            }
        });


    }

    /**
     * The clicked view's tag holds the image string. It is removed from the adapter first, then
     * matched against server URLs built from PartnerAsset to find the id to delete. A local path
     * never matches, so an image not yet uploaded is only dropped from the grid.
     */
    private final View.OnClickListener onDeleteHandle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            progressDialog.showDialog();

            String deleteimg = (String) v.getTag();

            customImageAdapter.remove(deleteimg);
            pic_count.setText((customImageAdapter.getItemCount() - 1) + " "+ "Photos");

            try {

                jsonObject = new JSONObject(json);

                // The lookup uses the response object saved in onCreate, not the jsonObject just
                // reparsed.
                JSONArray jsonArray = response.getJSONArray("PartnerAsset");

                for (int r = 0; r < jsonArray.length(); r++) {

                    Gson gson = new Gson();
                    partnerAssets.add(gson.fromJson(jsonArray.get(r).toString(), AllPartnerAsset.class));

                    String imgurl = "https://www.partner-host.example/development/OnDemand/ver5/images/originals/" + partnerAssets.get(r).getImgPath();

                    // Each non-matching asset closes the dialog; a matching one calls deleteImg,
                    // whose callback closes it.
                    if (imgurl.equalsIgnoreCase(deleteimg)) {
                        String image_id = partnerAssets.get(r).getImageId();
                        System.out.print(image_id);
                        deleteImg(image_id);
                    } else {
                        progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };

    // Back Button
    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(AwardAndCertificateActivity.this, EditProfileNewActivity.class);
            i.putExtras(bundle);
            AwardAndCertificateActivity.this.startActivity(i);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, EditProfileNewActivity.class);
        i.putExtras(bundle);
        this.startActivity(i);
        finish();
    }
}
