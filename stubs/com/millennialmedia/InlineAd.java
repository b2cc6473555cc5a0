// Stand-in for the Millennial Media inline (banner) ad (an ad service, not served): there is no ad
// server here, so a request is only logged under the tag InlineAd.
package com.millennialmedia;

import android.util.Log;
import android.view.ViewGroup;

public class InlineAd {

    private final String apId;
    private final ViewGroup container;
    private int refreshInterval;

    private InlineAd(String apId, ViewGroup container) {
        this.apId = apId;
        this.container = container;
    }

    public static InlineAd createInstance(String apId, ViewGroup container) throws MMException {
        if (!MMSDK.initialized || container == null) {
            throw new MMException("MMSDK not initialized or no container for " + apId);
        }
        return new InlineAd(apId, container);
    }

    /**
     * The listener is dropped, so unlike the real ad, no request result or click callback ever
     * reaches it.
     */
    public void setListener(InlineListener listener) {
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Only logs; an ad size that was never set prints as null.
     */
    public void request(InlineAdMetadata metadata) {
        Log.i("InlineAd", "request " + metadata.adSize + " for " + apId + " in view "
                + container.getId() + ", refresh " + refreshInterval + " ms");
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus inlineErrorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }

    public static class InlineErrorStatus {
    }

    public enum AdSize { BANNER }

    public static class InlineAdMetadata {
        private AdSize adSize;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }
    }
}
