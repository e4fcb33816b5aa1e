/*
 * Keeps one more-game button view and places it on the AbsoluteLayout held by lb.moregame Utils,
 * at a pixel position and size given per call; a click opens LBMoreGameDialog. mShowing records
 * whether the game asked for the button, so hideOnPause and showOnResume can hide it during a
 * pause and bring it back only if it was shown. show must run once before the hide and resume
 * methods, because they use mButtonView.
 */
package lb.moregame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fenvabex.sdk.moregame.R;

public class LBMoreGameButton {

	private static LBMoreGameButton sInstance;

	private View mButtonView;
	private boolean mShowing = false;

	public static LBMoreGameButton getInstance() {
		if (sInstance == null) {
			sInstance = new LBMoreGameButton();
		}
		return sInstance;
	}

	public static boolean isInstanced() {
		return sInstance != null;
	}

	/** textColorIndex: '0' no text, '1' white, '2' black. Showing it again moves the same button. */
	public void show(final String defUrl, int x, int y, int imageWidth, int imageHeight, char textColorIndex) {
		if (mButtonView == null) {
			// Inflated with attachToRoot false, so that it can be added below with AbsoluteLayout
			// params.
			mButtonView = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.lbmoregame_button_layout,
					Utils.getAbsLayout(), false);
		}
		// Set again on every show, so a click passes the latest defUrl to the dialog.
		mButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LBMoreGameDialog.show(defUrl);
			}
		});

		ImageView textImage = mButtonView.findViewById(R.id.lbmoregame_button_text_image);
		if (textColorIndex == '0') {
			textImage.setVisibility(View.GONE);
		} else {
			textImage.setImageResource(textColorIndex == '2' ? R.drawable.moregame_defaultbutton_text_black
					: R.drawable.moregame_defaultbutton_text);
			textImage.setVisibility(View.VISIBLE);
		}

		// Detaching first lets the same view be added again at a new position, and the layout
		// keeps a single copy of the button.
		if (mButtonView.getParent() != null) {
			((ViewGroup) mButtonView.getParent()).removeView(mButtonView);
		}
		Utils.getAbsLayout().addView(mButtonView, new AbsoluteLayout.LayoutParams(imageWidth, imageHeight, x, y));
		mButtonView.setVisibility(View.VISIBLE);
		mShowing = true;
	}

	public void hide() {
		// Unlike hideOnPause, this clears mShowing, so showOnResume will not bring the button
		// back.
		mShowing = false;
		mButtonView.setVisibility(View.GONE);
	}

	public void hideOnPause() {
		mButtonView.setVisibility(View.GONE);
	}

	public void showOnResume() {
		if (mShowing) {
			mButtonView.setVisibility(View.VISIBLE);
		}
	}
}
