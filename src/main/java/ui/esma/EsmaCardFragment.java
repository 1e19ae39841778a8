/*
 * Shows one detail card for the item selected in the hosting EsmaCardActivity, reading that
 * activity's title, subtitle and note lists and its selected index. onCreate postpones the shared
 * element enter transition. onActivityCreated finds the views, loads the colors and binds the
 * card, and only then starts the transition. While the fragment is resumed, a local broadcast
 * receiver waits for a refresh action; on it the card animates its layout change, flashes its
 * ripple and rebinds from the activity's current index.
 */
package ui.esma;

import app.prayer.ShareUtils;
import app.prayer.SettingsFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.transition.TransitionInflater;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.esma.EsmaCardActivity;

import java.util.ArrayList;

public class EsmaCardFragment extends SettingsFragment {

	public View rootView;
	public CardView cardView;
	public ArrayList<String> titles, subtitles,notes;
	public AppCompatImageView iconView;
	public RefreshReceiver receiver;
	public TextView titleView, subtitleView,noteView;
	public ImageButton actionButton;
	public int selectedIndex;
	public int iconColors[];
	public int cardColors[];

	public EsmaCardFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hold the enter transition until the card views are bound
		postponeEnterTransition();

		setSharedElementEnterTransition(
				TransitionInflater.from(getHostActivity()).inflateTransition(R.transition.change_bounds));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.card_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((EsmaCardActivity) getHostActivity()).setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar1));

		// The fields point to the activity's own list objects, so changes made there show up on
		// the next bind; the host must be an EsmaCardActivity or these casts throw.
		titles = ((EsmaCardActivity) getHostActivity()).titles;
		subtitles = ((EsmaCardActivity) getHostActivity()).subtitles;
		notes = ((EsmaCardActivity) getHostActivity()).notes;

		// There are eight colors in each array, and bindCard picks one with selectedIndex % 8, so
		// index 10 uses the third color of each.
		iconColors = new int[] {
				getResources().getColor(R.color.esma_icon_color1),
				getResources().getColor(R.color.esma_icon_color2),
				getResources().getColor(R.color.esma_icon_color3),
				getResources().getColor(R.color.esma_icon_color4),
				getResources().getColor(R.color.esma_icon_color5),
				getResources().getColor(R.color.esma_icon_color6),
				getResources().getColor(R.color.esma_icon_color7),
				getResources().getColor(R.color.esma_icon_color8),
		};

		cardColors = new int[] {
				getResources().getColor(R.color.esma_card_color1),
				getResources().getColor(R.color.esma_card_color2),
				getResources().getColor(R.color.esma_card_color3),
				getResources().getColor(R.color.esma_card_color4),
				getResources().getColor(R.color.esma_card_color5),
				getResources().getColor(R.color.esma_card_color6),
				getResources().getColor(R.color.esma_card_color7),
				getResources().getColor(R.color.esma_card_color8),
		};

		iconView = (AppCompatImageView) rootView.findViewById(R.id.imageView1);
		titleView = (TextView) rootView.findViewById(R.id.headingKey);
		subtitleView = (TextView) rootView.findViewById(R.id.subKey);
		noteView = (TextView) rootView.findViewById(R.id.girisNote);

		actionButton = (ImageButton) rootView.findViewById(R.id.buttonShare);

		cardView = (CardView) rootView.findViewById(R.id.cardView1);

		bindCard();

		// Started only after bindCard, so the transition names and the image are set before the
		// shared elements move.
		startPostponedEnterTransition();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered on pause, so refreshes
		// arrive only while the fragment is resumed.
		receiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.draverio.ezanvakti.esma");
		LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(
				receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(receiver);
	}

	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("com.draverio.ezanvakti.esma")) {
				((ViewGroup) iconView.getParent())
						.setLayoutTransition(new LayoutTransition());
				((ViewGroup) iconView.getParent()).getLayoutTransition()
						.enableTransitionType(LayoutTransition.CHANGING);
				// CHANGING transitions are enabled first so that the size changes caused by
				// rebinding animate; the parent must be a LinearLayout or the cast throws.
				pressRipple((LinearLayout) iconView.getParent());
				refreshCard(EsmaCardFragment.this);
			}
		}
	}

	public static void refreshCard(final EsmaCardFragment mainFragment) {
		mainFragment.bindCard();
	}

	public static void resetRipple(RippleDrawable rippleDrawable) {
		rippleDrawable.setState(new int[] {});
	}

	/**
	 * Only a RippleDrawable background is animated: it is shown as pressed, then a Handler on the
	 * calling thread's looper clears it to the empty state 100 ms later.
	 */
	public void pressRipple(View view) {
		Drawable background = view.getBackground();
		if (background instanceof RippleDrawable) {
			final RippleDrawable ripple = (RippleDrawable) background;
			ripple.setState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled });
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resetRipple(ripple);
				}
			}, 100);
		}
	}

	public final void bindCard() {
		selectedIndex = ((EsmaCardActivity) getHostActivity()).selectedIndex;

		cardView.setCardBackgroundColor(cardColors[selectedIndex % 8]);
		iconView.setColorFilter(iconColors[selectedIndex % 8]);
		// Each name combines a prefix with the index, so index 5 yields esma5, esmat5, esmad5 and
		// esmac5, which differ for every item.
		iconView.setTransitionName("esma" + selectedIndex);
		titleView.setTransitionName("esmat" + selectedIndex);
		subtitleView.setTransitionName("esmad" + selectedIndex);
		cardView.setTransitionName("esmac" + selectedIndex);

		// id stays 0 if the lookup throws, for example for an index of 99 or more, and that 0 is
		// what the share button later sends.
		int id = 0;
		final int[] icon_ids = DrawableIds.drawableIds;
		try {
			id = icon_ids[selectedIndex];
			iconView.setImageResource(id);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed lookup here leaves the views showing their previous text and is not reported.
		try {
			titleView.setText(titles.get(selectedIndex));
			subtitleView.setText(subtitles.get(selectedIndex));
			noteView.setText(notes.get(selectedIndex));

		} catch (Exception e) {
		}

		final int finalId = id;
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareItem(finalId, view);
			}
		});
	}

	/**
	 * Sends the subtitle and note joined by a newline, with an empty string as the second
	 * argument, in image mode; selectedIndex is read at click time and any failure is swallowed.
	 */
	public final void shareItem(int resId, View view) {
		try {
			ShareUtils.showShareDialog(
					getHostActivity(), "", subtitles.get(selectedIndex)+"\n"+notes.get(selectedIndex),
					ShareUtils.MODE_IMAGE, resId
			);
		} catch (Exception e) {
		}
	}
}
