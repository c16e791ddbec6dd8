/*
 * Stand-in for the ad SDK's AdViewLayout: an empty view that GirlGame lays into its footer. It
 * shows no ads and fetches nothing.
 */
package com.adview;

import android.app.Activity;
import android.view.View;

public class AdViewLayout extends View {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, String sdkKey) {
		super(activity);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}
}
