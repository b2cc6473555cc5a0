/*
 * Refreshes locate.json from a URL kept in the app's string resources. The file is written only
 * after the whole reply has been read and checked to parse as a JSON object or array. Both
 * outcomes are logged through DebugLog as lines starting with locate.json, and the tests wait for
 * those lines.
 */
package com.fenrelix.maps.infa;

import android.content.Context;

import com.fenrelix.maps.map_seoul_metro_subway.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class LocateDialog {

    /**
     * Fetches the JSON document at R.string.locateJsonUrl and keeps it in the app's private files
     * as locate.json. A failed fetch, or a reply that is not a JSON object or array, keeps the
     * copy it had.
     */
    public static void updateLocateJson(Context context) {
        String url = context.getString(R.string.locateJsonUrl);
        try {
            byte[] reply;
            try (InputStream in = new URL(url).openStream()) {
                // Everything is read first, so a dropped connection throws before the old file is
                // touched.
                reply = in.readAllBytes();
            }
            Object json = new JSONTokener(new String(reply, "UTF-8")).nextValue();
            // The tokenizer is lenient: a reply like not json yields a plain string rather than an
            // error, so this check is what rejects it.
            if (!(json instanceof JSONObject || json instanceof JSONArray)) {
                throw new JSONException("not a JSON document");
            }
            try (OutputStream out = context.openFileOutput("locate.json", Context.MODE_PRIVATE)) {
                out.write(reply);
            }
            DebugLog.log("locate.json updated from " + url);
        } catch (IOException | JSONException e) {
            DebugLog.log("locate.json kept, update from " + url + " failed: " + e);
        }
    }
}
