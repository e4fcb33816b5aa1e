/*
 * An Activity that wires both SDKs onto one AbsoluteLayout: it sets up the more-game button and
 * data and starts the promo floater and interstitial in onCreate, and it forwards onPause and
 * onResume to both. The nested Run test drives it under Robolectric against ServerStub and prints
 * what a player would see and which events reached the server.
 */
package com.fenvabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.sdk.Loop;
import com.fenvabex.sdk.moregame.LBMoreGame;
import com.fenvabex.sdk.moregame.R;
import com.fenvabex.sdk.promo.LBPromo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Predicate;

import stub.ServerStub;

/** A game's Activity that uses both parts of the SDK. */
public class ExampleActivity extends Activity {
	private AbsoluteLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new AbsoluteLayout(this);
		// Both SDKs add their views here; the test takes child 0 as the more-game button, which is
		// added in onCreate before any promo view.
		setContentView(mLayout);

		LBMoreGame.init(this, mLayout, "com.example.farm", LBMoreGame.Platform.GooglePlay, "google");
		LBMoreGame.updateData();
		LBMoreGame.showMoreGameButton();

		LBPromo.getInstance().initSDK(this, mLayout, "com.example.farm", "google");
		LBPromo.getInstance().startFloater();
		LBPromo.getInstance().startInterstitial();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LBMoreGame.onPause();
		LBPromo.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LBMoreGame.onResume();
		LBPromo.getInstance().onResume();
	}

	/** Plays the game under Robolectric against the server stand-in and prints what a player sees. */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void play() throws Exception {
			ServerStub server = ServerStub.start();
			ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			LBPromo promo = LBPromo.getInstance();
			// Waits for both network loads: the flag needs a non-empty game list, and
			// hasInterstitial needs the image to have arrived.
			Loop.until(() -> LBMoreGame.isMoreGameEnabled() && promo.hasInterstitial());

			// The list is not empty, so this opens the list dialog rather than the default URL.
			game.mLayout.getChildAt(0).performClick();
			ListAdapter games = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lbmoregame_dialog_listview)).getAdapter();
			for (int i = 0; i < games.getCount(); i++) {
				// A null convertView and parent make getView inflate a new row each time.
				TextView title = (TextView) games.getView(i, null, null).findViewById(R.id.lbmoregame_view_app_title);
				System.out.println("MoreGame dialog lists: " + title.getText());
			}
			LBMoreGame.hideMoreGameDialog();

			// Concatenation runs left to right, so hasInterstitial is read before showInterstitial
			// clears the cached ad.
			System.out.println("Interstitial ready: " + promo.hasInterstitial() + ", shown: " + promo.showInterstitial());
			// A click sends the click event, starts the link's Activity and closes the dialog.
			ShadowDialog.getLatestDialog().findViewById(com.fenvabex.lbpromosdk.R.id.lbpromo_inter_img).performClick();
			System.out.println("Interstitial click opens: " + shadowOf(game).getNextStartedActivity().getDataString());

			promo.setFloaterEventListener(promo.new LBFloaterEventListener() {
				@Override
				public void onFloaterShown() {
					System.out.println("Floater shown after 60 s");
				}
			});
			// Moves the main looper's clock 60 s ahead so that delayed promo work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			Predicate<String> event = request -> request.startsWith("feedback/");
			// The interstitial's show and click events make two of the three feedback requests
			// waited for.
			Loop.until(() -> server.log.stream().filter(event).count() == 3);
			System.out.println("Events the server got: " + server.log.stream().filter(event).toList());
			server.stop();
		}
	}
}
