package com.draverio.ezanvakti;

import app.prayer.SettingsFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.ezanvakti.kuran.CepMainActivity;

/**
 * Screen of fixed Quran sections. Each button opens CepMainActivity with a start and end index
 * pair.
 */
public class QuranSectionFragment extends SettingsFragment implements View.OnClickListener {
	public View rootView;
	public int[] sectionRange;

	/**
	 * sectionRange must be filled before this runs. It is passed as "ilkindex" and "sonindex",
	 * with "isasir" set to true.
	 */
	public final void openQuranReader() {
		Intent quranIntent = new Intent(getHostActivity(), CepMainActivity.class);
		quranIntent.putExtra("isasir", true);
		quranIntent.putExtra("ilkindex", sectionRange[0]);
		quranIntent.putExtra("sonindex", sectionRange[1]);
		startActivity(quranIntent);
	}

	/** The sections' buttons and their first and last verses, the sura times 1000 plus the verse (an end of 0 for the first one). */
	public static final int[] SECTION_IDS = {R.id.amme, R.id.kehf_10, R.id.vakia, R.id.mulk, R.id.iha, R.id.rahman, R.id.yasin, R.id.tebareke};
	public static final int[][] SECTION_RANGES = {{2255, 0}, {2285, 2286}, {59020, 59024}, {48027, 48029}, {17001, 17007}, {2183, 2186}, {3190, 3194}, {49013, 49018}};

	public void onSectionClick(View view) {
		// An id not listed above opens nothing.
		for (int i = 0; i < SECTION_IDS.length; i++) {
			if (view.getId() == SECTION_IDS[i]) {
				sectionRange = SECTION_RANGES[i].clone();
				openQuranReader();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// rootView is assigned in onCreateView, which runs before this callback.
		rootView.findViewById(R.id.amme).setOnClickListener(this);
		rootView.findViewById(R.id.kehf_10).setOnClickListener(this);
		rootView.findViewById(R.id.vakia).setOnClickListener(this);
		rootView.findViewById(R.id.mulk).setOnClickListener(this);
		rootView.findViewById(R.id.iha).setOnClickListener(this);
		rootView.findViewById(R.id.rahman).setOnClickListener(this);
		rootView.findViewById(R.id.yasin).setOnClickListener(this);
		rootView.findViewById(R.id.tebareke).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onSectionClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.kuran_section_fragment, container, false);
		return rootView;
	}
}
