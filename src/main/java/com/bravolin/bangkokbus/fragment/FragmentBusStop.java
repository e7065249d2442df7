/*
 * Lists every distinct bus stop in bus_line, and opens ActivityResult for a tapped stop with key
 * "busstop" and the row's text as value. A ManageBusDB helper opened in onCreateView stays open
 * while the view exists and serves the search listener. On every text change the listener runs a
 * new query for stops whose names contain the typed text, then swaps in a fresh adapter after
 * closing the old cursor. onDestroyView closes the last cursor and the helper. Back goes to
 * ViewPager page 0 when a pager was set, and otherwise finishes the activity.
 */
package com.bravolin.bangkokbus.fragment;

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
import com.bravolin.bangkokbus.activity.ActivityResult;
import com.bravolin.bangkokbus.adapter.ListBusInfoSearchAdap;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import utils.ManagePath;
import utils.Utils;

public class FragmentBusStop extends Fragment {
	private View rootView;
	private SearchView searchView;
	private TextView noResult;
	private ListView listView;
	public static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * If this is never called, back finishes the activity instead of going to page 0.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	private ViewPager mViewPager;
	private ManageBusDB db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_list_bus, container,
				false);

		// onResume loads an ad into this same view again through LoadAds.
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
										.build();
		mAdView.loadAd(adRequest);

		noResult = (TextView) rootView.findViewById(R.id.noresult);
		listView = (ListView) rootView.findViewById(R.id.list_bus);

		// fill database to list view
		db = new ManageBusDB(getActivity(),
				ManagePath.getPath(getActivity()));
		SQLiteDatabase database = db.getWritableDatabase();

		// No WHERE clause, so every stop appears once through the grouping. The _id alias gives
		// CursorAdapter the column it needs.
		Cursor busInfoCursor = database.query(true,
				ManageBusDB.TABLE_BUS_LINE, new String[] {
						"bus_id as _id", "bus_stop" }, null,
				null, "bus_stop", null, null, null);

		ListBusInfoSearchAdap listBusInfo = new ListBusInfoSearchAdap(
				getActivity(), busInfoCursor, "busstop.png");
		listView.setAdapter(listBusInfo);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The value sent is the text the adapter shows in the row's bus_id view.
				TextView busStop = (TextView) view.findViewById(R.id.bus_id);
				Intent newActivity = new Intent(getActivity(),
						ActivityResult.class);
				newActivity.putExtra("key", "busstop");
				newActivity.putExtra("value", busStop.getText());
				startActivity(newActivity);
			}
		});

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem searchViewItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchViewItem.getActionView();
		searchView.setQueryHint("พิมพ์ชื่อสถานที่");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String arg0) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				String searchCriteria = newText.trim();

				// fill database to list view
				SQLiteDatabase database = db.getWritableDatabase();
				// Empty text gives "%%", which matches every stop, so clearing the box restores
				// the full list. Example: "Market" gives "%Market%".
				Cursor busInfoCursor = database.query(true,
						ManageBusDB.TABLE_BUS_LINE, new String[] {
								"bus_id as _id", "bus_stop" },
						"bus_stop LIKE ?", new String[] { "%" + searchCriteria
								+ "%" }, "bus_stop", null, null, null);

				// With no match the new cursor is closed. The hidden adapter keeps its previous
				// cursor open, and onDestroyView closes it later.
				if (busInfoCursor.getCount() <= 0) {
					busInfoCursor.close();
					noResult.setText("ไม่พบผลลัพธ์สำหรับ  " + '"'
							+ searchCriteria + '"');
					noResult.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noResult.setVisibility(View.GONE);

					ListBusInfoSearchAdap listBusInfo = new ListBusInfoSearchAdap(
							getActivity(), busInfoCursor, "busstop.png");
					((CursorAdapter) listView.getAdapter()).getCursor().close();
					listView.setAdapter(listBusInfo);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							TextView busStop = (TextView) view
									.findViewById(R.id.bus_id);
							Intent newActivity = new Intent(getActivity(),
									ActivityResult.class);
							newActivity.putExtra("key", "busstop");
							newActivity.putExtra("value", busStop.getText());
							startActivity(newActivity);
						}
					});
				}
				// Returning false leaves the SearchView's own handling of the change in place.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// on back pressed
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		// Consumes back on key-up only, so one press moves the pager or finishes once and the
		// activity does not also act.
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// handle back event:
						if (mViewPager != null) {
							mViewPager.setCurrentItem(0);

						} else {
							getActivity().finish();
						}
						return true;
					}
				}
				return false;
			}
		});
		// on back pressed

		LoadAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The search action is handled by its SearchView, so selecting the item only reports it as
		// consumed.
		case R.id.action_search:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (searchView != null) {
			// An empty submitted query triggers onQueryTextChange(""), showing all stops again
			// when the page's visibility changes. searchView is null until the menu exists.
			searchView.setQuery("", true);
		}
	}

	public void LoadAds() {
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		Utils.LoadAds(mAdView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((CursorAdapter) listView.getAdapter()).getCursor().close();
		db.close();
	}

}
