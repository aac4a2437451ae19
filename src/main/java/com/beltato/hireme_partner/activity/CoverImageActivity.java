/*
 * Lets a partner view, add, delete and upload cover images. On create it parses the stored sign-in
 * response and shows the URL of every asset typed cover_image in a three-column grid, whose
 * adapter also calls back for adding and deleting. Adding runs a permission check, then a
 * camera-or-gallery dialog, then a fixed 2:1 crop; the crop's output path is added to the adapter.
 * Submit base64-encodes each local path and posts it, and the shared counter uploadsLeft lets the
 * last answer close the progress dialog and log in again. A successful re-login replaces the
 * stored sign-in data and returns to EditProfileNewActivity with the same extras; deletion posts
 * an image id and also re-logs in on success.
 */
package com.beltato.hireme_partner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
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
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.AllPartnerAsset;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverImageActivity extends BaseCompatActivity {
    private EditText description;
    /**
     * Request code used only by requestPermissionStorage; onRequestPermissionsResult ignores
     * request codes and re-checks both camera and storage.
     */
    public static final int PERMISSION_REQUEST_CODE = 354;
    /**
     * Request code for the combined camera and storage request.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 393;
    private static final int RESULT_Gallery_IMAGE = 323;
    /**
     * Matched in onActivityResult for both camera paths, the file-URI one and the FileProvider
     * one.
     */
    private static final int CAMERA_REQUEST = 751;
    /**
     * Request code for the gallery pick; its result goes straight to the crop screen.
     */
    public static final int RESULT_LOAD_IMAGE = 3;
    /**
     * Parsed form of the stored sign-in JSON, rebuilt in onCreate and again on each delete.
     */
    private JSONObject jsonObject;
    /**
     * The "response" object taken in onCreate; the delete handler searches its PartnerAsset array,
     * so it reflects the data as of onCreate.
     */
    private JSONObject response;
    /**
     * Stored sign-in response string, read once in onCreate.
     */
    private String json;
    /**
     * Shows the adapter's item count minus one as the photo count.
     */
    private TextView pic_count;
    /**
     * Intent extras passed unchanged to EditProfileNewActivity on every way out of this screen.
     */
    private Bundle bundle;
    private  Controller controller;
    /**
     * Filled in onCreate from the PartnerAsset array, one entry per array element in array order.
     */
    private ArrayList<AllPartnerAsset> partnerAssets;
    private CustomImageAdapter customImageAdapter;
    /**
     * Collects every local path taken into an upload on submit.
     */
    private List dataImage;
    /** Uploads of the last submit still waiting for their answer. */
    private int uploadsLeft;
    /**
     * Passed as the padding out-argument to BitmapFactory.decodeStream.
     */
    private static final Rect EMPTY_RECT = new Rect();
    private CustomProgressDialog progressDialog;
    /**
     * Cached GL texture limit shared by all instances; 0 means not yet queried, so the EGL probe
     * runs at most once per process after a successful read.
     */
    private static int mMaxTextureSize;

    /**
     * Decodes with the given options and retries on OutOfMemoryError after doubling inSampleSize.
     * Starting from 1, it tries 1, 2, 4 up to 512, ten tries in all; when 512 also fails, the size
     * doubles to 1024, the loop ends and a RuntimeException is thrown. The stream is reopened on
     * every try because a partly read stream cannot be decoded again.
     */
    private static Bitmap decodeImage(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
            throws FileNotFoundException {
        do {
            InputStream stream = null;
            try {
                stream = resolver.openInputStream(uri);
                return BitmapFactory.decodeStream(stream, EMPTY_RECT, options);
            } catch (OutOfMemoryError error) {
                options.inSampleSize *= 2;
            } finally {
                // Runs on return as well as on error, so each try's stream is closed before the
                // next one opens.
                closeSafe(stream);
            }
        } while (options.inSampleSize <= 512);
        throw new RuntimeException("Failed to decode image: " + uri);
    }


    /**
     * Doubles the sample size until both scaled sides fit the device's texture limit. Example: a
     * 5000x3000 image with a 4096 limit fails at 1 (5000 > 4096) and fits at 2 (2500x1500), so it
     * returns 2. A non-positive cached limit leaves 1.
     */
    private static int calculateInSampleSizeByMaxTextureSize(int width, int height) {
        if (mMaxTextureSize == 0) {
            mMaxTextureSize = getMaxTextureSize();
        }

        int sampleSize = 1;
        if (mMaxTextureSize > 0) {
            while ((height / sampleSize) > mMaxTextureSize || (width / sampleSize) > mMaxTextureSize) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * Aims at 562x281, the same size as the crop's minimum window. It doubles only while both
     * halved sides, divided by the current size, still exceed the target, so the decoded image
     * never drops below it. Example: 4000x2000 gives 1000>281 and 2000>562, so 2; then 500>281 and
     * 1000>562, so 4; then 250>281 fails, so 4, which decodes to 1000x500.
     */
    private static int calculateInSampleSizeByReqestedSize(int width, int height) {
        int sampleSize = 1;
        if (height > 281 || width > 562) {
            while (((height / 2) / sampleSize) > 281 && ((width / 2) / sampleSize) > 562) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Bounds-only pass: with inJustDecodeBounds set, decodeStream fills outWidth and outHeight
     * without allocating pixels. The flag is cleared afterwards so the same Options can drive the
     * real decode.
     */
    private static Options decodeImageForOption(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        Options options = null;
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(uri);
            options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, EMPTY_RECT, options);
            options.inJustDecodeBounds = false;
        } finally {
            closeSafe(stream);
        }
        return options;
    }

    /**
     * Ignores a null argument and swallows IOException on close, so cleanup in a finally block
     * cannot mask the real result.
     */
    private static void closeSafe(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Asks EGL for the largest pbuffer width over every config of the default display. Any
     * exception, or a result below 2048, yields 2048, so callers always get a positive limit.
     */
    private static int getMaxTextureSize() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);

            int[] configsCount = new int[1];
            // First call passes a null array only to learn the config count; the second call fills
            // an array of that size.
            egl.eglGetConfigs(display, null, 0, configsCount);

            EGLConfig[] configs = new EGLConfig[configsCount[0]];
            egl.eglGetConfigs(display, configs, configsCount[0], configsCount);

            // largest pbuffer width over all configs, never below 2048
            int maxWidth = 0;
            int[] value = new int[1];
            for (int i = 0; i < configsCount[0]; i++) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                if (maxWidth < value[0]) {
                    maxWidth = value[0];
                }
            }
            // Releases the display connection opened by eglInitialize before returning.
            egl.eglTerminate(display);
            return Math.max(maxWidth, 2048);
        } catch (Exception e) {
            return 2048;
        }
    }

    /**
     * Handler for the adapter's add-image item; it starts the same permission-then-picker flow as
     * the dialog.
     */
    private final View.OnClickListener onClickListener=(v -> {
        checkAndRequestPermision();
    });
    private void checkAndRequestPermision() {
        if (checkPermission()) {
            selectImage();
        } else {
            requestPermission();
        }
    }

    /**
     * Does not read grantResults. After any permission result it opens the picker only if camera
     * and storage are now both granted, so a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPermission()) selectImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_image);

        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);

        }

        ImageView imageBack = (ImageView) findViewById(R.id.backIcon);
        imageBack.setOnClickListener(back_btn_Listner);

        description = (EditText) findViewById(R.id.desc);
        description.setHint(Localizer.getLocalizerString("k_r_25_s2_description"));

        BTextView tittle = (BTextView) findViewById(R.id.coverDecs);
        tittle.setText(Localizer.getLocalizerString("k_1_s30_upld_phto_cover"));
        pic_count = (TextView) findViewById(R.id.photoCount);
        Button submitBtn = (Button) findViewById(R.id.btn_submit);

        bundle = getIntent().getExtras();

        /* UI elements */
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lstv_images);

        // A one-element array of lists so the submit listener can swap in a new list; a captured
        // local must be effectively final.
        final ArrayList<String>[] lst_images = new ArrayList[]{new ArrayList<String>()};



        dataImage = new ArrayList<String>();
        controller=(Controller)getApplicationContext();
        progressDialog = new CustomProgressDialog(this);
        // Every later lookup of existing images uses this stored string.
        json = controller.pref.getSIGN_IN_RESPONSE();

        partnerAssets = new ArrayList<AllPartnerAsset>();

        try {
            jsonObject = new JSONObject(json);
            response = jsonObject.getJSONObject("response");
            JSONArray jsonArray = response.getJSONArray("PartnerAsset");
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson gson = new Gson();
                partnerAssets.add(gson.fromJson(jsonArray.get(i).toString(), AllPartnerAsset.class));
                // Only cover_image assets become grid URLs, though every asset is kept in
                // partnerAssets. The delete handler rebuilds the same base-plus-path string to
                // find an image's id.
                if (partnerAssets.get(i).getImgType().equalsIgnoreCase("cover_image")) {
                    String img = "https://www.partner-service.example/development/OnDemand/ver5/images/originals/" + partnerAssets.get(i).getImgPath();
                    lst_images[0].add(img);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /* Layout Manager */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        /**
         * For Custom Image/Video Adapter
         */
        customImageAdapter = new CustomImageAdapter(this, lst_images[0], getApplicationContext(),"image");
        customImageAdapter.setOnDeleteHandle(onDeleteHandle);
        customImageAdapter.setOnAddImageButtonHandle(onClickListener);
        // Starts from the adapter's count minus one, the same rule the add and delete paths use.
        pic_count.setText(customImageAdapter.getItemCount() - 1 + " Photos");
        recyclerView.setAdapter(customImageAdapter);



        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before the loop; it is closed by the last upload's callback, by a path
                // that is not local, or by the empty-list branch.
                progressDialog.showDialog();

            ArrayList<String > asList = customImageAdapter.getSelectLocalImage();
                if(asList.size()>0)
                {
                    for (int i = 0; i < asList.size(); i++) {
                        // Entries starting with "/" or "f" are treated as local files and
                        // uploaded; any other entry dismisses the dialog and is skipped.
                        if (asList.get(i).startsWith("/")) {
                            dataImage.add(asList.get(i));
                            // here we get images
                            String dataImage64string = Utils.convertBitmapToBase64(asList.get(i));
                            Log.e("dataImage64string=", "" + dataImage64string);

                            // docUpload increments uploadsLeft before sending, so each upload
                            // started by this loop is counted.
                            docUpload(dataImage64string);

                        } else if (asList.get(i).startsWith("f")) {
                            dataImage.add(asList.get(i));
                            // here we get images
                            String dataImage64string = Utils.convertBitmapToBase64(asList.get(i));
                            Log.e("dataImage64string=", "" + dataImage64string);

                            docUpload(dataImage64string);
                        }else {
                            progressDialog.dismiss();
                        }
                    }
                    // After the uploads start, the grid gets a new empty list and a new adapter
                    // with the same handlers; pic_count is not updated here.
                    lst_images[0] = new ArrayList<>();
                    customImageAdapter = new CustomImageAdapter(CoverImageActivity.this, lst_images[0], getApplicationContext(),"image");
                    customImageAdapter.setOnDeleteHandle(onDeleteHandle);
                    customImageAdapter.setOnAddImageButtonHandle(onClickListener);
                    recyclerView.setAdapter(customImageAdapter);

                }else{
                    // No request is sent for an empty selection; the dialog is closed right away.
                    Toast.makeText(CoverImageActivity.this, "Please upload atleast 1 image", Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();
                }


            }
        });
        //SetLocalizerString
        submitBtn.setText(Localizer.getLocalizerString("k_2_s14_sbmt"));
        BTextView title = (BTextView) findViewById(R.id.title);
        title.setText(Localizer.getLocalizerString("k_1_s28_upld_img"));
    }
    /**
     * Two-pass decode of a URI string. The sample size is the larger of the target-size and
     * texture-limit results, so the stronger reduction wins: a 4000x2000 image with a 4096 limit
     * gets max(4, 1) = 4. Any failure is rethrown as a RuntimeException that carries the URI.
     */
    private Bitmap decodeSampledBitmap(Context context, String uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Options options = decodeImageForOption(resolver, Uri.parse(uri));
            // BitmapFactory reports -1 for both sides when the stream is not a decodable image.
            if (options.outWidth == -1 && options.outHeight == -1) {
                throw new RuntimeException("File is not a picture");
            }
            options.inSampleSize = Math.max(calculateInSampleSizeByReqestedSize(options.outWidth, options.outHeight),
                    calculateInSampleSizeByMaxTextureSize(options.outWidth, options.outHeight));
            return decodeImage(resolver, Uri.parse(uri), options);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load sampled bitmap: " + uri + "\r\n" + e.getMessage(), e);
        }
    }
/**
 * The tag of the tapped view holds the image string. It is removed from the adapter and the count
 * is updated before any server call. The handler then looks for a PartnerAsset entry whose rebuilt
 * URL equals the tag, ignoring case, and sends that entry's id to deleteImg. Each entry that does
 * not match dismisses the dialog, so a local path that matches nothing is only removed from the
 * grid.
 */
private final View.OnClickListener onDeleteHandle = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        progressDialog.showDialog();
        String img_value = (String) view.getTag();
        customImageAdapter.remove(img_value);
        pic_count.setText(customImageAdapter.getItemCount() - 1 + " Photos");
        try {
            // jsonObject is parsed again, but the search reads the response captured in onCreate.
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = response.getJSONArray("PartnerAsset");
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson gson = new Gson();
                partnerAssets.add(gson.fromJson(jsonArray.get(i).toString(), AllPartnerAsset.class));
                if (("https://www.partner-service.example/development/OnDemand/ver5/images/originals/" + partnerAssets.get(i).getImgPath()).equalsIgnoreCase(img_value)) {
                    String image_ID = partnerAssets.get(i).getImageId();
                    System.out.print(image_ID);
                    deleteImg(image_ID);

                } else {
                    progressDialog.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
};

    /**
     * Both camera and write-storage must be granted; the camera option and the first picker launch
     * both depend on this check.
     */
    private  boolean checkPermission() {
        int cam_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int write_storage_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cam_permission == PackageManager.PERMISSION_GRANTED
                && write_storage_permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request for camera and storage, so no rationale is shown first.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the resulting URI,
     * which becomes the crop source. If insertImage returns null, Uri.parse throws
     * NullPointerException, and the camera branch of onActivityResult catches it and logs it.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds a JPEG file under a Files directory whose parent depends on the API level, and
     * returns null if that directory cannot be created. The name is "MI_", a day-to-minute
     * timestamp, then a random number from 0 to 999 with no separator; for example, a stamp ending
     * in 1530 with n = 7 ends in "15307.jpg".
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = null;
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.R){
            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files");
        }else{
            mediaStorageDir = new File(getExternalFilesDir(null)
                    .getAbsolutePath()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files");
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStampImg = new SimpleDateFormat("ddMMyyyy_HHmm")
                .format(new Date());
        int n = 1000;
        Random generator = new Random();
        n = generator.nextInt(n);
        String CameraImg = "MI_" + timeStampImg + n + ".jpg";

        return new File(mediaStorageDir.getPath() + File.separator
                + CameraImg);
    }

    /**
     * Posts one base64 image as a cover_image asset. The description is read on each call, so
     * every image in one submit carries the same text.
     */
    private void docUpload(String bitMapValue) {

        String desc= description.getText().toString();
        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();

        Map<String, String> docData = new HashMap<>();
        docData.put("api_key", api_key);
        docData.put("partner_id", partner_id);
        docData.put("image_type", "cover_image");
        docData.put("partner_image", bitMapValue);
        docData.put("img_description", desc);

        uploadsLeft++;
        WebServiceUtil.excuteRequest(this, docData, "https://www.partner-service.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/addpartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                // The screen moves on once, after the last upload of the submit has answered.
                if (--uploadsLeft == 0) progressDialog.dismiss();
                if (isSuccess) {
                    if (uploadsLeft > 0) return;
                    Toast.makeText(CoverImageActivity.this, "Successfully Uploaded", Toast.LENGTH_SHORT).show();
                    reSignIn();
                } else {
                    Toast.makeText(CoverImageActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

        });


    }
    /**
     * Asks the server to remove the asset with the given id.
     */
    private void deleteImg(String imageId) {
        String api_key = controller.pref.getAPI_KEY();
        String partner_id = controller.pref.getPARTNER_ID();
        Map<String, String> docData = new HashMap<>();
        docData.put("api_key", api_key);
        docData.put("partner_id", partner_id);
        docData.put("image_id", imageId);

        WebServiceUtil.excuteRequest(this, docData, "https://www.partner-service.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerassetapi/removepartnerasset", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                // The dialog closes on any answer; on success reSignIn shows it again while
                // logging in.
                progressDialog.dismiss();
                if (isSuccess) {
                    reSignIn();
                    Toast.makeText(CoverImageActivity.this, "Successfully Deleted", Toast.LENGTH_SHORT).show();

                }
            }

        });

    }


    /**
     * Logs in again with the stored email and password and availability "1", so that the stored
     * sign-in response holds the current asset list. On a true status, the response is written to
     * SingleObject, the preferences and the controller, and then EditProfileNewActivity opens with
     * the same extras and this screen finishes. Any other outcome only closes the dialog and stays
     * here.
     */
    private void reSignIn() {
        HashMap<String, String> params = new Request.Login()
                .addEmail(controller.getLoggedPartner().getP_email())
                .addPassword(controller.pref.getPASSWORD())
                .addIsAvailable(String.valueOf(1))
                .build();
        progressDialog.showDialog();
        WebServiceUtil.excuteRequest(this, params, "https://www.partner-service.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?", new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object object, boolean isSuccess, VolleyError error) {
                if (isSuccess) {
                    progressDialog.dismiss();
                    String response = object.toString();
                    if (new ErrorJsonParsing().getCloudResponse("" + response).isStatus()) {
                        SingleObject.getInstance().partnerLoginParseApi(response);
                        controller.pref.setSIGN_IN_RESPONSE(response);
                        controller.setSignInResponse(response);
                        Intent intent = new Intent(CoverImageActivity.this, EditProfileNewActivity.class);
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
     * Back icon: returns to EditProfileNewActivity with the original extras and finishes this
     * screen.
     */
    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CoverImageActivity.this, EditProfileNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    /**
     * After the default back handling, it still starts EditProfileNewActivity with the original
     * extras and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, EditProfileNewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Matches the tapped option by its localized text, not its index, so the three labels must
     * differ. The camera option checks permissions again and picks the file-URI capture below API
     * 29 and the FileProvider capture from API 29. Any exception shows the camera-permission
     * message.
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {
                    Localizer.getLocalizerString("k_7_s13_cmra"),
                    Localizer.getLocalizerString("k_8_s13_gllry"),
                    Localizer.getLocalizerString("k_19_s3_cncl")
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Localizer.getLocalizerString("k_9_s13_chse_img"));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(Localizer.getLocalizerString("k_7_s13_cmra"))) {

                        if (checkPermission()) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                CoverImageActivity.this.captureCameraImage();
                            } else {
                                CoverImageActivity.this.onLaunchCamera();
                            }
                        } else {
                            requestPermission();
                        }

                    } else if (options[item]
                            .equals(Localizer.getLocalizerString("k_8_s13_gllry"))) {
                        dialog.dismiss();
                        openFileExplorer();
                    } else if (options[item]
                            .equals(Localizer.getLocalizerString("k_19_s3_cncl"))) {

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
     * Gallery pick needs only write-storage; without it, this requests that permission and
     * returns.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPermissionStorage();
        }
    }
    /**
     * Checks write-storage only, unlike checkPermission, which also needs the camera.
     */
    private boolean checkPermissionStorage() {
        int write_storage_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return write_storage_permission == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Creates a temp JPEG in a public Pictures/Temp directory and hands the camera app a file URI
     * to it. Replacing the VM policy with a freshly built one drops the file-URI exposure check
     * that would otherwise make starting the intent throw on API 24 and later. The path is
     * remembered so onActivityResult can read the photo or delete it.
     */
    private void captureCameraImage() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + "Temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            final File imageFile = File.createTempFile("TEMP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", file);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            tempCameraImagePath = imageFile.getAbsolutePath();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            this.startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        } catch (IOException e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }
    }
    /**
     * Path of the file that the crop screen was told to write; it is added to the grid when the
     * crop succeeds.
     */
    private String tempCameraImagePathForCrop = null;
    /**
     * Output path given to the camera app; read or deleted when the camera returns.
     */
    private String tempCameraImagePath = null;
    /**
     * Also used as the name of the pictures subdirectory in getPhotoFileUri.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Routes three results. A camera capture is rotated, resized with 1024, put into MediaStore
     * and then cropped; a gallery URI is cropped directly. A finished crop adds the remembered
     * output path to the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (tempCameraImagePath != null) {
                    try {
                        Bitmap bitmap = Controller.getRotatedImage(tempCameraImagePath);
                        if (bitmap != null) {
                            // The null check is repeated because the resize step can also return
                            // null.
                            bitmap = Utils.getResizedBitmap(bitmap, 1024);
                        }
                        if (bitmap != null) {
                            File file = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                            Uri destinationUri = FileProvider.getUriForFile(this, "com.beltato.hireme_partner.fileprovider", file);
                            tempCameraImagePathForCrop = file.getAbsolutePath();
                            // Every crop is fixed at 2:1, has a minimum window of 562x281 and
                            // zooms at most 4x, and it writes to a FileProvider URI for a new
                            // app-specific file.
                            CropImage.activity(getImageUri(this, bitmap)).setMaxZoom(4).setOutputUri(destinationUri)
                                    .setAspectRatio(2, 1).setFixAspectRatio(true).setMinCropWindowSize(562, 281).start(this);
                        } else {
                            Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | NullPointerException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else {
                    Toast.makeText(CoverImageActivity.this, "Error while capturing photo", Toast.LENGTH_LONG).show();
                }
            } else {
                // A cancelled or failed capture deletes the temp file so unused photos do not pile
                // up.
                if (tempCameraImagePath != null) {
                    final File file = new File(tempCameraImagePath);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        if (delete) {
                            Log.d(TAG, "onActivityResult: file deleted");
                        }
                    }
                }
            }
        } else if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        File file = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                        Uri destinationUri = FileProvider.getUriForFile(this, "com.beltato.hireme_partner.fileprovider", file);
                        tempCameraImagePathForCrop = file.getAbsolutePath();
                        CropImage.activity(selectedImage).setMaxZoom(4).setOutputUri(destinationUri)
                                .setAspectRatio(2, 1).setFixAspectRatio(true).setMinCropWindowSize(562, 281).start(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result of the crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The grid gets the remembered output path rather than result.getUri(); a cancelled
            // crop leaves the grid unchanged.
            if (resultCode == RESULT_OK && tempCameraImagePathForCrop != null) {
                result.getUri();
                customImageAdapter.addImage(tempCameraImagePathForCrop);
                pic_count.setText(customImageAdapter.getItemCount() - 1 + " Photos");
                customImageAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Capture path used from API 29: the output file lies in app-specific storage and reaches the
     * camera through the FileProvider authority. The intent starts only if some activity resolves
     * it; otherwise nothing happens, and the path stays set.
     */
    public void onLaunchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.beltato.hireme_partner.fileprovider", photoFile));
            tempCameraImagePath = photoFile.getAbsolutePath();
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Log.e(TAG, "onLaunchCamera: " + e.getMessage(), e);
        }
    }

    /**
     * Returns a File under the app-specific Pictures/<TAG> directory; a directory that cannot be
     * created is only logged, and the file is still returned.
     */
    public File getPhotoFileUri(String fileName) {
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(TAG, "failed to create directory");
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }
    /**
     * Both branches send the same storage request; its result goes to onRequestPermissionsResult,
     * which opens the picker only if the camera is granted as well.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

}
