package com.example.newserverapirealization.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.newserverapirealization.R;

import java.io.File;
import java.util.Locale;

/**
 * Connection check, download folder and opening of downloaded files in another app.
 */
public class Utils {

    /**
     * Authority suffix of the FileProvider declared in the manifest for the module's files.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".library.fileprovider";

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The app's folder on external storage when it is mounted, else its internal files folder.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Opens the file at path; when no app can show it, or it cannot be shared, a toast says so.
     */
    public static void tryToOpenFile(Context context, String path) {
        try {
            context.startActivity(getOpenFileIntent(context, new File(path)));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, context.getResources().getString(R.string.library_no_app_to_open_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the file in the app that handles its type. Throws ActivityNotFoundException when there
     * is none.
     */
    public static void openFile(Activity activity, File file) {
        activity.startActivity(getOpenFileIntent(activity, file));
    }

    /**
     * ACTION_VIEW on a content uri of the module's FileProvider, with the MIME type taken from the
     * extension (any type when it is unknown) and read permission granted to the viewer.
     */
    private static Intent getOpenFileIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
