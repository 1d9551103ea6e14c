/*
 * Receives banner settings parsed from the ad server's reply, one setter per field, then
 * bannerDataReceived on success or bannerDataReceptionFailed on failure.
 */
package net.mitanex.adit;

interface AditViewCallBack {

	void setBannerURL(String bannerURL);
	void setRedirectionURL(String redirectionURL);
	void setFormat(String format);
	void setFullBannerDelay(int fullBannerDelay);
	void setDelayBeforeSkipButton(long delayBeforeSkipButton);
	void setMovieVolume(double movieVolume);
	void setShowURLInApp(boolean showURLInApp);
	void setAlertBeforeShowAd(boolean alertBeforeShowAd);
	void bannerDataReceived();
	void bannerDataReceptionFailed();
	
}
