// Stand-in for the AgentWeb library's AgentWeb (com.just.agentweb): its builder chain puts the given
// android.webkit.WebView into the parent, sets the clients and settings and loads the url.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                // Unlike AgentWeb, which also calls resumeTimers here, this stub only calls the
                // WebView's onResume.
                webView.onResume();
            }

            @Override
            public void onDestroy() {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        };
    }

    public boolean back() {
        // Unlike AgentWeb, which first closes a fullscreen video on back, this stub only steps
        // back in history.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url == null ? "" : url);
        return this;
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onResume();

        void onDestroy();
    }

    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private WebView webView;
        private WebViewClient webViewClient;
        private IAgentWebSettings settings;
        private android.webkit.WebChromeClient chromeClient;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /** The library's progress line; the stand-in shows none. */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        /** The library wraps the client in its own helper; the stand-in never does. */
        public Builder closeWebViewClientHelper() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            WebView view = webView != null ? webView : new WebView(fragment.getActivity());
            if (settings != null) {
                settings.toSetting(view);
            }
            if (webViewClient != null) {
                view.setWebViewClient(webViewClient);
            }
            if (chromeClient != null) {
                view.setWebChromeClient(chromeClient);
            }
            parent.addView(view, index, params);
            return new AgentWeb(view);
        }
    }
}
