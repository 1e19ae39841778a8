/*
 * Shows a fixed set of reading sections as buttons and opens the reader activity for the one
 * tapped. onCreateView inflates the layout and keeps it in rootView. onActivityCreated then makes
 * this fragment the click listener of every button. onClick hands the view to onSectionClick,
 * which stores a start and an end index in sectionRange and then calls openQuranReader to pass
 * them on.
 */
package com.draverio.ezanvakti;

import app.prayer.SettingsFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.ezanvakti.kuran.CepMainActivity;

public class QuranSectionFragment extends SettingsFragment implements View.OnClickListener {
	public View rootView;
	/**
	 * Holds two entries, the start index and then the end index. It is rebuilt on every click and
	 * read by openQuranReader, so it must be filled before that call.
	 */
	public int[] sectionRange;

	public final void openQuranReader() {
		// The reader gets the flag isasir set to true, plus the two indices under ilkindex and
		// sonindex.
		Intent quranIntent = new Intent(getHostActivity(), CepMainActivity.class);
		quranIntent.putExtra("isasir", true);
		quranIntent.putExtra("ilkindex", sectionRange[0]);
		quranIntent.putExtra("sonindex", sectionRange[1]);
		startActivity(quranIntent);
	}

	public void onSectionClick(View view) {
		// A fresh array is made first, so a view id that matches no branch leaves it as [0, 0] and
		// opens nothing.
		sectionRange = new int[2];
		if (view.getId() == R.id.amme)
		{
			sectionRange[0] = 2255;
			sectionRange[1] = 0;
			openQuranReader();
		}
		else if (view.getId() == R.id.kehf_10)
		{
			sectionRange[0] = 2285;
			sectionRange[1] = 2286;
			openQuranReader();
		}
		else if (view.getId() == R.id.vakia)
		{
			sectionRange[0] = 59020;
			sectionRange[1] = 59024;
			openQuranReader();
		}
		else if (view.getId() == R.id.mulk)
		{
			sectionRange[0] = 48027;
			sectionRange[1] = 48029;
			openQuranReader();
		}
		else if (view.getId() == R.id.iha)
		{
			sectionRange[0] = 17001;
			sectionRange[1] = 17007;
			openQuranReader();
		}
		else if (view.getId() == R.id.rahman)
		{
			sectionRange[0] = 2183;
			sectionRange[1] = 2186;
			openQuranReader();
		}
		else if (view.getId() == R.id.yasin)
		{
			sectionRange[0] = 3190;
			sectionRange[1] = 3194;
			openQuranReader();
		}
		else if (view.getId() == R.id.tebareke)
		{
			sectionRange[0] = 49013;
			sectionRange[1] = 49018;
			openQuranReader();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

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
