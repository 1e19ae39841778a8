package com.draverio.ezanvakti.wizard;

/**
 * The confirmation step's way back during the first setup: the same city pick as
 * SehirSecActivity, returning to SehirOnayActivity as a new (not edited) city.
 */
public class SehirSecMapActivity extends SehirSecActivity {
	@Override
	public boolean isEdit() {
		return false;
	}
}
