/*
 * Collects the package-private string keys and literal texts of the ad SDK, so only classes in
 * this package see them. They cover the SDK version and server address, banner response fields,
 * inventory request parameter names, and the extras handed to the movie player. There are also
 * French and English texts for the close button and the leave-app dialog, plus the layout
 * attribute names AditView reads. Two enums give the gender targeting values and the banner kinds.
 */
package net.mitanex.adit;

public class AditConstant {

	static final String ADIT_SDK_VERSION = "1.0.1";
	/**
	 * Base address of the inventory request; it already ends with the query marker.
	 */
	static final String ADIT_SERVER = "https://inventory.example/getInventory.php?";

	// banner format
	static final String BANNER_FORMAT = "format";
	static final String BANNER_FORMAT_IMAGE = "image";
	static final String BANNER_FORMAT_VIDEO = "video";
	static final String BANNER_FORMAT_HTML5 = "html5";
	static final String BANNER_URL_CONTENT = "bannerUrl";
	static final String BANNER_REDIRECTION_URL = "redirectionUrl";
	static final String BANNER_DATA_CONTENT = "bannerData";

	// banner values
	static final String BANNER = "banner";
	static final String BANNER_LIST = "bannerList";
	/**
	 * Holds the same text as INVENTORY_BANNER_WIDTH, and BANNER_HEIGHT likewise matches
	 * INVENTORY_BANNER_HEIGHT.
	 */
	static final String BANNER_WIDTH = "banner_width";
	static final String BANNER_HEIGHT = "banner_height";
	static final String BANNER_SHOW_IN_APP = "showurlinapp";
	static final String BANNER_ALERT_BEFORE_SHOW_AD = "alertbeforeshowad";
	static final String BANNER_FULL_BANNER_TIMER_DELAY = "fullbannerdelaytimer";
	static final String BANNER_VIDEO_SKIP_BUTTON_DELAY = "delaybeforeshowmovieskipbutton";
	static final String BANNER_MOVIE_VOLUME = "movievolume";

	// Inventory parameter
	static final String INVENTORY_PAGE_ID = "page_id";
	static final String INVENTORY_LONGITUDE = "long";
	static final String INVENTORY_LATITUDE = "lat";
	static final String INVENTORY_ACCURACY = "accuracy";
	static final String INVENTORY_USER_AGENT = "mob_ua";
	static final String INVENTORY_IP = "ip";
	static final String INVENTORY_UDID = "udid";
	static final String INVENTORY_GENDER = "gender";
	static final String INVENTORY_LANGUAGE = "lang";
	static final String INVENTORY_AGE = "age";
	static final String INVENTORY_AREA = "area";
	static final String INVENTORY_BIRTH_DATE = "bornon";
	static final String INVENTORY_COUNTRY = "country";
	static final String INVENTORY_SDK_VERSION = "sdkv_android";
	static final String INVENTORY_OUTPUT_FORMAT = "output";
	static final String INVENTORY_BANNER_FORMAT = "banner_format";
	static final String INVENTORY_REGISTER_STATS = "register_stats";
	static final String INVENTORY_BANNER_WIDTH = "banner_width";
	static final String INVENTORY_BANNER_HEIGHT = "banner_height";

	// Movie
	static final String MOVIE_INTENT_EXTRA_URL = "movieURL";
	/**
	 * AditView.bannerDataReceived fills the movie intent under these keys. URL and redirection are
	 * strings, close delay a long, volume a double, and the two flags booleans, so a reader needs
	 * the matching getter types.
	 */
	static final String MOVIE_INTENT_EXTRA_VOLUME = "movieVolume";
	static final String MOVIE_INTENT_EXTRA_CLOSE_DELAY = "closeDelay";
	static final String MOVIE_INTENT_EXTRA_ALERT = "alertBeforeShowAd";
	static final String MOVIE_INTENT_EXTRA_REDIRECTION_URL = "redirectionURL";
	static final String MOVIE_INTENT_EXTRA_SHOW_IN_APP = "showInApp";
	static final String MOVIE_CLOSE_BUTTON_TEXT_FR = "Pub | Fermer";
	static final String MOVIE_CLOSE_BUTTON_TEXT_EN = "Ad | Close";

	// Webview
	static final String WEBVIEW_INTENT_EXTRA_URL = "webViewURL";

	// Popup dialog
	static final String DIALOG_TITLE_FR = "Information";
	static final String DIALOG_TEXT_FR = "Vous vous apprêtez à quitter l'application en cours.";
	static final String DIALOG_OK_FR = "Continuer";
	static final String DIALOG_CANCEL_FR = "Annuler";
	static final String DIALOG_TITLE_EN = "Information";
	static final String DIALOG_TEXT_EN = "You are about to leave the current application.";
	static final String DIALOG_OK_EN = "Continue";
	static final String DIALOG_CANCEL_EN = "Cancel";

	// XML attributes
	static final String XML_SHOW_LOG = "showLog";
	/**
	 * AditView reads these under the app's own package namespace, and parses bannerType and gender
	 * as integers.
	 */
	static final String XML_PAGE_ID = "pageId";
	static final String XML_BANNER_TYPE = "bannerType";
	static final String XML_COUNTRY = "country";
	static final String XML_AREA = "area";
	static final String XML_LANGUAGE = "language";
	static final String XML_BIRTHDATE = "birthdate";
	static final String XML_AGE = "age";
	static final String XML_GENDER = "gender";

	/**
	 * AditView picks ALL for any numeric gender attribute other than 1 or 2.
	 */
	public static enum Gender {
		MAN, WOMAN, ALL
	}

	/**
	 * AditView maps attribute values 0, 1 and 2 to FULL_BANNER, TOP_BANNER and SPLIT_BANNER, which
	 * is not the declared order. Reordering this enum therefore leaves that mapping unchanged.
	 */
	public static enum BannerType {
		TOP_BANNER, FULL_BANNER, SPLIT_BANNER
	}

}
