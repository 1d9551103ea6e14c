/*
 * Robolectric tests of the app's generic screens, each opened from an intent through open() or an
 * activity controller. They cover the web view screen and its link handling, the tweet screen
 * reached from the Twitter share listener, the audio/video player, and the slide gallery fed from
 * resources, URLs or assets. They also cover the paged album reader in single and double page
 * mode, the root screen's Back question, fragment refreshes, and the priority queue of the async
 * task manager. The small subclasses Reader, Root, Page and Queue override only the hooks the
 * tests need. The tests share no state beyond the application.
 */
package fr.torrolix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.VideoView;

import fr.torrolix.R;
import fr.torrolix.fragment.GenericFragment;
import fr.torrolix.listener.AVPlayerOnClickListener;
import fr.torrolix.listener.TwitterShareOnClickListener;
import fr.torrolix.view.GenericReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;
import stubs.WebSite;

/**
 * Native graphics for the whole class, so bitmaps are really decoded and the tests can assert
 * their widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start, resume and visible with the given intent,
	 * and the built activity is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void webViewScreenOpensItsPageKeepsLinksInsideAndShowsTheErrorWithoutUrl() {
		// The url extra names the page the screen loads when it is created.
		WebViewActivity screen = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", WebSite.URL + "page"));
		WebView webview = screen.getWebView();
		assertEquals(WebSite.URL + "page", shadowOf(webview).getLastLoadedUrl());
		WebViewClient client = screen.getWebViewClient();
		// The test drives the client callbacks by hand: the busy layout shows while a page loads,
		// and input comes back when it finishes.
		client.onPageStarted(webview, WebSite.URL + "page", null);
		assertEquals("busy while the page loads", View.VISIBLE, screen.findViewById(R.id.main_layout_second).getVisibility());
		client.onPageFinished(webview, WebSite.URL + "page");
		assertTrue(screen.isEnabled());
		// Links are handled in place: the client returns true and loads the link itself into the
		// same web view.
		assertTrue(client.shouldOverrideUrlLoading(webview, WebSite.URL + "files/a.txt"));
		assertEquals(WebSite.URL + "files/a.txt", shadowOf(webview).getLastLoadedUrl());

		// Without a url extra, the screen loads the html_error string as data.
		WebViewActivity empty = open(WebViewActivity.class, new Intent(app, WebViewActivity.class));
		assertEquals(app.getString(R.string.html_error), shadowOf(empty.getWebView()).getLastLoadData().data);
	}

	@Test
	public void twitterShareOpensTheTweetScreenWhichConfirmsBlocksAndCloses() {
		WebViewActivity caller = open(WebViewActivity.class, new Intent(app, WebViewActivity.class));
		// The listener takes the text, the link, the via account and the tweet screen's title;
		// onClick starts the tweet screen.
		new TwitterShareOnClickListener(caller, "Blue Sky", "http://music.universal.test/?com=prod", "universal", "Tweet").onClick(new View(caller));
		Intent tweet = shadowOf(caller).getNextStartedActivity();
		assertEquals(TwitterWebViewActivity.class.getName(), tweet.getComponent().getClassName());
		// The share URL form-encodes its fields: the space becomes '+', and ':', '/', '?' and '='
		// become %3A, %2F, %3F and %3D.
		String page = TwitterShareOnClickListener.TWITTER_SHARE_URL + "text=Blue+Sky&url=http%3A%2F%2Fmusic.universal.test%2F%3Fcom%3Dprod&via=universal";
		assertEquals(page, tweet.getStringExtra("url"));
		View button = new View(caller);
		// The same listener set as a touch listener: a down, move, up gesture counts as one tap,
		// so exactly one activity is started.
		button.setOnTouchListener(new TwitterShareOnClickListener(caller, "Blue Sky", "http://music.universal.test/?com=prod", "universal", "Tweet"));
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
			button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 5, 5, 0));
		}
		assertNotNull(shadowOf(caller).getNextStartedActivity());
		assertNull("one tap, one tweet screen", shadowOf(caller).getNextStartedActivity());

		// The tweet screen opens from the very intent the listener sent.
		TwitterWebViewActivity screen = open(TwitterWebViewActivity.class, tweet);
		assertEquals("Tweet", screen.getTitle().toString());
		WebView webview = screen.getWebView();
		WebViewClient client = screen.getWebViewClient();
		// The password and signup links are blocked, so the web view stays on the share page.
		client.shouldOverrideUrlLoading(webview, "https://twitter.com/account/resend_password");
		client.shouldOverrideUrlLoading(webview, "https://twitter.com/signup?context=webintent");
		assertEquals("blocked", page, shadowOf(webview).getLastLoadedUrl());
		// The completion URL confirms the share with share_ok but keeps the screen open.
		client.shouldOverrideUrlLoading(webview, "https://twitter.com/intent/tweet/complete?latest_status_id=1");
		assertEquals(app.getString(R.string.share_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(screen.isFinishing());
		// Any twitter.com page loaded after the completion closes the screen.
		client.shouldOverrideUrlLoading(webview, "http://twitter.com/");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void audioVideoScreenPlaysItsSourceOnceReady() {
		// A plain activity serves as the caller; the listener starts the player with the URL and a
		// title extra.
		Activity caller = open(Activity.class, new Intent());
		new AVPlayerOnClickListener(caller, "http://www.torrolix.test/files/clip.mp4", "Clip").onClick(new View(caller));
		Intent play = shadowOf(caller).getNextStartedActivity();
		assertEquals("Clip", play.getStringExtra("title"));

		AudioVideoActivity screen = open(AudioVideoActivity.class, play);
		// A URL source is set as a video URI; the path extra further down is set as a file path.
		VideoView video = screen.videoview;
		assertEquals("http://www.torrolix.test/files/clip.mp4", shadowOf(video).getVideoURIString());
		// Input stays blocked until the video is prepared, and the activity is its own error
		// listener, so a failure can also unblock it.
		assertFalse("no input until the video is prepared", screen.isEnabled());
		assertEquals(screen, shadowOf(video).getOnErrorListener());
		// The test stands in for preparation by calling the registered listener.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(screen.isEnabled());

		AudioVideoActivity file = open(AudioVideoActivity.class, new Intent(app, AudioVideoActivity.class).putExtra("path", "/sdcard/clip.mp4"));
		assertEquals("/sdcard/clip.mp4", shadowOf(file.videoview).getVideoPath());
		// An IO error on the file re-enables input instead of leaving the screen blocked.
		shadowOf(file.videoview).getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
		assertTrue("input again when the file can't be played", file.isEnabled());
	}

	@Test
	public void diaporamaShowsResourcesUrlsOrAssets() throws Exception {
		// Resource slides: a list of ids, a background colour resource and the default picture.
		Intent slides = new Intent(app, DiaporamaActivity.class)
				.putExtra(DiaporamaActivity.RESOURCEIDS_EXTRANAME, new ArrayList<>(List.of(R.drawable.launcher, R.drawable.splashscreen)))
				.putExtra(DiaporamaActivity.BACKGROUNDCOLOR_RESOURCEID_EXTRANAME, R.color.universal_background)
				.putExtra(DiaporamaActivity.DEFAULT_RESOURCEID_EXTRANAME, R.drawable.launcher);
		DiaporamaActivity screen = open(DiaporamaActivity.class, slides);
		Gallery gallery = screen.findViewById(R.id.gallery_diapo);
		// The adapter has one entry for each resource id.
		assertEquals(2, gallery.getAdapter().getCount());
		// getView builds the slide for the second id, the splash picture that is 64 pixels wide.
		ImageView second = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		assertEquals(64, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
		assertEquals("the slide is fitted, not centred as the default", ImageView.ScaleType.FIT_CENTER, second.getScaleType());
		assertEquals(app.getColor(R.color.universal_background), ((ColorDrawable) second.getBackground()).getColor());

		// Local web stub that serves the image; the finally block stops it even when an assertion
		// fails.
		WebSite site = new WebSite().start();
		try {
			DiaporamaActivity online = open(DiaporamaActivity.class, new Intent(app, DiaporamaActivity.class)
					.putExtra(DiaporamaActivity.URLS_EXTRANAME, new ArrayList<>(List.of(WebSite.URL + "images/90x60-F2A81D.png")))
					.putExtra(DiaporamaActivity.DEFAULT_RESOURCEID_EXTRANAME, R.drawable.launcher));
			Gallery images = online.findViewById(R.id.gallery_diapo);
			// The main looper runs 100 ms forward and background work is settled, so the download
			// can replace the default picture.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			new Device(app).settle();
			ImageView loaded = (ImageView) images.getSelectedView();
			// The selected slide shows the downloaded image, 90 pixels wide, and not the default
			// launcher picture, which is 48 pixels wide.
			assertEquals(90, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
		} finally {
			site.stop();
		}

		// The asset name does not exist, so the slide keeps the default launcher picture.
		DiaporamaActivity assets = open(DiaporamaActivity.class, new Intent(app, DiaporamaActivity.class)
				.putExtra(DiaporamaActivity.ASSETFILES_EXTRANAME, new ArrayList<>(List.of("missing.png")))
				.putExtra(DiaporamaActivity.DEFAULT_RESOURCEID_EXTRANAME, R.drawable.launcher));
		Gallery files = assets.findViewById(R.id.gallery_diapo);
		ImageView missing = (ImageView) files.getAdapter().getView(0, null, files);
		assertEquals("the default image stays", 48, ((BitmapDrawable) missing.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Reader gives the zoom and mode buttons their pictures and records when the close hook runs.
	 */
	public static class Reader extends GenericReaderActivity {
		boolean closed;

		@Override
		protected Integer getUnselectedZoomDrawble() {
			return R.drawable.picto_page_inactive;
		}

		@Override
		protected Integer getSelectedZoomDrawble() {
			return R.drawable.picto_page_active;
		}

		@Override
		protected Integer getSingleModeDrawble() {
			return null;
		}

		@Override
		protected Integer getDoubleModeDrawble() {
			return R.drawable.launcher;
		}

		@Override
		protected void onReaderClose() {
			// Set when the reader calls its close hook, and checked after destroy.
			closed = true;
		}
	}

	/**
	 * Intent for a four-page album stored under /sdcard/album/; manga sets ALBUM_IS_MANGA.
	 */
	private static Intent album(boolean manga) {
		return new Intent(RuntimeEnvironment.getApplication(), Reader.class)
				.putExtra(GenericReaderActivity.ALBUM_PAGE_LIST, new ArrayList<>(List.of("p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg")))
				.putExtra(GenericReaderActivity.ALBUM_PAGES_DIR, "/sdcard/album/")
				.putExtra(GenericReaderActivity.ALBUM_IS_MANGA, manga);
	}

	@Test
	public void readerPagesThroughSingleAndDoublePages() {
		org.robolectric.android.controller.ActivityController<Reader> controller = Robolectric.buildActivity(Reader.class, album(false)).setup();
		Reader reader = controller.get();
		GenericReader pages = reader.viewFlipper;
		assertEquals(2, pages.getChildCount());
		assertEquals(0, pages.getSelection());
		// The current page is rendered as HTML in a web view, and its image tag names the page
		// file.
		assertTrue(shadowOf((WebView) pages.getSelectionView()).getLastLoadDataWithBaseURL().data.contains("src=\"p1.jpg\""));
		// showNext moves to the second page, and the activity tracks that page in courantIndex.
		pages.showNext();
		assertEquals(1, (int) reader.courantIndex);

		// Double mode pairs the pages: the first and last pages stand alone with an empty half
		// after ';' and the middle two share a spread, so four pages make three spreads.
		reader.doublemodebtn.performClick();
		assertEquals(List.of("p1.jpg;", "p2.jpg;p3.jpg", "p4.jpg;"), pages.getFlipperDatas());
		// The selection follows the current page: page 2, at index 1, is in spread 1.
		assertEquals("the spread holding page 2", 1, pages.getSelection());
		String spread = shadowOf((WebView) pages.getSelectionView()).getLastLoadDataWithBaseURL().data;
		assertTrue(spread.contains("src=\"p2.jpg\"") && spread.contains("src=\"p3.jpg\""));
		// Back in single mode there are four entries again, and spread 1 maps back to page index
		// 1.
		reader.doublemodebtn.performClick();
		assertEquals(4, pages.getFlipperDatas().size());
		assertEquals(1, pages.getSelection());
		// A new list with no extra data; showNext afterwards lands on index 0, and the selected
		// view is the one shown.
		pages.setFlipperDatas(List.of("q1.jpg", "q2.jpg"), null);
		pages.showNext();
		assertEquals("a new list starts at its first page", 0, pages.getSelection());
		assertEquals(pages.getSelectionView(), pages.getCurrentView());
		assertTrue(shadowOf((WebView) pages.getSelectionView()).getLastLoadDataWithBaseURL().data.contains("src=\"q1.jpg\""));

		View options = reader.findViewById(R.id.bdreader_option_layout);
		// One toggle leaves the options layout INVISIBLE.
		reader.showOrHideOptionLayout();
		assertEquals(View.INVISIBLE, options.getVisibility());
		// Cancelling the zoom restores gesture scrolling on the flipper.
		reader.zoomcancelbtn.performClick();
		assertTrue("zoom is locked again", pages.isGesturescroll());
		// Destroying the reader runs its onReaderClose hook.
		controller.pause().stop().destroy();
		assertTrue(reader.closed);

		Reader manga = Robolectric.buildActivity(Reader.class, album(true)).setup().get();
		// Index 3 is the last of the four pages.
		assertEquals("a manga opens on its last page", 3, manga.viewFlipper.getSelection());
		manga.doublemodebtn.performClick();
		// Manga mode builds the same spreads; only the start page differs.
		assertEquals(List.of("p1.jpg;", "p2.jpg;p3.jpg", "p4.jpg;"), manga.viewFlipper.getFlipperDatas());
	}

	@Test
	public void rootScreenAsksToQuitOnBack() {
		// Root supplies a null page; Back asks the quit question and leaves the activity running.
		RootActivity root = Robolectric.buildActivity(Root.class).setup().get();
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.question_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(root.isFinishing());
	}

	public static class Root extends RootActivity {
		@Override
		protected View createPage() {
			return null;
		}
	}

	/**
	 * Page counts its refreshes and supplies a text view as its content.
	 */
	public static class Page extends GenericFragment {
		int refreshes;

		@Override
		protected View createPage() {
			return new android.widget.TextView(getActivity());
		}

		@Override
		protected void requestRefresh() {
			refreshes++;
		}
	}

	@Test
	public void fragmentShowsItsPageAndRefreshesWhenResumedOrShown() {
		Activity activity = open(Activity.class, new Intent());
		android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
		container.setId(View.generateViewId());
		activity.setContentView(container);
		Page page = new Page();
		// commitNow adds the fragment at once, so its view and its first refresh already exist
		// when the next line runs.
		activity.getFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
		assertEquals(container, page.getView().getParent());
		// The created page is wrapped: it is the first child of the fragment's view group.
		assertTrue(((android.view.ViewGroup) page.getView()).getChildAt(0) instanceof android.widget.TextView);
		assertEquals(1, page.refreshes);
		// Hiding and then showing the fragment refreshes it a second time.
		activity.getFragmentManager().beginTransaction().hide(page).commitNow();
		activity.getFragmentManager().beginTransaction().show(page).commitNow();
		assertEquals(2, page.refreshes);
	}

	/**
	 * Queue gives access to the async manager without a page of its own.
	 */
	public static class Queue extends GenericASyncManagerActivity {
		@Override
		protected View createPage() {
			return null;
		}
	}

	/** A task that runs until it is let go; it records its start, then its end on the main thread or its cancel. */
	private static class Job implements fr.torrolix.task.IOCancelTask {
		final String name;
		final List<String> started, ended;
		/**
		 * This latch holds every job inside doInBackground until the test counts it down.
		 */
		final java.util.concurrent.CountDownLatch go;

		Job(String name, List<String> started, List<String> ended, java.util.concurrent.CountDownLatch go) {
			this.name = name;
			this.started = started;
			this.ended = ended;
			this.go = go;
		}

		public void doInBackground() {
			started.add(name);
			try {
				// The 10-second limit bounds the wait, so a stuck test still ends; an interrupt is
				// passed on by setting the flag again.
				go.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void onPostExecute() {
			// Records whether the post-execute step ran on the main looper; the expected results
			// require that it did.
			ended.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " done" : " done off the main thread"));
		}

		public void onCancel() {
			ended.add(name + " cancelled");
		}
	}

	@Test
	public void asyncManagerRunsHighPriorityFirstThreeAtOnceAndCancelsThemWhenPaused() {
		// The activity is paused before the tasks are added, so nothing is handed out until it
		// resumes.
		org.robolectric.android.controller.ActivityController<Queue> controller = Robolectric.buildActivity(Queue.class).setup().pause();
		Queue queue = controller.get();
		Device device = new Device(app);
		// Synchronized lists, because the jobs write from worker threads while the test reads.
		List<String> started = java.util.Collections.synchronizedList(new ArrayList<>());
		List<String> ended = java.util.Collections.synchronizedList(new ArrayList<>());
		java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
		// Five tasks: two low and three high, added in mixed order.
		queue.AddTaskLowPriority(new Job("low", started, ended, go));
		queue.AddTaskHighPriority(new Job("high1", started, ended, go));
		queue.AddTaskHighPriority(new Job("high2", started, ended, go));
		queue.AddTaskLowPriority(new Job("lowest", started, ended, go));
		queue.AddTaskHighPriority(new Job("high3", started, ended, go));
		controller.resume();
		// Three of the five leave the queue, leaving two, while only one has started: high3, the
		// last high task added.
		device.await("three tasks handed out on the visible screen", () -> queue.tasksqueue.size() == 2 && started.size() == 1);
		assertEquals("high priority first", List.of("high3"), new ArrayList<>(started));
		// Pausing cancels the running task, and its onCancel is the only end recorded.
		controller.pause();
		device.await("the running task told of its cancel", () -> ended.size() == 1);
		// Releasing the latch lets any blocked job finish; after the resume the low tasks run in
		// the order they were added.
		go.countDown();
		controller.resume();
		device.await("the queued tasks", () -> ended.size() == 3);
		// high1 and high2 never start, and nothing is recorded for them.
		assertEquals(List.of("high3", "low", "lowest"), new ArrayList<>(started));
		assertEquals(List.of("high3 cancelled", "low done", "lowest done"), new ArrayList<>(ended));
	}
}
