/*
 * Static helper that builds the server HttpHost from string resources.
 */
package com.s2s.fm;

import android.content.Context;

import com.s2s.fm.net.HttpHost;

public final class ConfigHelper {

    //not allowed constructor
    private ConfigHelper() {
        //not called
    }

    /**
     * Scheme and host come only from resources, so pointing at another server needs no code
     * change.
     */
    public static HttpHost readHost(Context context) {
        final String serverSchema = context.getString(R.string.server_schema);
        final String serverHost = context.getString(R.string.server_host);
        return new HttpHost(serverSchema, serverHost);
    }

}
