/*
 * The start: plays the phone around the app under Robolectric. It starts the music service's
 * stand-in, lets Robolectric create the manifest's application, resolves the launcher intent from the
 * manifest (with the optional system property start.url, a universal:// link, as its data) and
 * opens that activity, plays the WebView engine's part for the pages it loads, runs until the splash
 * is gone and the background tasks are done, prints what the screen holds and saves screenshots of
 * the window as target/splash.png (at start) and target/home.png (at the end).
 *
 * The optional system property start.steps lists steps, separated by spaces, that a user takes
 * meanwhile (underscores stand for spaces); after each one it prints what changed:
 *   mtop, mnou, mcmp...           follow the service's page ?com=<name>
 *   play:E1001, download:E1001... the page loads its link for that action on that ringtone
 *   back                          the Back key
 *   menu:sub, menu:refresh...     the options menu's item menu_<name>
 *   choose:N                      the Nth item (or button, -1 to -3) of the dialog shown
 *   wait:MS                       MS milliseconds pass (a preview plays)
 *   push:TEXT                     the push service delivers a message
 *   notification                  a tap on the latest notification
 *   type:TEXT, check:NAME         on the contacts screen: the search field, a contact's box
 *
 * Run through the README's start command; the JVM gets stubs/hosts as its name service.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.torrolix.universal.UniversalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	private Application app;
	private Device device;
	private Activity activity;
	private WebView webview;
	private String page = "";
	private String shown;
	private int toasts;
	private int notifications;
	private int dialogs;
	private Dialog dialog;
	private String playing;
	private String menuState;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MusicService music = new MusicService().start();
		try {
			app = RuntimeEnvironment.getApplication();
			device = new Device(app);
			device.settle();

			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			String link = System.getProperty("start.url", "");
			if (!link.isEmpty()) {
				launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
			}
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
			if (found.isEmpty()) {
				throw new IllegalStateException("no activity of the manifest takes " + launch);
			}
			open(launch.setClassName(app, found.get(0).activityInfo.name));
			screenshot("target/splash.png");
			while (true) {
				settle();
				View splash = activity.findViewById(fr.torrolix.universal.R.id.main_layout_third);
				if (splash == null || splash.getVisibility() != View.VISIBLE) {
					break;
				}
				Thread.sleep(200);
			}
			menu();
			report();
			screenshot("target/home.png");

			for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
				if (!step.isEmpty()) {
					System.out.println("== " + step);
					take(step.replace('_', ' '));
					settle();
					report();
				}
			}
		} finally {
			music.stop();
		}
	}

	private void take(String step) throws Exception {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
		switch (verb) {
			case "back":
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case "menu":
				menu();
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("menu_" + arg, "id", app.getPackageName()));
				break;
			case "choose":
				int which = Integer.parseInt(arg);
				if (which < 0) {
					((AlertDialog) dialog).getButton(which).performClick();
				} else {
					shadowOf((AlertDialog) dialog).clickOnItem(which);
				}
				break;
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(arg), TimeUnit.MILLISECONDS);
				break;
			case "push":
				System.out.println("push delivered: " + device.push.send(app, app.getPackageName(), arg, MusicService.URL + "?com=mnou"));
				break;
			case "notification":
				List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
				all.get(all.size() - 1).contentIntent.send();
				break;
			case "type":
				((EditText) find(activity.getWindow().getDecorView(), EditText.class)).setText(arg);
				break;
			case "check":
				ListView list = (ListView) find(activity.getWindow().getDecorView(), ListView.class);
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					if (arg.equals(((TextView) find(row, TextView.class)).getText().toString())) {
						((CheckBox) find(row, CheckBox.class)).performClick();
					}
				}
				break;
			default:
				if (arg.isEmpty()) {
					WebEngine.click(webview, MusicService.URL + "?com=" + verb);
				} else {
					shadowOf(webview).getWebViewClient().onLoadResource(webview, WebEngine.link(page, verb, arg));
				}
		}
	}

	/** Opens an activity as the phone does, and finds its WebView if it has one. */
	private void open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(screen, intent).setup().get();
		webview = (WebView) find(activity.getWindow().getDecorView(), WebView.class);
		shown = null;
		System.out.println("screen: " + screen.getName());
	}

	/** Runs the phone until the app is settled, loading each page that the app asks for. */
	private void settle() throws Exception {
		device.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			open(started);
			device.settle();
		}
		String asked = webview == null ? null : shadowOf(webview).getLastLoadedUrl() + shadowOf(webview).getLastAdditionalHttpHeaders();
		if (asked != null && !asked.equals(shown)) {
			shown = asked;
			String loaded = WebEngine.load(webview);
			page = loaded != null ? loaded : page;
			device.settle();
		}
	}

	/** Prints what changed on the screen. */
	private void report() {
		if (webview != null) {
			System.out.println("page loaded: " + shadowOf(webview).getLastLoadedUrl() + " headers: " + shadowOf(webview).getLastAdditionalHttpHeaders());
		}
		List<Toast> shownToasts = shadowOf(app).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
		}
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notifications < posted.size(); notifications++) {
			Notification n = posted.get(notifications);
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			System.out.println("notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText() + " (opens " + opens.getComponent().getShortClassName() + " " + opens.getExtras() + ")");
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && ShadowDialog.getShownDialogs().size() > dialogs && latest.isShowing()) {
			dialogs = ShadowDialog.getShownDialogs().size();
			dialog = latest;
			StringBuilder items = new StringBuilder();
			if (latest instanceof AlertDialog) {
				CharSequence[] list = ((AlertDialog) latest).getListView() == null ? null : shadowOf((AlertDialog) latest).getItems();
				for (int i = 0; list != null && i < list.length; i++) {
					items.append(" [").append(i).append("] ").append(list[i]);
				}
				items.append(" ").append(shadowOf((AlertDialog) latest).getMessage());
			}
			System.out.println("dialog: " + shadowOf(latest).getTitle() + items);
		}
		MediaPlayer player = UniversalApplication.getUniversalAudioPlayerInstance().getMediaPlayer();
		String state = player == null ? null : "player: " + (player.isPlaying() ? "playing" : "stopped") + " at " + player.getCurrentPosition() + " ms";
		if (state != null && !state.equals(playing)) {
			System.out.println(playing = state);
		}
		Menu menu = shadowOf(activity).getOptionsMenu();
		StringBuilder entries = new StringBuilder();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			entries.append(i > 0 ? ", " : "menu: ").append(item.getTitle()).append(item.isEnabled() ? "" : " (disabled)");
		}
		if (menu != null && !entries.toString().equals(menuState)) {
			System.out.println(menuState = entries.toString());
		}
		ListView list = activity == null ? null : (ListView) find(activity.getWindow().getDecorView(), ListView.class);
		if (list != null && list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				CheckBox box = (CheckBox) find(row, CheckBox.class);
				System.out.println("row: " + (box != null && box.isChecked() ? "[x] " : "[ ] ") + ((TextView) find(row, TextView.class)).getText());
			}
		}
	}

	private Menu menu() {
		if (shadowOf(activity).getOptionsMenu() == null) {
			activity.openOptionsMenu();
		}
		return shadowOf(activity).getOptionsMenu();
	}

	private void screenshot(String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File file = new File(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/** The first view of that kind in the tree. */
	private static View find(View view, Class<? extends View> kind) {
		if (kind.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
