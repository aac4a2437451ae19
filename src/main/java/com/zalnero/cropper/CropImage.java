/*
 * Builds the intent for CropImageActivity and reads its reply. activity(uri) returns a builder
 * whose setters each store an extra under the package-private EXTRA_ keys. start launches the
 * activity with CROP_IMAGE_ACTIVITY_REQUEST_CODE. getActivityResult wraps the Uri that the
 * activity sets as the reply's data.
 */
package com.zalnero.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity for a picture and reads its result:
 * CropImage.activity(uri).setAspectRatio(2, 1).setOutputUri(out).start(activity), then in
 * onActivityResult (request CROP_IMAGE_ACTIVITY_REQUEST_CODE) CropImage.getActivityResult(data).
 */
public class CropImage {
    /**
     * Callers compare the request code in onActivityResult with this value to recognise the crop
     * reply.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Keys shared with CropImageActivity, which reads them back with the same constants; both
     * sides must use the same name.
     */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FIX_ASPECT = "CROP_IMAGE_EXTRA_FIX_ASPECT";
    static final String EXTRA_MIN_WIDTH = "CROP_IMAGE_EXTRA_MIN_WIDTH";
    static final String EXTRA_MIN_HEIGHT = "CROP_IMAGE_EXTRA_MIN_HEIGHT";
    static final String EXTRA_MAX_ZOOM = "CROP_IMAGE_EXTRA_MAX_ZOOM";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop result in the data of onActivityResult, or null when there is none.
     */
    public static ActivityResult getActivityResult(Intent data) {
        // Returns null both for a missing intent and for one without data, as after Cancel, where
        // the activity replies with no intent.
        return data != null && data.getData() != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            // The source Uri is the only extra the activity needs; the setters are optional.
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setMaxZoom(int maxZoom) {
            intent.putExtra(EXTRA_MAX_ZOOM, maxZoom);
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            intent.putExtra(EXTRA_OUTPUT, outputUri);
            return this;
        }

        /**
         * Only values above 0 on both sides take effect; otherwise the whole picture is kept.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT, fixAspectRatio);
            return this;
        }

        /**
         * Minimum size in pixels; a smaller crop window is scaled up until both sides reach it.
         */
        public ActivityBuilder setMinCropWindowSize(int minCropWindowWidth, int minCropWindowHeight) {
            intent.putExtra(EXTRA_MIN_WIDTH, minCropWindowWidth);
            intent.putExtra(EXTRA_MIN_HEIGHT, minCropWindowHeight);
            return this;
        }

        /**
         * Ties the stored extras to CropImageActivity and starts it for a result, so the reply
         * arrives in the calling activity's onActivityResult.
         */
        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
