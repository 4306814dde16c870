/*
 * Stand-in for the Greystripe ad SDK, which can't be had here. It shows no real ad; it only counts
 * the ads asked for, so a run can show them.
 */
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;

public class GSSDK {
	public static int adsShown;

	public static GSSDK initialize(Context context, String appId) {
		return new GSSDK();
	}

	public void displayAd(Activity activity) {
		adsShown++;
	}
}
