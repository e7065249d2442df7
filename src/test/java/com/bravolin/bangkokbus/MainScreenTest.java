/*
 * Robolectric tests of the main screen from a fresh start. Each test starts MainActivity through
 * the statically imported start helper. It then drives the drawer, the pager's pages and the map
 * through the other imported helpers. The checks cover the database, the visible rows, the map's
 * drawn lines, the stored active bus, toasts and the entries returned by log for Tracker and
 * GoogleMap. Native graphics mode lets the tests read real pixel colours from bitmaps.
 */
package com.bravolin.bangkokbus;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravolin.bangkokbus.activity.MainActivity;
import com.bravolin.bangkokbus.adapter.drawerAdapter;
import com.bravolin.bangkokbus.database.ManageDB;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.ExceptionReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.bravolin.bangkokbus.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the bus list, the route map, ads, the drawer and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void startFillsTheDatabaseAndOpensTheRouteMapSection() {
        MainActivity activity = start();
        // These are the counts the test assets fill. aLaterStartReusesTheDatabase expects the same
        // numbers, so a second fill that appended rows would fail there.
        assertEquals(4, DatabaseUtils.queryNumEntries(busDB(), "bus_detail"));
        assertEquals(26, DatabaseUtils.queryNumEntries(busDB(), "bus_line"));
        // insertData names the bus and direction from the file name: bi/k1in.csv is ก1 inbound.
        assertEquals(3, DatabaseUtils.queryNumEntries(busDB(), "bus_line", "bus_id = ? AND bus_direction = ?",
                new String[]{"ก1", "เข้าเมือง"}));
        assertEquals(4, DatabaseUtils.queryNumEntries(busDB(), "bus_line", "bus_id = ? AND bus_direction = ?",
                new String[]{"8", "ออกเมือง"}));

        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        assertTrue(drawer.getAdapter() instanceof drawerAdapter);
        // With section 0 selected, rows 0 and 1 show one pair of icons; after section 1 is opened
        // they swap to the other forms.
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals(Arrays.asList(R.drawable.ic_map_w, R.drawable.ic_bus_r, R.drawable.ic_track,
                R.drawable.ic_app_p, R.drawable.ic_about_g, R.drawable.ic_exit), drawerIcons(drawer));
        openSection(activity, 1);
        assertEquals(R.drawable.ic_map_b, (int) drawerIcons(drawer).get(0));
        assertEquals(R.drawable.ic_bus_w, (int) drawerIcons(drawer).get(1));

        // Checks that the default uncaught exception handler is an ExceptionReporter, and that
        // each opened section's drawer name was logged as a screen.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
        String[] names = activity.getResources().getStringArray(R.array.drawer_names);
        assertTrue(log("Tracker").toString().contains("screen=" + names[0]));
        assertTrue(log("Tracker").toString().contains("screen=" + names[1]));
    }

    /**
     * Reads the resource id of each drawer row's left compound drawable, the slot that holds the
     * row's icon.
     */
    private static List<Integer> drawerIcons(ListView drawer) {
        Integer[] icons = new Integer[drawer.getAdapter().getCount()];
        for (int i = 0; i < icons.length; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            icons[i] = shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId();
        }
        return Arrays.asList(icons);
    }

    @Test
    public void aLaterStartReusesTheDatabase() {
        // Finishing and starting again must find the database file and skip the fill, so the
        // counts stay at 4 and 26 rather than doubling.
        start().finish();
        start();
        assertEquals(4, DatabaseUtils.queryNumEntries(busDB(), "bus_detail"));
        assertEquals(26, DatabaseUtils.queryNumEntries(busDB(), "bus_line"));
    }

    @Test
    public void busListShowsEachBusWithItsPictureAndATapShowsItOnTheMap() {
        MainActivity activity = start();
        ListView list = list(activity);
        assertEquals(Arrays.asList("สาย: 8", "สาย: 29", "สาย: 97", "สาย: ก1"), rows(list, R.id.bus_id));
        assertEquals("แฮปปี้แลนด์ - สะพานพุทธ\n04:00-23:00", rows(list, R.id.bus_detail).get(0));
        // b8.png is blue, bk1.png yellow; 29 has no picture of its own and shows default.png, grey.
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), pictureColour(list, 0));
        assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), pictureColour(list, 1));
        assertEquals(Color.rgb(0xFD, 0xD8, 0x35), pictureColour(list, 3));

        // Tapping row 1, bus 29, moves the pager to the map page, stores 29 with item 1 in
        // active_bus and selects spinner position 1. The map then draws two polylines, blue then
        // red, from the expected first points.
        tap(list, 1);
        assertEquals(1, pager(activity).getCurrentItem());
        assertActiveBus("29", 1);
        assertEquals(1, ((Spinner) page(activity).findViewById(R.id.bus_id)).getSelectedItemPosition());
        List<String> lines = mapLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("polyline color=#ff0000ff points=[(14.071,100.603)"));
        assertTrue(lines.get(1), lines.get(1).startsWith("polyline color=#ffff0000 points=[(13.738,100.517)"));
    }

    /**
     * Samples the pixel at (24, 24) of the row's bus picture and forces alpha to opaque with OR
     * 0xff000000, so only RGB is compared. For example, a half-transparent pixel of 0x1E88E5 still
     * equals Color.rgb(0x1E, 0x88, 0xE5).
     */
    private static int pictureColour(ListView list, int position) {
        ImageView picture = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img_bus);
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(24, 24) | 0xff000000;
    }

    private static void assertActiveBus(String busId, int busItem) {
        // A new ManageDB on the test application reads active_bus; exactly one row must exist,
        // holding the bus id and its list item index.
        Cursor active = new ManageDB(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT bus_id, bus_item FROM active_bus", null);
        assertEquals(1, active.getCount());
        active.moveToFirst();
        assertEquals(busId, active.getString(0));
        assertEquals(busItem, active.getInt(1));
    }

    @Test
    public void busListSearchFiltersByRouteNumberAndKeepsTheBusItemOfAFilteredTap() {
        MainActivity activity = start();
        search(activity, "zz");
        assertEquals(View.VISIBLE, noResult(activity).getVisibility());
        assertEquals("ไม่พบผลลัพธ์สำหรับ  \"zz\"", noResult(activity).getText().toString());
        assertEquals(View.GONE, list(activity).getVisibility());

        // Filtering to ก leaves ก1 alone at row 0, and that filtered row index must not be what
        // gets stored.
        search(activity, "ก");
        assertEquals(View.GONE, noResult(activity).getVisibility());
        assertEquals(Arrays.asList("สาย: ก1"), rows(list(activity), R.id.bus_id));
        tap(list(activity), 0);
        assertEquals(1, pager(activity).getCurrentItem());
        // id 4 less one; the map's own selection then stores the id in its file-name form
        assertActiveBus("k1", 3);
        assertEquals(3, ((Spinner) page(activity).findViewById(R.id.bus_id)).getSelectedItemPosition());
        assertEquals(2, mapLines().size());
    }

    @Test
    public void routeMapCheckBoxesShowAndHideEachDirection() {
        MainActivity activity = start();
        tap(list(activity), 1);
        CheckBox go = (CheckBox) page(activity).findViewById(R.id.go);
        CheckBox back = (CheckBox) page(activity).findViewById(R.id.back);
        assertEquals("ไปหัวลำโพง", go.getText().toString());
        assertEquals("ไปรังสิต", back.getText().toString());
        assertTrue(go.isChecked() && back.isChecked());

        // Unchecking back leaves only the blue line, and unchecking go as well leaves none.
        // Rechecking back brings back only the red line, so each box controls one colour on its
        // own.
        back.performClick();
        assertEquals(1, mapLines().size());
        assertTrue(mapLines().get(0).startsWith("polyline color=#ff0000ff"));
        go.performClick();
        assertEquals(0, mapLines().size());
        back.performClick();
        assertEquals(1, mapLines().size());
        assertTrue(mapLines().get(0).startsWith("polyline color=#ffff0000"));
    }

    @Test
    public void aBusWithNoRouteFileSaysSoAndHidesTheBoxes() {
        MainActivity activity = start();
        // Row 2 is bus 97, which has no route file: a toast says so, both boxes hide and nothing
        // is drawn.
        tap(list(activity), 2);
        assertEquals("ยังไม่มีข้อมูลสายทางนี้", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page(activity).findViewById(R.id.go).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.back).getVisibility());
        assertEquals(0, mapLines().size());
    }

    @Test
    public void myLocationButtonAsksForGpsThenStartsAndStopsFollowing() {
        MainActivity activity = start();
        showPage(activity, 1);
        View myLocation = ((ViewGroup) page(activity).findViewById(R.id.map)).getChildAt(0);
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // With GPS off the button only asks for GPS. With GPS on it starts following, and each
        // simulated fix moves the camera to that position at zoom 11.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        myLocation.performClick();
        assertEquals("กรุณาเปิด GPS", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        myLocation.performClick();
        assertEquals("เปิดการติดตามตำแหน่งปัจจุบันอัตโนมัติ", ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7);
        here.setLongitude(100.5);
        shadowOf(locationManager).simulateLocation(here);
        idle();
        List<String> camera = log("GoogleMap");
        assertEquals("camera target=(13.7,100.5) zoom=11.0", camera.get(camera.size() - 1));

        // A second click stops following, so a new fix at latitude 14.0 must leave the GoogleMap
        // log unchanged.
        myLocation.performClick();
        assertEquals("ปิดการค้นหาตำแหน่งปัจจุบัน", ShadowToast.getTextOfLatestToast());
        here.setLatitude(14.0);
        shadowOf(locationManager).simulateLocation(here);
        idle();
        assertEquals(camera, log("GoogleMap"));

        // Leaving the map stops the following that it started.
        myLocation.performClick();
        // Following is switched on again just before this, so opening section 1 must stop it; the
        // log captured after the switch must not grow when a fix arrives.
        openSection(activity, 1);
        camera = log("GoogleMap");
        shadowOf(locationManager).simulateLocation(here);
        idle();
        assertEquals(camera, log("GoogleMap"));
    }

    @Test
    public void everyListAndMapPageHidesItsBannerWhenNoAdLoads() {
        MainActivity activity = start();
        // No ad loads in the test environment, so every banner must be hidden: both pages of
        // section 0, then the first page of sections 1 and 2.
        assertEquals(View.GONE, page(activity).findViewById(R.id.adView).getVisibility());
        showPage(activity, 1);
        assertEquals(View.GONE, page(activity).findViewById(R.id.adView).getVisibility());
        for (int section : new int[]{1, 2}) {
            openSection(activity, section);
            AdView banner = (AdView) page(activity).findViewById(R.id.adView);
            assertEquals(View.GONE, banner.getVisibility());
        }
    }

    @Test
    public void drawerOpensTheStorePageAndExits() {
        MainActivity activity = start();
        // Section 3 starts a view intent for this package's store page and leaves the activity
        // running; section 5 finishes it.
        openSection(activity, 3);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bravolin.bangkokbus", store.getDataString());
        assertFalse(activity.isFinishing());
        openSection(activity, 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToTheFirstPageThenCloses() {
        MainActivity activity = start();
        // Back from a later page returns to page 0 first, and only Back on page 0 finishes the
        // activity. This is checked in section 0, from page 3 of section 2, and in section 1,
        // whose only page is page 0.
        showPage(activity, 1);
        back(activity);
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        activity = start();
        openSection(activity, 2);
        showPage(activity, 3);
        back(activity);
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());

        openSection(activity, 1);
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
