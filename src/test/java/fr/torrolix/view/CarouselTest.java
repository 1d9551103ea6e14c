/*
 * Exercises the carousel views and their adapters under Robolectric with native graphics, so
 * bitmaps hold real pixels that the assertions can read. A WebSite server is started before each
 * test and stopped after it; it serves the image that the cover-flow adapter downloads. Each test
 * builds a view in a fresh Activity, shows it, and runs the main looper so layout and selection
 * callbacks happen. It then checks what the view draws or starts: indicator dots, the position
 * text, the Intent an item click launches, or the reflected bitmap.
 */
package fr.torrolix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.torrolix.view.adapter.CarouselViewAdapter;
import fr.torrolix.view.adapter.CoverFlowsAdapter;
import fr.torrolix.view.adapter.ScrollViewGenericAdapter;
import fr.torrolix.view.object.AWItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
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
public class CarouselTest {
	private Activity activity;
	private WebSite site;

	@Before
	public void start() throws Exception {
		// Started before every test, though only the cover-flow test fetches an image from it.
		site = new WebSite().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		site.stop();
	}

	/**
	 * Minimal CarouselViewAdapter whose item view is a TextView showing the page string; it is
	 * handed the same carousel it is then set on.
	 */
	private static class Pages extends CarouselViewAdapter<String> {
		Pages(Context context, List<String> pages, GenericCarouselView carousel) {
			super(context, pages, carousel);
		}

		@Override
		protected View createItemview(Context context, String page) {
			TextView view = new TextView(context);
			view.setText(page);
			return view;
		}
	}

	/** Shows the view and lets a frame lay it out. */
	private void show(View view) {
		activity.setContentView(view);
		// idleFor advances the main looper's clock by 100 ms and runs the layout pass and any
		// messages due within it, so children and indicators exist before the test selects or
		// reads them.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Reads the colour of pixel (6, 6) in the i-th indicator dot's bitmap; the selected dot is
	 * expected to be white there and the others not.
	 */
	private static int dot(GenericCarouselView carousel, int i) {
		ImageView dot = (ImageView) ((android.view.ViewGroup) carousel.findViewById(fr.torrolix.R.id.view_layout_indicator)).getChildAt(i);
		return ((BitmapDrawable) dot.getDrawable()).getBitmap().getPixel(6, 6);
	}

	@Test
	public void carouselIndicatorsFollowTheSelection() {
		GenericCarouselView carousel = new GenericCarouselView(activity);
		carousel.setAdapter(new Pages(activity, new ArrayList<>(List.of("one", "two", "three")), carousel));
		show(carousel);
		carousel.getGallery().setSelection(1);
		// idle() runs whatever the selection posted before the checks read the position and the
		// dots.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, carousel.getPosition());
		assertEquals(Color.WHITE, dot(carousel, 1));
		assertTrue(dot(carousel, 0) != Color.WHITE);
		// The plain carousel keeps its text indicator hidden; only the big carousel shows it.
		assertEquals(View.GONE, carousel.getIndicatorTextView().getVisibility());

		GenericBigCarouselView big = new GenericBigCarouselView(activity);
		Pages pages = new Pages(activity, new ArrayList<>(List.of("one", "two")), big);
		big.setAdapter(pages);
		show(big);
		// The third page is added after the adapter is set and the view shown, so
		// notifyDataSetChanged must carry the new count to the indicator: index 2 of 3 pages reads
		// "3 / 3", a 1-based position over the count.
		pages.add("three");
		pages.notifyDataSetChanged();
		big.getGallery().setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, big.getIndicatorTextView().getVisibility());
		assertEquals("3 / 3", big.getIndicatorTextView().getText().toString());
	}

	/**
	 * AWItem whose click target is the plain Activity and whose extras map carries "song" with the
	 * name, so the started Intent shows which item was clicked.
	 */
	public static class Song extends AWItem {
		private final String name;

		@SuppressWarnings("unchecked")
		Song(String name) {
			this.name = name;
			activityclassname = (Class<Activity>) (Class<?>) Activity.class;
			extrainfos = new java.util.HashMap<>(java.util.Map.of("song", name));
		}

		@Override
		public View getView(Context c) {
			TextView view = new TextView(c);
			view.setText(name);
			return view;
		}
	}

	@Test
	public void awCarouselShowsItemsAndAClickOpensTheItem() {
		AWCarouselView carousel = new AWCarouselView(activity);
		show(carousel);
		carousel.setObjects(new ArrayList<>(List.of(new Song("first"))));
		// The second setObjects must replace the first list rather than add to it: two items and
		// two dots, not three.
		carousel.setObjects(new ArrayList<>(List.of(new Song("Blue Sky"), new Song("Night Train"))));
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = carousel.getGallery();
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) carousel.findViewById(fr.torrolix.R.id.view_layout_indicator)).getChildCount());

		// getView builds the view for position 1, which performItemClick passes to the gallery's
		// item click listener with position 1 and id 1; the Intent it starts carries that item's
		// extras.
		View second = gallery.getAdapter().getView(1, null, gallery);
		gallery.performItemClick(second, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Night Train", opened.getStringExtra("song"));
	}

	/**
	 * CoverFlowsAdapter that fits covers to a 100x100 box with a 4 px reflection gap and a 0.5
	 * width ratio, returns picto_page_inactive as its default drawable, and loads each URL into
	 * its ImageView through dowloandImage.
	 */
	private static class Covers extends CoverFlowsAdapter<String> {
		Covers(Context context, List<String> urls) {
			super(context, urls);
		}

		@Override
		protected View createItemview(Context context, String url) {
			ImageView view = new ImageView(context);
			dowloandImage(view, url);
			return view;
		}

		@Override
		protected Integer getDefaultDrawble() {
			return fr.torrolix.R.drawable.picto_page_inactive;
		}

		@Override
		protected Integer getWidthImage() {
			return 100;
		}

		@Override
		protected Integer getHeightImage() {
			return 100;
		}

		@Override
		protected Float getReflectionGap() {
			return 4f;
		}

		@Override
		protected Float getWidthRatio() {
			return 0.5f;
		}
	}

	@Test
	public void coverFlowLoadsReflectedImagesInTheBackground() {
		Gallery gallery = new Gallery(activity);
		gallery.setAdapter(new Covers(activity, List.of(WebSite.URL + "images/200x100-2E9E5B.png")));
		show(gallery);
		// settle keeps running services, the main looper and the AsyncTask pool until three quiet
		// passes in a row, so the download and reflection work finish before the bitmap is read.
		new Device(RuntimeEnvironment.getApplication()).settle();
		ImageView cover = (ImageView) gallery.getChildAt(0);
		Bitmap reflected = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(100, reflected.getWidth());
		// The 200x100 image fitted to width 100 becomes 100x50; the 4 px gap and a reflection of
		// half that height, 25, are added, giving 50 + 4 + 25 = 79. Pixel (50, 25) lies in the
		// unreflected cover, so it keeps the served colour.
		assertEquals("a 100x50 cover, the 4 px gap and half of it reflected", 79, reflected.getHeight());
		assertEquals(Color.rgb(0x2E, 0x9E, 0x5B), reflected.getPixel(50, 25));
	}

	@Test
	public void scrollViewAdapterGivesItsItemsViews() {
		ScrollViewGenericAdapter<String> pages = new ScrollViewGenericAdapter<String>(activity, List.of("a long text")) {
			@Override
			protected View createInternalItemView(Context c, String item) {
				TextView view = new TextView(c);
				view.setText(item);
				return view;
			}
		};
		// getView is called with a null parent. The returned group is expected to hold the
		// ScrollView as its second child, and the ScrollView to hold the item's own view.
		android.view.ViewGroup page = (android.view.ViewGroup) pages.getView(0, null, null);
		ScrollView scroll = (ScrollView) page.getChildAt(1);
		assertEquals("a long text", ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
