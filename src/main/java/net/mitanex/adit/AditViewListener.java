package net.mitanex.adit;

/**
 * Hears how an AditView's banner request goes.
 */
public interface AditViewListener {

	/**
	 * Each call passes the AditView concerned, so one listener can serve several views.
	 */
	void requestDidStart(AditView aditView);
	void didReceiveAd(AditView aditView);
	void didFailToReceiveAd(AditView aditView);
	void didDisplayAd(AditView aditView);

}
