package com.beltato.hireme_partner.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.utils.Localizer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Photo grid: one cell per image (a server URL or a local file path) with a delete button whose
 * tag is that image, plus a last cell that adds an image. Images added here are the local ones
 * still to be uploaded.
 */
public class CustomImageAdapter extends RecyclerView.Adapter<CustomImageAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<String> images;
    private final ArrayList<String> localImages = new ArrayList<>();
    private View.OnClickListener onDeleteHandle;
    private View.OnClickListener onAddImageButtonHandle;

    public CustomImageAdapter(Activity activity, ArrayList<String> images, Context context, String type) {
        this.activity = activity;
        this.images = images;
    }

    public void setOnDeleteHandle(View.OnClickListener onDeleteHandle) {
        this.onDeleteHandle = onDeleteHandle;
    }

    public void setOnAddImageButtonHandle(View.OnClickListener onAddImageButtonHandle) {
        this.onAddImageButtonHandle = onAddImageButtonHandle;
    }

    public void addImage(String path) {
        images.add(path);
        localImages.add(path);
        notifyDataSetChanged();
    }

    public void remove(String image) {
        images.remove(image);
        localImages.remove(image);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectLocalImage() {
        return localImages;
    }

    @Override
    public int getItemCount() {
        return images.size() + 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isAddCell = position == images.size();
        holder.add.setVisibility(isAddCell ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(isAddCell ? View.GONE : View.VISIBLE);
        if (isAddCell) {
            holder.add.setText(Localizer.getLocalizerString("k_1_s28_upld_img"));
            holder.image.setImageDrawable(null);
            holder.itemView.setOnClickListener(onAddImageButtonHandle);
        } else {
            Glide.with(activity).load(images.get(position)).into(holder.image);
            holder.delete.setTag(images.get(position));
            holder.delete.setOnClickListener(onDeleteHandle);
            holder.itemView.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView add;
        final TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_cell_image);
            add = itemView.findViewById(R.id.tv_cell_add);
            delete = itemView.findViewById(R.id.tv_cell_delete);
        }
    }
}
