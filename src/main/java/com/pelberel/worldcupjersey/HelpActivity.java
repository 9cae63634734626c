/*
 * Runs a three-page onboarding walkthrough in a ViewPager, with a row of indicator dots and
 * Skip/Next controls, and records in the "Settings" preferences that it has been seen. Pages come
 * from a fixed list built once in onCreate. The adapter wraps each entry in a HelpPageFragment,
 * and the page-change listener keeps the dots and the Next label in step with the selected page.
 * Skip, or Next on the last page, stores isFirstTime as false, opens HomeActivityNew and finishes
 * this screen. On a first run, onCreate also sends a one-off network request whose response is
 * only logged.
 */
package com.pelberel.worldcupjersey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.worldcupjersey.fragments.HelpPageFragment;
import com.pelberel.worldcupjersey.helper.HelpInfo;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {

    ViewPager pager;
    ArrayList<HelpInfo> list;
    LinearLayout indicator;
    TextView next;
    /**
     * Page index written by onPageSelected and btnClick; btnClick recomputes it from the pager
     * rather than reading its earlier value.
     */
    int count = 1;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        pager = (ViewPager) findViewById(R.id.pager);
        // The list must exist before the adapter is set, since getCount and getItem both read it.
        list = getHelpArrayList();
        indicator = (LinearLayout) findViewById(R.id.indicator);
        next = (TextView) findViewById(R.id.next);

        pager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));

        // All dots are reset first, then only dot 0 is marked active. This expects the indicator
        // layout to hold a dot for every page.
        setupPagerIndicator();
        indicator.getChildAt(0).setBackgroundResource(R.drawable.ic_dot_active);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                count = position;
                setupPagerIndicator();
                indicator.getChildAt(position).setBackgroundResource(R.drawable.ic_dot_active);
                // With three pages this is position 2: the label reads "Start" while isFirstTime
                // is unset or true, otherwise "Finish".
                if (position == list.size() - 1) {
                    if (preferences.getBoolean("isFirstTime", true))
                        next.setText("Start");
                    else
                        next.setText("Finish");
                } else {
                    next.setText("Next");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A missing key defaults to true and counts as a first run; Skip and the final Next both
        // store false, so later launches skip the request.
        if (preferences.getBoolean("isFirstTime", true)){
            freshInstallService();
        }
    }

    public void freshInstallService() {
        AQuery aQuery = new AQuery(this);
        // The request is sent only when Utils reports a network; otherwise it is skipped for this
        // launch.
        if (Utils.checkNetworkAvailability(this))
            aQuery.ajax(DataHolder.FreshInstallUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // The response is only logged; nothing in this screen reads it.
                    Log.i("REsponse", url + " response:" + object);
                }
            });
    }

    /**
     * The order of the adds sets the page order and makes index 2 the last page, which drives the
     * Start/Finish label and the exit in btnClick.
     */
    public ArrayList<HelpInfo> getHelpArrayList() {


        ArrayList<HelpInfo> list = new ArrayList<HelpInfo>();

        HelpInfo i1 = new HelpInfo();
        i1.imageId = R.mipmap.help_2_min;
        i1.title = "Step 1: Choose a jersey";
        i1.description = "Select or search your favorite team whose jersey you aspire to design for yourself.";
        list.add(i1);

        HelpInfo i2 = new HelpInfo();
        i2.imageId = R.mipmap.help_6;
        i2.title = "Step 2: Make your jersey";
        i2.description = "Tap on the “Name” to allot the kit name and tap the number(e.g.“10”) to enter desired jersey number. You can select between home and away jersey and moreover change the text color, keep or remove the team’s logo and change the jersey’s background image.";
        list.add(i2);

        HelpInfo i3 = new HelpInfo();
        i3.imageId = R.mipmap.help_7;
        i3.title = "Step 3: Share, Save or Set Wallpaper";
        i3.description = "Save it on your gallery, set the final jersey as your home or lock screen or share it with your friends and family to show your dedication towards the team.";
        list.add(i3);
        return list;
    }

    /**
     * Dispatches on the clicked view's id; any other id does nothing.
     */
    public void btnClick(View view) {

        if (view.getId() == R.id.skip) {
            // commit writes synchronously, so the flag is stored before the next activity starts
            // and this one finishes.
            preferences.edit().putBoolean("isFirstTime", false).commit();
            startActivity(new Intent(HelpActivity.this, HomeActivityNew.class));
            finish();
        } else if (view.getId() == R.id.next) {
            // Next always goes on from the page on screen, however it was reached.
            count = pager.getCurrentItem() + 1;
            // From page 1, count becomes 2, which is below 3, so the pager moves on; from page 2,
            // count becomes 3 and the walkthrough ends the same way Skip does.
            if (count < list.size()) {
                pager.setCurrentItem(count);
            } else {
                preferences.edit().putBoolean("isFirstTime", false).commit();
                startActivity(new Intent(HelpActivity.this, HomeActivityNew.class));
                finish();
            }
        }
    }

    public void setupPagerIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(R.drawable.ic_dot);
        }
    }


    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only when a page's fragment does not already exist.
     */
    public class HelpPagerAdapter extends FragmentPagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            HelpPageFragment fragment = new HelpPageFragment();
            Bundle bundle = new Bundle();
            // Passed through putSerializable, so HelpInfo must remain Serializable.
            bundle.putSerializable("info", list.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the list size, which also bounds the dot index used by the
            // listener.
            return list.size();
        }
    }
}
