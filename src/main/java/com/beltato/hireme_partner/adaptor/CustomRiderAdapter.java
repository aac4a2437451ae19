package com.beltato.hireme_partner.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.model.Trip;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.wallet.Utils;

import java.util.ArrayList;

/**
 * Rows of the job history: job id, date, category, address, amount and status of each past job.
 */
public class CustomRiderAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<TripModel> trips;

    public CustomRiderAdapter(Activity activity, ArrayList<TripModel> trips) {
        this.activity = activity;
        this.trips = trips;
    }

    public void clear() {
        trips.clear();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<TripModel> data) {
        trips.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public TripModel getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_job_history, parent, false);
        }
        Trip trip = trips.get(position).trip;
        ((TextView) convertView.findViewById(R.id.tv_history_job_id)).setText(
                Localizer.getLocalizerString("k_2_s23_job_id") + " : " + trip.getTrip_id());
        ((TextView) convertView.findViewById(R.id.tv_history_date)).setText(Utils.convertServerDateToAppLocalDate(trip.getTrip_date()));
        ((TextView) convertView.findViewById(R.id.tv_history_category)).setText(trip.getCat_name());
        ((TextView) convertView.findViewById(R.id.tv_history_address)).setText(trip.getTrip_to_loc());
        ((TextView) convertView.findViewById(R.id.tv_history_amount)).setText(
                ((Controller) activity.getApplication()).formatAmountWithCurrencyUnit(trip.getTrip_pay_amount()));
        ((TextView) convertView.findViewById(R.id.tv_history_status)).setText(trip.getTrip_status());
        return convertView;
    }
}
