/*
 * Shows the rows of the bus detail table in a list, filters them by the bus_id column as the user
 * types in the action bar search view, and on a tap stores the tapped bus as the active bus before
 * moving the pager to its second page. The bus database helper is opened in onCreateView and
 * closed, with the adapter's cursor, in onDestroyView, so the search listener only works between
 * those calls. Each non-empty search result closes the previous adapter's cursor and then replaces
 * the adapter. The checkDelete flag is set by setUserVisibleHint when the pager shows page 0, and
 * it makes the next empty query change return without querying.
 */
package com.bravolin.bangkokbus.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.adapter.ListBusInfoAdap;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.bravolin.bangkokbus.database.ManageDB;
import com.google.android.gms.ads.AdView;

import utils.ManagePath;
import utils.Utils;

public class ListBusFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    private TextView noResult;
    private ListView listView;
    private SearchView searchView;
    /**
     * Set in setUserVisibleHint and cleared by the next onQueryTextChange, whatever text it
     * brings.
     */
    private boolean checkDelete;

    /**
     * Must be called by the owner before use: while the pager is null, taps do not change pages
     * and checkDelete is never set.
     */
    public void setViewPage(ViewPager mViewPage) {
        this.mViewPager = mViewPage;
    }

    private ViewPager mViewPager;
    private ManageBusDB db;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_list_bus, container, false);
        noResult = (TextView) rootView.findViewById(R.id.noresult);
        listView = (ListView) rootView.findViewById(R.id.list_bus);

        // Kept in a field because the search listener reuses this helper for every query; it is
        // closed only in onDestroyView.
        db = new ManageBusDB(getActivity(), ManagePath.getPath(getActivity()));
        SQLiteDatabase database = db.getWritableDatabase();

        // The bus_id column is renamed to _id because CursorAdapter needs an _id column, so in
        // this first list the click id is the bus_id.
        Cursor busInfoCursor = database.query(ManageBusDB.TABLE_BUS_DETAIL, new String[]{"bus_id as _id", "bus_name", "time"}, null, null, null, null, null);
        ListBusInfoAdap listBusInfo = new ListBusInfoAdap(getActivity(), busInfoCursor);
        listView.setAdapter(listBusInfo);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                TextView bus_id = (TextView) view.findViewById(R.id.bus_id);
                // Takes the text after ": " in the row's label, so a label such as "Line: 97"
                // gives busid[1] = "97"; a label without ": " would have no busid[1].
                String[] busid = bus_id.getText().toString().split(": ");
                ManageDB manageDB = new ManageDB(getActivity());
                SQLiteDatabase databases = manageDB.getWritableDatabase();

                ContentValues val = new ContentValues();
                val.put("bus_id", busid[1]);
                val.put("bus_item", position);

                // Updates the single row with id 1, and inserts only if no row was changed, so
                // repeated taps overwrite one active-bus record instead of adding rows.
                int check = databases.update(ManageDB.TABLE_ACTIVE_BUS, val, "id =?", new String[]{"1"});
                if (check == 0) {
                    databases.insert(ManageDB.TABLE_ACTIVE_BUS, null, val);
                }
                // Closed at once, because a new helper is created for every tap.
                manageDB.close();

                // Page 1 of the pager is where the active bus is shown after this write.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }

            }
        });

        return rootView;
    }


    /**
     * onAttach requires the host activity to implement this, and keeps the cast reference in
     * mCallback.
     */
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu must contain action_search with a SearchView action view, or the cast or the
        // calls below fail.
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint("สายรถเมล์ เช่น 97,543ก");

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                String keyword = newText.trim();

                // An empty keyword right after the pager was on page 0 is taken as handled, and
                // the list is left as it is.
                if (checkDelete && keyword.trim().length() <= 0) {
                    checkDelete = false;
                    return true;
                } else {
                    checkDelete = false;
                }
                // With text present, the search view is expanded and takes focus so typing can go
                // on.
                if (keyword.trim().length() > 0) {
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                    searchView.requestFocusFromTouch();
                }

                SQLiteDatabase database = db.getWritableDatabase();
                // The keyword is wrapped in %, so "97" matches every bus_id containing 97; an
                // empty keyword gives "%%", which matches every non-null bus_id.
                Cursor busInfoCursor = database.query(ManageBusDB.TABLE_BUS_DETAIL, new String[]{"bus_id", "bus_name", "time", "id as _id"}, "bus_id LIKE ?", new String[]{"%" + keyword.trim() + "%"}, null, null, null);
                // With no match, the cursor is closed and the list is hidden behind a message that
                // quotes the keyword.
                if (busInfoCursor.getCount() <= 0) {
                    busInfoCursor.close();
                    noResult.setText("ไม่พบผลลัพธ์สำหรับ  \"" + keyword + "\"");
                    noResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                } else {
                    listView.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    // The previous adapter's cursor is closed next, before the new adapter takes
                    // over, so each search leaves one open cursor.
                    ListBusInfoAdap listBusInfo = new ListBusInfoAdap(getActivity(), busInfoCursor);
                    ((CursorAdapter) listView.getAdapter()).getCursor().close();
                    listView.setAdapter(listBusInfo);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            TextView bus_id = (TextView) view.findViewById(R.id.bus_id);
                            String[] busid = bus_id.getText().toString().split(": ");
                            ManageDB manageDB = new ManageDB(getActivity());
                            SQLiteDatabase database1 = manageDB.getWritableDatabase();
                            ContentValues val = new ContentValues();
                            val.put("bus_id", busid[1]);
                            // Here _id is the id column, so bus_item stores that id minus one
                            // rather than the position in the filtered list; a row with id 5
                            // stores 4.
                            val.put("bus_item", id - 1);
                            int check = database1.update(ManageDB.TABLE_ACTIVE_BUS, val, "id =?", new String[]{"1"});
                            if (check == 0) {
                                database1.insert(ManageDB.TABLE_ACTIVE_BUS, null, val);
                            }
                            manageDB.close();

                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(1);
                            }
                        }
                    });
                }

                // Returning false leaves the SearchView's own handling of the change in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);


    }

    public void setBusCurrent(String id) {

    }

    /**
     * The search item is consumed here, since its action view does the work; any other item
     * returns false so others may handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search: {
                return true;
            }
            default:
                return false;
        }
    }

    private OnHeadlineSelectedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mViewPager != null) {

            // Only page 0 sets the flag, so the first empty query change after the pager is on
            // that page skips its query.
            if (mViewPager.getCurrentItem() == 0) {
                this.checkDelete = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or its key listener would not get the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on the key release only, and returning true, finishes the activity once
                // and stops the event going further.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        LoadAds();
    }
    /**
     * Runs on every resume, handing this layout's ad view to Utils.LoadAds.
     */
    public void LoadAds(){
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        Utils.LoadAds(mAdView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CursorAdapter) listView.getAdapter()).getCursor().close();
        // The helper is closed after the adapter's cursor has been released.
        db.close();
    }
}
