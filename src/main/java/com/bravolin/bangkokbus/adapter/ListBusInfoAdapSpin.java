/*
 * Fills a drop-down in which each cursor row is one line of text: a fixed word with the route
 * value from column 0, a colon, then column 1. Everything before the first colon is drawn bold in
 * the theme_blue colour. newView inflates item_bus_drop, keeps the text view in a ViewHolder tag
 * and formats the row. bindView applies the same formatting to recycled views.
 */
package com.bravolin.bangkokbus.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bravolin.bangkokbus.R;

public class ListBusInfoAdapSpin extends CursorAdapter {
    private LayoutInflater inflater;
    private Context context;

    public ListBusInfoAdapSpin(Context context, Cursor c) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String busId = "สาย " + cursor.getString(0) + ": " + cursor.getString(1);
        // prefixLength counts the characters before the first colon in the built text; if column 0
        // itself contains a colon, the split stops there and only part of the route value is
        // styled.
        int prefixLength = busId.split(":")[0].length();
        SpannableStringBuilder sb = new SpannableStringBuilder(busId);
        final ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_blue));
        final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        // Both spans cover indexes 0 up to prefixLength, exclusive; for route 8 that is the fixed
        // word, the space and 8, so the colon and column 1 stay in the default style.
        sb.setSpan(bss, 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(fcs, 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.busId.setText(sb);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_bus_drop, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.busId = (TextView) view.findViewById(R.id.busId);
        String busId = "สาย " + cursor.getString(0) + ": " + cursor.getString(1);
        // newView computes the prefix the same way as bindView, so a freshly inflated row looks
        // the same as a recycled one.
        int prefixLength = busId.split(":")[0].length();
        SpannableStringBuilder sb = new SpannableStringBuilder(busId);
        final ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_blue));
        final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        sb.setSpan(bss, 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(fcs, 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.busId.setText(sb);
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView busId;
    }
}
