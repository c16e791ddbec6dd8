/*
 * Stand-in for the ad SDK's AdViewInterface: no registry serves that SDK, so this file holds only
 * the callbacks that GirlGame implements. The stand-in never shows an ad, so it never calls them.
 */
package com.adview;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
