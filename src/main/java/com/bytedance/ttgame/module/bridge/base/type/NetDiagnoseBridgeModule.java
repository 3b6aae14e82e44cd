package com.bytedance.ttgame.module.bridge.base.type;

import android.webkit.WebView;

import app.main.BridgeCallback;
import app.main.NetworkBridgeModule;

import java.lang.ref.WeakReference;

/**
 * The network diagnosis methods for the diagnose module; their events go to the WebView set last
 * (held weakly), else to the calling page.
 */
public class NetDiagnoseBridgeModule extends NetworkBridgeModule {
    /**
     * Static, so a WebView set through any instance is shared by all; once collected, events fall
     * back to the caller.
     */
    private static WeakReference<WebView> webView = new WeakReference<>(null);

    public void setWebView(WebView view) {
        webView = new WeakReference<>(view);
    }

    @Override
    protected WebView eventTarget(BridgeCallback callback) {
        WebView view = webView.get();
        return view != null ? view : super.eventTarget(callback);
    }
}
