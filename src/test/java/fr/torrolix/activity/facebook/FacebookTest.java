/*
 * Robolectric tests of the Facebook screens against a local Graph API stub. A test application
 * supplies the app id. Page, a minimal activity over the generic Facebook screen, lays out a post
 * list, a comment list and a comment field, and fills the lists in refreshLayout() once data has
 * arrived. The tests open the page, start the sign-in, wait until the session is valid and settle
 * pending tasks, then check what the page shows and which requests, likes and posts the stub
 * recorded. Other tests cover the cached Graph client, comment posting, the share dialog and
 * logout when the application terminates.
 */
package fr.torrolix.activity.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.android.Facebook;

import fr.torrolix.R;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.app.dialogs.ShareDialog;
import fr.torrolix.io.facebook.Comment;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.io.facebook.FeedDatas;
import fr.torrolix.view.adapter.FacebookCommentAdapter;
import fr.torrolix.view.adapter.FacebookFeedsAdapter;
import fr.torrolix.view.facebook.FacebookCommentEditText;
import fr.torrolix.view.facebook.FacebookCommentItemView;
import fr.torrolix.view.facebook.FacebookItemView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;
import stubs.GraphApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = FacebookTest.App.class)
public class FacebookTest {

	/** An app with its Facebook app id. */
	public static class App extends FacebookApplication {
		public App() {
			// The base application receives the app name resource and the Facebook app id.
			super(R.string.app_name, "148752");
		}
	}

	/** A screen of the music service's page, of one of its posts when given feedid. */
	public static class Page extends FacebookGenericActivity {
		ListView posts;
		ListView comments;
		FacebookCommentEditText comment;

		@Override
		protected View createPage() {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			posts = new ListView(this);
			comments = new ListView(this);
			comment = new FacebookCommentEditText(this);
			page.addView(posts);
			page.addView(comments);
			page.addView(comment);
			return page;
		}

		@Override
		protected void configure() {
			// The page's Graph id; when feedid is present, this screen shows one post and its
			// comments.
			setFacebookID(GraphApi.PAGE);
			feedid = getIntent().getStringExtra(FEEDID_EXTRANAME);
		}

		@Override
		public void refreshLayout() {
			// The base refresh runs first, then each list is rebuilt only from data that has
			// arrived, so before sign-in the lists stay empty.
			super.refreshLayout();
			if (getFacebookAccount() != null && getFacebookAccount().getFeedsDatas() != null) {
				posts.setAdapter(new FacebookFeedsAdapter(this, getFacebookAccount().getFeedsDatas()));
			}
			if (getFeedDatas() != null && getFeedDatas().getComments() != null) {
				comments.setAdapter(new FacebookCommentAdapter(this, getFeedDatas().getComments()));
			}
		}

		@Override
		public FacebookGraphAPIInterface getFacebookGIInstance() {
			// Both instances come from the application, so every Page and the tests share one
			// session and one client.
			return ((FacebookApplication) getApplication()).getFacebookGraphInterface();
		}

		@Override
		public Facebook getFacebookInstance() {
			return ((FacebookApplication) getApplication()).getFacebook();
		}
	}

	/**
	 * Graph API stub, started fresh for each test; it records requests, likes and feed posts.
	 */
	private GraphApi graph;
	private Device device;
	private App app;

	@Before
	public void start() throws Exception {
		graph = new GraphApi().start();
		// Robolectric builds the application from the class named in @Config, so the cast to App
		// holds.
		app = (App) RuntimeEnvironment.getApplication();
		device = new Device(app);
	}

	@After
	public void stop() {
		graph.stop();
	}

	/**
	 * Opens the page for one post id or, with null, for the page's feed, and settles its first
	 * loads.
	 */
	private Page open(String feedid) {
		Page page = Robolectric.buildActivity(Page.class, new Intent(app, Page.class).putExtra(FacebookGenericActivity.FEEDID_EXTRANAME, feedid)).setup().get();
		device.settle();
		return page;
	}

	/** Waits for the sign-in that runs beside the app's tasks. */
	private void signedIn(Facebook facebook) {
		// Polls the session until it is valid, then settles the work the sign-in started.
		device.await("the sign-in", facebook::isSessionValid);
		device.settle();
	}

	private Page signedInPage(String feedid) {
		Page page = open(feedid);
		// Starts the sign-in the way a button tap would, but with no view.
		page.clickLoginHandler(null);
		signedIn(page.getFacebookInstance());
		return page;
	}

	@Test
	public void loginLoadsThePageItsFeedAndTheUserAndLogoutEndsTheSession() throws Exception {
		Page page = open(null);
		assertFalse(page.getFacebookInstance().isSessionValid());
		assertNull(page.getFacebookAccount());
		page.clickLoginHandler(null);
		signedIn(page.getFacebookInstance());
		// The first request the stub saw is the sign-in, which asks for the likes, stream-reading
		// and publishing permissions.
		assertTrue(graph.requests().get(0).contains("scope=user_likes,read_stream,publish_stream"));

		assertEquals("Universal Music", page.getFacebookAccount().getName());
		// The stub's page starts with no likes, so the user has not liked it yet.
		assertEquals(0, page.getFacebookAccount().getLikeCount());
		assertEquals("Alice Martin", page.getUserAccount().getName());
		assertEquals("alice.martin", page.getUserAccount().getUserName());
		assertTrue(page.getUserAccount().like("3001"));
		assertFalse(page.likePage());
		// The first row of the feed: its text and counts, formatted with 1 by the facebook_likes
		// and facebook_comments strings.
		FacebookItemView news = (FacebookItemView) page.posts.getAdapter().getView(0, null, page.posts);
		assertEquals("New ringtones are out", news.getDescriptionTextView().getText().toString());
		assertEquals(app.getString(R.string.facebook_likes, 1), news.getLikesNumberTextView().getText().toString());
		assertEquals(app.getString(R.string.facebook_comments, 1), news.getCommentsNumberTextView().getText().toString());
		assertEquals(2, page.posts.getAdapter().getCount());

		// Logout ends the session locally and sends the access token to the stub's logout.
		page.clickLogoutHandler(null);
		assertFalse(page.getFacebookInstance().isSessionValid());
		assertTrue(graph.requests().get(graph.requests().size() - 1).startsWith("GET /logout?access_token="));
	}

	@Test
	public void cachedGraphClientAnswersAgainWithoutAskingTheServer() {
		// The application's client caches answers: the page is read twice, but only one request is
		// made.
		FacebookGraphAPIInterface client = app.getFacebookGraphInterface();
		assertEquals("Universal Music", client.getFacebookInfos(GraphApi.PAGE).getName());
		assertEquals("Universal Music", client.getFacebookInfos(GraphApi.PAGE).getName());
		assertEquals(1, graph.requests().size());
		// An invalid token yields null and not an error.
		assertNull("no answer without a session", client.getFacebookUserInfos("bad-token"));
	}

	@Test
	public void likeMarksThePageAndTheFeedLiked() throws Exception {
		// a phone in France: the Graph API's UTC dates are read at their instant
		java.text.SimpleDateFormat dates = org.robolectric.util.ReflectionHelpers.getStaticField(FacebookGraphAPIInterface.class, "FACEBOOK_DATEFORMAT");
		// The format is a static that every test shares, so the finally block restores its zone
		// even if the sign-in fails.
		java.util.TimeZone zone = dates.getTimeZone();
		dates.setTimeZone(java.util.TimeZone.getTimeZone("Europe/Paris"));
		Page post;
		try {
			post = signedInPage("1001_2");
		} finally {
			dates.setTimeZone(zone);
		}
		assertEquals("New ringtones are out", post.getFeedDatas().getMessage());
		// The zone leaves the instant unchanged: noon UTC stays 12:00Z.
		assertEquals("2012-05-01T12:00:00Z", post.getFeedDatas().getCreatedTime().toInstant().toString());
		assertFalse(post.likeFeed());
		// With feedid set, one like click marks both the page and the post as liked, and the stub
		// records the user under both ids.
		post.clickLikeHandler(null);
		device.settle();
		assertTrue(post.likePage());
		assertTrue(post.likeFeed());
		assertTrue(graph.likers(GraphApi.PAGE).contains(GraphApi.USER));
		assertTrue(graph.likers("1001_2").contains(GraphApi.USER));

		Page home = signedInPage(null);
		// A feed item with id 1001_1 and an empty likes list is shown; on the page screen the like
		// click applies to the page only.
		FeedDatas shown = new FeedDatas();
		shown.setID("1001_1");
		shown.setLikes(new java.util.ArrayList<>());
		home.setFeedDatas(shown);
		home.clickLikeHandler(null);
		device.settle();
		assertFalse("liking the page leaves the post unliked", home.likeFeed());
	}

	@Test
	public void enterInTheCommentFieldPostsTheCommentAndTheListShowsIt() throws Exception {
		Page post = signedInPage("1001_2");
		// Enter in the comment field posts the comment, clears the field and reloads the comments.
		post.comment.setText("Love it");
		post.comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		device.settle();
		assertEquals("", post.comment.getText().toString());
		assertEquals(2, post.comments.getAdapter().getCount());
		// Comments are ordered newest first: the new one is at index 0, signed by the signed-in
		// user.
		FacebookCommentItemView newest = (FacebookCommentItemView) post.comments.getAdapter().getView(0, null, post.comments);
		assertEquals("Love it", newest.getDescriptionTextView().getText().toString());
		assertEquals("Alice Martin", newest.getTitleTextView().getText().toString());
		Comment stored = post.getFeedDatas().getComments().get(0);
		assertTrue(stored.getCreatedTime().after(post.getFeedDatas().getComments().get(1).getCreatedTime()));
		assertEquals("an undated comment comes first", 1, stored.compareTo(new Comment()));
	}

	@Test
	public void shareDialogSharesByMailTwitterAndFacebook() throws Exception {
		Page page = open(null);
		// Infos for all three panels; the dialog shows a panel for each channel given.
		Map<String, CharSequence> infos = new java.util.HashMap<>();
		infos.put(ShareDialog.MAILRECIPIENT_MAPKEYNAME, "bob@example.com");
		infos.put(ShareDialog.MAILSUBJECT1_MAPKEYNAME, "Blue Sky");
		infos.put(ShareDialog.MAILCONTENT1_MAPKEYNAME, "Listen to it");
		infos.put(ShareDialog.TWITTERTITLE_MAPKEYNAME, "Blue Sky");
		infos.put(ShareDialog.TWITTERURL_MAPKEYNAME, "http://music.universal.test/?com=prod");
		infos.put(ShareDialog.FACEBOOKTITLE_MAPKEYNAME, "Blue Sky");
		infos.put(ShareDialog.FACEBOOKURL_MAPKEYNAME, "http://music.universal.test/?com=prod");
		ShareDialog dialog = new ShareDialog(app, page, infos);
		dialog.show();
		for (int panel : new int[] {R.id.dialog_layout_email, R.id.dialog_layout_twitter, R.id.dialog_layout_facebook}) {
			assertEquals(View.VISIBLE, dialog.findViewById(panel).getVisibility());
		}

		dialog.findViewById(R.id.dialog_button_email).performClick();
		// The mail is sent wrapped; the inner intent, read from EXTRA_INTENT, carries the
		// recipient and the subject.
		Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("bob@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Blue Sky", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Picking a channel closes the dialog.
		assertFalse(dialog.isShowing());

		ShareDialog twitter = new ShareDialog(app, page, infos);
		twitter.show();
		twitter.findViewById(R.id.dialog_button_twitter).performClick();
		assertEquals(fr.torrolix.activity.TwitterWebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		ShareDialog facebook = new ShareDialog(app, page, infos);
		facebook.show();
		// Sharing to Facebook signs in first and then posts; the success dialog and the newest
		// post in the stub's feed confirm it.
		facebook.findViewById(R.id.dialog_button_facebook).performClick();
		signedIn(page.getFacebookInstance());
		assertEquals(app.getString(R.string.share_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The newest post, read back through the Graph client, has the shared title as its
		// message.
		String shared = graph.feed(GraphApi.USER).get(0);
		assertEquals("Blue Sky", app.getFacebookGraphInterface().getFacebookMessage(shared, page.getFacebookInstance().getAccessToken()).getMessage());

		String token = page.getFacebookInstance().getAccessToken();
		// A read, a post, then another read: the post clears the cached likes, so the second read
		// is also a request, two in all.
		app.getFacebookGraphInterface().getFacebookUserLikes(token);
		app.getFacebookGraphInterface().postArticle(page.getFacebookInstance(), "Night Train", null);
		app.getFacebookGraphInterface().getFacebookUserLikes(token);
		assertEquals("a share clears the cache", 2, graph.requests().stream().filter(r -> r.startsWith("GET /me/likes")).count());

		// A share task with no Facebook instance fails and shows share_ko.
		new fr.torrolix.task.GenericCancelAsyncTask(page).execute(new fr.torrolix.task.facebook.FacebookShareTask(page, null, "Listen"));
		device.settle();
		assertEquals(app.getString(R.string.share_ko), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		int posts = graph.feed(GraphApi.USER).size();
		View button = new View(page);
		button.setOnTouchListener(new fr.torrolix.listener.FacebookShareOnClickListener(page, "Night Train", "Listen"));
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
			button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 5, 5, 0));
		}
		// The share listener signs in on a thread named facebook login; joining that thread waits
		// for the post before the feed is counted.
		for (Thread login : Thread.getAllStackTraces().keySet()) {
			if (login.getName().equals("facebook login")) {
				login.join();
			}
		}
		device.settle();
		assertEquals("one tap, one post", posts + 1, graph.feed(GraphApi.USER).size());
	}

	@Test
	public void applicationLogsOutOnTerminate() throws Exception {
		assertNotNull(app.getFacebook());
		// Signing in through a page sets the session that the application shares.
		open(null).clickLoginHandler(null);
		signedIn(app.getFacebook());
		// onTerminate logs out: the session becomes invalid, and the last request the stub saw is
		// the logout.
		app.onTerminate();
		assertFalse(app.getFacebook().isSessionValid());
		assertTrue(graph.requests().get(graph.requests().size() - 1).startsWith("GET /logout"));
	}
}
