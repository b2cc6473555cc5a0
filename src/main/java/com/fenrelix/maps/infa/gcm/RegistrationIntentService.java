/*
 * IntentService runs onHandleIntent on its worker thread, one start intent at a time, so the token
 * request stays off the main thread. The token is only written to DebugLog. A failure is logged
 * the same way and goes no further.
 */
package com.fenrelix.maps.infa.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.fenrelix.maps.infa.DebugLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Registers the "SENDER_ID" extra's sender with GCM and logs the token.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An absent extra gives null, which is passed straight on to getToken.
        String senderId = intent.getStringExtra("SENDER_ID");
        try {
            String token = InstanceID.getInstance(this).getToken(senderId,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            DebugLog.log("GCM token for " + senderId + ": " + token);
        } catch (IOException e) {
            DebugLog.log("GCM registration of " + senderId + " failed: " + e);
        }
    }
}
