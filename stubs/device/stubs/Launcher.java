/*
 * The start: plays the phone around the app under Robolectric. It starts the music service's
 * stand-in, lets Robolectric create the manifest's application, resolves the launcher intent from the
 * manifest (with the optional first argument, a universal:// link, as its data) and opens that
 * activity, plays the WebView engine's part for the pages it loads, runs until the splash is gone
 * and the background tasks are done, prints what the screen holds and saves screenshots of the
 * window as target/splash.png (at start) and target/home.png (at the end).
 *
 * Run through the README's start command; the JVM gets stubs/hosts as its name service.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("start.url", args.length > 0 ? args[0] : "");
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
			Application app = RuntimeEnvironment.getApplication();
			Device device = new Device(app);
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
			launch.setClassName(app, found.get(0).activityInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
			Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
			screenshot(activity, "target/splash.png");

			WebView webview = findWebView(activity.getWindow().getDecorView());
			String shown = null;
			while (true) {
				device.settle();
				String asked = webview == null ? null : shadowOf(webview).getLastLoadedUrl() + shadowOf(webview).getLastAdditionalHttpHeaders();
				if (asked != null && !asked.equals(shown)) {
					shown = asked;
					WebEngine.load(webview);
					device.settle();
				}
				View splash = activity.findViewById(fr.torrolix.universal.R.id.main_layout_third);
				if (splash == null || splash.getVisibility() != View.VISIBLE) {
					break;
				}
				Thread.sleep(200);
			}

			System.out.println("== " + activity.getClass().getName());
			if (webview != null) {
				System.out.println("page loaded: " + shadowOf(webview).getLastLoadedUrl());
				System.out.println("headers: " + shadowOf(webview).getLastAdditionalHttpHeaders());
			}
			for (Toast toast : shadowOf(app).getShownToasts()) {
				System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
			activity.openOptionsMenu();
			Menu menu = shadowOf(activity).getOptionsMenu();
			if (menu != null) {
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					System.out.println("menu: " + item.getTitle() + (item.isEnabled() ? "" : " (disabled)"));
				}
			}

			screenshot(activity, "target/home.png");
		} finally {
			music.stop();
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File file = new File(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
