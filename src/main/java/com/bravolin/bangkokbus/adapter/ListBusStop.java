/*
 * Lists stops, showing column 1 of each row as the stop name beside a connector image. A boolean
 * given at construction picks one of two connector assets for the whole list, so every row uses
 * the same image. newView inflates item_busstop and keeps the name and image views in a ViewHolder
 * tag. bindView reads that tag and sets both again for the new row.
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

public class ListBusStop extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * True selects connector_b.png and false selects connector_r.png, for every row alike.
     */
    private boolean color;

    public ListBusStop(Context context, Cursor c,boolean color) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        this.color=color;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.busstop.setText(cursor.getString(1));
        try {
            String name;
            // name depends only on the field set in the constructor, so each bind reopens and
            // decodes the same asset.
            if(color){
              name="connector_b.png";
            }else{
                name="connector_r.png";
            }
            InputStream ims = context.getAssets().open(name);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            viewHolder.imgBus.setImageDrawable(d);
            viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (IOException ex) {

        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_busstop, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.busstop = (TextView) view.findViewById(R.id.busstop);
        viewHolder.busstop.setText(cursor.getString(1));
        viewHolder.imgBus = (ImageView) view.findViewById(R.id.coonnector);
        try {
            String name;
            if(color){
                name="connector_b.png";
            }else{
                name="connector_r.png";
            }
            // The same choice and loading as in bindView, so new and recycled rows look alike.
            InputStream ims = context.getAssets().open(name);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            viewHolder.imgBus.setImageDrawable(d);
            viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (IOException ex) {

        }

        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView busstop;
        ImageView imgBus;
    }
}
