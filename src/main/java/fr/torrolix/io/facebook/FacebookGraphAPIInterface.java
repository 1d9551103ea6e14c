package fr.torrolix.io.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

import fr.torrolix.io.HttpUtils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FacebookGraphAPIInterface
 */
public class FacebookGraphAPIInterface {

	/**
	 * SimpleDateFormat is not thread-safe, and this static instance is shared by every parse in
	 * this class.
	 */
	private static final SimpleDateFormat FACEBOOK_DATEFORMAT=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	private static final String ACCESSTOKEN_PARAM="access_token";
	private static final String MESSAGE_PARAM="message";

	private static final String FACEBOOKGRAPH_HTTPSURL="https://graph.facebook.com/";
	private static final String FACEBOOKGRAPH_HTTPURL="http://graph.facebook.com/";
	private static final String ME_FACEBOOKGRAPH_URL=FACEBOOKGRAPH_HTTPSURL+"me";
	private static final String FEEDS_REQUEST="/feed";
	private static final String LIKES_REQUEST="/likes";
	private static final String PICTURE_REQUEST="/picture";

	private static final String ACCESSTOKEN_QUERY="?format=JSON&"+ACCESSTOKEN_PARAM+"=";

	private Context context;

	/**
	 * FacebookGraphAPIInterface constructor
	 * @param context
	 */
	public FacebookGraphAPIInterface(Context context) {
		this.context=context;
	}

	/**
	 * Return the profile picture URL of a Facebook object
	 * @param facebookid the Facebook object id
	 * @return the picture URL
	 */
	public final static String getProfilePictureURL(String facebookid) {
		// Plain HTTP and unauthenticated; the id is inserted without encoding.
		return FACEBOOKGRAPH_HTTPURL+facebookid+PICTURE_REQUEST;
	}

	/**
	 * Return the Facebook infos of the id passed as a parameter
	 * @param facebookid the Facebook ID
	 * @return the Facebook infos
	 */
	public Account getFacebookInfos(String facebookid) {

		String res=HttpUtils.getString(context,FACEBOOKGRAPH_HTTPURL+facebookid);
		Account account=null;
		if (res!=null && res.length()>0) {
			try {
				JSONObject jobject=new JSONObject(res);
				account=new Account();
				fillAccount(account,jobject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return account;
	}

	/**
	 * Return the feeds of the Facebook object id passed as a parameter
	 * @param facebookid the Facebook account id
	 * @param accesstoken a Facebook access token
	 * @return the Facebook feeds
	 */
	public Feeds getFacebookFeedsFromID(String facebookid, String accesstoken) {
		return getFacebookFeeds(createAccessTokenURL(FACEBOOKGRAPH_HTTPSURL+facebookid+FEEDS_REQUEST,accesstoken));
	}

	/**
	 * Return the Facebook feeds for the Facebook URL passed in parameter
	 * @param facebookurl the Facebook full URL
	 * @return the Facebook feeds
	 */
	private Feeds getFacebookFeeds(String facebookurl) {

		String res=HttpUtils.getString(context,facebookurl);
		Feeds feeds=null;
		if (res!=null && res.length()>0) {
			try {
				JSONObject globalobject=new JSONObject(res);
				feeds=new Feeds();
				// getJSONArray and getJSONObject throw when "data" or "paging" is absent, leaving
				// an empty Feeds object, or one with only its feeds set, as the result.
				JSONArray jsondatas=globalobject.getJSONArray("data");
				if (jsondatas!=null && jsondatas.length()>0) {
					List<FeedDatas> datas=new ArrayList<FeedDatas>();
					for (int i=0;i<jsondatas.length();i++) {
						JSONObject jsonobject=(JSONObject)jsondatas.get(i);
						FeedDatas feeddatas=parseFeedDatas(jsonobject);
						datas.add(feeddatas);
					}
					feeds.setFeeds(datas);
				}
				JSONObject jsonpaging=globalobject.getJSONObject("paging");
				if (jsonpaging.has("previous")) {
					feeds.setPreviousFeeds(jsonpaging.getString("previous"));
				}
				if (jsonpaging.has("next")) {
					feeds.setNextFeeds(jsonpaging.getString("next"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return feeds;
	}

	/**
	 * Return the infos of a Facebook object in its feed
	 * @param facebookid the Facebook feed ID
	 * @return the Facebook feed infos
	 */
	public FeedDatas getFacebookMessage(String facebookid) {
		return getFacebookFeedDatas(FACEBOOKGRAPH_HTTPSURL+facebookid);
	}

	/**
	 * Return the infos of a Facebook object in its feed
	 * @param facebookid the Facebook feed ID
	 * @param accesstoken a Facebook access token
	 * @return the Facebook feed infos
	 */
	public FeedDatas getFacebookMessage(String facebookid, String accesstoken) {
		return getFacebookFeedDatas(createAccessTokenURL(FACEBOOKGRAPH_HTTPSURL+facebookid,accesstoken));
	}

	/**
	 * Return the feed infos of a Facebook object from its Facebook URL
	 * @param facebookurl the Facebook full URL
	 * @return the Facebook feed infos
	 */
	private FeedDatas getFacebookFeedDatas(String facebookurl) {

		String res=HttpUtils.getString(context,facebookurl);
		FeedDatas datas=null;
		if (res!=null && res.length()>0) {
			try {
				JSONObject jsonobject=new JSONObject(res);
				datas=parseFeedDatas(jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return datas;
	}

	/**
	 * Parse the feed datas
	 * @param jsonobject
	 * @return the feed datas
	 */
	private FeedDatas parseFeedDatas(JSONObject jsonobject) {

		FeedDatas feeddatas=null;
		if (jsonobject!=null) {
			feeddatas=new FeedDatas();
			// A parse error stops at the failing field; the partly filled object is still
			// returned.
			try {
				if (jsonobject.has("id")) {
					feeddatas.setID(jsonobject.getString("id"));
				}
				if (jsonobject.has("name")) {
					feeddatas.setName(jsonobject.getString("name"));
				}
				if (jsonobject.has("message")) {
					feeddatas.setMessage(jsonobject.getString("message"));
				}
				if (jsonobject.has("picture")) {
					feeddatas.setPicture(jsonobject.getString("picture"));
				}
				if (jsonobject.has("link")) {
					feeddatas.setLink(jsonobject.getString("link"));
				}
				if (jsonobject.has("icon")) {
					feeddatas.setIcon(jsonobject.getString("icon"));
				}
				if (jsonobject.has("type")) {
					feeddatas.setType(jsonobject.getString("type"));
				}
				if (jsonobject.has("object_id")) {
					feeddatas.setObjectID(jsonobject.getString("object_id"));
				}
				if (jsonobject.has("created_time")) {
					feeddatas.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("created_time")));
				}
				if (jsonobject.has("updated_time")) {
					feeddatas.setUpdatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("updated_time")));
				}
				if (jsonobject.has("likes")) {
					JSONObject likesjsonobject=jsonobject.getJSONObject("likes");
					if (likesjsonobject.has("count")) {
						feeddatas.setLikeCount(likesjsonobject.getInt("count"));
					}
					if (likesjsonobject.has("data")) {
						JSONArray likes=likesjsonobject.getJSONArray("data");
						feeddatas.setLikes(parseLikes(likes));
					}
				}
				if (jsonobject.has("comments")) {
					JSONObject commentsjsonobject=jsonobject.getJSONObject("comments");
					if (commentsjsonobject.has("count")) {
						feeddatas.setCommentsCount(commentsjsonobject.getInt("count"));
					}
					if (commentsjsonobject.has("data")) {
						JSONArray comments=commentsjsonobject.getJSONArray("data");
						feeddatas.setComments(parseComments(comments));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return feeddatas;
	}

	/**
	 * Return the list of like for a feed message
	 * @param likesjsonarray
	 * @return the list of like for the feed message
	 */
	private List<FBObject> parseLikes(JSONArray likesjsonarray) {

		List<FBObject> likes=null;
		if (likesjsonarray!=null && likesjsonarray.length()>0) {
			likes=new ArrayList<FBObject>();
			// One malformed entry ends the loop, so only the likes read before it are returned.
			try {
				for (int i=0;i<likesjsonarray.length();i++) {
					FBObject from=new FBObject();
					JSONObject jsonobject=(JSONObject)likesjsonarray.get(i);
					if (jsonobject.has("id")) {
						from.setID(jsonobject.getString("id"));
					}
					if (jsonobject.has("name")) {
						from.setName(jsonobject.getString("name"));
					}
					likes.add(from);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return likes;
	}

	/**
	 * Return the list of comment for a feed message
	 * @param commentsjsonarray
	 * @return the list of comments for the feed message
	 */
	private List<Comment> parseComments(JSONArray commentsjsonarray) {

		List<Comment> comments=null;
		if (commentsjsonarray!=null && commentsjsonarray.length()>0) {
			// A TreeSet drops any comment that compares equal to one already added, so two
			// comments with the same created time, or both without one, keep only the first.
			TreeSet<Comment> comparablecomments=new TreeSet<Comment>(new FacebookComparator<Comment>());
			try {
				for (int i=0;i<commentsjsonarray.length();i++) {
					JSONObject jsonobject=(JSONObject)commentsjsonarray.get(i);
					if (jsonobject!=null) {
						Comment comment=new Comment();
						if (jsonobject.has("id")) {
							comment.setID(jsonobject.getString("id"));
						}
						if (jsonobject.has("message")) {
							comment.setMessage(jsonobject.getString("message"));
						}
						if (jsonobject.has("created_time")) {
							comment.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jsonobject.getString("created_time")));
						}
						if (jsonobject.has("from")) {
							FBObject from=new FBObject();
							comment.setFrom(from);
							JSONObject jsonfrom=jsonobject.getJSONObject("from");
							if (jsonfrom!=null) {
								if (jsonfrom.has("id")) {
									from.setID(jsonfrom.getString("id"));
								}
								if (jsonfrom.has("name")) {
									from.setName(jsonfrom.getString("name"));
								}
							}
						}
						comparablecomments.add(comment);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing fails partway, the comments already read are still returned; an empty or
			// null array gives null, not an empty list.
			comments=new ArrayList<Comment>(comparablecomments);
		}

		return comments;
	}

	/**
	 * Return the Facebook infos of a user from the Facebook access token
	 * @param accesstoken a Facebook access token
	 * @return the Facebook infos
	 */
	public User getFacebookUserInfos(String accesstoken) {

		String res=HttpUtils.getString(context,createAccessTokenURL(ME_FACEBOOKGRAPH_URL,accesstoken));
		User account=null;
		if (res!=null && res.length()>0) {
			try {
				JSONObject jobject=new JSONObject(res);
				account=new User();
				fillAccount(account,jobject);
				if (jobject.has("first_name")) {
					account.setFirstName(jobject.getString("first_name"));
				}
				if (jobject.has("last_name")) {
					account.setLastName(jobject.getString("last_name"));
				}
				if (jobject.has("username")) {
					account.setUserName(jobject.getString("username"));
				}
				if (jobject.has("gender")) {
					account.setGender(jobject.getString("gender"));
				}
				if (jobject.has("timezone")) {
					account.setTimeZone(jobject.getInt("timezone"));
				}
				if (jobject.has("verified")) {
					account.setVerified(jobject.getBoolean("verified"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return account;
	}

	/**
	 * Return the Facebook Likes of the current Facebook user
	 * @param accesstoken a Facebook access token
	 * @return the list of Facebook like
	 */
	public List<Like> getFacebookUserLikes(String accesstoken) {

		String res=HttpUtils.getString(context,createAccessTokenURL(ME_FACEBOOKGRAPH_URL+LIKES_REQUEST,accesstoken));
		List<Like> likes=null;
		if (res!=null && res.length()>0) {
			try {
				JSONObject globalobject=new JSONObject(res);
				// A response without a usable "data" array still yields an empty list; null means
				// no response or unparseable JSON.
				likes=new ArrayList<Like>();
				JSONArray jsondatas=globalobject.getJSONArray("data");
				if (jsondatas!=null && jsondatas.length()>0) {
					likes=new ArrayList<Like>();
					for (int i=0;i<jsondatas.length();i++) {
						Like like=new Like();
						JSONObject jobject=(JSONObject)jsondatas.get(i);
						if (jobject.has("id")) {
							like.setID(jobject.getString("id"));
						}
						if (jobject.has("name")) {
							like.setName(jobject.getString("name"));
						}
						if (jobject.has("category")) {
							like.setCategory(jobject.getString("category"));
						}
						if (jobject.has("created_time")) {
							like.setCreatedTime(FACEBOOK_DATEFORMAT.parse(jobject.getString("created_time")));
						}
						likes.add(like);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return likes;
	}

	/**
	 * Post a Facebook comment record on the Facebook object ID with the comment passed in parameter
	 * @param facebook the current Facebook session
	 * @param facebookobjectid the Facebook feed ID
	 * @param msg the comment to post
	 * @return the Facebook comment ID
	 */
	public String postComment(Facebook facebook, String facebookobjectid, String msg) {

		String url=FACEBOOKGRAPH_HTTPSURL+facebookobjectid+"/comments";
		String datas=null;

		// Nothing is posted without a valid session and token, and null is returned.
		if (facebook!=null && facebook.isSessionValid() && facebook.getAccessToken()!=null) {
			Map<String,String> params=new HashMap<String,String>();
			params.put(ACCESSTOKEN_PARAM,facebook.getAccessToken());
			params.put(MESSAGE_PARAM,msg);
			String response=postDatas(facebook,url,params);
			if (response!=null && response.length()>0) {
				try {
					datas=new JSONObject(response).getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return datas;
	}

	/**
	 * Post a Facebook like record on the Facebook object ID
	 * @param facebook the current Facebook session
	 * @param facebookobjectid the Facebook feed ID
	 * @return the post status
	 */
	public boolean postLike(Facebook facebook, String facebookobjectid) {

		String url=FACEBOOKGRAPH_HTTPSURL+facebookobjectid+LIKES_REQUEST;
		Map<String,String> params=new HashMap<String,String>();
		if (facebook!=null && facebook.isSessionValid()) params.put(ACCESSTOKEN_PARAM,facebook.getAccessToken());

		String datas=postDatas(facebook,url,params);

		// Returns true only when the response body is the text "true", case-insensitively.
		return Boolean.parseBoolean(datas);
	}

	/**
	 * Add a new post on the logged Facebook wall
	 * @param facebook the current Facebook session
	 * @param actutitle feed article title
	 * @param actudescription feed article description
	 * @return the Facebook post ID
	 */
	public String postArticle(Facebook facebook, String actutitle, String actudescription) {
		return postArticle(facebook,actutitle,actudescription,null);
	}

	/**
	 * Add a new post on the logged Facebook wall
	 * @param facebook the current Facebook session
	 * @param actutitle feed article title
	 * @param actudescription feed article description
	 * @param actuurl feed article URL
	 * @return the Facebook post ID
	 */
	public String postArticle(Facebook facebook, String actutitle, String actudescription, String actuurl) {
		return postArticle(facebook,actutitle,actudescription,actuurl,null);
	}

	/**
	 * Add a new post on the logged Facebook wall
	 * @param facebook the current Facebook session
	 * @param actutitle feed article title
	 * @param actudescription feed article description
	 * @param actuurl feed article URL
	 * @param pictureurl article picture URL
	 * @return the Facebook post ID
	 */
	public String postArticle(Facebook facebook, String actutitle, String actudescription, String actuurl, String pictureurl) {

		// The session user's id is fetched first because the post goes to that id's feed.
		if (facebook==null || !facebook.isSessionValid() || actutitle==null || actutitle==null) return null;

		User account=getFacebookUserInfos(facebook.getAccessToken());
		if (account==null || account.getID()==null) return null;

		String feedurl=FACEBOOKGRAPH_HTTPSURL+account.getID()+FEEDS_REQUEST;
		String datas=null;
		Map<String,String> params=new HashMap<String,String>();
		params.put(ACCESSTOKEN_PARAM,facebook.getAccessToken());
		String msg=actutitle;
		// Optional values are added only when longer than one character after trimming.
		if (actudescription!=null && actudescription.trim().length()>1) msg+=" "+actudescription;
		params.put(MESSAGE_PARAM,msg);
		if (actuurl!=null && actuurl.trim().length()>1) params.put("link",actuurl);
		if (pictureurl!=null && pictureurl.trim().length()>1) params.put("picture",pictureurl);
		String response=postDatas(facebook,feedurl,params);
		if (response!=null && response.length()>0) {
			try {
				datas=new JSONObject(response).getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return datas;
	}

	/**
	 * Post the parameters to the URL when the Facebook session is valid
	 * @param facebook the current Facebook session
	 * @param url the URL to post to
	 * @param params the parameters to post
	 * @return the response, or null when nothing was posted
	 */
	private String postDatas(Facebook facebook, String url, Map<String,String> params) {

		String datas=null;

		// Without a valid session or with a null URL or parameters nothing is sent and null is
		// returned.
		if (facebook!=null && facebook.isSessionValid() && url!=null && params!=null) {
			datas=HttpUtils.postData(url,params);
		}

		return datas;
	}

	protected final static String createAccessTokenURL(String url, String accesstoken) {
		// The token is URL-encoded with the platform default charset and appended after
		// format=JSON.
		return url+ACCESSTOKEN_QUERY+URLEncoder.encode(accesstoken);
	}

	private final static void fillAccount(Account user, JSONObject jobject) throws JSONException {

		// Fields missing from the JSON leave the account's current values untouched.
		if (user==null || jobject==null) return;

		if (jobject.has("id")) {
			user.setID(jobject.getString("id"));
		}
		if (jobject.has("name")) {
			user.setName(jobject.getString("name"));
		}
		if (jobject.has("picture")) {
			user.setPictureURL(jobject.getString("picture"));
		}
		if (jobject.has("link")) {
			user.setFacebookURL(jobject.getString("link"));
		}
		if (jobject.has("category")) {
			user.setCategory(jobject.getString("category"));
		}
		// Read as an int, so a non-numeric "likes" value throws JSONException.
		if (jobject.has("likes")) {
			user.setLikeCount(jobject.getInt("likes"));
		}
		if (jobject.has("website")) {
			user.setWebSiteURL(jobject.getString("website"));
		}
		if (jobject.has("founded")) {
			user.setFounded(jobject.getString("founded"));
		}
	}

}
