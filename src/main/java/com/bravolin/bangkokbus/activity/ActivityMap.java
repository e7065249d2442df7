package com.bravolin.bangkokbus.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.CursorAdapter;
import android.widget.Spinner;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.fragment.MapFragment;

/**
 * The route map of the bus in the extra "bus_id", in a MapFragment with no pager, so Back closes
 * it.
 */
public class ActivityMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("สาย " + getIntent().getStringExtra("bus_id"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapFragment()).commit();
        }
    }

    /** The map's view exists by now: selecting the bus in its spinner draws the bus's route. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Spinner listBusId = (Spinner) findViewById(R.id.bus_id);
        Cursor buses = ((CursorAdapter) listBusId.getAdapter()).getCursor();
        for (buses.moveToFirst(); !buses.isAfterLast(); buses.moveToNext()) {
            if (buses.getString(0).equals(getIntent().getStringExtra("bus_id"))) {
                listBusId.setSelection(buses.getPosition());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
