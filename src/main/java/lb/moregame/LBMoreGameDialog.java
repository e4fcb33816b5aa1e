/*
 * Shows the current game list in one static Dialog, with a ListView row per game; the row and its
 * download button both open that game's URL. With no list, the default URL is opened instead of
 * the dialog.
 */
package lb.moregame;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.sdk.moregame.R;

import java.util.List;

public class LBMoreGameDialog {

	private static Dialog sDialog;

	/** Lists the games; with no list yet the default store URL is opened instead. */
	public static void show(String defUrl) {
		List<LBMoreGameData> games = LBMoreGameDataCenter.getInstance().getGames();
		// Empty both before any successful update and after one that left no games; a null defUrl
		// then does nothing at all.
		if (games.isEmpty()) {
			if (defUrl != null) {
				Utils.openUrl(defUrl);
			}
			return;
		}

		// Closing first keeps a single sDialog.
		close();
		Activity activity = Utils.getActivity();
		sDialog = new Dialog(activity, R.style.lbmoregame_dialog_style);
		sDialog.setContentView(R.layout.lbmoregame_dialog_layout);
		sDialog.findViewById(R.id.lbmoregame_dialog_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});

		ListView listView = sDialog.findViewById(R.id.lbmoregame_dialog_listview);
		// Resource id 0 is never used because getView inflates rows itself. The adapter keeps the
		// list read above, so a refresh swaps the center's list but leaves an open dialog's rows
		// unchanged.
		listView.setAdapter(new ArrayAdapter<LBMoreGameData>(activity, 0, games) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// Reuses a recycled row when given one; the tests pass null and get a new row each
				// time.
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.lbmoregame_view_apps_list_row_layout,
							parent, false);
				}
				final LBMoreGameData game = getItem(position);
				((TextView) row.findViewById(R.id.lbmoregame_view_app_title)).setText(game.getName());
				((TextView) row.findViewById(R.id.lbmoregame_view_app_desc)).setText(game.getDesc());
				// One listener for both the row and its download button, so either opens the same
				// URL.
				View.OnClickListener openListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Utils.openUrl(game.getUrl());
					}
				};
				row.setOnClickListener(openListener);
				row.findViewById(R.id.lbmoregame_view_app_download).setOnClickListener(openListener);
				return row;
			}
		});
		sDialog.show();
	}

	public static void close() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
