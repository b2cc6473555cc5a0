/*
 * Checks MapActivity's start-up through Robolectric: its WebView page and settings, its banner
 * request and its analytics session calls. The ad and analytics stubs only log, so those checks
 * compare the messages captured under each stub's tag.
 */
package com.fenrelix.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenrelix.maps.infa.PushAdManager;
import com.fenrelix.maps.map_seoul_metro_subway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Built but not yet created; each test drives the lifecycle itself.
     */
    private final ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class);

    /**
     * Returns the messages only, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(line -> line.msg).collect(Collectors.toList());
    }

    @Test
    public void showsTheMapPageWithJavaScriptAndZoom() {
        MapActivity activity = map.setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/map.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void requestsABannerInTheBannerLayout() {
        map.setup();
        // Exactly one request is expected: BANNER, the id YOUR_MM_APID, the view R.id.banner and a
        // 30 s refresh given as 30000 ms.
        assertEquals(Arrays.asList("request BANNER for YOUR_MM_APID in view " + R.id.banner
                + ", refresh 30000 ms"), logged("InlineAd"));
    }

    @Test
    public void aFailedAdIsLoggedAndNothingIsRequested() {
        // A bare Activity has no banner view, so the stub's createInstance gets no container and
        // throws; the manager must log under NW and request nothing.
        Activity noBanner = Robolectric.buildActivity(Activity.class).setup().get();
        new PushAdManager(noBanner).loadBannerAd("YOUR_MM_APID");
        assertTrue(logged("NW").contains("Error creating inline ad"));
        assertTrue(logged("InlineAd").isEmpty());
    }

    @Test
    public void everyStartBeginsASessionWithTheKeyAndEveryStopEndsIt() {
        // Two start/stop cycles: setLogEnabled and then init run once at creation, after which
        // each start opens a session and each stop ends it.
        map.setup().stop().restart().stop();
        assertEquals(Arrays.asList("setLogEnabled false", "init YOUR_FLURRY_API_KEY",
                "onStartSession YOUR_FLURRY_API_KEY", "onEndSession",
                "onStartSession YOUR_FLURRY_API_KEY", "onEndSession"), logged("FlurryAgent"));
    }
}
