/*
 * Animation listener for hideSettingsPanel: when the settings panel's slide-out ends, it hides
 * that panel and opens the timer panel through TesbihFragment.showTimerPanel, which slides it in.
 */
package app.welmenix.ui;

import android.view.View;
import android.view.animation.Animation;

class SlideOutListener implements Animation.AnimationListener {
	private final TesbihFragment TesbihFragment;

	public SlideOutListener(TesbihFragment TesbihFragment) {
		this.TesbihFragment = TesbihFragment;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		TesbihFragment.getSettingsPanel(TesbihFragment).setVisibility(
				View.GONE);
		TesbihFragment.showTimerPanel(TesbihFragment);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
