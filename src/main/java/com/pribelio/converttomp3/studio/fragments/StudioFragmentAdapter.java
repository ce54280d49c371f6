/*
 * Supplies the two Studio tabs to a pager: page 0 is a StudioVideosFragment titled Videos, and
 * page 1 is a StudioMp3Fragment titled MP3.
 */
package com.pribelio.converttomp3.studio.fragments;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StudioFragmentAdapter extends FragmentPagerAdapter {

    public StudioFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new StudioVideosFragment();
            case 1: return new StudioMp3Fragment();
            // Any position other than 0 or 1 falls back to the videos page, although getCount only
            // reports two.
            default: return new StudioVideosFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return "Videos";
            case 1: return "MP3";
            // Positions other than 0 and 1 get an empty title.
            default: return "";

        }
    }
}
