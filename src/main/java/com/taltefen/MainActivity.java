/*
 * Hosts four tab pages in a ViewPager, paired with a TabLayout whose tabs show icon-font glyphs
 * instead of titles, and tints the glyph of the current page. onCreate builds the pager first and
 * then binds the tabs to it. Only after that does it swap in the custom tab views, because
 * getTabAt needs the tabs that setupWithViewPager creates. On each launch it also prunes saved
 * photo entries more than seven days old, and clears the saved power-boost list once the last
 * boost is more than seven days old, both through SessionManager. A back press must be repeated
 * within three seconds to leave.
 */
package com.taltefen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Model.PhotoItem;
import com.taltefen.fragments.AdvancedFragment;
import com.taltefen.fragments.DeviceFragment;
import com.taltefen.fragments.HomeFragment;
import com.taltefen.fragments.SettingsFragment;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Icon font loaded in onCreate before setupTabIcons, which applies it to every tab glyph.
     */
    Typeface font;
    /**
     * Tab glyph views in page order, so index j here matches pager page j in UpdateSelectedTab.
     */
    ArrayList<TextView> listItems = new ArrayList<>();
    /**
     * Kept so GotoDeviceStaus can reach the device page instance that was added at position 1.
     */
    DeviceFragment devicefragment;
    SessionManager session;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set by the first back press and reset 3000 ms later; a second press while it is true ends
     * the activity.
     */
    boolean close = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();
        session=new SessionManager(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, so that the tab layout can create one
        // tab per page.
        setupViewPager(viewPager);
        font = Typeface.createFromAsset(getResources().getAssets(), "fontawesome-webfont.ttf");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because it fetches tabs 0 to 3, which the binding created,
        // and after the font is loaded.
        setupTabIcons();
        // Both cleanups read and write SessionManager data, so session must already exist.
        DeleteSevenDayPicture();
        DeletePowerBoost();
        // The indicator colour matches the colour UpdateSelectedTab gives the current glyph.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.storage_color));
        tabLayout.setSelectedTabIndicatorHeight(7);



    }

    private void setupTabIcons() {
        // Each tab inflates its own custom_tab layout, and only its inner TextView is used as the
        // tab's view.
        LinearLayout view1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabOne = (TextView) view1.findViewById(R.id.tab);
        tabOne.setText(R.string.ic_home);
        tabOne.setTypeface(font);
        // Tab indexes assume exactly four pages, in the order set up by setupViewPager.
        tabLayout.getTabAt(0).setCustomView(tabOne);


        LinearLayout view2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabtwo = (TextView) view2.findViewById(R.id.tab);
        tabtwo.setText(R.string.ic_device);
        tabtwo.setTypeface(font);
        tabLayout.getTabAt(1).setCustomView(tabtwo);


        LinearLayout view3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabthree = (TextView) view3.findViewById(R.id.tab);
        tabthree.setText(R.string.ic_advanced);
        tabthree.setTypeface(font);
        tabLayout.getTabAt(2).setCustomView(tabthree);




        LinearLayout view4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabfour = (TextView) view4.findViewById(R.id.tab);
        tabfour.setText(R.string.ic_settings);
        tabfour.setTypeface(font);
        tabLayout.getTabAt(3).setCustomView(tabfour);




        listItems.add(tabOne);
        listItems.add(tabtwo);
        listItems.add(tabthree);
        listItems.add(tabfour);


        // Keeps the glyph colours in step with swipes as well as tab taps, since both change the
        // pager's page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                UpdateSelectedTab(viewPager.getCurrentItem());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Colours the starting page's glyph, because the listener only fires on later page
        // changes.
        UpdateSelectedTab(viewPager.getCurrentItem());


    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        devicefragment= DeviceFragment.newInstance();
        // Titles are empty and getPageTitle returns null, so the tabs carry only the glyphs set
        // later; this order fixes the indexes 0 home, 1 device, 2 advanced, 3 settings.
        adapter.addFrag(HomeFragment.newInstance(), "");
        adapter.addFrag(devicefragment, "");
        adapter.addFrag(AdvancedFragment.newInstance(), "");
        adapter.addFrag(SettingsFragment.newInstance(), "");
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Switches the pager to page 1 and then calls GotoStatus on the held device fragment instance.
     */
    public  void GotoDeviceStaus(){
        viewPager.setCurrentItem(1);
                if(devicefragment!=null)
                         devicefragment.GotoStatus();
    }
    @Override
    public void onBackPressed() {
        if(close) {
            finish();
            super.onBackPressed();
        }
        else {
            close = true;
            // The toast asks for a second press, and the delayed reset below makes that
            // confirmation lapse after 3000 ms.
            Toast.makeText(this,R.string.backepress, Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close=false;
                }
            }, 3000);}
    }

    /**
     * List-backed adapter: pages are added once through addFrag before it is attached, and getItem
     * hands back those same instances rather than creating new ones.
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

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
    /**
     * Entries whose diffrenceDays is greater than 7 are taken out, so an entry at exactly 7 stays.
     * Each one's file is deleted, and its time-named folder once empty.
     * The remaining list is then passed to DeletePictureToRemove.
     */
    private void DeleteSevenDayPicture(){
        ArrayList<PhotoItem> listPhoto =session.getListPictureToRemove();
        ArrayList<PhotoItem> list =new ArrayList<>();
        for(int i=0;i<listPhoto.size();i++) {
            PhotoItem photoItem = listPhoto.get(i);
            if(Utils.diffrenceDays(photoItem.getDate_delete())>7){
                list.add(photoItem);
                File file = new File(photoItem.getPath());
                // Delete results are ignored, so an entry is dropped from the list even if its
                // file could not be removed.
                file.delete();
                file.getParentFile().delete();
            }
        }
        // Removal happens after the loop, so the list is not changed while it is being indexed.
        listPhoto.removeAll(list);
        // Called even when nothing qualified, in which case the full list is passed back
        // unchanged.
        session.DeletePictureToRemove(listPhoto);

    }
    private void  DeletePowerBoost(){
        // Example: a last boost 8 days ago triggers DeleteListAutoLuncherPowerBoost; 7 days or
        // fewer leaves the saved apps in place, and PowerBoostActivity keeps hiding them from its
        // grid.
        if(Utils.diffrenceDays(session.GetLastPowerBoost())>7){
            session.DeleteListAutoLuncherPowerBoost();
      }
    }
     /**
      * Colours the glyph at index i with the highlight and all others white; an index outside 0 to
      * 3 leaves every glyph white.
      */
     void UpdateSelectedTab(int i ){
        for(int j=0 ; j<listItems.size() ; j++){
            if(j==i)
             listItems.get(j).setTextColor(getResources().getColor(R.color.storage_color));
            else
             listItems.get(j).setTextColor(getResources().getColor(R.color.white));
        }

    }

}
