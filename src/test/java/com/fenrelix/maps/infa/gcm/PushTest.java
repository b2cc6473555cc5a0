/*
 * Drives the push path. deliver fills an intent and runs MyGcmListenerService on it through the
 * GcmListenerService stub, which strips from and passes the rest to onMessageReceived. tap
 * launches MapActivity with the posted notification's saved intent. The tests then check
 * notification 1, the dialog MapActivity shows, the browse intent it starts and the registration
 * service it starts.
 */
package com.fenrelix.maps.infa.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenrelix.maps.MapActivity;
import com.fenrelix.maps.map_seoul_metro_subway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String LINK = "https://example.org/new";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the NotificationManager the service posts to; it keeps posted notifications by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** GCM's part: delivers one message, given as key, value, key, value... */
    private Notification deliver(String... keysAndValues) {
        Intent push = new Intent().putExtra("from", "/topics/news");
        // Values are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The stub's onStartCommand calls onMessageReceived synchronously, so any notification has
        // been posted by the time this returns.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        // Gives null when the message posted nothing.
        return notifications.getNotification(1);
    }

    private ActivityController<MapActivity> tap(Notification notification) {
        return Robolectric.buildActivity(MapActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
    }

    @Test
    public void registersTheSenderIdAndLogsTheToken() {
        Robolectric.buildActivity(MapActivity.class).setup();
        // Robolectric only records the start; the next line runs onHandleIntent on the test
        // thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The stub's token is a UUID, so any text after the sender id passes.
        assertTrue(ShadowLog.getLogsForTag("DebugLog").stream()
                .anyMatch(line -> line.msg.matches("GCM token for YOUR_GCM_SENDER_ID: .+")));
    }

    @Test
    public void aMessageReplacesNotificationOneWhoseTapCarriesItsKeys() {
        deliver("msg", "first");
        // Same id 1 again: the newer message must replace the first rather than add a second.
        Notification notification = deliver("msg", "M", "link", "L", "popup", "P", "image", "I");
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The saved intent is what a tap delivers; all four keys must reach MapActivity unchanged.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MapActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("M L P I", tap.getStringExtra("msg") + " " + tap.getStringExtra("link") + " "
                + tap.getStringExtra("popup") + " " + tap.getStringExtra("image"));
    }

    @Test
    public void aMessageWithNoneOfTheKeysPostsNothing() {
        // message is none of msg, link, popup or image.
        assertNull(deliver("message", "M"));
    }

    @Test
    public void linkAndPopupShowATextDialogWhoseOkOpensTheLink() {
        MapActivity map = tap(deliver("link", LINK, "popup", "Update now?")).get();
        // Opening the map from the tap must cancel the notification.
        assertEquals(0, notifications.size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update now?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog hands button clicks to a Handler, so the main looper is idled before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browse = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(LINK, browse.getDataString());
    }

    @Test
    public void aLinkWithoutPopupShowsTheImageWhoseTapOpensTheLinkAndXCloses() {
        MapActivity map = tap(deliver("link", LINK)).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup popup = (ViewGroup) shadowOf(dialog).getView();
        // Child 0 is the image and child 1 is the [X] control.
        popup.getChildAt(0).performClick();
        assertEquals(LINK, shadowOf(map).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // Shown again so the next click proves that [X] alone closes it.
        dialog.show();
        popup.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecreatedMapDoesNotShowThePopupAgain() {
        ActivityController<MapActivity> map = tap(deliver("link", LINK));
        // Forgets the first creation's dialog, so any dialog found afterwards is one the recreated
        // map showed.
        ShadowAlertDialog.reset();
        map.recreate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyLinkShowsNoDialogButClearsTheNotifications() {
        // An empty link means no dialog even with popup text, yet the tap still clears the
        // notifications.
        tap(deliver("msg", "M", "link", "", "popup", "P"));
        assertEquals(0, notifications.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
