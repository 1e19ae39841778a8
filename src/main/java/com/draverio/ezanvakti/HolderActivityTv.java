/*
 * HolderActivity subclass that adds a selection index and flag; onCreate only defers to the
 * parent.
 */
package com.draverio.ezanvakti;

import android.os.Bundle;

public class HolderActivityTv extends HolderActivity {
    public int selectedIndex = 0;
    public boolean selectionMade = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
