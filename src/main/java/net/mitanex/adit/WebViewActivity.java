/*
 * Shows the URL passed in the intent extra in a full-screen WebView with JavaScript on, while
 * AditWebViewClient keeps followed links inside it.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewActivity extends Activity {

    /*
     *  displays 'redirectionURL' in a full screen webview
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        WebSettings settings = web.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        web.setWebViewClient(new AditWebViewClient());
        // The extras must hold the URL, and an intent without extras throws NullPointerException
        // here.
        web.loadUrl(this.getIntent().getExtras().getString(AditConstant.WEBVIEW_INTENT_EXTRA_URL));
        this.addContentView(web,  new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
}
