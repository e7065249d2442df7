/*
 * Lists MRT-related bus stops and lets the user filter them and open a result. onCreateView
 * queries distinct stop names containing MRT, minus seven excluded name patterns, and binds them
 * to ListBusInfoSearchAdap. Tapping a row starts ActivityResult with key mrt and the row's text.
 * Each change to the search text reruns the query with the typed text as an extra LIKE term and
 * swaps in a new adapter, closing the old cursor. The db helper is shared by creation, search and
 * onDestroyView. The back key set in onResume goes to the pager's first page, or finishes the
 * activity when no pager was set.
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

public class FragmentMRT extends Fragment {
	public static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Kept so that LoadAds, called from onResume, can find the ad view after creation.
	 */
	private View rootView;
	private TextView noResult;
	private ListView listView;
	/**
	 * Null unless setViewPager was called; the back-key handler checks it.
	 */
	private ViewPager mViewPager;
	private ManageBusDB db;
	private  SearchView searchView;

	public void setViewPager(ViewPager mViewPager) {

		this.mViewPager = mViewPager;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_list_bus, container,
				false);

		// An ad is requested here directly and again through LoadAds in each onResume.
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		noResult = (TextView) rootView.findViewById(R.id.noresult);
		listView = (ListView) rootView.findViewById(R.id.list_bus);

		db = new ManageBusDB(getActivity(),
				ManagePath.getPath(getActivity()));
		SQLiteDatabase database = db.getWritableDatabase();
		// The distinct query is grouped by bus_stop, so each stop name appears once. There are
		// eight placeholders and eight arguments matched in order: the first keeps names
		// containing MRT, and the other seven drop names containing the listed station words.
		Cursor busInfoCursor = database.query(true,
				ManageBusDB.TABLE_BUS_LINE, new String[] {
						"bus_id" + " as _id",
						"bus_stop" }, " bus_stop"
						+ " LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? "
						+ "AND " + "bus_stop"
						+ "  NOT LIKE ? ", new String[] { "%"+"MRT"+"%",
						"%" + "ไทรม้า" + "%", "%" + "แยกบางใหญ่" + "%",
						"%" + "พระนั่งเกล้า" + "%", "%" + "บางรักใหญ่" + "%",
						"%" + "บางพลู" + "%", "%" + "ท่าอิฐ" + "%",
						"%" + "มหานคร" + "%"}, "bus_stop", null,
				null, null);
		// The icon file name is handed to the adapter for its rows.
		ListBusInfoSearchAdap listBusInfo = new ListBusInfoSearchAdap(
				getActivity(), busInfoCursor, "mrt.png");
		listView.setAdapter(listBusInfo);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The value sent on is whatever text the adapter put in the row's bus_id view.
				TextView station = (TextView) view.findViewById(R.id.bus_id);

				Intent newActivity = new Intent(getActivity(),
						ActivityResult.class);
				newActivity.putExtra("key", "mrt");
				newActivity.putExtra("value", station.getText());

				startActivity(newActivity);

			}
		});

		return rootView;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search item must already be in the menu, because this method inflates none and uses
		// findItem's result directly.
		MenuItem searchViewItem = menu.findItem(R.id.action_search);

		searchView = (SearchView) searchViewItem.getActionView();
		searchView.setQueryHint("พิมพ์ชื่อสถานี MRT");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String arg0) {

				// Returning false leaves submit handling to SearchView itself.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Trimming makes "  abc " search as "%abc%". An empty query gives "%%", which
				// matches every non-null stop, so clearing the box restores the full MRT list.
				// This query has nine placeholders, the typed term first.
				String s = newText.trim();

				SQLiteDatabase database = db.getWritableDatabase();
				Cursor busInfoCursor = database.query(true,
						ManageBusDB.TABLE_BUS_LINE, new String[] {
								"bus_id" + " as _id",
								"bus_stop" },
						" bus_stop" + " LIKE ? "
								+ "AND " + "bus_stop"
								+ " LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? "
								+ "AND " + "bus_stop"
								+ "  NOT LIKE ? ",
						new String[] {
								"%" + s + "%" ,"%" + "MRT" + "%",
								"%" + "ไทรม้า" + "%", "%" + "แยกบางใหญ่" + "%",
								"%" + "พระนั่งเกล้า" + "%", "%" + "บางรักใหญ่" + "%",
								"%" + "บางพลู" + "%", "%" + "ท่าอิฐ" + "%",
								"%" + "มหานคร" + "%"}, "bus_stop", null,
						null, null);

				// On no match, the new cursor is closed at once. The old adapter stays bound but
				// hidden, so its cursor is still the one onDestroyView closes.
				if (busInfoCursor.getCount() <= 0) {
					busInfoCursor.close();
					noResult.setText("ไม่พบผลลัพธ์สำหรับ  " + "\"" + s + "\"");
					noResult.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{

				listView.setVisibility(View.VISIBLE);
				noResult.setVisibility(View.GONE);
				// The new adapter is built first, then the old adapter's cursor is closed and
				// replaced, so only one result cursor stays open per list.
				ListBusInfoSearchAdap listBusInfo = new ListBusInfoSearchAdap(
						getActivity(), busInfoCursor, "mrt.png");
				((CursorAdapter) listView.getAdapter()).getCursor().close();
				listView.setAdapter(listBusInfo);
				
				// The click listener is set again with the same behaviour as in onCreateView.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView station = (TextView) view.findViewById(R.id.bus_id);

						Intent newActivity = new Intent(getActivity(),
								ActivityResult.class);
						newActivity.putExtra("key", "mrt");
						newActivity.putExtra("value", station.getText());

						startActivity(newActivity);

					}
				});
				}

				return false;
			}

		});

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The root view must be focusable and focused to receive key events such as back.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener(){

		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {    
		        // Acting only on ACTION_UP makes one press trigger once, not on both down and up.
		        if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
		        {	 
		        	if(mViewPager!=null){
		        		mViewPager.setCurrentItem(0);
		        	} else{
		        		getActivity().finish();
		        	}    
		            // Returning true consumes back, so the default back handling does not also
		            // run.
		            return true;
		        }
		        return false;
		    }
		});
		LoadAds();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			// Returning true marks the search item as handled, so its action view takes the input.
			return true;

		default:
			return false;
		}

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // searchView is null until the options menu is created. Resetting the query to empty on
	    // each visibility change refilters to the full list.
	    if(searchView!=null){
	    	searchView.setQuery("", true);
	    }
	}
	
	/**
	 * Depends on rootView, so it works only after onCreateView has run.
	 */
	public void LoadAds(){
		
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		Utils.LoadAds(mAdView);
	}

	@Override
	public void onDestroyView() {
		// The cursor closed here is the one currently bound: from creation, or from the latest
		// search that matched. Cursors replaced earlier were already closed when swapped.
		super.onDestroyView();
		((CursorAdapter) listView.getAdapter()).getCursor().close();
		db.close();
	}

}
