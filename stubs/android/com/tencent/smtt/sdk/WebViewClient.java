// Stand-in for the Tencent X5 / TBS WebViewClient (com.tencent.smtt.sdk.WebViewClient); the X5 WebView
// stand-in calls it from the platform client.
package com.tencent.smtt.sdk;

public class WebViewClient {
    /** false: the web view loads the URL itself, as the platform client does by default. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
