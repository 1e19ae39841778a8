/*
 * Backs a ViewPager with fragments kept in one list, adding each to the given FragmentManager when
 * the pager needs its page and removing it when the pager drops it. Pages must be added through
 * addFragment, whose notifyDataSetChanged tells the pager the count changed.
 */
package com.zennenix.sdk.core.zz;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a campaign: one fragment per template, added to the pager through the activity's
 * FragmentManager.
 */
public final class TemplatePagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    public final List<Fragment> fragments = new ArrayList<>();

    public TemplatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // The isAdded check stops a fragment already in the manager from being added twice;
        // commitNow runs at once, so the view exists before isViewFromObject compares it.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(container.getId(), fragment).commitNow();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment stays in the list after removal, so a later instantiateItem adds it again
        // and onCreateView rebuilds its page.
        fragmentManager.beginTransaction().remove((Fragment) object).commitNow();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
