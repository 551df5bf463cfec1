/*
 * Stand-in for Splunk MINT (com.splunk.mint), the crash-report service the app starts in
 * DefaultS2SApplication. The library is not served by any registry reached here, and the remote
 * service is not rebuilt: this stand-in sends nothing anywhere, it only logs the session start.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {}

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session started for " + context.getPackageName() + "; crash reports stay in the local log");
    }
}
