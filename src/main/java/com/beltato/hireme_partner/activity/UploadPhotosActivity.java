/*
 * Lets a partner view, add, delete and upload work photos. In onCreate, the stored sign-in
 * response is parsed and its work_image assets are shown as URLs in a three-column grid. The add
 * button checks permissions and offers camera or gallery; onActivityResult decodes, rotates,
 * resizes and saves each picked picture through storeImage, then adds the saved file path to the
 * adapter. Submit sends each local image to docUpload, and a tapped delete calls deleteImg for
 * matching server images. After a successful upload or delete, reSignIn refreshes the stored
 * sign-in response and returns to EditProfileNewActivity with the extras this screen was opened
 * with.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.Activity;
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

public class UploadPhotosActivity extends BaseCompatActivity {

    /**
     * Returns to EditProfileNewActivity with the same extras and finishes this screen; it reads
     * bundle at click time, so it relies on onCreate having run.
     */
    private final View.OnClickListener back_btn_Listner;

    private CustomImageAdapter customImageAdapter;
    private TextView pic_count;
    /**
     * Receives every local path sent by a submit; the submit loop only appends to it.
     */
    private List dataImage;
    /** Uploads of the last submit still waiting for their answer. */
    private int uploadsLeft;
    private EditText description;
    private Controller controller;
    /**
     * Sign-in response string read from preferences in onCreate; the delete handler parses it
     * again on every tap.
     */
    private String json;
    private JSONObject response, jsonObject = null;
    /**
     * Every asset of the sign-in response, of every image type, in the order of the response
     * array, so index i matches assetsArray index i.
     */
    private ArrayList<AllPartnerAsset> partnerAssets;
    private CustomProgressDialog progressDialog;
    /**
     * Extras of the starting intent, handed back to EditProfileNewActivity on each exit path.
     */
    private Bundle bundle;

    private final View.OnClickListener onDeleteHandle;

    /**
     * Request code for the gallery pick started by openFileExplorer.
     */
    public static final int RESULT_LOAD_IMAGE = 3;

    private final String TAG = getClass().getSimpleName();

    /**
     * Request code for the storage-only permission request from the gallery path.
     */
    public static final int PERMISSION_REQUEST_CODE = 354;
    /**
     * Request code for the combined camera and storage permission request.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 393;

    /**
     * Request code for both camera launchers; onActivityResult reads tempCameraImagePath when it
     * returns.
     */
    public static final int CAMERA_REQUEST = 751;

    /**
     * The listeners are built here because their fields are final; they touch fields such as
     * progressDialog and bundle only when clicked, after onCreate has set them.
     */
    public UploadPhotosActivity() {
        back_btn_Listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadPhotosActivity.this, EditProfileNewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        };

        // Removes the tapped image from the grid at once, before any server answer. It then asks
        // the server to delete it only if the image is one of the stored work images.
        onDeleteHandle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.showDialog();
                String img_path = (String) v.getTag();
                customImageAdapter.remove(img_path);
                // The photo label is the adapter's item count minus one, as on every count update
                // here, so an item count of 4 reads "3 Photos".
                pic_count.setText((customImageAdapter.getItemCount() - 1) + " Photos");
                try {
                    // Re-parses the stored response. That string only changes in reSignIn, which
                    // also leaves this screen, so it matches what onCreate showed.
                    jsonObject = new JSONObject(json);
                    response = jsonObject.getJSONObject("response");
                    JSONArray assetsArray = response.getJSONArray("PartnerAsset");
                    for (int i = 0; i < assetsArray.length(); i++) {
                        Gson gson = new Gson();
                        // Appends to the list filled in onCreate; get(i) below still reads the
                        // entry from the first parse at that index, which is the same asset.
                        partnerAssets.add(gson.fromJson(assetsArray.get(i).toString(), AllPartnerAsset.class));

                        // Builds the URL the same way onCreate did, so a server image's tag
                        // matches exactly. A locally added image's tag is an absolute file path
                        // and never matches, so such images are only dropped from the grid.
                        String work_image = "https://www.api-host.example/development/OnDemand/ver5/images/originals/"
                                + partnerAssets.get(i).getImgPath();
                        if (work_image.equalsIgnoreCase(img_path)) {

                            String imageId = partnerAssets.get(i).getImageId();
                            deleteImg(imageId);

                        } else {
                            // Closes the dialog for every asset that does not match. On a match,
                            // deleteImg's callback closes it. With an empty asset array or a parse
                            // error, nothing here closes it.
                            progressDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Add-image button handler given to the adapter; it leads to the camera or gallery chooser.
     */
    private final View.OnClickListener onClickListener = v -> checkAndRequestPermision();

    /*Check Self Permission and Req from user*/
    private void checkAndRequestPermision() {
        // The chooser opens only when both camera and storage access are granted; otherwise the
        // combined request is shown.
        if (checkPermission()) {
            selectImage();
        } else {
            requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPermission()) selectImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photos);
        // The light status bar flag exists from API 23, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        ImageView btnBack = (ImageView) findViewById(R.id.backIcon);
        btnBack.setOnClickListener(back_btn_Listner);

        description = findViewById(R.id.desc);
        description.setHint(Localizer.getLocalizerString("k_r_25_s2_description"));

        pic_count = (TextView) findViewById(R.id.photoCount);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);

        bundle = getIntent().getExtras();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lstv_images);
        // Holder so the submit listener can replace the list
        ArrayList[] lst_images = {new ArrayList<String>()};
        dataImage = new ArrayList();
        controller = (Controller) getApplicationContext();
        progressDialog = new CustomProgressDialog(this);
        // Last saved sign-in response; its "response.PartnerAsset" array lists the partner's
        // images.
        json = controller.pref.getSIGN_IN_RESPONSE();
        partnerAssets = new ArrayList<AllPartnerAsset>();
        try {
            jsonObject = new JSONObject(json);
            response = jsonObject.getJSONObject("response");
            JSONArray assetsArray = response.getJSONArray("PartnerAsset");
            for (int i = 0; i < assetsArray.length(); i++) {
                Gson gson = new Gson();
                partnerAssets.add(gson.fromJson(assetsArray.get(i).toString(), AllPartnerAsset.class));
                // Only work_image assets go to the grid. Every asset still enters partnerAssets,
                // so its indexes keep matching the array.
                if (partnerAssets.get(i).getImgType().equalsIgnoreCase("work_image")) {
                    String work_image = "https://www.api-host.example/development/OnDemand/ver5/images/originals/"
                            + partnerAssets.get(i).getImgPath();
                    lst_images[0].add(work_image);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Three columns; auto-measure and disabled nested scrolling let the grid size itself
        // inside the surrounding layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is built on lst_images[0], the list just filled with server URLs.
        customImageAdapter = new CustomImageAdapter(this, lst_images[0], getApplicationContext(), "image");
        customImageAdapter.setOnDeleteHandle(onDeleteHandle);
        customImageAdapter.setOnAddImageButtonHandle(onClickListener);
        recyclerView.setAdapter(customImageAdapter);
        pic_count.setText((customImageAdapter.getItemCount() - 1) + " Photos");
        customImageAdapter.setOnDeleteHandle(onDeleteHandle);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the last upload answers (docUpload) or the empty-list
                // branch below closes it.
                progressDialog.showDialog();
                // Paths of images added on this screen through storeImage; server URLs are not
                // part of it.
                ArrayList localImg = customImageAdapter.getSelectLocalImage();
                if (localImg.size() > 0) {

                    // One request per image: with 3 local images, docUpload runs 3 times and
                    // uploadsLeft reaches 3 before any answer returns.
                    for (int i = 0; i < localImg.size(); i++) {
                        dataImage.add(localImg.get(i));

                        // Reads each saved file from its path and encodes it to Base64 for the
                        // request's partner_image field.
                        String bitMapValue = Utils.convertBitmapToBase64(localImg.get(i).toString());
                        Log.e("dataImage64string=", "" + bitMapValue);
                        docUpload(bitMapValue);
                    }
                    // After dispatch, the grid gets a fresh empty adapter wired with the same
                    // handlers, so the sent images cannot be submitted twice while the uploads are
                    // pending.
                    lst_images[0] = new ArrayList<>();
                    UploadPhotosActivity.this.customImageAdapter = new CustomImageAdapter(UploadPhotosActivity.this, lst_images[0], UploadPhotosActivity.this.getApplicationContext(), "image");
                    customImageAdapter.setOnDeleteHandle(onDeleteHandle);
                    customImageAdapter.setOnAddImageButtonHandle(onClickListener);
                    recyclerView.setAdapter(customImageAdapter);
                } else {
                    Toast.makeText(UploadPhotosActivity.this, "Please upload atleast 1 image", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

            }
        });
        setLocalizeString();
    }

    private void setLocalizeString() {
        ((BTextView) findViewById(R.id.uploadImage)).setText(Localizer.getLocalizerString("k_1_s28_upld_img"));
        ((BTextView) findViewById(R.id.awardDecs)).setText(Localizer.getLocalizerString("k_2_s28_upld_phto_work"));
        ((BButton) findViewById(R.id.btn_submit)).setText(Localizer.getLocalizerString("k_2_s30_sve"));
    }

    /**
     * True only when both camera and write-storage access are granted; the camera path needs both.
     */
    private boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                storagePermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Both branches send the same combined request under CAMERA_PERMISSION_REQUEST_CODE. The
     * user's answer comes back through onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * File the camera app writes to. Both camera launchers set it, and onActivityResult reads it
     * for CAMERA_REQUEST.
     */
    private String tempCameraImagePath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success, the photo is read back from the temp file. On cancel or failure, the temp
        // file is deleted.
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (tempCameraImagePath != null) {
                    try {
                        // Rotation is read from the temp file on disk, then 1024 is passed to
                        // Utils.getResizedBitmap before saving.
                        Bitmap bitmap = Controller.getRotatedImage(tempCameraImagePath);
                        if (bitmap != null) {
                            bitmap = Utils.getResizedBitmap(bitmap, 1024);
                        }
                        if (bitmap != null) {
                            // The adapter receives the path of the saved copy made by storeImage,
                            // not the camera's temp file.
                            String path = storeImage(bitmap);
                            customImageAdapter.addImage(path);
                            pic_count.setText((customImageAdapter.getItemCount() - 1) + " Photos");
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
                if (tempCameraImagePath != null) {
                    File file = new File(tempCameraImagePath);
                    if (file.exists() && file.delete()) {
                        Log.d(TAG, "onActivityResult: file deleted");
                    }
                }
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            try {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // Decodes straight from the content Uri, then corrects rotation using that
                    // same Uri before resizing and saving.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                    bitmap = Controller.rotateImageIfRequired(bitmap, this, selectedImage);
                    bitmap = Utils.getResizedBitmap(bitmap, 1024);
                    String path = storeImage(bitmap);
                    customImageAdapter.addImage(path);
                    pic_count.setText((customImageAdapter.getItemCount() - 1) + " Photos");
                    customImageAdapter.notifyDataSetChanged();
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result from the crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri selectedImage = result.getUri();
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                    bitmap = Controller.rotateImageIfRequired(bitmap, this, selectedImage);
                    bitmap = Utils.getResizedBitmap(bitmap, 1024);
                    String path = storeImage(bitmap);
                    customImageAdapter.addImage(path);
                    pic_count.setText((customImageAdapter.getItemCount() - 1) + " Photos");
                    customImageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * Writes the bitmap to a new file and returns its absolute path. If no directory could be
     * made, it returns an empty string. If writing fails, the error is only logged and the path is
     * still returned.
     */
    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so Android ignores the quality value 90 here.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * Returns a new, not yet created file in a "Files" folder under the package's data path. Above
     * API 30 the folder sits under the external storage root; otherwise it is nested inside the
     * app's external files directory. Returns null if the folder cannot be made.
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted using
        // Environment.getExternalStorageState() before doing this.
        File mediaStorageDir;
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


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date()) + new Random().nextInt(1000);
        String mImageName = "MI_" + timeStamp + ".jpg";

        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * This Provide Document Upload to server
     */
    private void docUpload(String bitMapValue) {

        // The description is read on each call, so every image of one submit carries the same
        // text.
        String desc = description.getText().toString();

        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();
        Map<String, String> parms = new HashMap<>();
        parms.put("api_key", api_key);
        parms.put("partner_id", partner_id);
        parms.put("image_type", "work_image");
        parms.put("partner_image", bitMapValue);
        parms.put("img_description", desc);

        // Counts the request before sending it, so the counter holds the number of answers still
        // due.
        uploadsLeft++;
        WebServiceUtil.excuteRequest(UploadPhotosActivity.this, parms, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/addpartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isUpdate, VolleyError error) {
                // The screen moves on once, after the last upload of the submit has answered.
                if (--uploadsLeft == 0) progressDialog.dismiss();
                // Only the last answer decides the outcome. With 3 uploads the counter goes 2, 1,
                // 0, and only the third answer's isUpdate decides whether the toast and reSignIn
                // run.
                if (isUpdate && uploadsLeft == 0) {
                    Toast.makeText(UploadPhotosActivity.this, "Successfully Uploaded", Toast.LENGTH_SHORT).show();
                    reSignIn();
                }

            }
        });
    }

    /**
     * This use to delete image
     */
    private void deleteImg(String img_value) {
        // Asks the server to delete the asset with this image id. On success, reSignIn refreshes
        // the stored asset list and leaves the screen.
        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();
        Map<String, String> parms = new HashMap<>();
        parms.put("api_key", api_key);
        parms.put("partner_id", partner_id);
        parms.put("image_id", img_value);

        WebServiceUtil.excuteRequest(UploadPhotosActivity.this, parms, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/removepartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isUpdate, VolleyError error) {
                progressDialog.dismiss();
                if (isUpdate) {
                    reSignIn();
                    Toast.makeText(UploadPhotosActivity.this, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * This for Re SignIn
     */
    private void reSignIn() {
        // Logs in again with the logged partner's email and the stored password, marking the
        // partner as available (1). This fetches a response with the current asset list.
        HashMap<String, String> params = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();
        /*Start Dialog*/
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(UploadPhotosActivity.this, params, "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isUpdate, VolleyError error) {
                if (isUpdate) {
                    /*Stop Dialog*/
                    progressDialog.dismiss();
                    String response = result.toString();
                    // Only a response whose parsed status is true is stored. It updates the shared
                    // singleton, preferences and Controller, then returns to the profile screen
                    // with the original extras. On any other outcome the dialog closes and the
                    // user stays here.
                    if (new ErrorJsonParsing().getCloudResponse("" + response).isStatus()) {
                        SingleObject.getInstance().partnerLoginParseApi(response);
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        Intent intent = new Intent(UploadPhotosActivity.this, EditProfileNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    } else {
                        /*Stop Dialog*/
                        progressDialog.dismiss();
                    }
                } else {
                    /*Stop Dialog*/
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the profile screen is then started with the
        // same extras.
        super.onBackPressed();
        Intent intent = new Intent(UploadPhotosActivity.this, EditProfileNewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * This use for Image Picker
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {Localizer.getLocalizerString("k_7_s13_cmra"), Localizer.getLocalizerString("k_8_s13_gllry"), Localizer.getLocalizerString("k_19_s3_cncl")};
            AlertDialog.Builder builder = new AlertDialog.Builder(UploadPhotosActivity.this);
            builder.setTitle(Localizer.getLocalizerString("k_9_s13_chse_img"));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(Localizer.getLocalizerString("k_7_s13_cmra"))) {
                        if (checkPermission()) {
                            dialog.dismiss();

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
            // Any exception while building or showing the chooser only shows this toast.
            Toast.makeText(this, Localizer.getLocalizerString("k_10_s13_cmra_perm"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The gallery needs only storage access; the result comes back under RESULT_LOAD_IMAGE.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPermissionStorage();
        }
    }

    /**
     * Permission Storage
     */

    private boolean checkPermissionStorage() {
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void captureCameraImage() {

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Temp photos go to Pictures/Temp under the external storage root; a failed mkdirs shows
        // up as an IOException from createTempFile.
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");
        if (!imagesFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imagesFolder.mkdirs();
        }
        try {
            // createTempFile adds random characters to the timestamped prefix, so each capture
            // gets a new file.
            File tempCameraImageFile = File.createTempFile("TEMP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", imagesFolder);
            Uri fileUri = Uri.fromFile(tempCameraImageFile);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            tempCameraImagePath = tempCameraImageFile.getAbsolutePath();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(imageCaptureIntent, CAMERA_REQUEST);
        } catch (IOException e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }
    }

    /**
     * Hands the camera a content Uri from the app's FileProvider authority. If no app can handle
     * the capture intent, nothing is launched and tempCameraImagePath still holds the new path.
     */
    public void onLaunchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            Uri photoURI = FileProvider.getUriForFile(this, "com.beltato.hireme_partner.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            tempCameraImagePath = file.getAbsolutePath();
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Log.e(TAG, "onLaunchCamera: " + e.getMessage(), e);
        }
    }

    /**
     * The file is built in a folder named after this class inside the app's external Pictures
     * directory; it is not created here, and a failed mkdirs is only logged.
     */
    public File getPhotoFileUri(String fileName) {
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    /**
     * Both branches request storage alone under PERMISSION_REQUEST_CODE; the answer is handled by
     * onRequestPermissionsResult.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
}
