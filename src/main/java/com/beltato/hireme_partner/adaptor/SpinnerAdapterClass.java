/*
 * Feeds a fixed set of price-unit labels to an adapter-backed selector such as a Spinner. getIndex
 * turns a stored label back into the position to select. The closed view and the dropdown rows
 * both inflate spinner_dropdown and show the label at that position.
 */
package com.beltato.hireme_partner.adaptor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.beltato.hireme_partner.R;

import java.util.List;

public class SpinnerAdapterClass extends BaseAdapter {
    Typeface font;
    private final LayoutInflater inflater;
    List data;
    /**
     * Index 0 is an empty label, and getIndex falls back to it when nothing matches.
     */
    private final String[] units = new String[]{"", "Per Hour", "Per Session", "Per Week", "Per Month", "Per Visit", "Per Event", "Per Sqft", "Fixed"};
    public SpinnerAdapterClass(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }
    /**
     * The match ignores case: getIndex("per week") returns 3. An unknown label or null returns 0,
     * because equalsIgnoreCase(null) is false.
     */
    public int getIndex(String data){
        for(int k=0;k<units.length;k++){
            if(units[k].equalsIgnoreCase(data)){
                return k;
            }
        }
        return 0;
    }
    @Override
    public int getCount() {
        return units.length;
    }

    @Override
    public String getItem(int i) {
        return units[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View result = inflater.inflate(R.layout.spinner_dropdown, null);
        MyViewHolder holder = new MyViewHolder();
        holder.spinner_textview = result.findViewById(R.id.spinner_textview);
        holder.spinner_textview.setText(units[position]);

        return result;

    }

    @Override
    @NonNull
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Uses the same layout and text as getView, but also stores the holder as the view's tag.
        View result = inflater.inflate(R.layout.spinner_dropdown, null);
        MyViewHolder holder = new MyViewHolder();
        holder.spinner_textview = result.findViewById(R.id.spinner_textview);
        holder.spinner_textview.setText(units[position]);
        result.setTag(holder);
        return result;
    }

    private class MyViewHolder {
        TextView spinner_textview;
    }
}
