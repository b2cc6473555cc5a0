/*
 * Replays a launch from JVM system properties. When any of msg, link, popup, image or from is set,
 * a push is fed to MyGcmListenerService. If that posts notification 1, MapActivity starts from the
 * notification's tap intent instead of the launcher intent. The test then prints the loaded page
 * and any dialog, runs the registration service MapActivity started, and waits for the locate.json
 * update before stopping the activity.
 */
package com.fenrelix.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenrelix.maps.infa.gcm.MyGcmListenerService;
import com.fenrelix.maps.infa.gcm.RegistrationIntentService;
import com.fenrelix.maps.map_seoul_metro_subway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): Robolectric, Android's host here, runs the app as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMap {

    @Test
    public void launch() throws Exception {
        // Robolectric's captured log lines are echoed to standard output, so DebugLog's and the
        // stubs' messages appear in the run.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MapActivity.class);
        Bundle message = new Bundle();
        // A key becomes an extra only when it is set; for example, running with msg=Hi gives the
        // extra msg=Hi.
        for (String key : new String[] {"msg", "link", "popup", "image"}) {
            if (System.getProperty(key) != null) {
                message.putString(key, System.getProperty(key));
            }
        }
        // from alone sends a push with no message keys, which PushTest shows posts no
        // notification.
        if (!message.isEmpty() || System.getProperty("from") != null) {
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message)
                    .putExtra("from", System.getProperty("from", "YOUR_GCM_SENDER_ID"));
            Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
            Notification notification = shadowOf((NotificationManager)
                    app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            if (notification == null) {
                System.out.println("No notification posted");
            } else {
                System.out.println("Notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.get(Notification.EXTRA_TEXT) + " (tapped)");
                // Using the saved tap intent mimics the user tapping the notification, so
                // MapActivity receives the message extras.
                start = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }

        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, start).setup();
        WebView webView = map.get().findViewById(R.id.webview);
        System.out.println("WebView shows " + shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            System.out.println("No dialog");
        } else if (shadowOf(dialog).getView() != null) {
            System.out.println("Image popup: the image (a tap opens the link) and [X]");
        } else {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }

        // Robolectric only records started services, so the registration MapActivity started is
        // run here on the test thread.
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        // Polls at most 100 × 100 ms = 10 s for LocateDialog's line, whether the file was updated
        // or kept; on timeout the test just goes on.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("DebugLog").stream()
                .noneMatch(line -> line.msg.startsWith("locate.json")); i++) {
            Thread.sleep(100);
        }
        map.stop();
    }
}
