/*
 * Shows search results as column 1 of each row next to one image that every row shares, read from
 * the asset path given to the constructor. newView inflates item_bus_search, keeps both views in a
 * ViewHolder tag, sets the text and loads the image. bindView only replaces the text, because the
 * image is the same for each row and stays on recycled views.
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

public class ListBusInfoSearchAdap extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Asset path of the single image used for every row; it also decides the scale type.
     */
    private String path;

    public ListBusInfoSearchAdap(Context context, Cursor c, String path) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        this.path=path;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.busId.setText(cursor.getString(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_bus_search, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.busId = (TextView) view.findViewById(R.id.bus_id);
        viewHolder.busId.setText(cursor.getString(1));
        viewHolder.imgBus = (ImageView) view.findViewById(R.id.img_bus);
        try {
            InputStream ims = context.getAssets().open(path);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            viewHolder.imgBus.setImageDrawable(d);
            // Paths containing bts keep the image's aspect ratio with FIT_CENTER, while all others
            // stretch it to fill the view with FIT_XY.
            if(path.contains("bts")){
                viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else{
                viewHolder.imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (IOException ex) {

        }
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView busId;
        ImageView imgBus;
    }
}
