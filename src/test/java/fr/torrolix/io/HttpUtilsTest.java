/*
 * Checks the HTTP helpers against a local stub web site that echoes what it receives and counts
 * hits per path. The tests cover GETs with headers, POSTs, multipart uploads and downloads to the
 * files and cache directories. They also cover the offline path, which shows an error dialog
 * without calling the site, and an HTTPS client that trusts a PKCS12 key store.
 */
package fr.torrolix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import fr.torrolix.R;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.WebSite;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private WebSite site;
	private Application app;

	@Before
	public void start() throws Exception {
		site = new WebSite().start();
		app = RuntimeEnvironment.getApplication();
		new Device(app);
	}

	@After
	public void stop() {
		site.stop();
	}

	@Test
	public void getsPostsAndUploads() throws Exception {
		String page = HttpUtils.getString(app, WebSite.URL + "page?q=1", null, Map.of("X-Test", "yes"));
		// The page itself is the failure message, so a mismatch shows what came back.
		assertTrue(page, page.contains("X-test: yes"));
		assertTrue(page.contains("query: q=1"));
		assertTrue("read as ISO-8859-1", page.contains("été"));
		// A 404 gives null from getString and false from sendRequest, while a 200 gives true.
		assertNull("a 404 gives nothing", HttpUtils.getString(app, WebSite.URL + "missing"));
		assertTrue(HttpUtils.sendRequest(WebSite.URL + "page"));
		assertFalse(HttpUtils.sendRequest(WebSite.URL + "missing"));

		// A TreeMap keeps the keys sorted, so the echoed body has age before name.
		Map<String, String> form = new TreeMap<>(Map.of("name", "Zoé", "age", "7"));
		assertEquals("age=7name=Zoé", HttpUtils.postData(WebSite.URL + "form", form, "UTF-8"));

		File photo = new File(app.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[1234]);
		// The file part is echoed with its byte count, 1234, and the text part with its length,
		// beach being 5; the Integer part is not sent.
		Map<String, Object> parts = new TreeMap<>(Map.of("photo", photo, "caption", "beach", "ignored", 3));
		assertEquals("caption=5photo=1234", HttpUtils.postDatasMultipart(WebSite.URL + "upload", parts, "UTF-8"));
	}

	@Test
	public void storesFilesAndReusesCachedOnesWithinTheirLifetime() throws Exception {
		File stored = HttpUtils.storeFile(WebSite.URL + "files/a.txt", "a.txt");
		// The given name is used under the files directory.
		assertEquals(new File(app.getFilesDir(), "a.txt"), stored);
		assertEquals("content of a.txt", Files.readString(stored.toPath()));

		ThreadSafeHttpClient client = ThreadSafeHttpClient.getClientInstance();
		File cached = HttpUtils.storeFileInCache(client, WebSite.URL + "files/b.txt", "b.txt", 60000);
		assertEquals(new File(app.getCacheDir(), "b.txt"), cached);
		// A second call within the 60000 ms lifetime reuses the cached file, so the site sees one
		// hit.
		HttpUtils.storeFileInCache(client, WebSite.URL + "files/b.txt", "b.txt", 60000);
		assertEquals("reused within its lifetime", 1, site.hits("/files/b.txt"));
		// Back-dating the file by 120000 ms puts it past the 60000 ms lifetime, forcing a new
		// download.
		cached.setLastModified(System.currentTimeMillis() - 120000);
		HttpUtils.storeFileInCache(client, WebSite.URL + "files/b.txt", "b.txt", 60000);
		assertEquals("fetched again once expired", 2, site.hits("/files/b.txt"));
		assertNull("a 404 leaves no file", HttpUtils.storeFileInCache(client, WebSite.URL + "missing", "missing.txt", 60000));
		assertFalse(new File(app.getFilesDir(), "missing.txt").exists());
	}

	@Test
	public void withoutNetworkAScreenShowsTheNetworkError() {
		assertTrue(HttpUtils.isNetworkActive(app));
		// Clearing the active network is what makes isNetworkActive report false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(HttpUtils.isNetworkActive(app));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// With a screen as context, the offline call gives null and queues an error dialog; idling
		// the looper lets that dialog appear.
		assertNull(HttpUtils.getString(screen, WebSite.URL + "page"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.errormsg_connexionreseau), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No request reached the site.
		assertEquals(0, site.hits("/page"));
	}

	@Test
	public void sslProviderTrustsTheServersOfItsKeyStore() throws Exception {
		// A pass phrase that doesn't open the key store gives null.
		assertNull("a wrong pass phrase loads nothing", HttpsCertficatUtils.getCertificatPKCS12(R.raw.truststore, "wrong", app));
		KeyStore trusted = HttpsCertficatUtils.getCertificatPKCS12(R.raw.truststore, "stand-in", app);
		// the app's first client, as its initHTTPClient gives it its provider
		ReflectionHelpers.setStaticField(ThreadSafeHttpClient.class, "CLIENT", null);
		ThreadSafeHttpClient.getClientInstance(app, new SSLProvider(trusted));
		// The same stub host is reached over HTTPS, and the page shows no query string.
		String page = HttpUtils.getString(app, "https://" + WebSite.HOST + "/page");
		assertTrue(page, page.contains("query: null"));
	}
}
