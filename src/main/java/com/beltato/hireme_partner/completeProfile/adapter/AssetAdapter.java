/*
 * Lists a partner's assets in a RecyclerView, followed by one trailing slot for adding a new
 * asset. Each bound row stores its AllPartnerAsset as the view tag, and the click handlers read
 * that tag back to open the asset, add a new one or remove one through AssetClickListener. PDFs
 * show a fixed icon; images load from their local path if set, otherwise from a server path. The
 * remove button appears only for assets without a local path.
 */
package com.beltato.hireme_partner.completeProfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.AllPartnerAsset;

import java.util.ArrayList;
import java.util.List;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.ViewHolder> {

    /**
     * Never null after construction or setDocuments, because a null argument is replaced by an
     * empty list. A non-null list is held as passed, so additions change the caller's list too.
     */
    private List<AllPartnerAsset> assets = new ArrayList<>();
    private AssetClickListener assetClickListener;
    private Context context;

    public AssetAdapter(Context context, List<AllPartnerAsset> assets, AssetClickListener assetClickListener) {
        this.assets = assets == null ? new ArrayList<>() : assets;
        this.context = context;
        this.assetClickListener = assetClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_document_upload, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position < assets.size()) {
            AllPartnerAsset asset = assets.get(position);
            if (asset != null) {
                // The file type is compared ignoring case, so "PDF" and "pdf" both get the icon.
                if (asset.getFileType().equalsIgnoreCase("pdf")) {
                    holder.ivAssetImage.setImageResource(R.drawable.pdf_icon);
                    // Assets with a local path get no remove button and a null tag, so the remove
                    // listener ignores them.
                    if (asset.getImgLocalPath() != null) {
                        holder.ivRemoveAsset.setVisibility(View.GONE);
                        holder.ivRemoveAsset.setTag(null);
                    } else {
                        holder.ivRemoveAsset.setVisibility(View.VISIBLE);
                        holder.ivRemoveAsset.setTag(asset);
                    }

                } else {
                    if (asset.getImgLocalPath() != null) {
                        holder.ivAssetImage.setImageURI(asset.getImgLocalPath());
                        holder.ivRemoveAsset.setVisibility(View.GONE);
                        holder.ivRemoveAsset.setTag(null);
                    } else {
                        holder.ivAssetImage.setImageURI("https://www.partner-host.example/development/OnDemand/ver5/images/originals/"
                                + asset.getImgPath());
                        holder.ivRemoveAsset.setVisibility(View.VISIBLE);
                        holder.ivRemoveAsset.setTag(asset);
                    }
                }

                // The click listener reads this tag back; a null tag means the row acts as an add
                // slot.
                holder.itemView.setTag(asset);
            } else {
                // A null entry in the list is drawn as an upload placeholder and behaves like the
                // add slot.
                holder.ivAssetImage.setImageResource(R.drawable.upload_image_icon);
                holder.ivRemoveAsset.setVisibility(View.GONE);
                holder.ivRemoveAsset.setTag(null);
                holder.itemView.setTag(null);
            }
        } else {
            // Positions past the list, which means the extra last row counted by getItemCount,
            // show the upload placeholder.
            holder.ivAssetImage.setImageResource(R.drawable.upload_image_icon);
            holder.ivRemoveAsset.setVisibility(View.GONE);
            holder.ivRemoveAsset.setTag(null);
            holder.itemView.setTag(null);
        }
        // Listeners are set on every bind and read the tag at click time, so a recycled holder
        // always acts on the asset it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPartnerAsset document = (AllPartnerAsset) v.getTag();
                if (assetClickListener != null) {
                    if (document != null)
                        assetClickListener.onAssetClicked(document);
                    else
                        assetClickListener.onAddNewAssetClicked();
                }
            }
        });

        holder.ivRemoveAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPartnerAsset document = (AllPartnerAsset) v.getTag();
                if (assetClickListener != null && document != null) {
                    assetClickListener.onRemoveAssetClicked(document);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the add slot: three assets give four rows, with the slot at position
        // 3.
        return assets.size() + 1;
    }

    public void setDocuments(List<AllPartnerAsset> documents) {
        this.assets = documents == null ? new ArrayList<>() : documents;
        this.notifyDataSetChanged();
    }

    /**
     * When startFromLast is true the asset is inserted at the front, otherwise it is appended. The
     * whole list is redrawn either way.
     */
    public void addDocument(AllPartnerAsset document, boolean startFromLast) {
        if (startFromLast)
            this.assets.add(0, document);
        else
            this.assets.add(document);
        this.notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAssetImage;
        public ImageView ivRemoveAsset;

        public ViewHolder(View v) {
            super(v);

            this.ivAssetImage = v.findViewById(R.id.ivAssetImage);
            this.ivRemoveAsset = v.findViewById(R.id.ivRemoveAsset);
        }
    }
}
