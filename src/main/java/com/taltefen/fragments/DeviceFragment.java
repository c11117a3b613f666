/*
 * Builds a two-page ViewPager on the fragment's child fragment manager and links it to a TabLayout
 * whose tabs get custom text views. Those views are kept in listItems so that onPageSelected can
 * recolour them: the selected tab in the storage colour, the other white. setupTabIcons has to run
 * after setupWithViewPager, because only then do the tabs it dresses exist.
 */
package com.taltefen.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.R;

import java.util.ArrayList;

/**
 * The Device tab: the overview (page 0) and the status (page 1) under two tabs, coloured like the
 * tabs of AppManagerActivity.
 */
public class DeviceFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    Typeface font_medium;
    /**
     * Tab text views in tab order; UpdateSelectedTab relies on index i matching page i.
     */
    ArrayList<TextView> listItems = new ArrayList<>();

    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public DeviceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The child fragment manager is used because these pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the status page, and getCount limits positions
                // to 0 and 1.
                return position == 0 ? DeviceOverViewFragment.newInstance() : DeviceStatusFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.storage_color));
        // The height is in pixels, so 7 px looks thinner on denser screens.
        tabLayout.setSelectedTabIndicatorHeight(7);
        setupTabIcons(inflater);
        return rootView;
    }

    private void setupTabIcons(LayoutInflater inflater) {
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        // Cleared first because onCreateView runs again when the view is recreated; otherwise
        // views from the old layout would also be recoloured.
        listItems.clear();
        int[] titles = {R.string.overview, R.string.status};
        for (int i = 0; i < titles.length; i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_manager_tabs, null);
            TextView tab = (TextView) layout.findViewById(R.id.tab);
            tab.setText(titles[i]);
            tab.setTypeface(font_medium);
            tabLayout.getTabAt(i).setCustomView(tab);
            listItems.add(tab);
        }
        // One listener is added per setup. Each onCreateView inflates a new ViewPager, so
        // listeners do not pile up on one pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UpdateSelectedTab(position);
            }
        });
        // Colours the starting tab, since no page-selected callback comes for the page shown at
        // start.
        UpdateSelectedTab(viewPager.getCurrentItem());
    }

    void UpdateSelectedTab(int position) {
        for (int i = 0; i < listItems.size(); i++) {
            // For example, position 1 paints the status tab in the storage colour and the overview
            // tab white.
            listItems.get(i).setTextColor(getResources().getColor(i == position ? R.color.storage_color : R.color.white));
        }
    }

    /**
     * Shows the status page; MainActivity calls it from the Home tab's CPU pie.
     */
    public void GotoStatus() {
        // Works only after onCreateView, because viewPager is null before that.
        viewPager.setCurrentItem(1);
    }
}
