/*
 * Reads the bundled sponsors.json asset and parses it into a list of Network objects with
 * LoganSquare, returning an empty list when the asset cannot be read.
 */
package com.example.newserverapirealization.managers;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.example.newserverapirealization.models.Network;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataLoadingManager {

    private static final String TAG = DataLoadingManager.class.getSimpleName();
    private Context context;

    public DataLoadingManager(Context context) {
        this.context = context;
    }

    /**
     * The try-with-resources closes the asset stream on both paths; an IOException is logged and
     * turned into a fresh empty ArrayList rather than propagated.
     */
    public List<Network> loadSponsors() {
        try (InputStream inputStream = context.getAssets().open("sponsors.json")) {
            return LoganSquare.parseList(inputStream, Network.class);
        } catch (IOException e) {
            Log.e(TAG, "load sponsors", e);
        }
        return new ArrayList<>();
    }
}
