/*
 * Hosts a two-page studio screen whose pages come from StudioFragmentAdapter, shown in a ViewPager
 * tied to a TabLayout. onCreate sets up the toolbar, looks up the two views, then wires the
 * adapter and tabs and opens the page the caller chose through start, falling back to the video
 * page. Results of activities started from here are handed on to every attached fragment.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.studio.fragments.StudioFragmentAdapter;

public class StudioActivity extends AppCompatActivity {

    /**
     * Intent extra read in initFunctions; its values are the page indexes below, which are also
     * the tab positions passed to setTab.
     */
    public static final String EXTRA_OPEN_DEFAULT_TAB = "EXTRA_OPEN_DEFAULT_TAB";
    public static final int EXTRA_TAB_VIDEO = 0;
    public static final int EXTRA_TAB_AUDIO = 1;

    public static final int REQUEST_VIDEO_PLAYER = 11;
    public static final int RESULT_VIDEO_DELTE = 12;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private void initFunctions() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        StudioFragmentAdapter adapter = new StudioFragmentAdapter(fragmentManager);
        // setupWithViewPager builds the tabs from the adapter, so it has to run before setTab,
        // whose getTabAt would otherwise find no tab.
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        //set tab Videos
        setTab(EXTRA_TAB_VIDEO, getString(R.string.videos), R.drawable.ic_tab_videos);
        //set tab Audios
        setTab(EXTRA_TAB_AUDIO, getString(R.string.audios), R.drawable.ic_tab_audios);

        int openDefaultTab = EXTRA_TAB_VIDEO;
        if (getIntent() != null){
            // A missing extra keeps the video page; the value given is passed to setCurrentItem as
            // it stands.
            openDefaultTab = getIntent().getIntExtra(EXTRA_OPEN_DEFAULT_TAB, EXTRA_TAB_VIDEO);
        }

        mViewPager.setCurrentItem(openDefaultTab);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.download_list_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        FrameLayout adLayout = findViewById(R.id.ad_view_container);
    }

    private void initViews() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.pager);
    }

    /**
     * Returns without change when the index has no tab. The tab_studio custom view is set after
     * the text and icon, then the bottom margin of its android.R.id.icon view is zeroed and
     * requestLayout applies the new margin.
     */
    private void setTab(int index, String title, int iconResId) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }

        tab.setText(title);
        tab.setIcon(iconResId);
        tab.setCustomView(R.layout.tab_studio);

        if (tab.getCustomView() != null) {
            ImageView imageView = tab.getCustomView().findViewById(android.R.id.icon);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            imageView.requestLayout();
        }
    }

    /**
     * Launches the studio on the given page index, such as EXTRA_TAB_AUDIO to open on the audio
     * list.
     */
    public static void start(Context context, int openDefaultTab){
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra(EXTRA_OPEN_DEFAULT_TAB, openDefaultTab);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);

        // initViews must run before initFunctions, which uses the tab layout and pager fields that
        // initViews fills.
        initToolbar();
        initViews();
        initFunctions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the players are started from this activity; their results go on to the list pages
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow as a back press, so this screen closes the same way as
        // with the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
