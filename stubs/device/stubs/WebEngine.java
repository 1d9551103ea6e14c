/*
 * Stand-in for the WebView's engine, which Robolectric's WebView lacks: it fetches what the app
 * asked its WebView to load (with the headers it gave) and calls the app's WebViewClient back as the
 * engine does: onLoadResource for the page, then onPageFinished, or onReceivedError when the page
 * can't be had. Links are followed through shouldOverrideUrlLoading.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebEngine {
	private WebEngine() {}

	/** Loads the WebView's last URL; returns the page, or null for none. */
	public static String load(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (url == null || url.startsWith("javascript:")) {
			return null;
		}
		String page;
		try {
			if (url.startsWith("file:///android_asset/")) {
				try (InputStream in = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
					page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			} else {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (headers != null) {
					headers.forEach(connection::setRequestProperty);
				}
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
			return null;
		}
		// onPageStarted is never called here, unlike Android's WebView, which calls it when the
		// load begins.
		client.onLoadResource(view, url);
		client.onPageFinished(view, url);
		return page;
	}

	/** Follows a link of the page as a tap on it would. */
	public static String click(WebView view, String link) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (!client.shouldOverrideUrlLoading(view, link)) {
			view.loadUrl(link);
		}
		return load(view);
	}

	/** The href of the page's link for that action on that ringtone. */
	public static String link(String page, String action, String eid) {
		Matcher m = Pattern.compile("href=\"([^\"]*umapplication\\?action=" + action + "&eid=" + eid + "&[^\"]*)\"").matcher(page);
		if (!m.find()) {
			throw new IllegalArgumentException("the page has no " + action + " link for " + eid);
		}
		return m.group(1);
	}
}
