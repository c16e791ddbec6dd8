/*
 * Stand-in for the ad SDK's AdViewTargeting: takes the update mode that GirlGame sets and does
 * nothing with it, since the stand-in loads no ad settings.
 */
package com.adview;

public class AdViewTargeting {
	public enum UpdateMode {
		EVERYTIME
	}

	public static void setUpdateMode(UpdateMode mode) {
	}
}
