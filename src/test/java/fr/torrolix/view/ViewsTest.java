/*
 * Checks three standalone views under Robolectric with native graphics. An item view shows only
 * the fields it is given and downloads a preview image. An image view's measured height follows
 * its bitmap's aspect ratio once laid out. An Animation shows drawables in sequence on an
 * ImageView and then hides it. Where work leaves the main thread, Device runs the looper and
 * background tasks until they finish.
 */
package fr.torrolix.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.R;
import fr.torrolix.view.anim.Animation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;
import stubs.WebSite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

	@Test
	public void itemViewShowsOnlyTheFieldsGivenAndLoadsItsPreview() throws Exception {
		WebSite site = new WebSite().start();
		try {
			ItemView item = new ItemView(RuntimeEnvironment.getApplication());
			// A field stays hidden until a setter gives it a value.
			assertEquals(View.GONE, item.getTitleTextView().getVisibility());
			item.setTitle("Blue Sky");
			// A blank subtitle counts as no value and leaves the subtitle GONE.
			item.setSubTitle("  ");
			item.setDate("2012-05-01");
			item.setTeaser("New");
			item.setDescription(R.string.app_name);
			item.setPictoSrc(R.drawable.launcher);
			assertEquals("Blue Sky", item.getTitleTextView().getText().toString());
			assertEquals(View.GONE, item.getSubTitleTextView().getVisibility());
			assertEquals(View.VISIBLE, item.getDateTextView().getVisibility());
			assertEquals(View.VISIBLE, item.getTeaserTextView().getVisibility());
			assertEquals("Universal", item.getDescriptionTextView().getText().toString());
			assertEquals(View.VISIBLE, item.getPictoImageView().getVisibility());

			// Setting the URL shows the preview view at once while the image arrives later; settle
			// waits for the download before the bitmap is read. Pixel (20, 15) is the centre of
			// the 40x30 image.
			item.setPreviewURL(WebSite.URL + "images/40x30-C0392B.png");
			assertEquals(View.VISIBLE, item.getPreviewImageView().getVisibility());
			new Device(RuntimeEnvironment.getApplication()).settle();
			Bitmap preview = ((BitmapDrawable) item.getPreviewImageView().getDrawable()).getBitmap();
			assertEquals(40, preview.getWidth());
			assertEquals(Color.rgb(0xC0, 0x39, 0x2B), preview.getPixel(20, 15));
		} finally {
			site.stop();
		}
	}

	@Test
	public void imageViewKeepsItsImagesRatio() {
		Context context = RuntimeEnvironment.getApplication();
		GenericImageView image = new GenericImageView(context);
		// With no image, measuring in an exact 400x400 spec gives the whole width.
		int square = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		image.measure(square, square);
		assertEquals("no image yet: the whole box", 400, image.getMeasuredWidth());
		image.layout(0, 0, 400, 400);
		// an image arrives once the view is laid out
		image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		// The next measure scales the 200x100 bitmap's ratio to the 400 width: 400 × 100 / 200 =
		// 200.
		image.measure(square, square);
		assertEquals(400, image.getMeasuredWidth());
		assertEquals("the image's ratio is kept", 200, image.getMeasuredHeight());
	}

	/** Records the width of each frame shown. */
	private static class Screen extends ImageView {
		final List<Integer> frames = new ArrayList<>();

		Screen(Context context) {
			super(context);
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			if (bm != null) {
				frames.add(bm.getWidth());
			}
		}
	}

	@Test
	public void animationPlaysItsFramesOneAfterAnotherThenHides() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Screen screen = new Screen(activity);
		android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
		frame.addView(screen);
		activity.setContentView(frame);
		// The Animation runs once on the main looper's handler, and await pumps the looper until
		// the screen is GONE, which marks the end. The expected widths are those of the drawables
		// as decoded here, with launcher first and last.
		new Animation(new Handler(Looper.getMainLooper()), List.of(R.drawable.launcher, R.drawable.splashscreen, R.drawable.launcher), screen).run();
		new Device(activity.getApplication()).await("the animation's end", () -> screen.getVisibility() == View.GONE);
		assertEquals("each frame once, in order", List.of(48, 64, 48), screen.frames);
	}
}
