package net.mitanex.adit;

/**
 * Hears when a full banner may be hidden.
 */
public interface AditViewFullBannerListener {

	void fullBannerReadyToBeHidden();

}
