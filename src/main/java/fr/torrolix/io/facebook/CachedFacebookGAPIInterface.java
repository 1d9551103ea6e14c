/*
 * Wraps each Graph API read in a time-limited cache. A read first asks the matching Cache for its
 * key with cachetime as the age limit. On a miss it calls the superclass, stores the result with
 * put and returns whatever put returns. Accounts, feeds and messages are keyed by object id, while
 * users and likes are keyed by access token. The post methods evict their key from all five caches
 * before delegating, so the next read goes back to the network.
 */
package fr.torrolix.io.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

import fr.torrolix.utils.Cache;

import java.util.List;

/**
 * CachedFacebookGAPIInterface
 */
public class CachedFacebookGAPIInterface extends FacebookGraphAPIInterface {

	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long DEFAULT_CACHETIME = 5 * 60 * 1000;

	/**
	 * Age limit passed to every Cache.get; it is set only in the constructor.
	 */
	private long cachetime;
	private Cache<User> userscache;
	private Cache<List<Like>> likelistscache;
	private Cache<Account> accountscache;
	private Cache<Feeds> feedscache;
	/**
	 * Shared by both getFacebookMessage overloads and keyed by id alone, so within cachetime a
	 * message fetched without a token is returned to a call with a token, and the other way round.
	 */
	private Cache<FeedDatas> datascache;

	/**
	 * CachedFacebookGAPIInterface constructor
	 * @param context
	 */
	public CachedFacebookGAPIInterface(Context context) {
		super(context);

		cachetime = DEFAULT_CACHETIME;

		userscache = new Cache<User>();
		likelistscache = new Cache<List<Like>>();
		accountscache = new Cache<Account>();
		feedscache = new Cache<Feeds>();
		datascache = new Cache<FeedDatas>();
	}

	@Override
	public Account getFacebookInfos(String facebookid) {

		// Keyed by the object id, so every caller asking for the same id within cachetime gets the
		// same stored Account.
		Account account = accountscache.get(facebookid, cachetime);
		if (account == null)
			account = accountscache.put(facebookid, super.getFacebookInfos(facebookid));

		return account;
	}

	@Override
	public Feeds getFacebookFeedsFromID(String facebookid, String facebookaccesstoken) {

		Feeds feedsList = feedscache.get(facebookid, cachetime);
		if (feedsList == null)
			feedsList = feedscache.put(facebookid, super.getFacebookFeedsFromID(facebookid, facebookaccesstoken));

		return feedsList;
	}

	@Override
	public FeedDatas getFacebookMessage(String facebookid) {

		FeedDatas data = datascache.get(facebookid, cachetime);
		if (data == null)
			data = datascache.put(facebookid, super.getFacebookMessage(facebookid));

		return data;
	}

	@Override
	public FeedDatas getFacebookMessage(String facebookid, String facebookaccesstoken) {

		FeedDatas data = datascache.get(facebookid, cachetime);
		if (data == null)
			data = datascache.put(facebookid, super.getFacebookMessage(facebookid, facebookaccesstoken));

		return data;
	}

	@Override
	public User getFacebookUserInfos(String facebookaccesstoken) {

		// Keyed by the access token rather than the user id, so two tokens for one user give two
		// separate entries.
		User account = userscache.get(facebookaccesstoken, cachetime);
		if (account == null) account = userscache.put(facebookaccesstoken, super.getFacebookUserInfos(facebookaccesstoken));

		return account;
	}

	@Override
	public List<Like> getFacebookUserLikes(String facebookaccesstoken) {

		List<Like> likes = likelistscache.get(facebookaccesstoken, cachetime);
		if (likes == null)
			likes = likelistscache.put(facebookaccesstoken, super.getFacebookUserLikes(facebookaccesstoken));

		return likes;
	}

	@Override
	public String postComment(Facebook facebook, String facebookobjectid, String message) {

		// Evicting before the post means a read made after it refetches the object. Only the
		// caches keyed by this object id can match it, not the user and likes caches keyed by
		// token.
		removeCaches(facebookobjectid);

		return super.postComment(facebook, facebookobjectid, message);
	}

	@Override
	public boolean postLike(Facebook facebook, String facebookobjectid) {

		// Same eviction as postComment, so a later getFacebookMessage for this id refetches the
		// updated like list.
		removeCaches(facebookobjectid);

		return super.postLike(facebook, facebookobjectid);
	}

	@Override
	public String postArticle(Facebook facebook, String msg, String description, String url, String picture) {

		// The user and likes caches are keyed by access token, so the token is what gets evicted
		// here. The shorter forms of postArticle end in this one.
		if (facebook != null && facebook.isSessionValid()) removeCaches(facebook.getAccessToken());

		return super.postArticle(facebook, msg, description, url, picture);
	}

	/**
	 * Clear all caches
	 */
	public void clear() {
		userscache.clear();
		likelistscache.clear();
		accountscache.clear();
		feedscache.clear();
		datascache.clear();
	}

	/**
	 * The same key is tried in every cache because callers pass either an object id or an access
	 * token, and the method does not know which.
	 */
	protected void removeCaches(String facebookidkey) {

		userscache.remove(facebookidkey);
		likelistscache.remove(facebookidkey);
		accountscache.remove(facebookidkey);
		feedscache.remove(facebookidkey);
		datascache.remove(facebookidkey);
	}

}
