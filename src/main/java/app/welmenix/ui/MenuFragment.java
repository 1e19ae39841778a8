/*
 * Shows a menu of four tiles. Each tile replaces the current screen through MainNavigator with a
 * new fragment: TesbihFragment, WelmenixListFragment, HistoryFragment or HalaDetailFragment.
 */
package app.welmenix.ui;

import com.draverio.ezanvakti.R;

import app.prayer.SettingsFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.MainNavigator;

public class MenuFragment extends SettingsFragment {
    MainNavigator activity;
    View rootView;

	public MenuFragment() {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MainNavigator, or this cast throws ClassCastException; the four
		// openers use it later.
		this.activity = (MainNavigator) getHostActivity();
        final MenuFragment owner = this;

        // The tiles are looked up in the view from onCreateView, so R.layout.tesbihler must
        // contain mainA through mainD.
        LinearLayout firstAction = (LinearLayout)this.rootView.findViewById(R.id.mainA);
		firstAction.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { owner.openScreenA(v); }});

		LinearLayout secondAction = (LinearLayout)this.rootView.findViewById(R.id.mainB);
		secondAction.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { owner.openScreenB(v); }});

		LinearLayout thirdAction = (LinearLayout)this.rootView.findViewById(R.id.mainC);
		thirdAction.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { owner.openScreenC(v); }});

		LinearLayout fourthAction = (LinearLayout)this.rootView.findViewById(R.id.mainD);
		fourthAction.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { owner.openScreenD(v); }});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    		this.rootView=inflater.inflate( R.layout.tesbihler, container, false);
    		return this.rootView;
    }
	
		/**
		 * All four openers pass the same colour and their own int, 31 to 34. WelmenixListFragment
		 * passes 35 when it opens CounterFragment.
		 */
		private void openScreenA(View v)
	{
    MainNavigator navigator = this.activity;
        // Each tap builds a fresh fragment rather than reusing an earlier one.
        TesbihFragment f = new TesbihFragment();
            navigator.replaceFragment(f, 31, Color.parseColor("#41A8E8"));
	}
	
	private void openScreenB(View v)
	{
    MainNavigator navigator = this.activity;
        WelmenixListFragment f = new WelmenixListFragment();
            navigator.replaceFragment(f, 32, Color.parseColor("#41A8E8"));
	}
	
	private void openScreenC(View v)
	{
    MainNavigator navigator = this.activity;
        HistoryFragment f = new HistoryFragment();
            navigator.replaceFragment(f, 33, Color.parseColor("#41A8E8"));
	}
	
	private void openScreenD(View v)
	{
    MainNavigator navigator = this.activity;
        HalaDetailFragment f = new HalaDetailFragment();
            navigator.replaceFragment(f, 34, Color.parseColor("#41A8E8"));
	}

}
