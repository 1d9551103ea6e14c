/*
 * Drives the app's WebView. Each navigation is sent back through UniversalHome.loadURL, a failed
 * load shows a local error page, and every loaded resource is inspected. From those resources the
 * class keeps a back stack of "stackable" page URLs, cleaned of transient parameters and tagged
 * isfeedback=yes. It also rewrites "pbll" pages into "mcmp" download pages and interprets
 * "umapplication" links as ClickActions that play or pause previews, start DownloadService, or
 * open a ringtone dialog. A change in the wifi state is recorded for isReinitNeeded.
 */
package fr.torrolix.universal.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;
import fr.torrolix.universal.UniversalHome;
import fr.torrolix.universal.audio.AudioPlayer;
import fr.torrolix.universal.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

public class UniversalWebViewClient extends WebViewClient
{
	
	/**
	 * Dialog id passed to showDialog for the contact action.
	 */
	private static final int DIALOG_LIST = 2;
	private UniversalHome wvactivity;
	private AudioPlayer audioplayer = null;
	/**
	 * Earlier values of currenturl. goBack pops them.
	 */
	private Stack<String> backurls = null;
	/**
	 * Last stackable page, or the rewritten pbll page. refresh and goBack reload it.
	 */
	private String currenturl = null;
	/**
	 * Wifi state seen at construction or at the last detected change.
	 */
	private boolean wifi = false;
	/**
	 * Set by onLoadResource when wifi changes. Nothing in this class resets it.
	 */
	private boolean reinitneeded=false;
	
	
	public UniversalWebViewClient(UniversalHome activity)
	{
		super();
		wvactivity=activity;
		audioplayer=UniversalApplication.getUniversalAudioPlayerInstance();
		backurls = new Stack<String>();
		wifi = UniversalApplication.getwifiManager().isWifiEnabled();
	}	
	
	public boolean isReinitNeeded()
	{
		return reinitneeded;
	}
	
	public boolean goBack()
	{
		boolean result = false;
		if (canGoBack())
		{
			// The popped url carries isfeedback, which isStackable rejects, so reloading it does
			// not push it back.
			currenturl = backurls.pop();
			wvactivity.loadURL(currenturl);
			result = true;
		}
		return result;
	}
	
	public boolean refresh()
	{
		boolean result=false;
		if (currenturl!=null)
		{
			wvactivity.loadURL(currenturl);
			result = true;
		}
		return result;
	}
	
	public boolean canGoBack()
	{
		return (backurls != null && !backurls.empty());
	}
	
	
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// The failing url is not recorded, so refresh still reloads the last good page.
		view.loadUrl("file:///android_asset/ko.html");
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		// Re-enables the activity after each page finishes loading.
		if (!wvactivity.isEnabled())
		{
			wvactivity.enable();
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url)
	{
		System.out.println("shouldOverrideUrlLoading -> " + url);
        // about:blank is ignored. Returning true stops the WebView loading on its own, so every
        // load goes through the activity.
        if (url!=null && !url.equals("about:blank"))
        {
        	wvactivity.loadURL(url);
        }
    	return true;

	}
	
	
	@Override
	public void onLoadResource(WebView webview, String url)
	{
		
		boolean iswifinow = UniversalApplication.getwifiManager().isWifiEnabled();
		System.out.println("wifi ? " + wifi +" != "+iswifinow+ " -> "+(wifi ^ iswifinow)+ " need ? "+reinitneeded);
		// Any toggle in either direction sets the flag until it is read.
		if (wifi !=iswifinow)
		{
			wifi = iswifinow;
			reinitneeded=true;
			System.out.println("reinit -> " + reinitneeded); 
		}
		super.onLoadResource(webview, url);
		System.out.println("onLoadResource -> " + url);
		if (isStackable(url))
		{
			// For example, ".../x?com=mtop&price=3" becomes ".../x?com=mtop&isfeedback=yes".
			String cleaned = cleanParams(url)+"&isfeedback=yes";
			// The first page is never pushed, because currenturl is still null. A page that the
			// loose equals treats as the same page is not pushed either.
			if (currenturl != null && !equals(cleaned, currenturl))
			{
				
				String backurl = currenturl+"&isfeedback=yes";
				backurls.push(backurl);
				
			}
			currenturl = cleaned;
			wvactivity.setURL(currenturl);
		}
		else if (url != null && url.contains("com=pbll"))
		{
			// For example, "...?com=pbll&eid=7" becomes
			// "...?com=mcmp&eid=7&download=1&isfeedback=yes". This url is not pushed onto the back
			// stack.
			currenturl = cleanParams(url).replaceAll("pbll", "mcmp") + "&download=1&isfeedback=yes";
			wvactivity.setURL(currenturl);
		}
		else if (url != null && url.contains("com=pupd") && !url.contains("mn_ind=2"))
		{
			Toast toast = Toast.makeText(wvactivity, R.string.message_toast_basket, Toast.LENGTH_LONG);
			toast.show();
		}
		System.out.println("currenturl -> " + currenturl);
		// isStackable rejects "umapplication" urls, so action links never change currenturl.
		if (InterpretUrlUtil.getQuery(url) != null && url.contains("umapplication"))
		{
			InterpretUrlUtil.ClickAction ca = InterpretUrlUtil.getClickAction(InterpretUrlUtil.getQuery(url));

			Log.v("load", "Query: " + ca);

			if (ca != null && ca.actionType != null)
			{
				final String eid = ca.getPara("eid");
				final String status = ca.getPara("status");
				final String uid = ca.getPara("uid");
				// The uid is passed on for every recognised action, even when it is null.
				UniversalApplication.checkBouyguesUserID(uid);
				final String fileurl = ca.getPara("url");

				switch (ca.actionType)
				{
					case PLAY:
					case CONTINUE:
					{						
						final String previewurl = ca.getPara("previewurl");						
						// A preview plays only when previewurl is non-empty.
						if (previewurl != null && previewurl.length() > 0)
						{
							audioplayer.play(Uri.parse(previewurl), eid, wvactivity.getWebView());
						}

						break;

					}

					case PAUSE:
					{
						audioplayer.pause();
						break;
					}

					case DOWNLOAD:
					{
						// A download needs a uid, status "OK" and a url. Otherwise an error toast
						// is shown.
						if (uid != null && status != null && status.equals("OK") && fileurl != null)
						{

							String fileextension = "";
							if (fileurl != null && fileurl.lastIndexOf('.') > 0)
							{
								fileextension = fileurl.substring(fileurl.lastIndexOf('.'));
							}
							String eidfilename = eid + fileextension;

							File newfile = new File(wvactivity.getFilesDir(), eidfilename);

							// An eid such as "../x" resolves outside the files folder and gets the
							// error toast instead of a download.
							if (isInFolder(wvactivity.getFilesDir(), newfile))
							{
								/* start the download here */
								Intent intent = new Intent(wvactivity,DownloadService.class);
								intent.putExtra(DownloadService.UID_EXTRANAME, uid);
							    intent.putExtra(DownloadService.EID_EXTRANAME, eid);
							    intent.putExtra(DownloadService.URL_EXTRANAME, fileurl);
							    intent.putExtra(DownloadService.DESTFILEPATH_EXTRANAME, newfile.getAbsolutePath());
							    wvactivity.startService(intent);
							}
							else
							{
								Toast toast = Toast.makeText(wvactivity, R.string.message_toast_download_ko, Toast.LENGTH_LONG);
								toast.show();
							}
							
						}
						else
						{
							Toast toast = Toast.makeText(wvactivity, R.string.message_toast_download_ko, Toast.LENGTH_LONG);
							toast.show();
						}

						break;
					}

					case CONTACT:
					{
						// a link without a file name names no ringtone
						String contactname = ca.getPara("filename");
						File contactfile = contactname == null ? null : new File(wvactivity.getFilesDir(), contactname);

						// A ringtone Uri is looked up only for files inside the files folder that
						// already have a MediaStore entry.
						Uri contacturi = contactfile != null && isInFolder(wvactivity.getFilesDir(), contactfile) ? MediaStoreUtils.getRingtoneUriFromRealPath(contactfile) : null;

						if (contacturi != null)
						{					

							wvactivity.setCurrentRingtoneUri(contacturi);
							wvactivity.showDialog(DIALOG_LIST);
						}
						else if (fileurl != null && status != null && status.equals("OK"))
						{
							Toast toast = Toast.makeText(wvactivity, R.string.message_toast_contact_button_ko, Toast.LENGTH_LONG);
							toast.show();
						}
						else
						{
							Toast toast = Toast.makeText(wvactivity, R.string.message_toast_download_ko, Toast.LENGTH_LONG);
							toast.show();
						}

						break;
					}

				}
			}
		}
		
	}
	
	
	protected boolean isStackable(String url)
	{
		// A url is stackable only when it contains "com" and one of the page codes, and none of
		// the asset or excluded markers. These are plain substring tests, so "png" or "prod" can
		// match anywhere in the url.
		return url!=null && !url.contains(".jpg") && !url.contains(".css") && !url.contains(".js") && !url.contains("png")
			&& !url.contains("umapplication") && !url.contains("facebook") && !url.contains("isfeedback")
			&& !url.contains("google-analytics") && url.contains("com") && (url.contains("mtop") || url.contains("mnou") || url.contains("mpan") || url.contains("mcmp")
				|| url.contains("mcab") || url.contains("cdtn") || url.contains("prod") || url.contains("sear"));
	}
	
	private static boolean isInFolder(File folder, File file)
	{
		try
		{
			// Canonical paths resolve ".." and symlinks. The added separator stops ".../files2"
			// from counting as inside ".../files".
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	private final static String cleanParams(String url)
	{

		if (url != null)
		{
			String tmp = url;

			// The parameters are stripped one after another, each from the result of the previous
			// call.
			tmp = removeParam(tmp, "sendt");
			tmp = removeParam(tmp, "price");
			tmp = removeParam(tmp, "credit");
			tmp = removeParam(tmp, "addpopup");
			tmp = removeParam(tmp, "isfeedback");
			tmp = removeParam(tmp, "download");

			return tmp;
		}
		return url;
	}
	
	private final static String removeParam(String url, String param)
	{
		String tmp = url;
		if (tmp.contains(param))
		{
			// The removal runs from the last occurrence of the name up to the next "&".
			// "?a=1&price=3&b=2" gives "price=3" and then "?a=1&b=2". replaceAll reads keyvalue as
			// a regular expression.
			String keyvalue = tmp.substring(tmp.lastIndexOf(param));

			if (tmp.substring(tmp.lastIndexOf(param)).contains("&"))
			{
				keyvalue = keyvalue.substring(0, keyvalue.indexOf("&"));
			}
			tmp = tmp.replaceAll(keyvalue, "");
			tmp = tmp.replace("&&", "&");
			if (tmp.endsWith("&") || tmp.endsWith("?"))
			{
				tmp = tmp.substring(0, tmp.length() - 1);
			}

		}

		return tmp;

	}

	/**
	 * URLs count as equal when either contains the other. Otherwise the segment between the last
	 * "/" and "?" is dropped from both: ".../s123?com=mtop" and ".../s456?com=mtop" both become
	 * "...?com=mtop", which match.
	 */
	private final static boolean equals(String url1, String url2)
	{
		boolean result = false;

		if (url1 == null || url2 == null)
		{
			return result;
		}
		else if (url1.equals(url2) || (url1.contains(url2) || url2.contains(url1)))
		{
			result = true;
		}
		else
		{
			String tmp1 = cleanParams(url1);
			String tmp2 = cleanParams(url2);

			if (tmp1.lastIndexOf('/') > 0 && tmp1.lastIndexOf('?') > 0 && tmp1.lastIndexOf('?') > tmp1.lastIndexOf('/'))
			{
				String session = tmp1.substring(tmp1.lastIndexOf('/'), tmp1.lastIndexOf('?'));
				tmp1 = tmp1.replaceAll(session, "");
			}

			if (tmp2.lastIndexOf('/') > 0 && tmp2.lastIndexOf('?') > 0 && tmp2.lastIndexOf('?') > tmp2.lastIndexOf('/'))
			{
				String session = tmp2.substring(tmp2.lastIndexOf('/'), tmp2.lastIndexOf('?'));
				tmp2 = tmp2.replaceAll(session, "");
			}

			// This reduces to tmp2 containing tmp1, which includes the case where they are equal.
			if ((tmp1.equals(tmp2) && tmp1.contains(tmp2)) || tmp2.contains(tmp1))
			{
				result = true;
			}
		}
		return result;
	}
	
	
}
