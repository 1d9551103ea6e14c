/*
 * Runs the image, download and timed tasks and checks what they leave in image views, files and
 * started activities. A local stub web site serves the images and text. Device.settle() is called
 * after a task starts, so its background work and posted results finish before the checks. Native
 * graphics mode gives decoded bitmaps real pixel values for getPixel to read.
 */
package fr.torrolix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.io.FileUtils;
import fr.torrolix.listener.ThrowTaskOnclickListener;
import fr.torrolix.task.image.DiaporamaImageTask;
import fr.torrolix.task.image.ImageLoaderCutTask;
import fr.torrolix.task.image.ImageLoaderResizeTask;
import fr.torrolix.task.image.ImageLoaderShrinkTask;
import fr.torrolix.task.image.ImageLoaderTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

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
public class TasksTest {
	private WebSite site;
	private Device device;
	private Application app;

	@Before
	public void start() throws Exception {
		site = new WebSite().start();
		app = RuntimeEnvironment.getApplication();
		device = new Device(app);
	}

	@After
	public void stop() {
		site.stop();
	}

	/**
	 * Starts the task, waits for it to settle and returns the bitmap the task set on the view, or
	 * null if it set none.
	 */
	private Bitmap run(ImageView view, IOTask task) {
		new GenericCancelAsyncTask(app, true).execute(task);
		device.settle();
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void imageTasksDownloadAndShapeTheirImage() {
		String image = WebSite.URL + "images/200x100-2980B9.png";
		ImageView view = new ImageView(app);
		Bitmap loaded = run(view, new ImageLoaderTask(view, image));
		assertEquals(200, loaded.getWidth());
		// The pixel read back must be the colour the image was served in.
		assertEquals(Color.rgb(0x29, 0x80, 0xB9), loaded.getPixel(10, 10));
		assertTrue("cached", new File(app.getCacheDir(), FileUtils.createFileNameFromURL(image)).isFile());
		view = new ImageView(app);
		// With false the image goes to the files directory instead of the cache.
		run(view, new ImageLoaderTask(view, image, false));
		assertTrue("stored", new File(app.getFilesDir(), FileUtils.createFileNameFromURL(image)).isFile());

		view = new ImageView(app);
		// Shrinking fits 200x100 inside 50x50 and keeps the ratio: a scale of 0.25 gives 50x25.
		Bitmap shrunk = run(view, new ImageLoaderShrinkTask(view, image, 50, 50));
		assertEquals(50, shrunk.getWidth());
		assertEquals(25, shrunk.getHeight());
		view = new ImageView(app);
		// Resizing covers 50x50 instead: the height sets the scale to 0.5, giving 100x50.
		Bitmap resized = run(view, new ImageLoaderResizeTask(view, image, 50, 50));
		assertEquals("resized to cover 50x50", 100, resized.getWidth());
		assertEquals(50, resized.getHeight());
		view = new ImageView(app);
		// Cutting gives exactly the requested 40x30.
		Bitmap cut = run(view, new ImageLoaderCutTask(view, image, 40, 30));
		assertEquals(40, cut.getWidth());
		assertEquals(30, cut.getHeight());

		view = new ImageView(app);
		Bitmap slide = run(view, new DiaporamaImageTask(view, image));
		assertEquals(200, slide.getWidth());
		// The slideshow task sets FIT_CENTER on its view.
		assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
		String text = WebSite.URL + "files/notanimage.png";
		view = new ImageView(app);
		// A download that doesn't decode as an image leaves the view empty, and its cached file is
		// deleted.
		assertEquals(null, run(view, new DiaporamaImageTask(view, text)));
		assertFalse("what can't be shown is dropped", new File(app.getCacheDir(), FileUtils.createFileNameFromURL(text)).exists());
	}

	/**
	 * Opens both constructors to the test; onPostExecute does nothing, since the test calls
	 * doInBackground directly on its own thread.
	 */
	private static class Save extends FileDownloadTask {
		Save(String url, File dest) {
			super(RuntimeEnvironment.getApplication(), url, dest);
		}

		Save(String url, String name, boolean cache) {
			super(RuntimeEnvironment.getApplication(), url, name, cache);
		}

		@Override
		public void onPostExecute() {
		}
	}

	@Test
	public void fileDownloadTaskSavesToAFileTheFilesDirOrTheCache() throws Exception {
		Save toFile = new Save(WebSite.URL + "files/a.txt", new File(app.getFilesDir(), "a.txt"));
		toFile.doInBackground();
		// The MIME type is the one the site reports for a .txt file.
		assertEquals("text/plain", toFile.getMimeType());
		assertEquals("content of a.txt", Files.readString(toFile.getDownloadedFile().toPath()));
		// With cache false the name resolves under the files directory; with true, under the
		// cache.
		Save toFiles = new Save(WebSite.URL + "files/b.txt", "b.txt", false);
		toFiles.doInBackground();
		assertEquals(new File(app.getFilesDir(), "b.txt"), toFiles.getDownloadedFile());
		Save toCache = new Save(WebSite.URL + "files/c.txt", "c.txt", true);
		toCache.doInBackground();
		assertEquals("content of c.txt", Files.readString(new File(app.getCacheDir(), "c.txt").toPath()));
	}

	@Test
	public void timedTasksStartTheirIntentAndRepeatTheirAction() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent is sent after a delay of 200, so nothing has started until the device
		// settles.
		new GenericCancelAsyncTask(activity, true).execute(new ThrowIntentAfterDelayTask(activity, new Intent(activity, Activity.class), 200));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		device.settle();
		assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AtomicInteger messages = new AtomicInteger();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.incrementAndGet();
			}
		};
		AtomicInteger rounds = new AtomicInteger();
		// Each round calls execute and then isCorrectlyDone, which is true on even round counts;
		// the test expects one handler message for each such round.
		TriggeredRunnable poll = new TriggeredRunnable(activity, handler) {
			@Override
			protected void execute() {
				rounds.incrementAndGet();
			}

			@Override
			protected boolean isCorrectlyDone() {
				return rounds.get() % 2 == 0;
			}
		};
		// The pause between rounds is set directly on the field.
		poll.sleeptime = 50;
		Thread thread = new Thread(poll);
		thread.start();
		device.await("four rounds", () -> rounds.get() >= 4);
		// Deactivating lets the loop end so that join returns; the looper is then idled to deliver
		// the queued messages.
		poll.setActive(false);
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Integer division counts the even rounds: stopped at 5 rounds, rounds 2 and 4 were done,
		// so 5 / 2 = 2 messages.
		assertEquals("a message for each round done", rounds.get() / 2, messages.get());

		AtomicInteger runs = new AtomicInteger();
		IOTask count = new IOTask() {
			public void doInBackground() {
				runs.incrementAndGet();
			}

			public void onPostExecute() {
			}
		};
		fr.torrolix.activity.GenericActivity screen = Robolectric.buildActivity(fr.torrolix.activity.ScreensTest.Root.class).setup().get();
		java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
		// While this task runs, its screen reports disabled.
		GenericCancelAsyncTask held = new GenericCancelAsyncTask(screen);
		held.execute(new IOTask() {
			public void doInBackground() {
				try {
					go.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			public void onPostExecute() {
			}
		});
		assertFalse("the screen waits for its task", screen.isEnabled());
		// The task is cancelled while its background work is still blocked on the latch; releasing
		// the latch then lets it end as cancelled.
		held.cancel(false);
		go.countDown();
		device.settle();
		assertTrue("a cancelled task gives the screen back", screen.isEnabled());

		View button = new View(activity);
		// The same task is passed twice, and two clicks are expected to give 4 runs.
		button.setOnClickListener(new ThrowTaskOnclickListener(activity, count, count));
		button.performClick();
		button.performClick();
		device.settle();
		assertEquals(4, runs.get());
	}
}
