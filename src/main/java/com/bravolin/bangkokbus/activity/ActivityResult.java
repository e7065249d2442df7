/*
 * Lists the buses that serve one road or stop. It opens the bus database and selects, from the
 * detail table, every bus whose id appears in a line-table row matching the tapped name. It then
 * shows those buses or a no-result message. The cursor and the database stay open for the list
 * adapter until onDestroy closes both.
 */
package com.bravolin.bangkokbus.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;
import com.bravolin.bangkokbus.adapter.ListBusInfoAdap;
import com.bravolin.bangkokbus.database.ManageBusDB;
import com.google.android.gms.ads.AdView;

import utils.ManagePath;
import utils.Utils;

/**
 * The buses that serve the road or stop in the extras: "key" is road, busstop, bts or mrt and
 * "value" is the name tapped in the search list.
 */
public class ActivityResult extends AppCompatActivity {
    private ManageBusDB db;
    private Cursor busInfoCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_bus);
        // Only the key "road" searches the road column; busstop, bts, mrt and any other or missing
        // key search the bus_stop column.
        String column = "road".equals(getIntent().getStringExtra("key")) ? "road" : "bus_stop";
        String value = getIntent().getCharSequenceExtra("value").toString();
        setTitle(value);

        db = new ManageBusDB(this, ManagePath.getPath(this));
        // The tapped name is bound as a parameter, so quotes in it do not change the SQL; only the
        // column, one of two fixed names, is concatenated.
        busInfoCursor = db.getWritableDatabase().rawQuery("SELECT bus_id, bus_name, time, id as _id FROM "
                + ManageBusDB.TABLE_BUS_DETAIL + " WHERE bus_id IN (SELECT bus_id FROM "
                + ManageBusDB.TABLE_BUS_LINE + " WHERE " + column + " = ?)", new String[]{value});
        ListView listView = (ListView) findViewById(R.id.list_bus);
        if (busInfoCursor.getCount() <= 0) {
            TextView noResult = (TextView) findViewById(R.id.noresult);
            noResult.setText("ไม่พบผลลัพธ์สำหรับ  \"" + value + "\"");
            noResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(new ListBusInfoAdap(this, busInfoCursor));
        }
        Utils.LoadAds((AdView) findViewById(R.id.adView));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        busInfoCursor.close();
        db.close();
    }
}
