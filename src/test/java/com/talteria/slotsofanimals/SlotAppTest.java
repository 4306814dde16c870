/*
 * Drives SlotApp in Robolectric and checks what a player would see: the full-screen GL surface,
 * what a frame draws into GlStandIn, spins, stops and payouts, ads, the menu items and pausing.
 * start() builds a fresh activity before each test, and machine is the renderer's own SlotMachine,
 * so changing its reels, positions or velocities changes what the app draws. Money is in cents: a
 * game starts with 2000 and one spin costs 25, which reads $19.75.
 */
package com.talteria.slotsofanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.facebook.android.Facebook;
import com.greystripe.android.sdk.GSSDK;

import device.GlStandIn;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlotAppTest {
	ActivityController<SlotApp> controller;
	SlotApp app;
	SlotMachine machine;

	@Before
	public void start()
	{
		// Gives every media source a MediaInfo so Robolectric's player can load the sounds the
		// activity creates.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// StoppingEarly is static, so one test's value cannot leak into the next.
		SlotApp.StoppingEarly = false;
		controller = Robolectric.buildActivity(SlotApp.class).setup();
		app = controller.get();
		machine = app.renderer.slotmachine;
	}

	void tap()
	{
		long now = SystemClock.uptimeMillis();
		// One ACTION_DOWN at the middle of an 800 by 480 screen.
		app.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
	}

	View content()
	{
		return shadowOf(app).getContentView();
	}

	/**
	 * Checks the app's own GLSurfaceView is showing and still holds the app's renderer in its
	 * private mRenderer field, read by reflection.
	 */
	void assertGameOnSameRenderer(int money)
	{
		assertTrue(content() instanceof GLSurfaceView);
		assertSame(app.surface, content());
		assertSame(app.renderer, ReflectionHelpers.getField(app.surface, "mRenderer"));
		assertEquals(money, app.renderer.slotmachine.money);
	}

	/** Makes the reels come to rest showing these faces at the pay line. */
	void setFaces(int... faces)
	{
		// Angle 45 falls in getvalue's bin 0, so each reel shows permutation[0]; faces 3,3,3,4,5
		// put a 3 on the three left reels.
		for (int ctr = 0; ctr < 5; ctr++)
		{
			machine.reels[ctr].permutation[0] = (char) faces[ctr];
			machine.positions[ctr] = 45;
		}
	}

	@Test
	public void startsFullScreenOnTheGlSurface()
	{
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertGameOnSameRenderer(2000);
		assertNotNull(ReflectionHelpers.getField(app, "sdk"));
		assertNotNull(SlotApp.electricFanAudio);
		assertNotNull(SlotApp.cheerAudio);
	}

	@Test
	public void drawsTheMachineAndSteps25TimesASecond()
	{
		GlStandIn device = new GlStandIn();
		// GlStandIn names textures 1, 2, 3 and so on in the order they are made.
		app.renderer.onSurfaceCreated(device.gl, null);
		app.renderer.onSurfaceChanged(device.gl, 800, 480);
		// back 1, reel 2, font 3, blurred reel 4, then clouds, tree and sun
		assertEquals(7, device.texturesMade);
		app.renderer.onDrawFrame(device.gl);
		assertTrue(device.draws.containsAll(Arrays.asList(1, GlRenderer.theClouds, GlRenderer.theTree, GlRenderer.theSun)));
		// Five reels of 16 quads each, all drawn with the sharp reel texture 2.
		assertEquals(5 * 16, Collections.frequency(device.draws, 2));
		// Two font draws per character, $20.00 being the starting 2000 cents.
		assertEquals(2 * "Credits: $20.00Last win: $0.00".length(), Collections.frequency(device.draws, 3));
		// each quad is drawn from the vertices written for it, not from unwritten ones
		for (float[] shape : device.shapes)
		{
			// n is the floats in one of a quad's four vertices, so vertex 0 is compared with
			// vertex 1.
			int n = shape.length / 4;
			assertFalse(Arrays.equals(Arrays.copyOfRange(shape, 0, n), Arrays.copyOfRange(shape, n, 2 * n)));
		}

		tap();
		device.draws.clear();
		app.renderer.onDrawFrame(device.gl);
		// While the reels turn, the same 80 quads use the blurred texture and the sharp one is
		// never bound.
		assertEquals(5 * 16, Collections.frequency(device.draws, GlRenderer.thereelblur));
		assertFalse(device.draws.contains(2));

		Arrays.fill(machine.velocities, 100);
		Arrays.fill(machine.positions, 0);
		// Backdating lasttime by a second lets one frame catch up: at 25 steps a second that is 25
		// steps of 15 each, with 26 also accepted.
		app.renderer.lasttime = System.currentTimeMillis() - 1000;
		app.renderer.onDrawFrame(device.gl);
		int steps = machine.positions[0] / 15;
		assertTrue("steps: " + steps, steps == 25 || steps == 26);
	}

	@Test
	public void aTouchSpinsTheReels()
	{
		machine.lastwin = 500;
		tap();
		assertTrue(machine.ismoving());
		assertEquals(1975, machine.money);
		assertEquals(0, machine.lastwin);
		assertTrue(SlotApp.electricFanAudio.isPlaying());
	}

	@Test
	public void aSecondTouchHaltsEachReelOnAFaceAndChargesNothing()
	{
		tap();
		// At top speed the reels take at least 170 steps to come to rest one after another.
		Arrays.fill(machine.velocities, 29);
		for (int ctr = 0; ctr < 3; ctr++)
			machine.physicsproc();
		int[] before = machine.positions.clone();
		tap();
		assertTrue(SlotApp.StoppingEarly);
		assertEquals(1975, machine.money);
		int steps = 0;
		// The 1000 cap makes the test fail rather than hang if the reels never rest.
		for (; steps < 1000 && machine.ismoving(); steps++)
			machine.physicsproc();
		assertTrue("steps: " + steps, steps < 170);
		for (int ctr = 0; ctr < 5; ctr++)
		{
			// Each reel rests on a face boundary, a multiple of 45, ahead of where it was when
			// stopped.
			assertEquals(0, machine.positions[ctr] % 45);
			assertTrue(machine.positions[ctr] > before[ctr]);
		}
		assertTrue(SlotApp.StoppingEarly);
		// StoppingEarly is still raised on the step the reels come to rest and is cleared only by
		// the step after.
		machine.physicsproc();
		assertFalse(SlotApp.StoppingEarly);
	}

	@Test
	public void theStepWhereTheReelsRestPaysAWin()
	{
		setFaces(3, 3, 3, 4, 5);
		// The test expects one step at speed 1 to bring each reel from 44 to rest at 45, where
		// setFaces placed the faces.
		Arrays.fill(machine.positions, 44);
		Arrays.fill(machine.velocities, 1);
		machine.physicsproc();
		assertFalse(machine.ismoving());
		// Three 3s from the left pay 500 on top of the starting 2000.
		assertEquals(500, machine.lastwin);
		assertEquals(2500, machine.money);
		assertTrue(SlotApp.cheerAudio.isPlaying());
	}

	@Test
	public void checkwinPaysOnlyMatchesFromTheLeftmostReel()
	{
		int[][] faces = {{1, 1, 1, 1, 1}, {1, 1, 1, 1, 2}, {1, 1, 1, 2, 1}, {1, 1, 2, 1, 1}, {2, 1, 1, 1, 1}};
		// Five, four, three and two leading matches pay these amounts; a first reel that differs
		// pays nothing.
		int[] pays = {20000, 2500, 500, 100, 0};
		for (int ctr = 0; ctr < faces.length; ctr++)
		{
			setFaces(faces[ctr]);
			machine.money = 0;
			machine.checkwin();
			assertEquals(pays[ctr], machine.lastwin);
			assertEquals(pays[ctr], machine.money);
		}
	}

	@Test
	public void eachReelShowsItsEightSymbolsInAShuffledOrder()
	{
		Set<String> orders = new HashSet<>();
		for (int ctr = 0; ctr < 20; ctr++)
		{
			char[] faces = new Reel().permutation.clone();
			orders.add(new String(faces));
			Arrays.sort(faces);
			assertEquals("\0\1\2\3\4\5\6\7", new String(faces));
		}
		assertTrue(orders.size() > 1);
	}

	@Test
	public void reelAnglesMapToShuffledFaces()
	{
		Reel reel = new Reel();
		reel.permutation = new char[] {4, 6, 7, 0, 2, 1, 5, 3};
		// 45 degree bins, shifted back by one
		assertEquals(3, reel.getvalue(0));
		assertEquals(4, reel.getvalue(45));
		assertEquals(6, reel.getvalue(100));
		assertEquals(4, reel.getvalue(405));
		// a fraction of a turn maps into the shuffled symbol's band of the texture
		assertEquals((7 + 0.008f) / 8, reel.getYtexture(0.25f), 1e-4);
		// just under a band's edge is nudged into the next band
		assertEquals((6 + 0.004f) / 8, reel.getYtexture(0.1245f), 1e-4);
	}

	@Test
	public void aboutOneTouchInAHundredShowsAnAd()
	{
		// adsShown is static and keeps counting across tests, so only the rise here is measured.
		int before = GSSDK.adsShown;
		for (int ctr = 0; ctr < 2000; ctr++)
			tap();
		int ads = GSSDK.adsShown - before;
		// At about one in a hundred, 2000 taps give about 20 ads.
		assertTrue("ads: " + ads, ads >= 1 && ads <= 60);
	}

	@Test
	public void theMenuShowsItsFourItems()
	{
		Menu menu = new RoboMenu(app);
		// The options panel is requested directly, as the menu key would.
		assertTrue(app.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		int[] ids = {R.id.facebook, R.id.tweet, R.id.play, R.id.exit};
		String[] titles = {"Facebook", "Tweet", "Play", "Exit"};
		assertEquals(4, menu.size());
		for (int ctr = 0; ctr < 4; ctr++)
		{
			assertEquals(ids[ctr], menu.getItem(ctr).getItemId());
			assertEquals(titles[ctr], menu.getItem(ctr).getTitle());
		}
	}

	@Test
	public void facebookPostsTheCredits()
	{
		tap();
		shadowOf(app).clickMenuItem(R.id.facebook);
		// posts is static, so only its last entry belongs to this test.
		assertEquals("Playing Slots Of Animals on Android - Credits: $19.75", Facebook.posts.get(Facebook.posts.size() - 1));
	}

	@Test
	public void tweetShowsTheWebPageUntilACompleteLink() throws InterruptedException
	{
		tap();
		shadowOf(app).clickMenuItem(R.id.tweet);
		WebView web = (WebView) content();
		assertEquals(R.id.webview, web.getId());
		assertEquals("http://twitter.com/intent/tweet?text=Playing+Slots+Of+Animals+on+Android+-+Credits: $19.75",
				shadowOf(web).getLastLoadedUrl());

		GlRenderer renderer = app.renderer;
		// A link other than the completion page stays in the web view and is loaded there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://twitter.com/intent/login");
		assertSame(web, content());
		assertEquals("https://twitter.com/intent/login", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://twitter.com/intent/tweet/complete");
		assertSame(renderer, app.renderer);
		assertGameOnSameRenderer(1975);

		// A raised switchToGame brings back the game from the GL thread's next frame.
		shadowOf(app).clickMenuItem(R.id.tweet);
		GlStandIn device = new GlStandIn();
		app.renderer.onSurfaceCreated(device.gl, null);
		SlotApp.switchToGame = true;
		// The frame runs off the main thread, as on a GL thread; idling the main looper then runs
		// what it posted.
		Thread glThread = new Thread(() -> app.renderer.onDrawFrame(device.gl));
		glThread.start();
		glThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SlotApp.switchToGame);
		assertTrue(content() instanceof GLSurfaceView);
		assertSame(app.surface, content());
		assertSame(app.renderer, ReflectionHelpers.getField(app.surface, "mRenderer"));
	}

	@Test
	public void playBringsBackTheGame()
	{
		tap();
		GLSurfaceView old = app.surface;
		GlRenderer renderer = app.renderer;
		shadowOf(app).clickMenuItem(R.id.tweet);
		shadowOf(app).clickMenuItem(R.id.play);
		assertNotSame(old, app.surface);
		assertSame(renderer, app.renderer);
		assertGameOnSameRenderer(1975);
	}

	@Test
	public void exitEndsTheProgram()
	{
		SecurityManager before = System.getSecurityManager();
		// Turns System.exit into a SecurityException holding its status, so the test JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			shadowOf(app).clickMenuItem(R.id.exit);
			fail("still running");
		} catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		} finally
		{
			System.setSecurityManager(before);
		}
	}

	@Test
	public void theGlSurfacePausesAndResumesWithTheActivity()
	{
		// Robolectric's GLSurfaceView has no GL thread to pause, so a surface that records the calls stands in.
		List<String> calls = new ArrayList<>();
		app.surface = new GLSurfaceView(app) {
			public void onPause() { calls.add("pause"); }

			public void onResume() { calls.add("resume"); }
		};
		controller.pause().resume();
		assertEquals(Arrays.asList("pause", "resume"), calls);
	}
}
