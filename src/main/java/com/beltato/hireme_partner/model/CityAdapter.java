package com.beltato.hireme_partner.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltato.hireme_partner.R;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of City objects. The ArrayAdapter's own item list stays empty, so
 * use getCity, getCityId or getCountryCode rather than getItem to reach a row's data.
 */
public class CityAdapter extends ArrayAdapter<String> {

    final private LayoutInflater inflater;

    // cities shown in the spinner
    private ArrayList<City> citiesCountryCode = new ArrayList<>();
    // font
    private final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Karla-Regular.ttf");


    /**
     * The font field is initialised after super() has set the context. It loads the font asset
     * once per adapter, and construction throws if that asset is missing.
     */
    public CityAdapter(Context context, int spinner_text, ArrayList<City> citiesCountryCode) {
        super(context, spinner_text);
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself. It must not be null, because getCount calls size() on
        // it.
        this.citiesCountryCode = citiesCountryCode;
    }

    @Override
    public int getCount() {
        return citiesCountryCode.size();
    }


    /**
     * Uses the same layout and holder as getDropDownView, so the closed spinner and its open rows
     * look the same.
     */
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final MyViewHolder holder;
        // inflate spinner_text_currency when there is no view to reuse
        if (rowView == null) {
            // Inflated without a parent, so layout params on the row's root are not applied.
            rowView = inflater.inflate(R.layout.spinner_text_currency, null);
            holder = new MyViewHolder();
            holder.spinner_city_name = rowView.findViewById(R.id.spinner_city_name);
            holder.spinner_city_name.setTypeface(font);
            rowView.setTag(holder);
        } else {
            holder = (MyViewHolder) rowView.getTag();
        }

        // show the city name
        holder.spinner_city_name.setText(String.format("%s", citiesCountryCode.get(position).getCity_name()));
        return rowView;
    }


    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        final MyViewHolder holder;
        // inflate spinner_text_currency when there is no view to reuse
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.spinner_text_currency, null);
            holder = new MyViewHolder();
            holder.spinner_city_name = rowView.findViewById(R.id.spinner_city_name);
            holder.spinner_city_name.setTypeface(font);
            rowView.setTag(holder);
        } else {
            holder = (MyViewHolder) rowView.getTag();
        }

        // show the city name
        holder.spinner_city_name.setText(String.format("%s", citiesCountryCode.get(position).getCity_name()));
        return rowView;
    }


    /*This function is used to get the id of the selected city*/
    public String getCityId(int selectedItemPosition) {
        // The position must be within the list. A spinner with no selection reports -1, which
        // would throw here.
        return citiesCountryCode.get(selectedItemPosition).getCity_id();
    }


    // holds the views of one spinner row
    private class MyViewHolder {
        TextView spinner_city_name;
    }

    public City getCity(int selectedItemPosition) {
        return citiesCountryCode.get(selectedItemPosition);
    }

    /*This function is used to get Country Code of selected city*/
    public String getCountryCode(int selectedItemPosition) {
        return citiesCountryCode.get(selectedItemPosition).getCountry_code();
    }


    /*This function is used to set CityCountryCode List*/
    public void setCountryCodes(ArrayList<City> citiesCountryCode) {
        // Swaps the list and then redraws the spinner rows.
        this.citiesCountryCode = citiesCountryCode;
        notifyDataSetChanged();
    }

}
