/*
 * Checks the object cache, the file cache, the serialization helpers and the file-name and URI
 * helpers against Robolectric's application storage and media store. The cache test changes
 * elapsed time and connectivity to show when a stored object comes from memory, when it counts as
 * expired and when its saved file is read instead. The other tests round-trip text and objects
 * through files and check how names are derived from URLs and URIs.
 */
package fr.torrolix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import fr.torrolix.utils.Cache;
import fr.torrolix.utils.SecurityUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class CachesAndFilesTest {
	private Application app;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		new Device(app);
	}

	@Test
	public void cacheKeepsObjectsUntilTheyExpireAndFallsBackToItsFileOffline() throws Exception {
		Cache<ArrayList<String>> cache = new Cache<>();
		ArrayList<String> songs = new ArrayList<>(List.of("Blue Sky", "Night Train"));
		cache.put(app, "top", songs);
		assertEquals(songs, cache.get("top", Cache.TIME_MINUTE));
		assertEquals(songs, cache.get(app, "top", Cache.TIME_MINUTE));
		// Sleeping 5 ms makes the entry older than the limit of 1 used next, so the age limit is
		// read as milliseconds.
		Thread.sleep(5);
		assertNull("expired", cache.get("top", 1));
		// With a context and the network up, an expired entry still gives null.
		assertNull("expired, and the network can give it again", cache.get(app, "top", 1));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Once the device is offline, the same expired key is read back from its saved file.
		assertEquals("offline, read back from its file", songs, cache.get(app, "top", 1));
		// A new Cache has nothing in memory, so this value can only come from the file.
		assertEquals("offline in a new process", songs, new Cache<ArrayList<String>>().get(app, "top", Cache.TIME_MINUTE));
		// The saved file is named f, then the MD5 of the key, then .save, in the cache directory.
		assertTrue(new File(app.getCacheDir(), "f" + SecurityUtils.getMD5("top") + ".save").isFile());
		assertNull(cache.get("unknown", Cache.TIME_HOUR));
	}

	@Test
	public void fileCacheAndSerializationKeepTextAndObjects() throws Exception {
		FileUtilsCache files = new FileUtilsCache(app);
		files.putCachedFile("page.html", "<p>one</p>\n<p>two</p>");
		// Line breaks are dropped when the text is read back.
		assertEquals("<p>one</p><p>two</p>", files.getCachedFile("page.html"));
		// A missing file reads as an empty string, not null.
		assertEquals("", files.getCachedFile("none.html"));
		files.objectToFile("list.obj", new ArrayList<>(List.of(1, 2)));
		assertEquals(List.of(1, 2), files.FiletoObject("list.obj"));
		// Three arbitrary bytes are not a serialized object, so reading them back fails.
		Files.write(new File(app.getCacheDir(), "broken.obj").toPath(), new byte[] {1, 2, 3});
		assertNull(files.FiletoObject("broken.obj"));
		assertFalse("a file that can't be read back is dropped", new File(app.getCacheDir(), "broken.obj").exists());

		ArrayList<String> songs = new ArrayList<>(List.of("Blue Sky"));
		assertEquals(songs, Serialization.fromString(Serialization.toString(songs)));
		// A plain Object can't be serialized, so toString gives null.
		assertNull("an object that can't be written", Serialization.toString(new ArrayList<>(List.of(new Object()))));
		File saved = new File(app.getFilesDir(), "songs.obj");
		assertTrue(Serialization.objectToFile(saved, songs));
		assertEquals(songs, Serialization.fileToObject(saved.getPath()));
	}

	@Test
	public void fileNamesAndUris() throws Exception {
		String url = "http://www.torrolix.test/images/cover.big.png";
		// The name is what follows the last slash; with no slash, as in abc, the result is null.
		assertEquals("cover.big.png", FileUtils.getFileNameFromURL(url));
		assertNull(FileUtils.getFileNameFromURL("abc"));
		// The derived name is the URL's SHA-1 plus everything from the first dot of the file name,
		// here .big.png.
		assertEquals(SecurityUtils.getSHA1(url) + ".big.png", FileUtils.createFileNameFromURL(url));
		// Names split at the first dot: cover.big.png gives cover and big.png.
		assertEquals("cover", FileUtils.getNoExtensionFileName("cover.big.png"));
		assertEquals("big.png", FileUtils.getFileExtension("cover.big.png"));
		// Spaces are dropped and parentheses become underscores: "my song (1).mp3" gives
		// mysong_1_.mp3.
		assertEquals("mysong_1_.mp3", FileUtils.cleanFileName("my song (1).mp3"));

		File file = new File(app.getFilesDir(), "song.mp3");
		assertEquals(file, FileUtils.getFileFromUri(app, Uri.fromFile(file)));
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// A media store row is resolved through its DATA column back to the same file.
		assertEquals(file, FileUtils.getFileFromUri(app, media));
		assertNull("no such row", FileUtils.getFileFromUri(app, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));

		Uri photo = UriUtils.getOutputMediaFileUri(app, UriUtils.MEDIA_TYPE_IMAGE);
		Cursor cursor = app.getContentResolver().query(photo, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		// The title is IMG_, then the date as eight digits, then the time as six.
		assertTrue(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)).matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		File video = UriUtils.getOutputMediaFile(UriUtils.MEDIA_TYPE_VIDEO);
		assertTrue(video.getParentFile().isDirectory());
		assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
		// 3 is neither the image nor the video type, so both helpers give null.
		assertNull(UriUtils.getOutputMediaFile(3));
		assertNull(UriUtils.getOutputMediaFileUri(3));
	}
}
