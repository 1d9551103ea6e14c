/*
 * Shows one ad inside an ImageView, declared either in a layout or in code. Construction reads the
 * page ID, banner type and targeting, then packs user agent, device ID and screen size into a
 * MetaDataGetter; showAd copies the targeting over and calls getInventory. The response arrives
 * through the overridden setters, and bannerDataReceived then loads an image, starts the movie
 * player for video, or only notifies for other formats. Full banners start a timer once the image
 * is set and tell a listener shared by every instance when they may be hidden.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;

import net.mitanex.adit.AditConstant.BannerType;
import net.mitanex.adit.AditConstant.Gender;

public class AditView extends ImageView implements
		RequestURLBinaryDataCallBack, AditViewCallBack,
		AditViewEventListenerCallBack {

	/**
	 * Built during field initialization, which runs after the ImageView constructor, so
	 * getContext() is available. Layout attributes must therefore use the app's package as their
	 * namespace.
	 */
	private final String namespace = "http://schemas.android.com/apk/res/"
			+ getContext().getPackageName();

	// Xml attributes
	private String pageId = null;
	private BannerType bannerType = null;
	private String language;
	private Gender gender;
	private String country;
	private String area;
	private String birthDate;
	private String age;

	// Response attributes
	boolean alertBeforeShowAd = true;
	boolean useFullBannerTimer = true;
	boolean showURLInApp = false;
	int fullBannerDelay = 5;
	long videoSkipButtonDelay = 5;
	double movieVolume = 0.5;
	String format = null;
	String bannerURLContent = null;
	String redirectionURL = null;

	// Location parameters

	private String latitude;
	private String longitude;
	private String accuracy;

	// data getter
	MetaDataGetter metaDataGetter;

	// listener
	AditViewListener aditViewListener;
	/**
	 * Static, so one registration is shared by every AditView. fullBannerReadyToBeHidden clears it
	 * after notifying, so each registration fires at most once.
	 */
	private static AditViewFullBannerListener aditViewFullBannerListener;

	// Timer
	private final Handler timer = new Handler();
	private final Runnable fullBannerTimerComplete = new Runnable() {
		@Override
		public void run() {
			fullBannerReadyToBeHidden();
		}
	};

	public AditView(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		// Parsing comes first because initializeAditView takes the parsed bannerType and pageId
		// fields.
		parseXMLAttributes(attrs);
		initializeAditView(bannerType, pageId);

	}

	public AditView(final Context context, final BannerType bannerType,
			final String pageId) {

		super(context);
		AditLogger.printLog("AditView constructor (pageid:'" + pageId + "')");
		initializeAditView(bannerType, pageId);

	}

	/**
	 * Attributes that are absent stay null. bannerType and gender go through Integer.parseInt, so
	 * a non-numeric value throws NumberFormatException and construction fails.
	 */
	private void parseXMLAttributes(final AttributeSet attrs) {

		// Show log
		AditLogger.SHOW_LOG = attrs.getAttributeBooleanValue(namespace,
				AditConstant.XML_SHOW_LOG, false);

		// Page id
		pageId = attrs.getAttributeValue(namespace, AditConstant.XML_PAGE_ID);

		// Banner type
		String bannerTypeString = attrs.getAttributeValue(namespace,
				AditConstant.XML_BANNER_TYPE);
		// Numbers outside 0 to 2, such as 3, leave bannerType null, so initializeAditView logs an
		// error and builds no data getter.
		if (bannerTypeString != null) {
			switch (Integer.parseInt(bannerTypeString)) {
			case 0:
				bannerType = BannerType.FULL_BANNER;
				break;
			case 1:
				bannerType = BannerType.TOP_BANNER;
				break;
			case 2:
				bannerType = BannerType.SPLIT_BANNER;
				break;
			default:
				break;
			}
		}

		// Country
		country = attrs.getAttributeValue(namespace, AditConstant.XML_COUNTRY);

		// Area
		area = attrs.getAttributeValue(namespace, AditConstant.XML_AREA);

		// Language
		language = attrs
				.getAttributeValue(namespace, AditConstant.XML_LANGUAGE);

		// Birth date
		birthDate = attrs.getAttributeValue(namespace,
				AditConstant.XML_BIRTHDATE);

		// Age
		age = attrs.getAttributeValue(namespace, AditConstant.XML_AGE);

		// Gender
		String genderString = attrs.getAttributeValue(namespace,
				AditConstant.XML_GENDER);
		// An absent gender leaves the field null so showAd sends none. Any number besides 1 and 2,
		// such as 0, means ALL.
		if (genderString != null) {
			switch (Integer.parseInt(genderString)) {
			case 1:
				gender = Gender.MAN;
				break;
			case 2:
				gender = Gender.WOMAN;
				break;
			default:
				gender = Gender.ALL;
				break;
			}
		}
	}

	/**
	 * Builds the data getter only when both pageId and bannerType are given; otherwise it logs the
	 * missing one and leaves metaDataGetter null. The context is cast to Activity to read the
	 * display size, so the view needs an Activity context.
	 */
	private void initializeAditView(final BannerType bannerType,
			final String pageId) {

		if (pageId == null) {

			AditLogger.printLog("Error - PAGE ID IS NOT SET");

		} else {

			this.pageId = pageId;

			if (bannerType == null) {

				AditLogger.printLog("Error - BANNER TYPE IS NOT SET");

			} else {

				this.bannerType = bannerType;

				// get user-agent
				String ua = "";
				try {
					ua = URLEncoder.encode(getUserAgentString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// UDID
				TelephonyManager telephonyManager = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				String udid = telephonyManager.getDeviceId();

				// get display size
				String displayWidth = String
						.valueOf((((Activity) getContext()).getWindowManager()
								.getDefaultDisplay().getWidth()));
				// Only full banners send a screen height; other types send the width with this
				// blank height.
				String displayHeight = "";
				if (this.bannerType.equals(BannerType.FULL_BANNER)) {

					displayHeight = String
							.valueOf((((Activity) getContext())
									.getWindowManager().getDefaultDisplay()
									.getHeight()));

				}

				// Constructs data getter
				metaDataGetter = new MetaDataGetter(this, pageId, ua, udid,
						displayWidth, displayHeight);

			}

		}

	}

	/**
	 * Gets the default user agent without showing a WebView by calling the non-public WebSettings
	 * constructor through reflection. Accessibility is reset in the finally block. Any reflection
	 * failure falls back to creating a WebView and reading its settings.
	 */
	private String getUserAgentString() {

		String userAgent;
		try {
			Constructor<WebSettings> constructor = WebSettings.class
					.getDeclaredConstructor(Context.class, WebView.class);
			constructor.setAccessible(true);
			try {
				WebSettings settings = constructor.newInstance(
						getContext(), null);
				userAgent = settings.getUserAgentString();
			} finally {
				constructor.setAccessible(false);
			}
		} catch (Exception e) {
			WebView webview = new WebView(getContext());
			userAgent = webview.getSettings().getUserAgentString();
		}
		return userAgent;
	}

	public String getPageId() {
		return pageId;
	}

	private String getLongitude() {
		return longitude;
	}

	private String getLatitude() {
		return latitude;
	}

	private String getAccuracy() {
		return accuracy;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(final Gender gender) {
		this.gender = gender;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	public String getArea() {
		return area;
	}

	public void setArea(final String area) {
		this.area = area;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(final String birthDate) {
		this.birthDate = birthDate;
	}

	public String getAge() {
		return age;
	}

	public void setAge(final String age) {
		this.age = age;
	}

	public boolean isShowLog() {

		return AditLogger.SHOW_LOG;

	}

	public void setShowLog(final boolean showLog) {

		AditLogger.SHOW_LOG = showLog;

	}

	/**
	 * Works only after construction has set FULL_BANNER. The listener lands in the static field,
	 * so registering from another instance replaces it.
	 */
	public void setAditViewFullBannerListener(
			final AditViewFullBannerListener aditViewFullBannerListener) {

		if (this.bannerType == BannerType.FULL_BANNER) {

			AditView.aditViewFullBannerListener = aditViewFullBannerListener;

		} else {

			AditLogger
					.printLog("Error - Trying to register on full banner listener with another banner type : register aborted");

		}

	}

	public void setAditViewListener(final AditViewListener aditViewListener) {
		this.aditViewListener = aditViewListener;
	}

	/**
	 * didReceiveAd fires before the format is handled. A null or unrecognised format ends after
	 * that notification.
	 */
	@Override
	public void bannerDataReceived() {

		if (aditViewListener != null) {
			aditViewListener.didReceiveAd(this);
		}

		if (AditConstant.BANNER_FORMAT_IMAGE.equals(format)) {

			// Passes this view as the download's callback target, and attaches the click listener
			// with the response's redirection settings.
			new RequestURLBinaryData(this).execute(bannerURLContent);
			setOnClickListener(new AditViewEventListener(this, redirectionURL,
					showURLInApp, alertBeforeShowAd));

		} else if (AditConstant.BANNER_FORMAT_VIDEO.equals(format)) {

			// Every playback setting travels as an extra because the player runs as its own
			// activity.
			final Intent intent = new Intent(getContext(), MoviePlayerActivity.class);

			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_URL,
					bannerURLContent);
			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_CLOSE_DELAY,
					videoSkipButtonDelay);
			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_VOLUME,
					movieVolume);
			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_REDIRECTION_URL,
					redirectionURL);
			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_SHOW_IN_APP,
					showURLInApp);
			intent.putExtra(AditConstant.MOVIE_INTENT_EXTRA_ALERT,
					alertBeforeShowAd);

			getContext().startActivity(intent);

		} else if (AditConstant.BANNER_FORMAT_HTML5.equals(format)) {

			// TODO HTML5

		}

	}

	/**
	 * For a full banner a failed request releases it at once, since no display timer will start.
	 */
	@Override
	public void bannerDataReceptionFailed() {

		if (aditViewListener != null) {

			aditViewListener.didFailToReceiveAd(this);

		}

		if (BannerType.FULL_BANNER.equals(bannerType)) {
			fullBannerReadyToBeHidden();
		}

	}

	/**
	 * A null bitmap is only logged; it is still set and reported as displayed. For full banners
	 * the hide timer starts here: a delay of 5 posts the callback 5000 ms later.
	 */
	@Override
	public void binaryDataReceived(final Bitmap bitmap) {

		if (bitmap == null) {

			AditLogger.printLog("drawable is null");

		}

		if (BannerType.FULL_BANNER.equals(bannerType)) {

			AditLogger.printLog("Fullbanner (delay:" + fullBannerDelay + ")");
			timer.postDelayed(fullBannerTimerComplete, fullBannerDelay * 1000);

		}
		setImageBitmap(bitmap);

		if (aditViewListener != null) {
			aditViewListener.didDisplayAd(this);
		}

	}

	@Override
	public void binaryDataReceptionFailed() {

		if (aditViewListener != null) {
			aditViewListener.didFailToReceiveAd(this);
		}

		if (BannerType.FULL_BANNER.equals(bannerType)) {
			fullBannerReadyToBeHidden();
		}

	}

	@Override
	public void setFormat(final String format) {
		this.format = format;
	}

	@Override
	public void setBannerURL(final String bannerURL) {
		this.bannerURLContent = bannerURL;
	}

	@Override
	public void setRedirectionURL(final String redirectionURL) {
		this.redirectionURL = redirectionURL;
	}

	@Override
	public void setFullBannerDelay(final int fullBannerDelay) {
		this.fullBannerDelay = fullBannerDelay;
	}

	@Override
	public void setDelayBeforeSkipButton(final long videoSkipButtonDelay) {
		this.videoSkipButtonDelay = videoSkipButtonDelay;
	}

	@Override
	public void setMovieVolume(final double movieVolume) {
		this.movieVolume = movieVolume;
	}

	@Override
	public void setShowURLInApp(final boolean show) {
		this.showURLInApp = show;
	}

	@Override
	public void setAlertBeforeShowAd(final boolean alert) {
		this.alertBeforeShowAd = alert;
	}

	String getRedirectionURL() {
		return redirectionURL;
	}

	boolean isShowURLInApp() {
		return showURLInApp;
	}

	/**
	 * Static so the timer and failure paths can notify without an instance. Once called it clears
	 * the listener, so later calls do nothing until a new one is registered.
	 */
	static void fullBannerReadyToBeHidden() {

		if (aditViewFullBannerListener != null) {

			aditViewFullBannerListener.fullBannerReadyToBeHidden();
			aditViewFullBannerListener = null;

		}

	}

	/**
	 * Targeting is copied on every call, so setters used after construction apply to the next
	 * request. Gender is skipped when null; the other values are passed even when null.
	 */
	public void showAd() {

		if (metaDataGetter != null) {

			if (aditViewListener != null) {
				aditViewListener.requestDidStart(this);
			}

			// the targeting that the layout attributes and setters gave
			if (gender != null) {
				metaDataGetter.setGender(gender);
			}
			metaDataGetter.setCountry(country);
			metaDataGetter.setArea(area);
			metaDataGetter.setLanguage(language);
			metaDataGetter.setBirthDate(birthDate);
			metaDataGetter.setAge(age);

			metaDataGetter.getInventory();

		} else {
			AditLogger
					.printLog("Error - An error has occured during AditView instantiation (maybe missing mandatory parameters) : Request aborted");
		}
	}

	/**
	 * A click cancels the pending hide timer, so a tapped full banner is not hidden by the
	 * timeout.
	 */
	@Override
	public void clickPerformed() {

		if (bannerType.equals(BannerType.FULL_BANNER)) {
			timer.removeCallbacks(fullBannerTimerComplete);
		}

	}

}
