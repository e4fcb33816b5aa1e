/*
 * Tests LBPromo against ServerStub: the singleton's init and release, floater timing, clicks and
 * relaunch, the floater's retry on an answer without an ad, interstitial show, click and close
 * events, and pause. setUp initializes with the farm app id. tearDown lets requests settle and
 * releases the singleton, so each test starts on a fresh instance; GameTest's @After then stops
 * the server.
 */
package com.fenvabex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.fenvabex.lbpromosdk.R;
import com.fenvabex.sdk.promo.LBPromo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoTest extends GameTest {
	private LBPromo promo;
	/**
	 * Listener callbacks in the order they arrive.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		promo = LBPromo.getInstance();
		promo.initSDK(activity, layout, "com.example.farm", "google");
	}

	@After
	public void tearDown() {
		Loop.settle();
		LBPromo.releaseInstance();
	}

	/**
	 * Moves only the main looper's clock, which runs delayed tasks; it does not wait for network
	 * replies, so tests pair it with Loop.
	 */
	private void idleFor(int seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void initAndReleaseGiveAFreshUninitializedInstance() {
		assertTrue(promo.isInitialized());
		// This is the sdkVersion sent in each request body.
		assertEquals(2, LBPromo.getPromoSDKVersion());
		LBPromo.releaseInstance();
		assertFalse(LBPromo.hasInstance());
		assertFalse(LBPromo.getInstance().isInitialized());
		assertNotSame(promo, LBPromo.getInstance());
	}

	@Test
	public void floaterFliesAfterItsDelayAClickOpensItsLinkAndItComesBack() {
		promo.startFloater(1000, 5000);
		Loop.until(() -> server.log.contains("pic/1.png"));
		Loop.settle();
		// The image has loaded, but nothing is on the layout until the clock passes the first
		// delay.
		assertEquals(0, layout.getChildCount());
		// Frames wait for the clock, so that the floater stays in its flight to be clicked; after it a
		// short idle runs the frame that waited.
		ShadowChoreographer.setPaused(true);
		idleFor(1);
		Loop.until(() -> layout.getChildCount() == 1);
		layout.getChildAt(0).performClick();
		ShadowChoreographer.setPaused(false);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("market://details?id=com.example.puzzle", nextStartedUrl());
		// The click removes the floater; the show and click events and the next image follow on
		// the network.
		assertEquals(0, layout.getChildCount());
		Loop.until(() -> server.log.containsAll(List.of("feedback/show/1", "feedback/click/1", "pic/2.png")));

		Loop.settle();
		// Five more seconds bring the next floater, reported as show/2.
		idleFor(5);
		Loop.until(() -> server.log.contains("feedback/show/2"));
	}

	@Test
	public void floaterDataRequestIsTriedOnceMoreOnAnAnswerWithoutAd() {
		LBPromo.releaseInstance();
		// With a null app id the test expects no ad.
		LBPromo.getInstance().initSDK(activity, layout, null, "google");
		LBPromo.getInstance().startFloater(1000, 5000);
		Loop.until(() -> Collections.frequency(server.log, "info/") == 2);
		Loop.settle();
		// Exactly two data requests, then nothing more until the clock moves.
		assertEquals(2, Collections.frequency(server.log, "info/"));

		idleFor(1);
		Loop.until(() -> Collections.frequency(server.log, "info/") == 3);
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void interstitialLoadsShowsAndClosesOnClickOrCloseButton() {
		promo.startInterstitial();
		promo.setInterEventListener(promo.new LBInterEventListener() {
			@Override
			public void onInterstitialShown() {
				events.add("shown");
			}

			@Override
			public void onInterstitialClick() {
				events.add("click");
			}

			@Override
			public void onInterstitialClose() {
				events.add("close");
			}
		});
		Loop.until(promo::hasInterstitial);
		assertTrue(promo.showInterstitial());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.lbpromo_inter_img).performClick();
		// Clicking the image closed the dialog, and the link was started below.
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.example.puzzle", nextStartedUrl());
		Loop.until(() -> server.log.contains("feedback/click/1"));
		assertTrue(server.log.contains("feedback/show/1"));

		// Closing started the next load; this waits for it to finish.
		Loop.until(promo::hasInterstitial);
		assertTrue(promo.showInterstitial());
		ShadowDialog.getLatestDialog().findViewById(R.id.lbpromo_inter_close).performClick();
		// False right after closing: the ad was cleared when shown, and the new load has only just
		// begun.
		assertFalse(promo.showInterstitial());
		assertEquals(List.of("shown", "click", "shown", "close"), events);
	}

	@Test
	public void pauseHoldsTheFloaterUntilResumeAndKeepsTheCachedInterstitial() {
		promo.startFloater();
		promo.startInterstitial();
		Loop.until(() -> server.log.contains("pic/1.png") && promo.hasInterstitial());
		Loop.settle();
		promo.onPause();
		idleFor(120);
		Loop.settle();
		// Two minutes of paused clock send no show event.
		assertFalse(server.log.toString().contains("feedback/show/"));

		promo.onResume();
		// Still one data request: LBInter.onResume loads only when no ad is cached and none is
		// loading.
		assertEquals(1, Collections.frequency(server.log, "inter/"));
		idleFor(60);
		// After resume, the held floater shows within 60 s.
		Loop.until(() -> server.log.toString().contains("feedback/show/"));
	}
}
