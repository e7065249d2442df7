/*
 * Shows an about page with tappable links and two text boxes whose trimmed contents are sent
 * through ManageAnalytics.sendComment, tagged "comment" or "request", when the matching button is
 * pressed. Each button first calls checkInternetConnected. Without a connection it shows a
 * connect-to-Internet toast. With one it sends only non-blank text and then shows a thank-you
 * toast. All messages go through one Toast created in onCreateView. The options menu callback
 * hides the shared search action on this page.
 */
package com.bravolin.bangkokbus.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolin.bangkokbus.R;

import utils.ManageAnalytics;

public class FragmentAbout extends Fragment {

	public static final String ARG_SECTION_NUMBER = "section_number";
	private Toast toast;
	ViewPager mViewPager;
	public static final String TAG = FragmentAbout.class.getSimpleName();

	public static FragmentAbout newInstance() {
		return new FragmentAbout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_about, container, false);
		// Without this, onCreateOptionsMenu is never called and the search action stays visible.
		setHasOptionsMenu(true);
		TextView about = (TextView) rootView.findViewById(R.id.about);
		// Links in the about text only respond to taps with LinkMovementMethod set.
		about.setMovementMethod(LinkMovementMethod.getInstance());
		// Created once with empty text; the handlers set the text and show it, so repeated presses
		// reuse this single toast instead of queuing new ones.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		final EditText suggestText = (EditText) rootView
				.findViewById(R.id.suggestText);
		final EditText requestText = (EditText) rootView
				.findViewById(R.id.requestText);
		Button suggest = (Button) rootView.findViewById(R.id.suggest);
		Button request = (Button) rootView.findViewById(R.id.request);
		final ManageAnalytics analytic = new ManageAnalytics();
		analytic.setContext(getActivity());
		suggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInternetConnected()) {
					// Blank or whitespace-only input sends nothing and shows no message.
					if (suggestText.getText().toString().trim().length() > 0) {
						analytic.sendComment("comment", suggestText.getText()
								.toString().trim());
						toast.setText("ขอบคุณสำหรับข้อเสนอแนะครับ");
						toast.show();
					}
				} else {
					toast.setText("กรุณาเชื่อมต่อ Internet");
					toast.show();
				}

			}
		});

		request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInternetConnected()) {
					if (requestText.getText().toString().trim().length() > 0) {
						analytic.sendComment("request", requestText.getText()
								.toString().trim());
						toast.setText("ขอบคุณสำหรับข้อเสนอแนะครับ");
						toast.show();
					}
				} else {
					toast.setText("กรุณาเชื่อมต่อ Internet");
					toast.show();
				}

			}
		});
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// hide the search action on this page
		MenuItem fillerSearchViewItem = menu.findItem(R.id.action_search);

		// Both the action view and the menu item are hidden, so the search box cannot appear
		// collapsed or expanded.
		SearchView fillerSearchView = (SearchView) fillerSearchViewItem
				.getActionView();
		fillerSearchView.setVisibility(View.GONE);
		fillerSearchViewItem.setVisible(false);
	}

	public boolean checkInternetConnected() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		boolean isConnected = false;

		// Wi-Fi is checked first, then mobile data. getNetworkInfo returns null for a network type
		// the device lacks, hence the null checks. A connection that is still being set up counts
		// as connected. Other network types count as not connected.
		if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.isConnectedOrConnecting()) {
			isConnected = true;
		} else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.isConnectedOrConnecting()) {
			isConnected = true;
		}

		// Logs the result at debug level under the tag "isConnected".
		Log.d("isConnected", "" + isConnected);
		if (!isConnected) {
			return false;
		} else
			return true;

	}
}
