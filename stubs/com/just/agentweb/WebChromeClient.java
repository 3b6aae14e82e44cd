// Stand-in for the AgentWeb library's WebChromeClient (com.just.agentweb): the framework's client as is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
