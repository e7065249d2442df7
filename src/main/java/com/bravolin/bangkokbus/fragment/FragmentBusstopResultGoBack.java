/*
 * Shows the stops of one bus line in one direction as a list. The constructor stores the bus id
 * and direction in the argument bundle. onCreateView reads them back, queries the bus line table
 * for rows matching both, and then either shows the no-result text or binds the cursor to a
 * ListBusStop adapter. onDestroyView closes the cursor and database helper that onCreateView
 * opened, so those two methods must stay paired.
 */
package com.bravolin.bangkokbus.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.adapter.ListBusStop;
import com.bravolin.bangkokbus.database.ManageBusDB;

import utils.ManagePath;

public class FragmentBusstopResultGoBack extends Fragment {
	public static final String ARG_SECTION_NUMBER = "section_number";
	String bus_id;
	String direction;
	private ManageBusDB db;
	/**
	 * Kept as a field because the adapter reads from it while the list is shown, and onDestroyView
	 * must close it afterwards.
	 */
	private Cursor busInfoCursor;

	/** Used when the fragment is restored: its bus and direction come back from the arguments. */
	public FragmentBusstopResultGoBack() {
	}

	/**
	 * Both values go into the argument bundle as well as into the fields, because onCreateView
	 * reads only the arguments.
	 */
	public FragmentBusstopResultGoBack(ViewPager mViewPager, String bus_id, String direction) {
		// Every lowercase k in the id is replaced by the Thai character shown, so both the field
		// and the bundle hold the replaced form that the query binds.
		this.bus_id = bus_id.replace("k", "ก");
		this.direction = direction;
		Bundle args = new Bundle();
		args.putString("bus_id", this.bus_id);
		args.putString("direction", direction);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Reading from the arguments, not the fields, also covers instances made with the
		// no-argument constructor, whose fields start null.
		bus_id = getArguments().getString("bus_id");
		direction = getArguments().getString("direction");

		View rootView = inflater.inflate(R.layout.fragment_busstop, container,
				false);

		TextView noResult = (TextView) rootView.findViewById(R.id.noresult);
		ListView listView = (ListView) rootView.findViewById(R.id.list_busstop);

		db = new ManageBusDB(getActivity(),
				ManagePath.getPath(getActivity()));
		SQLiteDatabase database = db.getWritableDatabase();

		// The id column is aliased to _id, the row-id column name that Android cursor adapters
		// look up. The two placeholders bind bus_id and then direction, in that order, and no
		// ordering is given.
		busInfoCursor = database.query(
				ManageBusDB.TABLE_BUS_LINE, new String[] {
						"id as _id",
						"bus_stop"  }, "bus_id" +" = ? AND " + "bus_direction" + " = ? ", new String[]{bus_id,direction},
						null, null, null);

		// A count of zero hides the list and shows the no-result text instead.
		if (busInfoCursor.getCount() <= 0) {
			noResult.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (busInfoCursor != null) {

				noResult.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				boolean checkColor;
				// Calling equals on the literal means a null direction gives false rather than
				// throwing, and every other direction gives false as well.
				if("เข้าเมือง".equals(direction)){
					checkColor = true;
				}else{
					checkColor = false;
				}
				ListBusStop listBusInfo = new ListBusStop(getActivity(),
						busInfoCursor,checkColor);

				listView.setAdapter(listBusInfo);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cursor is closed before the helper that owns its database.
		busInfoCursor.close();
		db.close();
	}

}
