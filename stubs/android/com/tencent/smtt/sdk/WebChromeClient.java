// Stand-in for the Tencent X5 / TBS WebChromeClient (com.tencent.smtt.sdk.WebChromeClient); the X5
// WebView stand-in calls it from the platform client.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
