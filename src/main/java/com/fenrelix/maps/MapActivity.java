package com.fenrelix.maps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenrelix.maps.infa.PushAdManager;
import com.fenrelix.maps.map_seoul_metro_subway.R;

public class MapActivity extends Activity {

	private WebView webView;
	
	private Context context;

	// ads manager
	private PushAdManager adsManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		context = this;
		
		// load html file
		webView = findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the scripts in map.html to run. Built-in zoom controls let the
		// user zoom the map.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);		
			
		webView.loadUrl("file:///android_asset/map.html"); 

		// start using push ads
		adsManager = new PushAdManager(this);
		adsManager.initFlurry(getResources().getString(R.string.flurryKey), this)
				  .loadBannerAd(getResources().getString(R.string.MilennialMediaAPID))
		          .registerWithSenderId("YOUR_GCM_SENDER_ID");
		// The notification posted by MyGcmListenerService opens this activity with msg, link,
		// popup and image extras. This runs on the first onCreate only, not when the activity is
		// recreated with a saved state, so the popup shows once.
		if (savedInstanceState == null)
			adsManager.handleNotificationExtras();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_map, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// adsManager is assigned in onCreate, which always runs before onStart, so it is not null
		// here.
		adsManager.startBackgroundWork();
		adsManager.startFlurrySession();		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session that onStart began, so each start has a matching end.
		adsManager.endFlurrySession();		
	}
}
