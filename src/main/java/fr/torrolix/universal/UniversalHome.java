/*
 * Home screen that shows the app's pages in a WebView and keeps a splash screen over it until the
 * view is enabled. Each load rewrites custom-scheme URLs to http. The first custom URL or intent
 * seen is parsed for a uid query parameter, which is stored through the application class and sent
 * as a header while Wi-Fi is on. The back key steps through enabling the view, reloading,
 * client-side history and exit. The options menu subscribes to or unsubscribes from push, and a
 * dialog applies a ringtone to contacts or sets it as the default.
 */
package fr.torrolix.universal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Toast;

import fr.torrolix.activity.WebViewActivity;
import fr.torrolix.io.push.StaticPush;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.universal.contact.ContactsApiUtil;
import fr.torrolix.universal.download.SplashScreenKillerTask;
import fr.torrolix.universal.utils.StaticURL;
import fr.torrolix.universal.utils.UniversalWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class UniversalHome extends WebViewActivity {

    private static final String UID_PARAMETER = "uid";
    protected ViewGroup splashscreenlayout;

    private MenuItem subbutton;
    private MenuItem unsubbutton;

    private static final int DIALOG_TEST = 1;
    private static final int DIALOG_LIST = 2;
    private Uri currentRingtoneUri = null;
    private String m_testDialogMessage = null;

    /**
     * Becomes true after the first resume-time refresh. Until then, loads without a uid show a
     * warning toast and a resume triggers a refresh.
     */
    boolean loaded = false;

    public void removeSplashScreen() {
        splashscreenlayout.setVisibility(View.GONE);

    }

    /**
     * The items are null until onCreateOptionsMenu runs. With no stored push registration id only
     * subscribe is enabled; with one stored, only unsubscribe is enabled.
     */
    public void refreshOptionsMenu() {
        if ((subbutton != null) && (unsubbutton != null)) {
            if (UniversalApplication.getPushRegistrationID() == null) {
                subbutton.setEnabled(true);
                unsubbutton.setEnabled(false);
            } else {
                subbutton.setEnabled(false);
                unsubbutton.setEnabled(true);
            }


        }
    }

    /**
     * Set at most once, from the launching intent's data or from the first custom-scheme URL
     * loaded, whichever comes first; later ones are never parsed for a uid.
     */
    private Uri uri;


    public void loadURL(String urlstr) {
		System.out.println("LOAD URL -> " + urlstr);
		
		// Runs before the id checks below. A first custom-scheme URL carrying uid=42 therefore has
		// that id stored and sent as a header on this same load when Wi-Fi is on.
		String urltoload = filterURL(urlstr);
		
		if (!UniversalApplication.getwifiManager().isWifiEnabled()) {
			webview.loadUrl(urltoload);
		} else if (UniversalApplication.getBouyguesUserID() != null) {
			Map<String, String> bouygues_headers = new HashMap<String, String>();
			bouygues_headers.put(UniversalApplication.UID_HEADER, UniversalApplication.getBouyguesUserID());
			System.out.println("wifi uid : "+UniversalApplication.getBouyguesUserID());
			webview.loadUrl(urltoload, bouygues_headers);
			
		}else{
				if(!loaded){
						Toast toast = Toast.makeText(this, R.string.message_toast_nouid, Toast.LENGTH_LONG);
						toast.show();
				}
				webview.loadUrl(urltoload);
		}
    }

    public void setCurrentRingtoneUri(Uri uri) {
        currentRingtoneUri = uri;
    }

    public void checkIntent() {
        if (uri == null) {
            if (getIntent().getData() != null) {
                uri = getIntent().getData();
                getUIDFromUri();
            }
        }
    }


    protected String filterURL(String inputurl) {
        String outputurl = inputurl;
        if (inputurl != null) {
            if (inputurl.startsWith("universal")) {
                outputurl = inputurl.replace("universal://", "http://");

                if (uri == null) {
                    uri = Uri.parse(inputurl);
                    getUIDFromUri();
                }
            }
        }
        return outputurl;
    }


    /**
     * Stores any uid query parameter it finds, with no length check, and returns whether one was
     * found.
     */
    protected boolean getUIDFromUri() {
        boolean retvalue = false;
        if (uri != null) {
            if (uri.getQueryParameter(UID_PARAMETER) != null) {
                String uid = uri.getQueryParameter(UID_PARAMETER);
                UniversalApplication.setBouyguesUserID(uid);
                retvalue = true;
            }
        }
        return retvalue;
    }


    @Override
    public void refreshLayout() {
        // Only URLs longer than one character are loaded; the options menu is refreshed in every
        // case.
        if (url != null) {
            if (url.length() > 1) {
                loadURL(url);
            }
        }
        refreshOptionsMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retvalue = false;
        // Every back press is consumed. While the view is disabled, the press enables it and hides
        // the overlays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isEnabled()) {
                retvalue = true;
                enable();

            } else if ((webview != null) && (webview.canGoBack()) && (webview.getUrl().contains("facebook"))) {
                // When the WebView can go back and its current URL contains the matched site name,
                // the stored url is reloaded instead of stepping back through history.
                retvalue = true;

                loadURL(url);
            } else if ((webviewclient != null) && (webviewclient instanceof UniversalWebViewClient) && (((UniversalWebViewClient) webviewclient).canGoBack())) {
                // Steps back through the client's own history, then clears the WebView's history.
                retvalue = true;
                ((UniversalWebViewClient) webviewclient).goBack();
                webview.clearHistory();
            } else {
                // Nothing is left to go back to, so an exit is requested.
                retvalue = true;
                requestExit();

            }
        } else {

            retvalue = super.onKeyDown(keyCode, event);
        }
        return retvalue;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The items are looked up after the superclass has built the menu and are kept so that
        // refreshOptionsMenu can toggle them later.
        subbutton = menu.findItem(R.id.menu_sub);
        unsubbutton = menu.findItem(R.id.menu_unsub);
        refreshOptionsMenu();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retvalue = true;
        if (item.getItemId() == R.id.menu_sub) {
            StaticPush.subscribe(this, UniversalApplication.PUSH_SENDERID);
            // Only the pressed item is disabled here; the other keeps its state until
            // refreshOptionsMenu reads the stored registration id again.
            subbutton.setEnabled(false);
        } else if (item.getItemId() == R.id.menu_unsub) {
            StaticPush.unSubscribe(this);
            unsubbutton.setEnabled(false);
        } else {
            retvalue = super.onOptionsItemSelected(item);
        }
        return retvalue;
    }

    @Override
    public void clickBackRootHandler(View v) {
        //no action
    }

    @Override
    public void enable() {
        enabled = true;
        progressbarlayout.setVisibility(View.GONE);
        splashscreenlayout.setVisibility(View.GONE);
    }

    @Override
    protected void requestRefresh() {
        // Reads the intent data first so that a uid in it is stored before any page load.
        checkIntent();
        if (splashscreenlayout.getVisibility() == View.VISIBLE) {
            // Started only while the splash screen is still visible.
            SplashScreenKillerTask splashkiller = new SplashScreenKillerTask(this);
            new GenericCancelAsyncTask(this, true).execute(splashkiller);
        }
        super.requestRefresh();
    }

    @Override
    protected void executeBackRootResult() {
        //no action
    }

    @Override
    protected int getMainLayoutResource() {
        return (R.layout.page);
    }

    @Override
    protected int getMenuResource() {
        return (R.menu.menu_home);
    }

    @Override
    protected void configureMainLayout() {
        super.configureMainLayout();
        splashscreenlayout = (ViewGroup) findViewById(R.id.main_layout_third);
    }

	protected void onResumeRequestRefresh() {
		
		// Refreshes on the first resume only; later resumes keep the current page.
		if(!loaded){	
			requestRefresh();
			loaded = true;
		}		
	}
	
    @Override
    protected void configureWebView() {
        // Registers this activity so the application can clear this WebView on terminate.
        UniversalApplication.getUniversalApplicationInstance().setHomeActivity(this);


        ViewGroup mainlayout = (ViewGroup) findViewById(R.id.main_layout_main);
        mainlayout.setBackgroundColor(getResources().getColor(R.color.universal_background));
        webview.setBackgroundColor(getResources().getColor(R.color.universal_background));

        // A null URL, or one with at most two characters after trimming, falls back to the home
        // URL.
        if ((url == null) || (url.trim().length() <= 2)) {
            url = StaticURL.getHomeURL();
        }

        webview.getSettings().setJavaScriptEnabled(true);
        // After this call, the first back press enables the view instead of navigating.
        disable();

    }

    @Override
    protected WebViewClient initWebViewclient() {
        return (new UniversalWebViewClient(this));
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_TEST:
                // Both buttons only dismiss the dialog.
                builder.setMessage(m_testDialogMessage)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                break;
            case DIALOG_LIST:
                // currentRingtoneUri must be set through setCurrentRingtoneUri before this dialog
                // is used, because both choices read it.
                final String[] items = {getString(R.string.text_dialog_ringtone_contact), getString(R.string.text_dialog_ringtone_default)};

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // contacts
                            Intent intent = new Intent(UniversalHome.this, ContactsActivity.class);
                            intent.putExtra(ContactsActivity.RINGTONE_URI_EXTRANAME, currentRingtoneUri.toString());
                            startActivity(intent);

                        } else if (item == 1) {
                            // default ringtone
                            ContactsApiUtil contactsApiUtil = new ContactsApiUtil(UniversalHome.this);

                            // Reports whether setting the default ringtone succeeded or failed
                            // with a short toast.
                            if (contactsApiUtil.setDefaultRingtone(currentRingtoneUri)) {
                                Toast.makeText(getApplicationContext(), R.string.message_toast_ringtone_default_ok, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.message_toast_ringtone_default_ko, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                dialog = builder.create();
                break;
            default:
                // Unknown ids yield no dialog.
                dialog = null;
        }
        return dialog;
    }
}
