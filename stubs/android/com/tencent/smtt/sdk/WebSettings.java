// Stand-in for the Tencent X5 / TBS WebSettings (com.tencent.smtt.sdk.WebSettings): relays to the
// platform android.webkit.WebSettings. Plugins, light touch and the app cache are gone from the platform
// (API 18 / 33): the plugin state is only kept, the other two do nothing.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings s;
    /**
     * Starts at OFF and is read back only by getPluginState, so no setting of it changes what the
     * page does.
     */
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }

    public String getDefaultTextEncodingName() { return s.getDefaultTextEncodingName(); }

    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }

    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }

    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }

    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public int getCacheMode() { return s.getCacheMode(); }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public PluginState getPluginState() { return pluginState; }

    public void setPluginState(PluginState state) { pluginState = state; }

    public void setLightTouchEnabled(boolean enabled) { }

    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }

    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }

    public boolean getDatabaseEnabled() { return s.getDatabaseEnabled(); }

    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }

    public void setAppCacheEnabled(boolean flag) { }

    public int getMixedContentMode() { return s.getMixedContentMode(); }

    public void setMixedContentMode(int mode) { s.setMixedContentMode(mode); }

    public boolean getBlockNetworkImage() { return s.getBlockNetworkImage(); }

    public void setBlockNetworkImage(boolean flag) { s.setBlockNetworkImage(flag); }
}
