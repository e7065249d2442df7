/*
 * Lists the bus detail table and filters it by the bus_id column as the user types; a tap in a
 * filtered list opens a dialog that starts either the map activity or the bus stop activity for
 * the tapped bus. Item clicks are handled only after the search listener has replaced the adapter,
 * so rows from the list built in onCreateView have no click listener. The database helper opened
 * in onCreateView serves every query and is closed with the adapter's cursor in onDestroyView.
 * setUserVisibleHint clears the query, which runs the filter again with an empty keyword and so
 * shows every row with a non-null bus_id.
 */
package com.bravolin.bangkokbus.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.activity.ActivityBusStopGoBack;
import com.bravolin.bangkokbus.activity.ActivityMap;
import com.bravolin.bangkokbus.adapter.ListBusInfoAdap;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import utils.ManagePath;
import utils.Utils;

public class ListBusInfoFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    private TextView noResult;
    private ListView listView;
    private SearchView searchView;
    /**
     * Held in a field so the click listeners inside the dialog can dismiss the dialog that is
     * showing.
     */
    private AlertDialog dialog;

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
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

        // An ad is requested here when the view is built, and again through LoadAds on each
        // resume.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        listView = (ListView) rootView.findViewById(R.id.list_bus);
        noResult = (TextView) rootView.findViewById(R.id.noresult);
        db = new ManageBusDB(getActivity(), ManagePath.getPath(getActivity()));
        SQLiteDatabase database = db.getWritableDatabase();

        // The bus_id column is renamed to _id because CursorAdapter needs an _id column.
        Cursor busInfoCursor = database.query(ManageBusDB.TABLE_BUS_DETAIL, new String[]{"bus_id as _id", "bus_name", "time"}, null, null, null, null, null);
        ListBusInfoAdap listBusInfo = new ListBusInfoAdap(getActivity(), busInfoCursor);
        listView.setAdapter(listBusInfo);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint("พิมพ์สายรถเมล์ เช่น 97");

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

                String keyword = newText.trim();
                SQLiteDatabase database = db.getWritableDatabase();
                // The keyword is wrapped in %, so "97" matches any bus_id containing 97, and an
                // empty keyword matches every non-null bus_id.
                Cursor busInfoCursor = database.query(ManageBusDB.TABLE_BUS_DETAIL, new String[]{"bus_id", "bus_name", "time", "id as _id"}, "bus_id LIKE ?", new String[]{"%" + keyword + "%"}, null, null, null);
                // With no match, the cursor is closed and a message quoting the keyword replaces
                // the list.
                if (busInfoCursor.getCount() <= 0) {
                    busInfoCursor.close();
                    noResult.setText("ไม่พบผลลัพธ์สำหรับ  \"" + keyword + "\"");
                    noResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                } else {
                    listView.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    // The cursor of the adapter being replaced is closed next, so only the current
                    // result stays open.
                    ListBusInfoAdap listBusInfo = new ListBusInfoAdap(getActivity(), busInfoCursor);
                    ((CursorAdapter) listView.getAdapter()).getCursor().close();
                    listView.setAdapter(listBusInfo);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                            // Final so that both dialog click listeners can read the tapped row's
                            // label.
                            final TextView bus_id = (TextView) view.findViewById(R.id.bus_id);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            dialogBuilder.setTitle("เลือกดูข้อมูล "+bus_id.getText());
                            // Inflated without a parent, because the dialog supplies its own
                            // container through setView.
                            View dialogView = inflater.inflate(R.layout.dialog_choose, null);
                            TextView map = (TextView) dialogView.findViewById(R.id.map);
                            map.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed before the new activity starts, so
                                    // it is not still showing when the user comes back.
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), ActivityMap.class);
                                    // The fixed prefix is removed from the label, so only the bus
                                    // number is passed as the bus_id extra.
                                    intent.putExtra("bus_id",bus_id.getText().toString().replace("สาย: ",""));
                                    startActivity(intent);

                                }
                            });

                            TextView info = (TextView) dialogView.findViewById(R.id.info);
                            info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), ActivityBusStopGoBack.class);
                                    intent.putExtra("bus_id",bus_id.getText().toString().replace("สาย: ",""));
                                    startActivity(intent);
                                }
                            });

                            dialogBuilder.setView(dialogView);
                            dialogBuilder.setCancelable(true);

                            // The field is assigned before show, so the dialog listeners dismiss
                            // this dialog and not an earlier one.
                            dialog = dialogBuilder.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    });
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to get the back key in its key listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on the key release only, and returning true, finishes the activity once
                // and consumes the event.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item is consumed because its action view handles input; other items return
        // false.
        switch (item.getItemId()) {
            case R.id.action_search: {
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // searchView is null until the options menu is created; setting an empty query with submit
        // true triggers onQueryTextChange, which reloads the full list.
        if (searchView != null) {
            searchView.setQuery("", true);

        }
    }

    /**
     * Called from onResume, so rootView is already set from onCreateView.
     */
    public void LoadAds(){
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        Utils.LoadAds(mAdView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CursorAdapter) listView.getAdapter()).getCursor().close();
        // The shared helper is closed only after the last adapter's cursor has been released.
        db.close();
    }

}
