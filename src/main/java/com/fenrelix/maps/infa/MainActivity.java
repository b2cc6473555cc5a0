/*
 * Starts an ACTION_VIEW intent for the parsed link; if no app can view that URI, startActivity
 * throws ActivityNotFoundException.
 */
package com.fenrelix.maps.infa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MainActivity {

    /**
     * Opens link in the browser.
     */
    public static void browseApkFile(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
