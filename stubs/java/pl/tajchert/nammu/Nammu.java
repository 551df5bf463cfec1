/*
 * Stand-in for the library Nammu (pl.tajchert.nammu), which no registry here serves: the members
 * the app calls, written from its callers. The work is handed on to ContextCompat and to the
 * activity's permission request.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/** Asks for a runtime permission and tells the callback the answer. */
public final class Nammu {

    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger();
    private static Context appContext;

    private Nammu() {
    }

    /** Keeps the application context; askForPermission works without it too. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Calls permissionGranted at once when the permission is held, else asks the user. The answer
     * reaches the callback through the activity's result registry (AndroidX activities); other
     * activities get the plain request and their own onRequestPermissionsResult.
     */
    public static void askForPermission(Activity activity, String permission, final PermissionCallback callback) {
        Context context = appContext != null ? appContext : activity;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        if (activity instanceof ComponentActivity) {
            final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "nammu_" + NEXT_REQUEST.incrementAndGet(), new ActivityResultContracts.RequestPermission(),
                    new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(Boolean granted) {
                            launcher[0].unregister();
                            if (Boolean.TRUE.equals(granted)) {
                                callback.permissionGranted();
                            } else {
                                callback.permissionRefused();
                            }
                        }
                    });
            launcher[0].launch(permission);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission},
                    NEXT_REQUEST.incrementAndGet() & 0xffff);
        }
    }
}
