/*
 * Stand-in for the parts of the phone that Robolectric doesn't run by itself: it starts the
 * services that an app asks for (the app's own, and the push service for C2DM intents), switches
 * Wi-Fi, and lets the main looper and the background tasks run until the app is settled.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class Device {
	public final Application app;
	public final PushService push = new PushService();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	public Device(Application app) {
		this.app = app;
	}

	public void wifi(boolean on) {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	/**
	 * Runs the started services, the main looper's due messages and the background tasks, until
	 * none is left.
	 */
	public void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3) {
			runServices();
			main.idle();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && main.isIdle()
					&& shadowOf(app).peekNextStartedService() == null;
			quiet = idle ? quiet + 1 : 0;
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the app is still busy after 60 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (PushService.PACKAGE.equals(intent.getPackage())) {
				push.onStartCommand(app, intent);
				continue;
			}
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null) {
				continue;
			}
			String name = info.serviceInfo.name;
			ServiceController<? extends Service> service = services.get(name);
			try {
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					services.put(name, service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}
}
