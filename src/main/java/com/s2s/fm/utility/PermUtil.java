/*
 * Checks and requests the external storage read and write permissions through the AndroidX compat
 * helpers. hasStoragePermission needs both to be granted. requestStoragePermission asks for both
 * at once under request code 100, which the activity's permission result callback must match.
 */
package com.s2s.fm.utility;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermUtil {
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 100;

    public static boolean hasPermission(Activity activity, String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Activity activity) {
        // Short-circuits, so a denied read permission skips the write check.
        return hasPermission(activity, READ_EXTERNAL_STORAGE) && hasPermission(activity, WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    /**
     * True when the user has denied the permission before without choosing not to be asked again,
     * so the app can explain the need before requesting it.
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
