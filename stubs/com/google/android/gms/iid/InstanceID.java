// Stand-in for Google's InstanceID (a push service, not served): with no GCM server here, the token
// is made on the device from the app's package, the sender and the scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final String packageName;

    private InstanceID(String packageName) {
        this.packageName = packageName;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getPackageName());
    }

    /**
     * Never throws, unlike Google's networked call; equal inputs always give the same UUID.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = packageName + ":" + authorizedEntity + ":" + scope;
        return UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
    }
}
