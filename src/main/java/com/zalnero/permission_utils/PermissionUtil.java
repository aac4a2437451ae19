/*
 * Fluent wrapper over the Activity Result permission contract. with and request only capture the
 * activity and the permission list. ask checks every permission itself and, when all are held,
 * calls the Func2 at once with the granted results. Otherwise it registers a one-shot launcher
 * keyed by the request code, launches the system request, and turns the returned map back into the
 * int array of onRequestPermissionsResult before calling the Func2.
 */
package com.zalnero.permission_utils;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Asks for runtime permissions and hands the result to a Func2:
 * PermissionUtil.with(activity).request(perms...).onResult(func2).ask(requestCode);
 */
public class PermissionUtil {

    public static PermissionObject with(AppCompatActivity activity) {
        return new PermissionObject(activity);
    }

    public static class PermissionObject {
        private final AppCompatActivity activity;

        PermissionObject(AppCompatActivity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            return new PermissionRequestObject(activity, permissions);
        }
    }

    public static class PermissionRequestObject {
        private final AppCompatActivity activity;
        private final String[] permissions;
        /**
         * Optional; when none is set, results are dropped.
         */
        private Func2 resultFunc;
        private ActivityResultLauncher<String[]> launcher;

        PermissionRequestObject(AppCompatActivity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequestObject onResult(Func2 func) {
            this.resultFunc = func;
            return this;
        }

        /**
         * Reports at once when every permission is held; otherwise asks the user and reports the
         * answer.
         */
        public PermissionRequestObject ask(final int requestCode) {
            // Holds the current checkSelfPermission values, which are passed on only when every
            // one is granted.
            int[] grantResults = new int[permissions.length];
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
                allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                // Runs synchronously, before ask returns; an empty permission list counts as all
                // granted.
                if (resultFunc != null) resultFunc.call(requestCode, permissions, grantResults);
                return this;
            }
            // Registering through the registry directly, without a lifecycle owner, allows this
            // call after the activity has started.
            launcher = activity.getActivityResultRegistry().register("PermissionUtil#" + requestCode,
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> granted) -> {
                        int[] results = new int[permissions.length];
                        for (int i = 0; i < permissions.length; i++) {
                            // A permission absent from the returned map counts as denied.
                            results[i] = Boolean.TRUE.equals(granted.get(permissions[i]))
                                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                        }
                        // Unregistered before reporting, which frees the key for a later ask with
                        // the same code.
                        launcher.unregister();
                        if (resultFunc != null) resultFunc.call(requestCode, permissions, results);
                    });
            // The launcher field is assigned before launch, so the callback can unregister it.
            launcher.launch(permissions);
            return this;
        }
    }
}
