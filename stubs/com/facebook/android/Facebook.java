/*
 * Stand-in for Facebook's sign-in and posting service, which can't be had here. Sign-in always
 * succeeds at once, and each message posted is kept, so a run can show it.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);
	}

	public static final List<String> posts = new ArrayList<>();
	private boolean signedIn;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		signedIn = true;
		// Completes at once; the real SDK first shows a sign-in dialog.
		listener.onComplete(new Bundle());
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		if (!signedIn)
			throw new IllegalStateException("not signed in");
		posts.add(params.getString("message"));
		return "{\"id\":\"" + posts.size() + "\"}";
	}
}
