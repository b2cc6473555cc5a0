package com.fenrelix.maps.infa.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenrelix.maps.MapActivity;
import com.fenrelix.maps.infa.DebugLog;
import com.fenrelix.maps.map_seoul_metro_subway.R;

public class MyGcmListenerService extends GcmListenerService {


	private NotificationManager notificationManager;

	/**
	 * Create and show a simple notification containing the received GCM
	 * message.
	 * 
	 * @param message
	 *            GCM message received.
	 */
	private void showNotification(Bundle message) {

		String msg = message.getString("msg");
        String link = message.getString("link");
        String popUp = message.getString("popup");
        String imageUrl = message.getString("image");
        
        DebugLog.log("BLA msg = " + msg);
        DebugLog.log("BLA link = " + link);
        DebugLog.log("BLA popup = " + popUp);
        DebugLog.log("BLA image = " + imageUrl);

        // Only a message with all four keys missing is dropped. If any one key is present, a
        // notification is posted, even if its text is null.
        if (msg == null && link == null && popUp == null && imageUrl == null) {
			DebugLog.log("BLA got problematic information");
		}
		else {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("msg", msg);
			intent.putExtra("link", link);
			intent.putExtra("popup", popUp);
			intent.putExtra("image", imageUrl);
			
			// Request code 0 is the same on every call, and FLAG_CANCEL_CURRENT replaces the
			// earlier pending intent. A tap therefore delivers the latest message's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(getResources().getString(R.string.app_name))
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(msg))
									.setContentText(msg)
									.setPriority(5);

			builder.setContentIntent(pendingIntent);
			
			Notification notification = builder.build();

			// The fixed id 1 makes each new message replace the previous notification instead of
			// adding another.
			notificationManager.notify(1, notification);
		}
	}

	/**
	 * Called when message is received.
	 * 
	 * @param from
	 *            SenderID of the sender.
	 * @param bundle
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle bundle) {
		// The "message" key is only logged. The notification reads msg, link, popup and image.
		String message = bundle.getString("message");
		
		Log.d(MyGcmListenerService.class.getSimpleName(), "From: " + from);
		Log.d(MyGcmListenerService.class.getSimpleName(), "Message: " + message);

		// Topic messages get no special handling and still reach showNotification below.
		if (from.startsWith("/topics/")) {
			// message received from some topic.
		}

		/**
		 * Production applications would usually process the message here.
		 * Eg: - Syncing with server. - Store message in local database. - Update
		 * UI.
		 */

		/**
		 * In some cases it may be useful to show a notification indicating to
		 * the user that a message was received.
		 */
		showNotification(bundle);
	}
}
