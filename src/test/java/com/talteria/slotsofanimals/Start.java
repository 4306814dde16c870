package com.talteria.slotsofanimals;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.facebook.android.Facebook;
import com.greystripe.android.sdk.GSSDK;

import device.GlStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts SlotApp in Robolectric and plays the device's parts: the touch screen, the GL thread with
 * the GL stand-in, the menu key and the web page. Reads one step a line from standard input and
 * prints what the screen holds after each; README.md lists the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception
	{
		// The device's media player knows the raw sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<SlotApp> controller = Robolectric.buildActivity(SlotApp.class).setup();
		SlotApp app = controller.get();
		GlStandIn device = new GlStandIn();
		// The surface is created and sized at 800 by 480, as a device would do before any frame is
		// drawn.
		app.renderer.onSurfaceCreated(device.gl, null);
		app.renderer.onSurfaceChanged(device.gl, 800, 480);
		show(app);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			// A limit of two parts keeps everything after the first word, spaces included, in
			// step[1].
			String[] step = line.trim().split("\\s+", 2);
			switch (step[0])
			{
			case "tap":
				long now = System.currentTimeMillis();
				app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
				break;
			case "frames":
				// Waiting 40 ms between frames matches the 25 steps a second the renderer is
				// tested for, so each frame advances about one step.
				for (int ctr = 0; ctr < Integer.parseInt(step[1]); ctr++)
				{
					app.renderer.onDrawFrame(device.gl);
					Thread.sleep(40);
				}
				break;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "menu":
				if (step.length == 1)
				{
					// The menu key has the window ask the activity for its options panel.
					Menu menu = new RoboMenu(app);
					app.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
					StringBuilder titles = new StringBuilder("menu:");
					for (int ctr = 0; ctr < menu.size(); ctr++)
						titles.append(" [").append(menu.getItem(ctr).getTitle()).append(']');
					System.out.println(titles);
				} else
					shadowOf(app).clickMenuItem(app.getResources().getIdentifier(step[1], "id", app.getPackageName()));
				break;
			case "link":
				// Passes the URL to the web view's client as if the page had followed that link.
				shadowOf(app.mWebView).getWebViewClient().shouldOverrideUrlLoading(app.mWebView, step[1]);
				break;
			// Blank lines, and unknown steps below, skip the summary through continue.
			case "":
				continue;
			default:
				System.out.println("steps: tap, frames N, pause, resume, menu, menu NAME, link URL");
				continue;
			}
			show(app);
		}
	}

	static void show(SlotApp app)
	{
		// The first child of the content frame is whatever view was last set as content.
		View content = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		if (content instanceof WebView)
		{
			System.out.println("view: web page " + shadowOf((WebView) content).getLastLoadedUrl());
			return;
		}
		SlotMachine machine = app.renderer.slotmachine;
		StringBuilder reels = new StringBuilder();
		for (int ctr = 0; ctr < 5; ctr++)
			reels.append(' ').append(machine.reels[ctr].getvalue(machine.positions[ctr]));
		// Any view other than the app's surface is printed through its toString.
		System.out.println("view: " + (content == app.surface ? "game" : content)
				+ " | credits " + dollars(machine.money) + " | last win " + dollars(machine.lastwin)
				+ " | reels" + reels + (machine.ismoving() ? " (turning)" : " (at rest)")
				+ " | ads " + GSSDK.adsShown + " | posts " + Facebook.posts.size()
				+ (Facebook.posts.isEmpty() ? "" : ", last: " + Facebook.posts.get(Facebook.posts.size() - 1)));
	}

	static String dollars(int cents)
	{
		// Whole dollars, then the cents padded to two digits: 1975 gives $19.75 and 2005 gives
		// $20.05.
		return String.format("$%d.%02d", cents / 100, cents % 100);
	}
}
