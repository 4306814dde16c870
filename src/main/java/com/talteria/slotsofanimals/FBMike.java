package com.talteria.slotsofanimals;

import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * The menu's Facebook item: signs the player in and posts the credits as the player's status.
 */
public class FBMike {
	static Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	public static void tryAuth()
	{
		// The post is sent from onComplete, so it goes out only after sign-in with publish_stream
		// has finished.
		facebook.authorize(SlotApp.myActivity, new String[] {"publish_stream"}, new Facebook.DialogListener() {
			public void onComplete(Bundle values)
			{
				Bundle params = new Bundle();
				params.putString("message", ((SlotApp) SlotApp.myActivity).getFacebookStr());
				facebook.request("me/feed", params, "POST");
			}
		});
	}
}
