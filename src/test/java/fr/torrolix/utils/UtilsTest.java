/*
 * Checks the fr.torrolix.utils helpers on real bitmaps inside a Robolectric application. The
 * helpers are PictureUtils decoding, shrinking, cutting, resizing and EXIF rotation,
 * ScreenShotsUtils capture, FontUtils caching, DisplayUtils sizes, the hash and UID helpers, the
 * intents for pictures, files and mail, and the string conversions. NATIVE graphics mode gives
 * bitmaps real pixels, so compressed files decode back with their sizes and colours.
 */
package fr.torrolix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import fr.torrolix.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
	private Application app;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		// Constructing Device prepares the application for these tests, and the object itself is
		// not kept.
		new Device(app);
	}

	/**
	 * Writes a solid red bitmap of the given size into the files directory at quality 100 and
	 * returns the file.
	 */
	private File picture(int width, int height, Bitmap.CompressFormat format, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	@Test
	public void pictureUtilsDecodesShrinksCutsResizesAndTurns() throws Exception {
		File picture = picture(400, 200, Bitmap.CompressFormat.PNG, "wide.png");
		// Decoding keeps the full width of 400, and a missing file yields null instead of
		// throwing.
		assertEquals(400, PictureUtils.decodeFileToBitmap(picture).getWidth());
		assertNull(PictureUtils.decodeFileToBitmap(new File(app.getFilesDir(), "none.png")));
		// Shrinking the 400x200 source to fit 100x100 gives a width of 100.
		Bitmap sampled = PictureUtils.shrinkBitmap(picture, 100, 100);
		assertEquals(100, sampled.getWidth());
		// With true the aspect ratio is kept inside 150x150: 400x200 scaled by 150/400 gives
		// 150x75.
		Bitmap fitted = PictureUtils.shrinkBitmap(picture, 150, 150, true);
		assertEquals(150, fitted.getWidth());
		assertEquals(75, fitted.getHeight());
		// cutBitmap returns exactly the requested 100x100.
		Bitmap cut = PictureUtils.cutBitmap(picture, 100, 100);
		assertEquals(100, cut.getWidth());
		assertEquals(100, cut.getHeight());
		// resizeBitmap covers the target: the scale is max(100/400, 100/200) = 0.5, which turns
		// 400x200 into 200x100.
		Bitmap resized = PictureUtils.resizeBitmap(picture, 100, 100);
		assertEquals("covers 100x100", 200, resized.getWidth());
		assertEquals(100, resized.getHeight());
		// At 400x100 the source width already matches, and the bitmap returned is not recycled.
		assertFalse("already at its size", PictureUtils.resizeBitmap(picture, 400, 100).isRecycled());
		assertNull(PictureUtils.getOrientedBitmap(app, new File(app.getFilesDir(), "none.png")));
		assertNull(PictureUtils.getOrientedShrinkBitmap(app, new File(app.getFilesDir(), "none.png"), 50, 50));

		File photo = picture(60, 20, Bitmap.CompressFormat.JPEG, "photo.jpg");
		// A JPEG without an orientation tag gives -1.
		assertEquals(-1, PictureUtils.getPictureOrientation(photo.getPath()));
		ExifInterface exif = new ExifInterface(photo.getPath());
		// Once ROTATE_90 is written into the EXIF data, the orientation reads as 90 degrees.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, PictureUtils.getPictureOrientation(photo.getPath()));
		// A 90 degree rotation swaps the sides, so 60x20 becomes 20x60.
		Bitmap turned = PictureUtils.getOrientedBitmap(app, photo);
		assertEquals(20, turned.getWidth());
		assertEquals(60, turned.getHeight());
	}

	@Test
	public void screenshotFontAndDisplay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new FrameLayout(activity);
		view.setBackgroundColor(Color.BLUE);
		// The view is laid out to 30x20 by hand because it is attached to no window, and the
		// capture takes that size.
		view.layout(0, 0, 30, 20);
		File shot = new File(app.getFilesDir(), "shot.jpg");
		assertTrue(ScreenShotsUtils.getInstance().getCapture(shot.getPath(), view));
		Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
		assertEquals(30, saved.getWidth());
		// The centre pixel at (15, 10) must keep a strong blue channel; JPEG compression can shift
		// the value, hence > 200 rather than 255.
		assertTrue(Color.blue(saved.getPixel(15, 10)) > 200);

		FontUtils fonts = FontUtils.getInstance(activity);
		assertNotNull(fonts.getTypeFace("fonts/DejaVuSansMono.ttf"));
		// The instances built from the activity and from the application return the same Typeface
		// object, so the font is loaded once and shared.
		assertSame("loaded once", fonts.getTypeFace("fonts/DejaVuSansMono.ttf"), FontUtils.getInstance(app).getTypeFace("fonts/DejaVuSansMono.ttf"));
		assertNull(fonts.getTypeFace("fonts/none.ttf"));

		int width = DisplayUtils.getScreenWidth(app);
		assertTrue(width > 0);
		// The capped overload returns the smaller of the screen width and the cap.
		assertEquals(Math.min(width, 100), DisplayUtils.getScreenWidth(app, 100));
		assertTrue(DisplayUtils.getScreenHeight(app) > 0);
		// The result is dp times density, rounded; for example 10 dp at density 1.5 gives 15. Zero
		// dp gives -1 rather than 0.
		assertEquals(Math.round(10 * app.getResources().getDisplayMetrics().density), DisplayUtils.convertDIPtoPixel(app, 10));
		assertEquals(-1, DisplayUtils.convertDIPtoPixel(app, 0));
	}

	@Test
	public void securityDeviceIntentsAndStrings() {
		// The digests come back as upper-case hexadecimal.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", SecurityUtils.getMD5("abc"));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", SecurityUtils.getSHA1("abc"));
		String imeiSha1 = SecurityUtils.getSHA1(Device.IMEI);
		// getUID is a_ followed by the IMEI's SHA-1, then _ and the SHA-1 of that a_ prefix joined
		// with a fixed key string.
		assertEquals("a_" + imeiSha1 + "_" + SecurityUtils.getSHA1("a_" + imeiSha1 + "UID_KEY_PLACEHOLDER"), SecurityUtils.getUID(app));
		assertEquals(Device.IMEI, new DeviceUtils().getImei(app));

		assertEquals("the user's own pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IntentUtils.getPicturePicker(app).getData());
		MailUtils.mailTo(app, "Blue Sky", "Listen");
		// mailTo starts a chooser rather than a mail app directly.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		Intent chooser = IntentUtils.getPictureChooserIntent(app);
		assertEquals(app.getString(R.string.choose_picture), chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(app.getString(R.string.choose_file), IntentUtils.getFileChooserIntent(app).getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, IntentUtils.getPictureCameraIntent().getAction());

		// Each byte becomes two upper-case hex digits, so 0xFF becomes FF, and parsing the string
		// gives the bytes back.
		assertEquals("3AFF", StringUtils.convertToHexaString(new byte[] {0x3A, (byte) 0xFF}));
		assertArrayEquals(new byte[] {0x3A, (byte) 0xFF}, StringUtils.convertHexaStringToBinary("3AFF"));
		// cut keeps the first 5 characters and adds an ellipsis. cute ends on a whole word within
		// 12 characters, giving hello world followed by the ellipsis.
		assertEquals("hello...", StringUtils.cut("hello world", 5));
		assertEquals("hello world...", StringUtils.cute("hello world foo", 12));
		// Both the hyphen and the space are replaced by the separator.
		assertEquals("a_b_c", StringUtils.convertSpecialChars("a-b c", "_"));
		// Accents are reduced to plain letters, while the apostrophe stays.
		assertEquals("Eleve a l'ecole", StringUtils.cleanSpecialLetters("Élève à l'école"));
	}
}
