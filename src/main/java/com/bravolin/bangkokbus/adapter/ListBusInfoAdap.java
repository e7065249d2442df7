/*
 * Binds cursor rows to list items that show a route label from column 0, a two-line detail from
 * columns 1 and 2, and a route image read from the app's assets. newView inflates item_bus, keeps
 * its three child views in a ViewHolder stored as the view's tag, and fills them from the current
 * row. bindView later reads that tag to refill a recycled view with another row. The image is
 * looked up by route value under imgb/, and imgb/default.png is used when that asset is missing or
 * its stream reports no available bytes.
 */
package com.bravolin.bangkokbus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;

import java.io.IOException;
import java.io.InputStream;

public class ListBusInfoAdap extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;

    public ListBusInfoAdap(Context context, Cursor c) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set only in newView, so this cast relies on every view passed here having
        // been created by this adapter's newView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String busId = "สาย: " + cursor.getString(0);
        viewHolder.busId.setText(busId);
        viewHolder.busDetail.setText(cursor.getString(1) + "\n" + cursor.getString(2));
        try {
            // The asset name is imgb/b, then the route value with each ก replaced by k, then .png;
            // for example, route value 8 gives imgb/b8.png.
            InputStream ims = context.getAssets().open("imgb/b" + cursor.getString(0).replace("ก","k") + ".png");
            // A stream reporting zero available bytes is handled like a missing image, and it is
            // closed before the default is opened so it is not left open.
            if (ims.available()==0){
                ims.close();
                ims=context.getAssets().open("imgb/default.png");
            }
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            viewHolder.imgBus.setImageDrawable(d);
            viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (IOException ex) {
            // open throws IOException when the route's asset does not exist, so this branch loads
            // the default instead; if that also fails, a recycled view keeps the image of the row
            // it showed before.
            try {
                InputStream ims = context.getAssets().open("imgb/default.png");
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                viewHolder.imgBus.setImageDrawable(d);
                viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_bus, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.busId = (TextView) view.findViewById(R.id.bus_id);
        String busId = "สาย: " + cursor.getString(0);
        viewHolder.busId.setText(busId);
        viewHolder.busDetail = (TextView) view.findViewById(R.id.bus_detail);
        viewHolder.busDetail.setText(cursor.getString(1) + "\n " + cursor.getString(2));
        viewHolder.imgBus = (ImageView) view.findViewById(R.id.img_bus);
        try {
            InputStream ims = context.getAssets().open("imgb/b" + cursor.getString(0).replace("ก","k") + ".png");
            if (ims.available()==0) {
                ims.close();
                ims = context.getAssets().open("imgb/default.png");
            }
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            viewHolder.imgBus.setImageDrawable(d);
            viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (IOException ex) {
            try {
                InputStream ims = context.getAssets().open("imgb/default.png");
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                viewHolder.imgBus.setImageDrawable(d);
                viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Storing the holder as the tag lets bindView skip the findViewById lookups when a view is
        // reused.
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView busId;
        TextView busDetail;
        ImageView imgBus;
    }
}
