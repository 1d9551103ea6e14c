/*
 * Keeps links followed in the in-app web view loading inside that view rather than opening another
 * app.
 */
package net.mitanex.adit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/* used for in-app redirection */
public class AditWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
