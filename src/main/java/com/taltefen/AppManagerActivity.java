/*
 * Hosts a three-page swiper whose pages list installed apps, APK files and preinstalled apps. Each
 * page has a tab header built from a shared custom layout. setupViewPager fills the adapter before
 * the tabs are linked to the pager. setupTabIcons then dresses those tabs and keeps the selected
 * tab's text highlighted as pages change. On start it checks storage read/write permissions,
 * asking for any that are missing. It creates a backup folder at the storage root once access is
 * confirmed, either directly or from the permission result callback.
 */
package com.taltefen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.fragments.ApkFileFragment;
import com.taltefen.fragments.InstalledAppFragment;
import com.taltefen.fragments.PreInstalledAppFragment;
import com.taltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {


    /**
     * Pager adapter holding the three pages in the order they were added by setupViewPager.
     */
    public ViewPagerAdapter adapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ImageView btn_back;

    LinearLayout layout_back;
    Typeface font_medium;
    /**
     * Tab text views indexed by page position (0 installed, 1 APK files, 2 preinstalled), so
     * UpdateSelectedTab can match a page index to its header.
     */
    ArrayList<TextView> listItems = new ArrayList<>();
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

        text = (TextView) findViewById(R.id.text);
        // The adapter must be set first, because setupWithViewPager builds one tab per adapter
        // page.
        setupViewPager(viewPager);

        // Creates the three tabs that setupTabIcons later fetches with getTabAt; calling
        // setupTabIcons before this would make getTabAt return null.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.storage_color));
        tabLayout.setSelectedTabIndicatorHeight(7);


        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the tabs exist for the reason above; the permission check and folder creation
        // do not depend on the UI.
        setupTabIcons();
        ChkedPermittion();
        Utils.SendAnalytics(this,"AppManagerActivity");

    }


    /**
     * Gives each tab a custom text view and loads the medium Roboto font, also applied to the
     * toolbar title. It registers the page listener that drives the tab colouring.
     */
    private void setupTabIcons() {
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        LinearLayout layout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_manager_tabs, null);
        final TextView tabOne = (TextView) layout1.findViewById(R.id.tab);
        tabOne.setText(R.string.installed);
        tabOne.setTypeface(font_medium);

        text.setTypeface(font_medium);
        tabLayout.getTabAt(0).setCustomView(tabOne);


        LinearLayout layout2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_manager_tabs, null);
        final TextView tabtwo = (TextView) layout2.findViewById(R.id.tab);
        tabtwo.setText(R.string.preinstalled);
        tabtwo.setTypeface(font_medium);
        // Tab 2 is the preinstalled page, matching the third fragment added in setupViewPager.
        tabLayout.getTabAt(2).setCustomView(tabtwo);

        LinearLayout layout3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_manager_tabs, null);
        final TextView tabthree = (TextView) layout3.findViewById(R.id.tab);
        tabthree.setText(R.string.apkfiles);
        tabthree.setTypeface(font_medium);
        // Tab 1 is the APK files page, matching the second fragment added.
        tabLayout.getTabAt(1).setCustomView(tabthree);

        // Added in tab-position order (one, three, two), not creation order, so index i in
        // listItems is the header of page i.
        listItems.add(tabOne);
        listItems.add(tabthree);
        listItems.add(tabtwo);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback argument; both name the
                // newly selected page here.
                UpdateSelectedTab(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener fires only on later changes, so the starting page is coloured here once.
        UpdateSelectedTab(viewPager.getCurrentItem());
    }

    /*
    * Update selected tab
    * */

    void UpdateSelectedTab(int position) {

        // Paints the header at the given index in the storage colour and every other header white.
        // For example, position 1 colours the APK files tab and whitens the other two.
        for (int i = 0; i < listItems.size(); i++) {
            if (i == position) {
                listItems.get(i).setTextColor(getResources().getColor(R.color.storage_color));
            } else {
                listItems.get(i).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Page order here fixes the tab indices used in setupTabIcons and listItems: installed 0, APK
     * files 1, preinstalled 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(InstalledAppFragment.newInstance(), "");
        adapter.addFrag(ApkFileFragment.newInstance(), "");
        adapter.addFrag(PreInstalledAppFragment.newInstance(), "");

        viewPager.setAdapter(adapter);
    }

    /**
     * Serves fragments from a list filled through addFrag; page count is the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        /**
         * Returns no title, so the tabs show only the custom views set in setupTabIcons.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }
    }


    /**
     * On Android 6.0 and later, collects whichever of the two storage permissions are not yet
     * granted and requests them together. With none missing it creates the folder at once. Older
     * versions grant permissions at install, so the folder is created directly.
     */
    private void ChkedPermittion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);


            List<String> permissions = new ArrayList<String>();
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                // Request code 11 is the value onRequestPermissionsResult matches on.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 11);
            } else {
                // permission granted
                createDirectory();
            }
        } else {
            createDirectory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // Only the first result is inspected; if both permissions were requested, read is
            // first. So read granted and write denied still leads to createDirectory.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createDirectory();
            }
        }

    }


    /*
* create directory
* */
    private void createDirectory() {
        // Path is the external storage root, a separator, the app_name string and the suffix
        // Backup.
        String ANDROID_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + "Backup";
        try {
            File dirBackup = new File(ANDROID_PATH);
            if (!dirBackup.exists()) {
                // mkdir makes only the last path component, so it relies on the storage root
                // existing; an existing folder skips creation entirely.
                if (dirBackup.mkdir()) {
                    Log.e("dirBackup", "Directory created ");
                } else {
                    Log.e("dirBackup", "Directory is not created");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FILE", "Error Package name not found ", e);
        }
    }
}
