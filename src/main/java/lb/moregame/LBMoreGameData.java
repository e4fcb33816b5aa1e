/*
 * Immutable name, description and URL of one listed game. All instances share one static
 * notification AlertDialog that offers a game.
 */
package lb.moregame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvabex.sdk.moregame.R;

public class LBMoreGameData {

	/**
	 * One notification at a time across all instances.
	 */
	private static AlertDialog sNotificationDialog;

	private final String mName;
	private final String mDesc;
	private final String mUrl;

	public LBMoreGameData(String name, String desc, String url) {
		mName = name;
		mDesc = desc;
		mUrl = url;
	}

	public String getName() {
		return mName;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Offers this game in the notification dialog; nothing shows while the app is paused. */
	public void showNotificationDialog() {
		if (Utils.isAppPaused()) {
			return;
		}
		// Dismisses any earlier notification so that two never stack.
		hideNotificationDialog();

		Activity activity = Utils.getActivity();
		// Title is resource prefix + name + resource suffix; the tests see "New game: Gem
		// Puzzle!".
		String title = activity.getString(R.string.moregame_notifi_title) + mName
				+ activity.getString(R.string.moregame_notifi_title_suffix);
		sNotificationDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(mDesc)
				.setPositiveButton(R.string.moregame_dialog_playitnow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.openUrl(mUrl);
					}
				}).setNegativeButton(R.string.moregame_dialog_later, null).show();
	}

	public static void hideNotificationDialog() {
		if (sNotificationDialog != null) {
			sNotificationDialog.dismiss();
			sNotificationDialog = null;
		}
	}
}
