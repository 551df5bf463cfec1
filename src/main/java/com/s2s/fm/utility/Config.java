package com.s2s.fm.utility;

import android.content.Context;
import android.os.Environment;

import com.s2s.fm.R;

import java.io.File;

/**
 * <p>Class that contains the constants used in Application</p>
 */
public class Config {

    /**
     * Defines the environment for this configuration.
     */
    public static final String ENVIRONMENT = "devel";

    /**
     * Indicates whether this application is running in debug mode.
     * Debug mode will be <b>false</b> in Release environment mode.
     */
    public static final boolean DEBUG = "release".equals(ENVIRONMENT) ? false : true;

    public static final String WEB = "Web";
    public static final String SOCIAL_GPLUS = "Google";
    public static final String SOCIAL_FB = "Facebook";

    public static String DEVICE_ID = "";
    public static String IMAGE_URL;

    public static String UPLOAD_URL;
    public static String SELECTION_URL = "";
    public static String DeviceIPAddress = "";

    /**
     * The folder name is lower-cased and placed under getRootDir. mkdir creates one level and its
     * result is ignored, so the returned File may not exist.
     */
    public static File createDir(String folderName, Context mContext) {
        String tempFolderName = folderName.toLowerCase();
        File file = new File(Config.getRootDir(mContext), tempFolderName.toLowerCase());
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * The root folder is named after the app_name string and sits under external storage.
     */
    public static File getRootDir(Context mContext) {
        File file = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    // Common default error message
    public static final String DEFAULT_SERVICE_ERROR = "Network seems to be busy right now.";
    /**
     * Page indices start at 1.
     */
    public static final int DEFAULT_PAGE_INDEX = 1;

}
