/*
 * Shows the cropped picture with Cancel and Crop buttons and returns the saved result. onCreate
 * decodes the source Uri, computes the crop once through crop and keeps the bitmap in a field. The
 * Crop button's saveAndReturn writes that same bitmap out and replies with its Uri. A failure at
 * either step replies RESULT_CANCELED.
 */
package com.zalnero.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of CropImage: shows the part of the picture that will be kept (the largest
 * window of the asked aspect ratio, centred, scaled up to the minimum window size when smaller)
 * and, on "Crop", writes it as a JPEG to the output Uri (or a cache file) and returns that Uri.
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    /**
     * Set in onCreate and read only by saveAndReturn; the layout is built only when it is not
     * null.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing source extra, an unreadable stream or a decode error is caught and logged,
        // which leaves cropped null.
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            cropped = crop(BitmapFactory.decodeStream(in), intent);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e.getMessage(), e);
        }
        // Any failure ends the screen at once with RESULT_CANCELED and no data.
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(cropped);
        // Zero height with weight 1 gives the preview all the height the buttons leave.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> saveAndReturn());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    static Bitmap crop(Bitmap source, Intent intent) {
        if (source == null) return null;
        // Defaults to 0 when not supplied, which turns off the aspect step below.
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Compares width:height with aspectX:aspectY by cross-multiplying in long, avoiding
            // both division and int overflow.
            if ((long) width * aspectY > (long) height * aspectX) {
                // Too wide, so the full height is kept and the width narrowed. For example,
                // 4000x1000 at 2:1 gives 2000x1000; integer division rounds down, so the window
                // never exceeds the source.
                width = height * aspectX / aspectY;
            } else {
                // Otherwise the full width is kept and the height cut; for example, 4000x3000 at
                // 2:1 gives 4000x2000, offset 500 from the top.
                height = width * aspectY / aspectX;
            }
        }
        // Centres the window; an odd leftover puts the spare pixel on the right or at the bottom.
        Bitmap window = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int minWidth = intent.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0);
        int minHeight = intent.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0);
        if (width < minWidth || height < minHeight) {
            // The larger ratio meets both minimums and keeps the shape: a 400x200 window with
            // minimum 1000x300 scales by 2.5 to 1000x500.
            float scale = Math.max((float) minWidth / width, (float) minHeight / height);
            window = Bitmap.createScaledBitmap(window, Math.round(width * scale), Math.round(height * scale), true);
        }
        return window;
    }

    private void saveAndReturn() {
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        try {
            // With no output Uri the JPEG goes to a new file in the app cache, and that file's Uri
            // is returned.
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // Always written as JPEG at quality 90, whatever the source format, so
                // transparency is lost.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            // A failed file creation or write replies RESULT_CANCELED; finish runs in both cases.
            Log.e(TAG, "saveAndReturn: " + e.getMessage(), e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
