/*
 * Web view screen whose client reacts to specific Twitter pages. URLs for password resend and
 * signup are ignored, the home page closes the screen, the tweet completion page brings up a
 * confirmation dialog instead of loading, and any other URL is loaded in place.
 */
package fr.torrolix.activity;

import android.app.Dialog;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.torrolix.R;
import fr.torrolix.app.dialogs.Dialogs;

public class TwitterWebViewActivity extends WebViewActivity
{
    @Override
    protected WebViewClient initWebViewclient()
    {
        return new TwitterWebViewClient();
    }

    protected class TwitterWebViewClient extends DefaultWebViewClient
    {
        protected TwitterWebViewClient()
        {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true without loading keeps the web view on the current page for these two
            // URLs.
            if (!url.contains("account/resend_password") && !url.contains("signup?context=webintent"))
            {
                // Exact string match, so only this precise address closes the screen; any other
                // form of the home URL is loaded.
                if (url.compareTo("http://twitter.com/") == 0)
                {
                    finish();
                }
                else
                {
                    Log.d("twitter", url);
                    if (url.contains("/tweet/complete?"))
                    {
                        final Dialog dialog = Dialogs.createAlertDialog(TwitterWebViewActivity.this, R.string.share, R.string.share_ok, true);
                        dialog.show();
                    }
                    else
                    {
                        view.loadUrl(url);
                    }
                }
            }
            // Always true, so the web view never navigates by itself; only the loadUrl call above
            // loads anything.
            return true;
        }
    }
}
