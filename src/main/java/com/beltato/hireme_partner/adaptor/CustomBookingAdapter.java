package com.beltato.hireme_partner.adaptor;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.JobDetailsActivity1;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home screen's job tabs (new requests, ongoing jobs); a tap opens the job.
 */
public class CustomBookingAdapter extends RecyclerView.Adapter<CustomBookingAdapter.ViewHolder> {

    private final Application application;
    private final ArrayList<GetNewRequestClass> jobs;

    public CustomBookingAdapter(Application application, int position, ArrayList<GetNewRequestClass> jobs, String partnerId) {
        this.application = application;
        this.jobs = jobs;
    }

    public void clearData() {
        jobs.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GetNewRequestClass> data) {
        jobs.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GetNewRequestClass job = jobs.get(position);
        holder.category.setText(job.getCat_name());
        holder.status.setText(job.getTrip_status());
        holder.jobId.setText(Localizer.getLocalizerString("k_2_s23_job_id") + " : " + job.getJobId());
        if (job.getUserDataList() != null && !job.getUserDataList().isEmpty()) {
            holder.customer.setText(job.getUserDataList().get(0).getU_fname() + " " + job.getUserDataList().get(0).getU_lname());
        }
        holder.date.setText(Utils.convertServerDateToAppLocalDate(job.getTrip_date()));
        holder.address.setText(job.getTrip_to_loc());

        // Unread chat messages of this job
        int messageCount = 0;
        for (DataSnapshot jobMessages : ((Controller) application).messagesList) {
            if (jobMessages.getKey().equals(job.getJobId())) {
                for (DataSnapshot message : jobMessages.getChildren()) {
                    if (message.hasChild("is_read") && !message.child("is_read").getValue(Boolean.class)) {
                        messageCount = messageCount + 1;
                    }
                }
                break;
            }
        }
        holder.unread.setText(String.valueOf(messageCount));
        holder.unread.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARRAYLIST", job);
            Intent intent = new Intent(application, JobDetailsActivity1.class);
            intent.putExtra("BUNDLE", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView category, status, jobId, customer, date, address, unread;

        ViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.tvBookingCategory);
            status = itemView.findViewById(R.id.tvBookingStatus);
            jobId = itemView.findViewById(R.id.tvBookingJobId);
            customer = itemView.findViewById(R.id.tvBookingCustomer);
            date = itemView.findViewById(R.id.tvBookingDate);
            address = itemView.findViewById(R.id.tvBookingAddress);
            unread = itemView.findViewById(R.id.tvBookingUnread);
        }
    }
}
