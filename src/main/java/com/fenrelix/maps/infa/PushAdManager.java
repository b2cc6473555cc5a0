/*
 * Wraps the push-notification, analytics and banner-ad setup around one Activity. The
 * builder-style methods return this so setup calls can be chained, and initFlurry must run before
 * startFlurrySession because the key it stores is reused there. When the Activity is opened with
 * intent extras, handleNotificationExtras reads them, clears the app's notifications and picks
 * either a text dialog or an image popup. Both dialogs hand the link to
 * MainActivity.browseApkFile, and the dialog field holds the most recent image popup so its
 * callbacks can show or dismiss it.
 */
package com.fenrelix.maps.infa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.fenrelix.maps.infa.gcm.RegistrationIntentService;
import com.fenrelix.maps.map_seoul_metro_subway.R;
import com.squareup.picasso.Picasso;

public class PushAdManager {

    /**
     * Every dialog, service start, ad view lookup and analytics session is tied to this Activity.
     */
    Activity activity;
    /**
     * Set only by initFlurry and null until then, so a session started earlier passes a null key.
     */
    private String apiKey;

    /**
     * Replaced on each showImagePopup call; the listeners read this field when they fire, so they
     * act on whichever popup was built last.
     */
    AlertDialog dialog;

    public PushAdManager(Activity activity) {
        this.activity =  activity;
    }

    /**
     * cancelAll removes every notification this app has posted, not just the one that opened the
     * Activity.
     */
    public static void cancelNotifications(Context context){
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public PushAdManager startBackgroundWork(){
        // Runs the update off the calling thread and does not wait for it, so the method returns
        // before the work finishes and no result or error reaches the caller.
        Thread t = new Thread() {
            public void run() {
                LocateDialog.updateLocateJson(activity);

            }
        };
        t.start();

        return this;
    }

    public PushAdManager initFlurry(String apiKey, Context context) {
        this.apiKey = apiKey;
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(context, apiKey);
        return this;
    }

    public void registerWithSenderId(String senderId){
        Intent intent = new Intent(activity, RegistrationIntentService.class);
        // The sender id reaches the service as the SENDER_ID string extra.
        intent.putExtra("SENDER_ID", senderId);
        activity.startService(intent);
    }

    public void showMessageDialog(String msg, final String link){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        // Both buttons close the dialog; only OK passes the link on.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                MainActivity.browseApkFile(activity, link);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    public PushAdManager loadBannerAd(String apId) {
// Initialize the MMSDK.
        MMSDK.initialize(activity);
        Log.d("NW", "MM TEst Info: " + MMSDK.getTestInfo());
// Create an ad instance.
        InlineAd inlineAd = null;
        try {
            // Binds the ad to the view with id banner in the Activity's current layout, so
            // setContentView must already have run.
            inlineAd = InlineAd.createInstance(apId,
                    activity.findViewById(R.id.banner));

            // Every callback is empty, so request outcomes, clicks and resizes get no handling
            // here beyond what the ad library does itself.
            inlineAd.setListener(new InlineAd.InlineListener() {
                @Override
                public void onRequestSucceeded(InlineAd inlineAd) {

                }

                @Override
                public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus
                        inlineErrorStatus) {

                }

                @Override
                public void onClicked(InlineAd inlineAd) {

                }

                @Override
                public void onResize(InlineAd inlineAd, int width, int height) {

                }

                @Override
                public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {

                }

                @Override
                public void onExpanded(InlineAd inlineAd) {

                }

                @Override
                public void onCollapsed(InlineAd inlineAd) {

                }

                @Override
                public void onAdLeftApplication(InlineAd inlineAd) {

                }

            });
        } catch (MMException e) {
            // On failure inlineAd stays null, the request below is skipped, and the method still
            // returns this.
            Log.e("NW", "Error creating inline ad", e);
        }

// Request banner ad.
        if (inlineAd != null) {
            // Allow the ad to refresh after 30 seconds.
            inlineAd.setRefreshInterval(30000);
            InlineAd.InlineAdMetadata inlineAdMetadata = new
                    InlineAd.InlineAdMetadata().setAdSize(InlineAd.AdSize.BANNER);
            inlineAd.request(inlineAdMetadata);
        }

        return this;
    }

    public void startFlurrySession(){
        // Uses the key saved by initFlurry.
        FlurryAgent.onStartSession(activity, apiKey);
    }

    public void endFlurrySession(){
        FlurryAgent.onEndSession(activity);
    }


    public void handleNotificationExtras(){
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        // When getExtras returns null, nothing is shown and no notification is cancelled.
        if (extras != null) {
            String msg = extras.getString("msg");
            final String link = extras.getString("link");
            String popUp = extras.getString("popup");
            String imageUrl = extras.getString("image");


            if (msg != null){
                DebugLog.log("BLA msg = " + msg);

            }
            if (link != null)
                DebugLog.log("BLA link = " + link);
            if (popUp != null)
                DebugLog.log("BLA popup = " + popUp);
            if (imageUrl != null){
                DebugLog.log("BLA image = " + imageUrl);

            }

            // Runs whenever extras exist, even when no link follows and no dialog is shown.
            cancelNotifications(activity);

            // Example: a link with popup null or empty opens the image popup using the image
            // extra; a link with popup "Sale" shows a text dialog reading Sale; a missing or empty
            // link shows nothing.
            if (link!=null && !link.isEmpty()) {
                if (popUp == null || popUp.isEmpty())
                    showImagePopup(imageUrl, link);
                else showMessageDialog(popUp, link);
            }
        }
    }

    public void showImagePopup(String url, final String link){
        // The new dialog replaces the field before any listener below is attached.
        dialog = new AlertDialog.Builder(activity).create();

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageButton myImage = new ImageButton(activity);
        // The launcher icon stays in place until the remote image arrives.
        myImage.setImageResource(R.mipmap.ic_launcher);

        // Loads asynchronously; onSuccess shows the dialog once the image is set, and a failed
        // load leaves the launcher icon.
        Picasso.with(activity)
                .load(url)
                .into(myImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        dialog.show();
                    }

                    @Override
                    public void onError() {

                    }
                });

        // Tapping the image opens the link, then closes the popup.
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.browseApkFile(activity, link);
                dialog.dismiss();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the image, while the close button below is pinned to the right edge of the same
        // layout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        myImage.setBackgroundColor(Color.TRANSPARENT);
        myImage.setLayoutParams(params);
        layout.addView(myImage);

        Button closeButton = new Button(activity);
        closeButton.setText("X");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        closeButton.setLayoutParams(btnParams);
        layout.addView(closeButton);

        dialog.setView(layout);
        // Shows the popup right away, before the image load has finished.
        dialog.show();
    }

}
