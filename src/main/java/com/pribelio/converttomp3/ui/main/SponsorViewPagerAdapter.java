package com.pribelio.converttomp3.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The home sponsor pages: page 0 shows a local image, page 1 a native ad; the pager moves to the
 * ad page once its ad has loaded (SponsorCallback).
 */
public class SponsorViewPagerAdapter extends FragmentPagerAdapter {
    private static final boolean[] AD_SUPPORTED = {false, true};

    public SponsorViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return SponsorFragment.newInstance(position, AD_SUPPORTED[position]);
    }

    @Override
    public int getCount() {
        return AD_SUPPORTED.length;
    }
}
