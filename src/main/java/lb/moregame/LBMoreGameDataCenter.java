/*
 * Singleton holding the latest game list and the enabled flag, refreshed by a GET on its own
 * one-thread NoHttp queue. On success it parses "games", drops the entry whose appid equals this
 * app's, stores a new list and offers the first remaining entry marked notify=1. The center never
 * changes a list in place; it swaps in a new one, so callers can spot a refresh by comparing
 * references.
 */
package lb.moregame;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LBMoreGameDataCenter {

	private static LBMoreGameDataCenter sInstance;

	private RequestQueue mRequestQueue;
	private boolean mMoregameEnabled = false;
	private List<LBMoreGameData> mGames = new ArrayList<LBMoreGameData>();

	public static LBMoreGameDataCenter getInstance() {
		if (sInstance == null) {
			sInstance = new LBMoreGameDataCenter();
		}
		return sInstance;
	}

	public boolean isMoregameEnabled() {
		return mMoregameEnabled;
	}

	public List<LBMoreGameData> getGames() {
		return mGames;
	}

	/** Fetches the game list, less this app's own game. A failed request or a bad body keeps the old list. */
	public void updateMoreGameData(String url, final String thisAppId) {
		if (mRequestQueue == null) {
			// Created on the first update and reused; with one thread, updates are handled one
			// after another.
			mRequestQueue = NoHttp.newRequestQueue(1);
		}
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		mRequestQueue.add(0, request, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				try {
					JSONObject dataJson = new JSONObject(response.get());
					JSONArray gamesJson = dataJson.getJSONArray("games");
					List<LBMoreGameData> games = new ArrayList<LBMoreGameData>();
					LBMoreGameData notifyGame = null;
					// A missing field in any entry throws, and then nothing below runs: list, flag
					// and notification stay as before.
					for (int i = 0; i < gamesJson.length(); i++) {
						JSONObject gameJson = gamesJson.getJSONObject(i);
						if (gameJson.getString("appid").equals(thisAppId)) {
							continue;
						}
						LBMoreGameData game = new LBMoreGameData(gameJson.getString("name"),
								gameJson.getString("desc"), gameJson.getString("url"));
						games.add(game);
						// optInt gives 0 for an absent key, so an entry without "notify" is never
						// offered; only the first marked entry counts.
						if (notifyGame == null && gameJson.optInt("notify") == 1) {
							notifyGame = game;
						}
					}
					// Both conditions are needed: with enabled=1 and only this app's own entry in
					// the list, the flag is false.
					mMoregameEnabled = dataJson.getInt("enabled") == 1 && !games.isEmpty();
					mGames = games;
					if (notifyGame != null) {
						// Runs after the list is stored; while the app is paused,
						// showNotificationDialog shows nothing.
						notifyGame.showNotificationDialog();
					}
				} catch (JSONException e) {
					// Not a game list: the old one stays.
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
			}

			@Override
			public void onFinish(int what) {
			}
		});
	}
}
