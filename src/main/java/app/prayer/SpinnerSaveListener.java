package app.prayer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import app.cards.MenuAdapter;

/**
 * Captures everything the save needs at construction. Each click passes it, with the clicked view,
 * to the fragment's saveOzelGunSelection.
 */
public final class SpinnerSaveListener implements View.OnClickListener {
	public final SettingsFragment host;
	public final SharedPreferences preferences;
	public final Spinner spinner;
	public final MenuAdapter callback;
	public final Dialog dialog;

	public SpinnerSaveListener(SettingsFragment host,
						SharedPreferences preferences,
						Spinner spinner,
						MenuAdapter callback,
						Dialog dialog) {
		this.host = host;
		this.preferences = preferences;
		this.spinner = spinner;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		host.saveOzelGunSelection(preferences, spinner, callback, dialog, v);
	}
}
