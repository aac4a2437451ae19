/*
 * Lists predicted addresses as text rows and hands taps to one external View.OnClickListener. Each
 * bind tags the row's layout_search1 with its PredictAddress, so the shared listener can find
 * which entry was tapped by reading the clicked view's tag.
 */
package com.beltato.hireme_partner.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.SlideEditProfile.PredictAddress;

import java.util.List;

public class CustomAutoLocationAdapter extends RecyclerView.Adapter<CustomAutoLocationAdapter.MyViewHolder> {
    /**
     * Held by reference, and the row count and contents follow this list, so changes to it appear
     * only after the adapter is notified.
     */
    private final List<PredictAddress> locationList;
    private final Activity ctx;
    private View.OnClickListener onClickListener;

    public CustomAutoLocationAdapter(Activity ctx, List<PredictAddress> locationList) {
        this.ctx = ctx;
        this.locationList = locationList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_custom_auto_location_adapter,
                parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tv_locationName.setText(locationList.get(position).getAddress());
        // The tag is set again on every bind, so a recycled row carries the entry it currently
        // shows rather than an earlier one.
        holder.layout_search1.setTag(locationList.get(position));
        holder.layout_search1.setOnClickListener(onClickListener);
    }

    /**
     * Rows that are already bound keep the listener they received at bind time. Call this before
     * the list is shown, or rebind afterwards.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_locationName;
        private RecyclerView recyclerView_search;
        private final LinearLayout layout_search1;
        private final TextView tv_search_pickup;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_locationName = itemView.findViewById(R.id.tv_locationName);
            layout_search1 = itemView.findViewById(R.id.layout_search1);
            tv_search_pickup = ctx.findViewById(R.id.tv_search_pickup);
        }
    }
}
