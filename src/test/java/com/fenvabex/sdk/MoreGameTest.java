/*
 * Tests the more-game flow through LBMoreGame against ServerStub: the default URL before any list,
 * enabling and the notification, dialog rows, button placement, and pause and resume. setUp calls
 * init before every test with the farm app id, so the app id is reset even after a test changed
 * it.
 */
package com.fenvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.sdk.moregame.LBMoreGame;
import com.fenvabex.sdk.moregame.R;

import lb.moregame.LBMoreGameData;
import lb.moregame.LBMoreGameDataCenter;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The SDK keeps its game list in statics, so the test before any list has to run first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreGameTest extends GameTest {
	@Before
	public void setUp() {
		LBMoreGame.init(activity, layout, "com.example.farm", LBMoreGame.Platform.GooglePlay, "google");
	}

	/**
	 * Keeps the old list reference, runs the update and waits until the center holds a different
	 * one; a refresh always stores a new list, while a failed one never does, so the wait would
	 * then time out.
	 */
	private void waitForNewList(Runnable update) {
		List<LBMoreGameData> list = LBMoreGameDataCenter.getInstance().getGames();
		update.run();
		Loop.until(() -> LBMoreGameDataCenter.getInstance().getGames() != list);
	}

	@Test
	public void a_beforeAnyListTheDialogOpensTheDefaultStoreAndAFailedUpdateKeepsItDisabled() {
		System.setProperty("https.proxyPort", "1");
		LBMoreGame.updateData();
		Loop.settle();
		// No successful response arrived, so the flag stays false and the list stays empty.
		assertFalse(LBMoreGame.isMoreGameEnabled());

		LBMoreGame.showMoreGameDialog();
		assertNull(ShadowDialog.getLatestDialog());
		// With an empty list no Dialog is built; the default URL is started instead.
		assertEquals("market://search?q=sampledev&c=apps", nextStartedUrl());
	}

	@Test
	public void updateEnablesMoreGameAndOffersTheNotifiedGame() {
		LBMoreGame.updateData();
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(LBMoreGame.isMoreGameEnabled());
		// The no-argument update sends an empty udid and ifa and purchased=0.
		assertTrue(server.log.get(0).startsWith("get.jsp?devicetype=GooglePlay&appid=com.example.farm&udid=&ifa=&purchased=0&"));

		AlertDialog notification = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New game: Gem Puzzle!", shadowOf(notification).getTitle().toString());
		notification.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Loop.settle();
		assertEquals("market://details?id=com.example.puzzle", nextStartedUrl());
	}

	@Test
	public void dialogListsTheOtherGamesAndARowOpensItsStore() {
		LBMoreGame.setThisAppId("com.example.puzzle");
		// With this app now the puzzle, its entry is filtered out and the farm's stays. No
		// notification follows, because only a kept entry can be offered.
		waitForNewList(() -> LBMoreGame.updateData("udid", "gaid", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		LBMoreGame.showMoreGameDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lbmoregame_dialog_listview);
		// Two games remain after filtering, and row 1 is the farm.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Happy Farm", ((TextView) row.findViewById(R.id.lbmoregame_view_app_title)).getText().toString());
		// The download button shares the row's listener, so it opens the same URL.
		row.findViewById(R.id.lbmoregame_view_app_download).performClick();
		assertEquals("market://details?id=com.example.farm", nextStartedUrl());

		dialog.findViewById(R.id.lbmoregame_dialog_close_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buttonShowsOnTheLayoutMovesWhenShownAgainAndOpensTheDialog() {
		waitForNewList(() -> LBMoreGame.updateData("udid", "gaid", true));
		LBMoreGame.showMoreGameButton();
		View button = layout.getChildAt(0);
		ImageView text = (ImageView) button.findViewById(R.id.lbmoregame_button_text_image);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
		// The default width of 47 dp goes through dip2px's rounding.
		assertEquals((int) (47 * activity.getResources().getDisplayMetrics().density + 0.5f), params.width);
		assertEquals(-1, params.x);

		LBMoreGame.showMoreGameButton(10, 20, 60, 60, LBMoreGame.ButtonTextColor.Black);
		// Showing again moves the same view, so the layout still has one child.
		assertEquals(1, layout.getChildCount());
		assertEquals(10, ((AbsoluteLayout.LayoutParams) button.getLayoutParams()).x);
		assertEquals(R.drawable.moregame_defaultbutton_text_black, shadowOf(text.getDrawable()).getCreatedFromResId());
		LBMoreGame.showMoreGameButton(10, 20, 60, 60, LBMoreGame.ButtonTextColor.None);
		assertEquals(View.GONE, text.getVisibility());

		button.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		LBMoreGame.hideMoreGameButton();
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void pauseHidesButtonAndNotificationAndResumeOpensTheDialogOnceForALaunchIntent() {
		LBMoreGame.showMoreGameButton();
		View button = layout.getChildAt(0);
		LBMoreGame.updateData();
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notification = ShadowAlertDialog.getLatestAlertDialog();

		LBMoreGame.onPause();
		// Pausing dismisses the notification and hides the button.
		assertFalse(notification.isShowing());
		assertEquals(View.GONE, button.getVisibility());
		waitForNewList(LBMoreGame::updateData);
		// A list that arrives while paused offers no new notification, so the latest one is still
		// the old one.
		assertEquals(notification, ShadowAlertDialog.getLatestAlertDialog());

		activity.setIntent(new Intent().putExtra("openMoreGame", true));
		// A launch Intent with "openMoreGame" makes resume open the dialog and show the button
		// again.
		LBMoreGame.onResume();
		assertEquals(View.VISIBLE, button.getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		LBMoreGame.hideMoreGameDialog();
		LBMoreGame.onResume();
		// A second resume with the same Intent opens no new dialog.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
}
