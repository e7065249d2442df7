/*
 * Robolectric tests of the screens reached from the main screen: bus info and its dialog, the
 * stops of one bus, the map of one bus, the four search pages of section 2, the result list and
 * the about page. Screens opened by intent go through launch, which first starts the main screen
 * so the bus database exists, then builds the activity with the given intent. The search pages
 * share searchPage, which checks the full list, a matching filter, an unmatched filter and the
 * intent a tap sends.
 */
package com.bravolin.bangkokbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravolin.bangkokbus.activity.ActivityBusStopGoBack;
import com.bravolin.bangkokbus.activity.ActivityMap;
import com.bravolin.bangkokbus.activity.ActivityResult;
import com.bravolin.bangkokbus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.bravolin.bangkokbus.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bus info, stops, the map of one bus, the four searches, their result and about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /** Opens an activity as the app does, after the launcher has filled the bus database. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // start() runs first because the database is created and filled by MainActivity, not by
        // the screens launched here.
        start();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void busInfoDialogOpensTheMapOrTheStopsOfTheTappedBus() {
        MainActivity activity = start();
        openSection(activity, 1);
        // In section 1 the search must reuse the open database and narrow the list to bus 29.
        searchOnTheOpenDatabase(activity, "29");
        assertEquals(Arrays.asList("สาย: 29"), rows(list(activity), R.id.bus_id));

        tap(list(activity), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's map button dismisses it and opens ActivityMap with bus 29; its info button,
        // used below, opens ActivityBusStopGoBack with the same id.
        dialog.findViewById(R.id.map).performClick();
        assertFalse(dialog.isShowing());
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
        assertEquals("29", map.getStringExtra("bus_id"));

        tap(list(activity), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBusStopGoBack.class.getName(), info.getComponent().getClassName());
        assertEquals("29", info.getStringExtra("bus_id"));
    }

    @Test
    public void stopsOfABusInboundInBlueThenOutboundInRed() {
        // Bus ก1's first page lists its stops in one order with a blue connector, and its second
        // page lists them reversed with a red one.
        Activity activity = launch(ActivityBusStopGoBack.class, new Intent().putExtra("bus_id", "ก1"));
        assertEquals("เข้าเมือง", pager(activity).getAdapter().getPageTitle(0));
        ListView stops = (ListView) page(activity).findViewById(R.id.list_busstop);
        assertEquals(Arrays.asList("MRT บางพลู", "BTS สะพานตากสิน", "สะพานพุทธ"), rows(stops, R.id.busstop));
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), connectorColour(stops));

        showPage(activity, 1);
        assertEquals("ออกเมือง", pager(activity).getAdapter().getPageTitle(1));
        stops = (ListView) page(activity).findViewById(R.id.list_busstop);
        assertEquals(Arrays.asList("สะพานพุทธ", "BTS สะพานตากสิน", "MRT บางพลู"), rows(stops, R.id.busstop));
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), connectorColour(stops));

        // Recreating the activity must rebuild the pager from the same intent and show the first
        // direction's stops again.
        activity = Robolectric.buildActivity(ActivityBusStopGoBack.class, activity.getIntent()).setup().recreate().get();
        idle();
        stops = (ListView) page(activity).findViewById(R.id.list_busstop);
        assertEquals(Arrays.asList("MRT บางพลู", "BTS สะพานตากสิน", "สะพานพุทธ"), rows(stops, R.id.busstop));
    }

    /**
     * Samples the first stop row's connector image at (12, 24) and makes alpha opaque, so only its
     * RGB colour is compared.
     */
    private static int connectorColour(ListView stops) {
        ImageView connector = (ImageView) stops.getAdapter().getView(0, null, stops).findViewById(R.id.coonnector);
        return ((BitmapDrawable) connector.getDrawable()).getBitmap().getPixel(12, 24) | 0xff000000;
    }

    @Test
    public void stopsOfAnUnknownBusSayNoResult() {
        // There are no line rows for bus 999, so the page shows its no-result view and hides the
        // stop list.
        Activity activity = launch(ActivityBusStopGoBack.class, new Intent().putExtra("bus_id", "999"));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.noresult).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.list_busstop).getVisibility());
    }

    @Test
    public void mapOfOneBusDrawsItsRouteAndBackClosesIt() {
        Activity activity = launch(ActivityMap.class, new Intent().putExtra("bus_id", "ก1"));
        // The map selects ก1 at spinner position 3, its place in the bus list, and draws the blue
        // and red routes whose first points are checked. Back then finishes the activity, since it
        // has no pager to step through.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.bus_id)).getSelectedItemPosition());
        List<String> lines = mapLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("polyline color=#ff0000ff points=[(13.737,100.475)"));
        assertTrue(lines.get(1), lines.get(1).startsWith("polyline color=#ffff0000 points=[(13.739,100.499)"));
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Checks a search page: its names, a filter, a filter with no match, then a tap. */
    private static Intent searchPage(Activity activity, List<String> names, String filter,
                                     List<String> filtered, String noMatch) {
        assertEquals(names, rows(list(activity), R.id.bus_id));
        searchOnTheOpenDatabase(activity, filter);
        assertEquals(filtered, rows(list(activity), R.id.bus_id));
        // The no-match text hides the list. Searching for the filter again restores the rows, so
        // the tap on row 0 opens ActivityResult with the first filtered name.
        search(activity, noMatch);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("ไม่พบผลลัพธ์สำหรับ  \"" + noMatch + "\"", noResult(activity).getText().toString());
        search(activity, filter);
        tap(list(activity), 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** Searches as a user types: the list's database is reused, and the cursor it replaces closed. */
    private static void searchOnTheOpenDatabase(Activity activity, String text) {
        // The cast to SQLiteCursor allows comparing databases: a new search must close the old
        // cursor yet query the same SQLiteDatabase object, not reopen one.
        SQLiteCursor before = (SQLiteCursor) ((CursorAdapter) list(activity).getAdapter()).getCursor();
        search(activity, text);
        assertTrue(before.isClosed());
        assertSame(before.getDatabase(),
                ((SQLiteCursor) ((CursorAdapter) list(activity).getAdapter()).getCursor()).getDatabase());
    }

    @Test
    public void searchByRoad() {
        MainActivity activity = start();
        openSection(activity, 2);
        // The filter matches the two roads whose names contain it, and the last argument is a name
        // found in no row.
        Intent result = searchPage(activity, Arrays.asList("จรัญสนิทวงศ์", "ตรีเพชร", "ติวานนท์",
                        "ประชาราษฎร์สาย 2", "พญาไท", "พระรามที่ 1", "พระรามที่ 4", "พหลโยธิน", "ลาดพร้าว",
                        "ศรีอยุธยา", "สาทร"),
                "พระราม", Arrays.asList("พระรามที่ 1", "พระรามที่ 4"), "จรัลสนิทวงค์");
        // A road tap sends key road with the tapped name as value, which ActivityResult turns into
        // a query on the road column.
        assertEquals("road", result.getStringExtra("key"));
        assertEquals("พระรามที่ 1", result.getStringExtra("value"));
    }

    @Test
    public void searchByStop() {
        MainActivity activity = start();
        openSection(activity, 2);
        showPage(activity, 1);
        // BTS. matches no stop although several names start with BTS, so the whole typed text must
        // match, not just its start.
        Intent result = searchPage(activity, Arrays.asList("BTS สนามกีฬาแห่งชาติ", "BTS สะพานตากสิน",
                        "MRT บางซ่อน", "MRT บางพลู", "MRT หัวลำโพง", "กระทรวงสาธารณสุข", "ธรรมศาสตร์รังสิต",
                        "สะพานพุทธ", "อนุสาวรีย์ชัยสมรภูมิ", "แฮปปี้แลนด์", "โรงพยาบาลสงฆ์"),
                "สะพาน", Arrays.asList("BTS สะพานตากสิน", "สะพานพุทธ"), "BTS.");
        assertEquals("busstop", result.getStringExtra("key"));
        assertEquals("BTS สะพานตากสิน", result.getStringExtra("value"));
    }

    @Test
    public void searchByBtsStation() {
        MainActivity activity = start();
        openSection(activity, 2);
        showPage(activity, 2);
        // The BTS page holds only the BTS station names, so สะพานพุทธ, a stop elsewhere, finds
        // nothing here.
        Intent result = searchPage(activity, Arrays.asList("BTS สนามกีฬาแห่งชาติ", "BTS สะพานตากสิน"),
                "ตาก", Arrays.asList("BTS สะพานตากสิน"), "สะพานพุทธ");
        assertEquals("bts", result.getStringExtra("key"));
        assertEquals("BTS สะพานตากสิน", result.getStringExtra("value"));
    }

    @Test
    public void searchByMrtStationLeavesOutItsExcludedNames() {
        MainActivity activity = start();
        openSection(activity, 2);
        showPage(activity, 3);
        // MRT บางพลู is a stop in the data yet is absent from this page, so searching for บางพลู
        // finds nothing.
        Intent result = searchPage(activity, Arrays.asList("MRT บางซ่อน", "MRT หัวลำโพง"),
                "หัว", Arrays.asList("MRT หัวลำโพง"), "บางพลู");
        assertEquals("mrt", result.getStringExtra("key"));
        assertEquals("MRT หัวลำโพง", result.getStringExtra("value"));
    }

    @Test
    public void resultListsTheBusesOfTheTappedRoad() {
        MainActivity activity = start();
        openSection(activity, 2);
        search(activity, "พญาไท");
        tap(list(activity), 0);
        // The intent the tap sent is launched unchanged, so the result screen gets exactly the key
        // and value the search page built; only buses 8 and 29 serve this road.
        Activity result = launch(ActivityResult.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("สาย: 8", "สาย: 29"),
                rows((ListView) result.findViewById(R.id.list_bus), R.id.bus_id));
        assertEquals(View.GONE, result.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void resultOfAStopNoBusServesSaysSo() {
        // A value with single quotes and no matching stop checks that the query takes the name
        // without breaking and that the no-result text quotes it.
        Activity result = launch(ActivityResult.class,
                new Intent().putExtra("key", "busstop").putExtra("value", "ป้าย 'ใหม่'"));
        assertEquals(View.GONE, result.findViewById(R.id.list_bus).getVisibility());
        assertEquals("ไม่พบผลลัพธ์สำหรับ  \"ป้าย 'ใหม่'\"",
                ((TextView) result.findViewById(R.id.noresult)).getText().toString());
    }

    @Test
    public void aboutLinksOpenAndSuggestionsReachAnalytics() {
        MainActivity activity = start();
        openSection(activity, 4);
        // The about text uses LinkMovementMethod and holds two links; clicking the first starts an
        // activity that views its address.
        TextView about = (TextView) page(activity).findViewById(R.id.about);
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = about.getUrls();
        assertEquals(2, links.length);
        links[0].onClick(about);
        assertEquals("http://www.bmta.co.th", shadowOf(activity).getNextStartedActivity().getDataString());

        // Text is trimmed before it is sent: the padded suggestion is logged as a comment hit
        // without its spaces, and the request as a request hit. Whitespace-only text adds no hit.
        send(activity, R.id.suggestText, R.id.suggest, " ขอสาย 8 ");
        assertEquals("ขอบคุณสำหรับข้อเสนอแนะครับ", ShadowToast.getTextOfLatestToast());
        send(activity, R.id.requestText, R.id.request, "ขอสาย 100");
        List<String> hits = log("Tracker");
        assertTrue(hits.get(hits.size() - 2).contains("action=send, category=comment, label=ขอสาย 8,"));
        assertTrue(hits.get(hits.size() - 1).contains("action=send, category=request, label=ขอสาย 100,"));

        send(activity, R.id.requestText, R.id.request, "  ");
        assertEquals(hits, log("Tracker"));
    }

    private static void send(Activity activity, int textId, int buttonId, String text) {
        ((EditText) page(activity).findViewById(textId)).setText(text);
        page(activity).findViewById(buttonId).performClick();
    }

    @Test
    public void aboutOfflineAsksForANetworkAndSendsNothing() {
        MainActivity activity = start();
        openSection(activity, 4);
        // With no Wi-Fi and no mobile network info, a send shows a toast asking for a connection
        // and adds no Tracker hit.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        List<String> hits = log("Tracker");
        send(activity, R.id.suggestText, R.id.suggest, "ขอสาย 8");
        assertEquals("กรุณาเชื่อมต่อ Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(hits, log("Tracker"));
    }
}
