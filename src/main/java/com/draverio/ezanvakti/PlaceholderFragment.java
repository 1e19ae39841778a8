/*
 * SettingsFragment subclass that adds nothing, so all of its behavior is inherited.
 */
package com.draverio.ezanvakti;

import app.prayer.SettingsFragment;

public class PlaceholderFragment extends SettingsFragment {

}
