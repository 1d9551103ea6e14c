/*
 * Screen that shows a web page whose address and title come from the launching intent. createPage
 * reads the extras, runs the initPage hook, inflates the layout, sets up the web view with
 * JavaScript and the client from initWebViewclient, runs configureWebView and sets the title.
 * requestRefresh then loads the URL, or an error page when none is usable. The default client
 * disables the screen while a page loads and enables it again when it finishes.
 */
package fr.torrolix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.torrolix.R;

public class WebViewActivity extends GenericActivity
{
    protected WebView webview;
    protected WebViewClient webviewclient = null;
    protected String url;
    public static final String URL_EXTRANAME = "url";
    public static final String TITLE_EXTRANAME = "title";

    @Override
    protected View createPage()
    {
        url = getIntent().getStringExtra(URL_EXTRANAME);
        // 0 means no title resource; a title given as text is shown as it is.
        int titleresid = getIntent().getIntExtra(TITLE_EXTRANAME, 0);
        // Same key read as text; when the extra is a string, getIntExtra falls back to 0, so the
        // text branch is taken.
        String titletext = getIntent().getStringExtra(TITLE_EXTRANAME);

        initPage();

        View mainview = inflate();
        this.webview = (WebView) mainview.findViewById(R.id.page_webview_main);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Subclasses return their own client here, as TwitterWebViewActivity does.
        webviewclient = initWebViewclient();
        webview.setWebViewClient(webviewclient);

        configureWebView();

        if (titleresid > 0)
        {
            setTitle(titleresid);
        }
        else if (titletext != null)
        {
            setTitle(titletext);
        }

        return mainview;
    }

    protected View inflate()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.page_webview, null);
        return mainview;
    }

    public void refreshLayout()
    {
        // Needs at least two characters: a null, empty or one-character URL shows the error page.
        if (url != null && url.length() > 1)
        {
            // load the url
            webview.loadUrl(url);
        }
        else
        {
            String data = getApplicationContext().getString(R.string.html_error);
            // The error page is HTML taken from a string resource.
            webview.loadData(data, "text/html", "utf8");
        }
    }

    @Override
    protected void requestRefresh()
    {
        super.requestRefresh();
        // Depends on webview having been set in createPage.
        refreshLayout();
    }

    public void loadNewURL(String newUrl)
    {
        if (newUrl != null && newUrl.length() > 1)
        {
            // Does not change the url field, so a later refresh reloads the original address.
            webview.loadUrl(newUrl);
        }

    }

    public WebView getWebView()
    {
        return webview;
    }

    public WebViewClient getWebViewClient()
    {
        return webviewclient;
    }

    public String getURL()
    {
        return url;
    }

    public void setURL(String URL)
    {
        url = URL;
    }

    protected class DefaultWebViewClient extends WebViewClient
    {
        protected DefaultWebViewClient()
        {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Shows the progress panel until onPageFinished calls enable.
            activity.disable();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            activity.enable();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Keeps every link inside this web view instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    protected WebViewClient initWebViewclient()
    {
        return new DefaultWebViewClient();
    }

    protected void initPage()
    {}

    protected void configureWebView()
    {}
}
