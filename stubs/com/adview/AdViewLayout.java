/*
 * Stand-in for the ad SDK's AdViewLayout: an empty view that GirlGame lays into its footer. It
 * shows no ads and fetches nothing.
 */
package com.adview;

import android.app.Activity;
import android.view.View;

public class AdViewLayout extends View {
	public AdViewLayout(Activity activity, String sdkKey) {
		super(activity);
	}

	/** The stand-in shows no ad, so it has nothing to report to the listener. */
	public void setAdViewInterface(AdViewInterface adViewInterface) {
	}
}
