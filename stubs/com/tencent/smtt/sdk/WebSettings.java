// Stand-in for com.tencent.smtt.sdk.WebSettings of the Tencent X5 (TBS) SDK (not served by the
// registry): every setting is handed on to the android.webkit.WebSettings of the system WebView
// behind the X5 stand-in, and every getter reads it back from there.
package com.tencent.smtt.sdk;

/**
 * Wraps the android.webkit.WebSettings that the package's WebView passes to its constructor, and
 * sends each setter and getter straight to that object. The three enums are converted to and from
 * the system enums by matching constant names, so every value set here reaches the system
 * WebView's own settings rather than an X5 core.
 */
@SuppressWarnings("deprecation")
public class WebSettings {

    /** Same value as android.webkit.WebSettings.LOAD_DEFAULT. */
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        settings.setAllowFileAccessFromFileURLs(allow);
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        settings.setAllowUniversalAccessFromFileURLs(allow);
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        android.webkit.WebSettings.LayoutAlgorithm algorithm = settings.getLayoutAlgorithm();
        if (algorithm == null) {
            return LayoutAlgorithm.NORMAL;
        }
        for (LayoutAlgorithm value : LayoutAlgorithm.values()) {
            if (value.name().equals(algorithm.name())) {
                return value;
            }
        }
        // TEXT_AUTOSIZING has no X5 counterpart; it is the system's form of NARROW_COLUMNS.
        return LayoutAlgorithm.NARROW_COLUMNS;
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public void setAppCacheEnabled(boolean enabled) {
        settings.setAppCacheEnabled(enabled);
    }

    public void setAppCacheMaxSize(long size) {
        settings.setAppCacheMaxSize(size);
    }

    public void setAppCachePath(String path) {
        settings.setAppCachePath(path);
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public PluginState getPluginState() {
        android.webkit.WebSettings.PluginState state = settings.getPluginState();
        return state == null ? PluginState.OFF : PluginState.valueOf(state.name());
    }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    public void setLoadsImagesAutomatically(boolean load) {
        settings.setLoadsImagesAutomatically(load);
    }

    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    /**
     * 0 always allows http content inside https pages, 1 never does, 2 is the browser's
     * compatibility mode (the android.webkit.WebSettings MIXED_CONTENT_* values).
     */
    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }
}
