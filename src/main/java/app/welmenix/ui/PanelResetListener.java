/*
 * Animation listener that, once the settings panel's slide-out ends, hides the fragment's settings
 * panel and shows its floating button again; startPlayback attaches it to that slide.
 */
package app.welmenix.ui;

import android.view.View;
import android.view.animation.Animation;

class PanelResetListener implements Animation.AnimationListener {
	private final TesbihFragment TesbihFragment;

	public PanelResetListener(TesbihFragment TesbihFragment) {
		this.TesbihFragment = TesbihFragment;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		TesbihFragment.getSettingsPanel(TesbihFragment)
				.setVisibility(View.GONE);
		TesbihFragment.getFab(TesbihFragment).show();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
