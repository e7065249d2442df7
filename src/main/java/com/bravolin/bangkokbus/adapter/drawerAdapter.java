/*
 * Fills a drawer menu of text entries, giving positions 0 to 5 a left-hand icon chosen by
 * position. The entry whose position equals the one passed to the constructor gets a highlighted
 * variant of its icon. getView reuses convertView when given one, so the text view is looked up
 * only once per inflated view through a ViewHolder tag.
 */
package com.bravolin.bangkokbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;

public class drawerAdapter extends ArrayAdapter<String> {
    private String[] names;
    /**
     * Index of the highlighted entry, set only in the constructor here.
     */
    int currentPosition;

    public drawerAdapter(Context context, String[] name, int curPosition) {
        super(context, R.layout.item_drawer, name);
        this.names = name;
        this.currentPosition = curPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_drawer, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // names is the same array passed to super, so names[position] matches the adapter's item
        // at that position.
        viewHolder.name.setText(names[position]);

        // The icon is set on every call because a recycled view still carries the icon of the row
        // it showed before; positions past 5 get no icon from this chain.
        if(position==0){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map_b, 0, 0, 0);

        }else if(position==1){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bus_r, 0, 0, 0);

        }else if(position==2){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_track, 0, 0, 0);

        }else if(position==3){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_app_p, 0, 0, 0);

        }else if(position==4){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_g, 0, 0, 0);

        }else if(position==5){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exit,0,0,0);

        }


        // This second pass overrides only the selected entry; for example, with currentPosition 1,
        // row 1 first gets ic_bus_r and then ic_bus_w, and rows 0 and 2 keep their default icons.
        if(position==0&&currentPosition==position){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map_w,0,0,0);

        }else if(position==1&&currentPosition==position){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bus_w,0,0,0);

        }else if(position==2&&currentPosition==position){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_track_b,0,0,0);

        }else if(position==3&&currentPosition==position){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_app_w,0,0,0);

        }else if(position==4&&currentPosition==position){

            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_w,0,0,0);
        }else if(position==5&&currentPosition==position){

            // Position 5 gets ic_exit in both passes, so the exit entry looks the same whether or
            // not it is selected.
            viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exit,0,0,0);

        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageView sign;
    }
}
