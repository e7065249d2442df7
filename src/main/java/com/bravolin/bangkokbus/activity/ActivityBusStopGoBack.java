/*
 * Shows the stops of one bus in a two-page pager, one page per direction. The bus id comes from
 * the launching intent and is passed to every page along with that page's direction name.
 */
package com.bravolin.bangkokbus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.fragment.FragmentBusstopResultGoBack;

/**
 * The stops of the bus in the extra "bus_id": inbound on the first page, outbound on the second.
 */
public class ActivityBusStopGoBack extends AppCompatActivity {
    /**
     * These serve as both the tab titles and the direction value handed to each page, so index 0
     * is the first page; the number of entries sets the page count.
     */
    private static final String[] DIRECTIONS = {"เข้าเมือง", "ออกเมือง"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_stop);
        final String busId = getIntent().getStringExtra("bus_id");
        setTitle("สาย " + busId);
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return DIRECTIONS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return DIRECTIONS[position];
            }

            @Override
            public Fragment getItem(int position) {
                return new FragmentBusstopResultGoBack(mViewPager, busId, DIRECTIONS[position]);
            }
        });
    }
}
