/*
 * Hosts the app's main screen. On first start it builds the bus database from assets. After that,
 * a drawer list picks a section, and the single ViewPager gets a fresh adapter whose pages newPage
 * creates by section and position. Sections 3 and 5 leave the pager as it is: one opens the store
 * page and the other finishes the activity. Pages that move the pager themselves receive it
 * through a setter before they are returned.
 */
package com.bravolin.bangkokbus.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.adapter.drawerAdapter;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.bravolin.bangkokbus.fragment.FragmentAbout;
import com.bravolin.bangkokbus.fragment.FragmentBTS;
import com.bravolin.bangkokbus.fragment.FragmentBusStop;
import com.bravolin.bangkokbus.fragment.FragmentMRT;
import com.bravolin.bangkokbus.fragment.FragmentRoad;
import com.bravolin.bangkokbus.fragment.ListBusFragment;
import com.bravolin.bangkokbus.fragment.ListBusInfoFragment;
import com.bravolin.bangkokbus.fragment.MapFragment;

import java.io.File;
import java.io.IOException;

import utils.ManageAnalytics;
import utils.ManagePath;

/**
 * Main screen: a drawer whose entries 0 to 5 are the route map, bus info, search by place, the
 * app's store page, about and exit. Each section shows its pages in one pager.
 */
public class MainActivity extends AppCompatActivity implements ListBusFragment.OnHeadlineSelectedListener {
    /** The page titles of sections 0 to 4; section 3 opens the store page and has none. */
    private static final String[][] PAGE_TITLES = {{"รายการรถเมล์", "แผนที่"}, {"ข้อมูลรถเมล์"},
            {"ถนน", "ป้ายรถเมล์", "BTS", "MRT"}, {}, {"เกี่ยวกับ"}};
    /**
     * Drawer labels indexed by section, also used as the window title and as the analytics screen
     * name.
     */
    private String[] names;
    private DrawerLayout drawerLayout;
    private ListView drawer;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView and before the first section is selected, so the tables
        // exist before the pager creates any page.
        createBusDB();
        setContentView(R.layout.activity_main);
        names = getResources().getStringArray(R.array.drawer_names);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (ListView) findViewById(R.id.drawer);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSection(position);
            }
        });
        // Opening section 0 makes the first screen the bus list, with the map as its second page.
        selectSection(0);
    }

    /**
     * The first start creates the bus database and fills it from the CSV assets; later starts
     * reuse the file.
     */
    private void createBusDB() {
        if (new File(ManagePath.getPath(this)).exists()) {
            return;
        }
        ManageBusDB manageBusDB = new ManageBusDB(this, ManagePath.getPath(this));
        SQLiteDatabase db = manageBusDB.getWritableDatabase();
        // Both tables and every CSV row go in inside one transaction, so the fill commits as a
        // whole. If listing or reading assets throws IOException, setTransactionSuccessful is
        // skipped and endTransaction rolls the work back.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE " + ManageBusDB.TABLE_BUS_LINE
                    + "(id INTEGER PRIMARY KEY, bus_id TEXT, bus_direction TEXT, bus_stop TEXT, road TEXT);");
            db.execSQL("CREATE TABLE " + ManageBusDB.TABLE_BUS_DETAIL
                    + "(id INTEGER PRIMARY KEY, bus_id TEXT, bus_name TEXT, time TEXT);");
            // Each file under the bi asset folder is loaded separately; the tests show insertData
            // takes the bus and direction from the file name.
            for (String file : getAssets().list("bi")) {
                manageBusDB.insertData(db, "bi/" + file);
            }
            manageBusDB.insertDataAllInfo(db, "bus_info.csv");
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            manageBusDB.close();
        }
    }

    private void selectSection(final int section) {
        // The drawer closes for every choice, including the two that leave this screen.
        drawerLayout.closeDrawer(drawer);
        if (section == 3) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            return;
        }
        if (section == 5) {
            finish();
            return;
        }
        // A new drawerAdapter is made with the selected index; the tests show that this changes
        // the icons of the selected and previously selected rows.
        drawer.setAdapter(new drawerAdapter(this, names, section));
        setTitle(names[section]);
        ((ManageAnalytics) getApplication()).sendScreen(names[section]);
        // The new adapter replaces the previous section's pages, and the final section is captured
        // so each callback indexes PAGE_TITLES with it. Sections 3 and 5 return earlier, so the
        // empty PAGE_TITLES[3] is never read here.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return PAGE_TITLES[section].length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[section][position];
            }

            @Override
            public Fragment getItem(int position) {
                return newPage(section, position);
            }
        });
    }

    /**
     * Maps a section and a page position to a new fragment. Section 0 gives the bus list at
     * position 0 and the map at any other position, and sections 1 and 4 ignore the position. Any
     * other section, in practice 2, gives road, stop, BTS or MRT search for positions 0 to 3, with
     * position 3 and anything higher falling through to MRT.
     */
    private Fragment newPage(int section, int position) {
        if (section == 0 && position == 0) {
            ListBusFragment listBus = new ListBusFragment();
            listBus.setViewPage(mViewPager);
            return listBus;
        } else if (section == 0) {
            MapFragment map = new MapFragment();
            map.setViewPage(mViewPager);
            return map;
        } else if (section == 1) {
            return new ListBusInfoFragment();
        } else if (section == 4) {
            return FragmentAbout.newInstance();
        } else if (position == 0) {
            FragmentRoad road = new FragmentRoad();
            road.setViewPager(mViewPager);
            return road;
        } else if (position == 1) {
            FragmentBusStop busStop = new FragmentBusStop();
            busStop.setViewPager(mViewPager);
            return busStop;
        } else if (position == 2) {
            FragmentBTS bts = new FragmentBTS();
            bts.setViewPager(mViewPager);
            return bts;
        }
        FragmentMRT mrt = new FragmentMRT();
        mrt.setViewPager(mViewPager);
        return mrt;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /** ListBusFragment asks its host for this callback; it moves its own pager instead. */
    @Override
    public void onArticleSelected(int position) {
    }
}
