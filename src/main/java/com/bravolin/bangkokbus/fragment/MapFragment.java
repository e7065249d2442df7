/*
 * Shows bus routes on a Google map inside a pager page. A spinner filled from the bus-detail table
 * picks a route. Its KML asset under bp/ is parsed into outbound and return point lists, which are
 * drawn as blue and red polylines, and two check boxes redraw either line from those cached lists.
 * The chosen route id and spinner position go into a one-row active-bus table, and the selection
 * is restored when the pager shows page 1. A my-location button click toggles GPS updates that
 * keep the camera on the user, and the lifecycle methods forward to the MapView and stop or
 * restart those updates.
 */
package com.bravolin.bangkokbus.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.adapter.ListBusInfoAdapSpin;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.bravolin.bangkokbus.database.ManageDB;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import utils.ManagePath;
import utils.Utils;

public class MapFragment extends Fragment implements
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMyLocationButtonClickListener, GoogleMap.InfoWindowAdapter {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	// View
	private MapView mapView;
	// Map
	private GoogleMap googleMap;
	/**
	 * Builder that is reused and replaced for each line drawn, so it only ever holds the most
	 * recent line's settings.
	 */
	private PolylineOptions polylineOptions;
	/**
	 * Points of the first, third, and later coordinate blocks of the loaded route (drawn blue);
	 * arrayPointsBack gets the second, fourth, and later blocks (drawn red). Both are cleared at
	 * each route load and reread by setCheckChange.
	 */
	private ArrayList<LatLng> arrayPointsGo = null;
	private ArrayList<LatLng> arrayPointsBack = null;
	private Polyline polyline = null;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * True means the next my-location click starts GPS updates; false means updates are running,
	 * so onResume requests them again after onPause stopped them.
	 */
	private Boolean checkLocating;
	/**
	 * Set through setViewPage; while it is null the back key finishes the activity and
	 * setUserVisibleHint restores nothing.
	 */
	private ViewPager mViewPager;
	private String pathLineActive;
	/**
	 * Kept open from onCreateView to onDestroyView because the spinner's cursor reads from this
	 * database.
	 */
	private ManageBusDB dbBus;

	public void setViewPage(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	private CheckBox go;
	private CheckBox back;
	private Spinner listBusId;
	/**
	 * True while a route is loading, so the check-box listeners fired by setChecked in drawLineBus
	 * skip their redraw.
	 */
	boolean dropdown;
	/**
	 * One reused Toast, so each new message replaces the text of the last one instead of queueing
	 * another popup.
	 */
	private Toast toast;
	View rootView;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_bus_map, container, false);
		polylineOptions = new PolylineOptions();
		arrayPointsGo = new ArrayList<LatLng>();
		arrayPointsBack = new ArrayList<LatLng>();
		dropdown=false;
		//checkbox
		go=(CheckBox)rootView.findViewById(R.id.go);
		back=(CheckBox)rootView.findViewById(R.id.back);
	   toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// Both boxes call the same method, which rebuilds every line from both boxes' current
		// states.
		go.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckChange();
			}
		});


		back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setCheckChange();
			}
		});

		ArrayList<String> busId = new ArrayList<String>();
		for (int i = 1; i < 558; i++) {
			busId.add("สาย: " + i);
		}

		dbBus = new ManageBusDB(getActivity(),
				ManagePath.getPath(getActivity()));
		// The id column is aliased to _id because Android's CursorAdapter needs a column with that
		// name; the cursor is closed in onDestroyView.
		final SQLiteDatabase database = dbBus.getWritableDatabase();
		Cursor busInfoCursor = database.query(
				ManageBusDB.TABLE_BUS_DETAIL,
				new String[] { "bus_id as _id",
						"bus_name" }, null, null, null, null,null);
		final ListBusInfoAdapSpin listBusInfo = new ListBusInfoAdapSpin
				(getActivity(), busInfoCursor);

		listBusId = (Spinner) rootView.findViewById(R.id.bus_id);

		listBusId.setAdapter(listBusInfo);
		listBusId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// Any exception while loading or saving the route is swallowed here, so a bad
				// asset leaves the map cleared.
				try {
					dropdown=true;
					TextView bID = (TextView) view.findViewById(R.id.busId);
					// The part before ": " is kept, the prefix word and its space are removed, and
					// the Thai letter becomes k, so an item showing id 8 gives the asset path
					// bp/8.kml.
					String busId = bID.getText().toString().split(": ")[0]; // get
																	// item
																	// selector
					busId = busId.replace("สาย ", "");
					busId = busId.replace("ก", "k");
					pathLineActive = "bp/" + busId + ".kml";
					
					// Clearing first removes the previous route's polylines before the new ones
					// are added.
					googleMap.clear();
					if (pathLineActive != null) {
						if (drawLineBus(pathLineActive)) {
							// set bus active
							// sql
							ManageDB db = new ManageDB(getActivity());
							SQLiteDatabase database = db
									.getWritableDatabase();
							ContentValues val = new ContentValues();
							val.put("bus_id", busId);
							val.put("bus_item", position);
							// Acts as an upsert on the single row with id 1: if no row was
							// updated, the values are inserted, so the table keeps one active bus.
							int check = database.update(
									ManageDB.TABLE_ACTIVE_BUS, val, "id =?",
									new String[] { "1" });
							if (check == 0) {
								database.insert(
										ManageDB.TABLE_ACTIVE_BUS, null, val);
							}
							db.close();
						}
						else{
							// With no asset for this id, both check boxes are hidden and the
							// message is shown.
							go.setVisibility(View.GONE);
							back.setVisibility(View.GONE);
							toast.setText("ยังไม่มีข้อมูลสายทางนี้");
							toast.show();
						}
					}
					
				} catch (Exception e) {
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// Maps services are initialized before setMap so the camera updates built there can be
		// created.
		MapsInitializer.initialize(getActivity()); // initial map
		setMap(rootView, savedInstanceState);

		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		checkLocating = true;
		// Registered after setMap, so it replaces the listener that setMap set to this fragment.
		// Returning false still lets the map run its own my-location handling.
		googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					if (!checkLocating) {
						locationManager.removeUpdates(locationListener);
						toast.setText("ปิดการค้นหาตำแหน่งปัจจุบัน");
					} else {
						// A minimum time of 0 and a minimum distance of 1 metre report every GPS
						// fix after the user moves at least one metre.
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 1,
								locationListener);
						toast.setText("เปิดการติดตามตำแหน่งปัจจุบันอัตโนมัติ");
					}
					checkLocating = !checkLocating;
				} else {
					toast.setText("กรุณาเปิด GPS");
					// With GPS off, the flag stays true, so the next click tries to start updates
					// again.
					checkLocating = true;
				}
				toast.show();
				return false;
			}
		});

		return rootView;
	}

	/**
	 * Does nothing while dropdown is set. Otherwise it clears the map and redraws a blue line for
	 * the outbound points if go is checked and a red line for the return points if back is
	 * checked.
	 */
	public void setCheckChange(){
		if(dropdown==false){
			googleMap.clear();
			if (go.isChecked()) {
					polylineOptions = new PolylineOptions();
					polylineOptions.color(Color.BLUE);
				polylineOptions.addAll(arrayPointsGo);
				polyline = googleMap.addPolyline(polylineOptions);
			}
			if (back.isChecked()) {
				polylineOptions = new PolylineOptions();
				polylineOptions.color(Color.RED);
				polylineOptions.addAll(arrayPointsBack);
				polyline = googleMap.addPolyline(polylineOptions);
			}
		}
	
		
	}
	
	/**
	 * The MapView needs onCreate with the saved state before getMap. The camera then starts at a
	 * fixed coordinate at zoom 11.
	 */
	public void setMap(View rootView, Bundle savedInstanceState) {

		mapView = (MapView) rootView.findViewById(R.id.map); // map
		mapView.onCreate(savedInstanceState);
		if (mapView != null) {
			googleMap = mapView.getMap();
			googleMap.setMyLocationEnabled(true); // turns on my-location layer
			googleMap.setOnMyLocationButtonClickListener(this);
			UiSettings mapSetting = googleMap.getUiSettings();
			mapSetting.setZoomControlsEnabled(true);
			// starter location
			setLocationAndZoom(13.760805, 100.524419, 11);
		}

	}

	/**
	 * Recentres on each new fix while keeping the zoom level the user has chosen.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				setLocationAndZoom(loc.getLatitude(), loc.getLongitude(),
						googleMap.getCameraPosition().zoom);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	// zoom location
	public void setLocationAndZoom(double lat, double lon, float setZoom) {
		// The centre change is applied at once and only the zoom is animated.
		CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat,
				lon));
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(setZoom);
		googleMap.moveCamera(center);
		googleMap.animateCamera(zoom);
	}

	/**
	 * Moves the centre without touching the zoom.
	 */
	public void setLocation(double lat, double lon) {
		CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat,
				lon));
		googleMap.moveCamera(center);
	}

	// on Map life cycle
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Following that onPause stopped starts again.
		if (!checkLocating) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1,
					locationListener);
		}
		// back button
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		// The view must be focusable and focused to receive keys. On back-key release it switches
		// the pager to page 0, or finishes the activity when there is no pager, and consumes the
		// key.
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		LoadAds();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		locationManager.removeUpdates(locationListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((CursorAdapter) listBusId.getAdapter()).getCursor().close();
		dbBus.close();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}



	@Override
	public void onMapLongClick(LatLng arg0) {

	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setVisibility(View.GONE);
		searchItem.setVisible(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (mViewPager != null) {
			// Only when the pager is on page 1 is the saved spinner position read back. Selecting
			// it goes through the spinner listener, which reloads that route.
			if (mViewPager.getCurrentItem() == 1) {

				ManageDB db = new ManageDB(getActivity());
				final SQLiteDatabase database = db.getWritableDatabase();
				Cursor busCursor = database.query(
						ManageDB.TABLE_ACTIVE_BUS, new String[] {
								"bus_id",
								"bus_item" }, null, null,
						null, null, null);

				if (busCursor != null && busCursor.getCount() > 0) {
					busCursor.moveToFirst();
					listBusId.setSelection(busCursor.getInt(1));
				}
				busCursor.close();
				db.close();
			}
		}
	}



	/**
	 * Reads the KML asset line by line and fills the outbound or return point list from each
	 * coordinates line, alternating between them. Each list is drawn as a 4dp polyline, and the
	 * go/back boxes are shown, labelled and checked. It returns true and centres the camera if at
	 * least one line was found, and false if none was or the asset cannot be read.
	 */
	public boolean drawLineBus(String pathLine) {
		boolean checkHaveLine = false;// for centerPoint
		// Fallback centre, kept when no point lands on the middle index. For a block with one
		// point (length 2), the target index becomes 2, which the loop never reaches.
		Double latCen = 13.745278;// for centerPoint
		Double lonCen = 100.533204;// for centerPoint

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					getActivity().getAssets().open(pathLine)));
			String line = "";
			String lat;
			String lon;
			String name = "";
			Boolean checkColor = true;
			go.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
			arrayPointsGo.clear();
			arrayPointsBack.clear();
			try {
				while ((line = br.readLine()) != null) {
					// get name bus
					if (line.contains(": ")) {
						// For a line such as <name>X: Y</name>, the tags are stripped and Y
						// becomes the label for the next line drawn.
						String titleName = line.replace("<name>", "");
						titleName = titleName.replace("</name>", "");
						name = titleName.split(": ")[1];
					}

					// For a line like <coordinates>100.5,13.7,0.0 100.6,13.8,0.0</coordinates>,
					// the three replacements leave 100.5,13.7,100.6,13.8, which is read as
					// longitude,latitude pairs.
					if (line.contains("coordinates")) {
						line = line.replace("<coordinates>", "");
						line = line.replace("0.0 ", "");
						line = line.replace(",0.0</coordinates>", "");
						String[] tempArr;
						polylineOptions = new PolylineOptions();
						tempArr = line.split(",");
						// get positons
						for (int i = 0; i < tempArr.length; i += 2) {
							lon = tempArr[i];
							lat = tempArr[i + 1];
							LatLng latLong = new LatLng(Double.parseDouble(lat),
									Double.parseDouble(lon));
							drawLine(latLong, checkColor, name);
							// Picks a middle pair as the camera centre. With 10 values, 10/2 = 5
							// is odd, so it becomes 5 % 2 + 5 = 6, the fourth of five points. With
							// 8 values it stays 4, the third of four points.
							int devide = tempArr.length / 2;
							// round up to an even index, since i steps by 2
							if (devide % 2 != 0) {
								devide = (tempArr.length / 2) % 2 + tempArr.length / 2;
							}
							if (i == devide) {
								lonCen = Double.parseDouble(lon);// center point
								latCen = Double.parseDouble(lat);// center point
							}
						}
						// design road
						float px = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
										.getDisplayMetrics());
						polylineOptions.width(px);


						dropdown=true;
						checkHaveLine = true;// use for check have line
						// concept line go back
						if (checkColor) {
							polylineOptions.color(Color.BLUE);
							go.setText(name);
							go.setVisibility(View.VISIBLE);
							go.setChecked(true);
							polylineOptions.addAll(arrayPointsGo);
						} else {
							polylineOptions.color(Color.RED);
							back.setText(name);
							back.setVisibility(View.VISIBLE);
							back.setChecked(true);
							polylineOptions.addAll(arrayPointsBack);
						}
						polyline = googleMap.addPolyline(polylineOptions);
						checkColor = !checkColor;
					}

				}

				if (checkHaveLine) {
					setLocationAndZoom(latCen, lonCen, 11);
					return true;
				}
				else
					return false;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Once every route line has been added, or the reading fails, setCheckChange is enabled
				// again and the file closed.
				dropdown = false;
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}return false;

	}

	/**
	 * Adds the point to the outbound list when color is true and to the return list otherwise; the
	 * name is not used.
	 */
	public void drawLine(LatLng latLong, Boolean color, String name) {
		if (color) {
			arrayPointsGo.add(latLong); // add point to array
		} else
			arrayPointsBack.add(latLong);
	}

	/**
	 * Uses the view inflated in onCreateView, so this only works after that has run.
	 */
	public void LoadAds() {
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		Utils.LoadAds(mAdView);
	}
}
