/*
 * Static helpers that start MainActivity under Robolectric and act on it through its views: drawer
 * taps, pager pages, the action bar search box, list rows and the back key. Every action here ends
 * by idling the main looper, so callers read settled views. page(), list() and noResult() look up
 * the current page's fragment view anew on each call. The log helpers read Robolectric's captured
 * log, where the map stub records its lines.
 */
package com.bravolin.bangkokbus;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolin.bangkokbus.activity.MainActivity;
import com.bravolin.bangkokbus.database.ManageBusDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import utils.ManagePath;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does, for the tests. */
final class Ui {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // then runs what it posted to the main thread.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps entry `position` of the drawer menu. */
    static void openSection(Activity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        tap(drawer, position);
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    static void showPage(Activity activity, int position) {
        pager(activity).setCurrentItem(position);
        idle();
    }

    /** The view of the pager's current page. */
    static View page(Activity activity) {
        ViewPager pager = pager(activity);
        // Gets the fragment for the current item from the adapter; its view is null until that
        // fragment's view is created, and list() and noResult() then throw.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static ListView list(Activity activity) {
        return (ListView) page(activity).findViewById(R.id.list_bus);
    }

    static TextView noResult(Activity activity) {
        return (TextView) page(activity).findViewById(R.id.noresult);
    }

    /** Opens the action bar's search box and types into it. */
    static void search(Activity activity, String text) {
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        searchView.setIconified(false);
        // Robolectric's activity does not look up its focused view itself.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        // false types the text without submitting it, so only text-change listeners run.
        searchView.setQuery(text, false);
        idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // A match that is not shown is passed over but its children are still searched; the first
        // shown match in depth-first order wins, and null means none.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** The text of view `textId` in each row of the list. */
    static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so every item counts, not only those on
            // screen.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    static void back(Activity activity) {
        // Both halves are sent because the activity acts on back when the key comes up after a
        // tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The messages logged under `tag`, oldest first. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The lines the map stand-in has drawn since it was last cleared. */
    static List<String> mapLines() {
        List<String> log = log("GoogleMap");
        List<String> lines = new ArrayList<>();
        // lastIndexOf gives -1 when no clear was logged, so the whole log is read; for [polyline
        // A, clear, polyline B] it gives 1 and only polyline B is kept.
        for (String message : log.subList(log.lastIndexOf("clear") + 1, log.size())) {
            if (message.startsWith("polyline")) {
                lines.add(message);
            }
        }
        return lines;
    }

    static SQLiteDatabase busDB() {
        return new ManageBusDB(RuntimeEnvironment.getApplication(),
                ManagePath.getPath(RuntimeEnvironment.getApplication())).getReadableDatabase();
    }
}
