/*
 * Shows search results as RecyclerView rows. Each position reads from three parallel lists: a name
 * from nameFindList, an image source from allCategoriesChild loaded through Glide, and an id from
 * idFindList. The row count comes from allCategoriesChild. Tapping a row looks that id up among
 * the parent CategoryActor entries and shows a toast with the id and the matching parent's name.
 */
package com.beltato.hireme_partner.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.CategoryActor;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    /**
     * allCategoriesChild sets the row count, so nameFindList and idFindList need at least as many
     * entries, or get(position) throws IndexOutOfBoundsException.
     */
    private final List allCategoriesChild;
    private final List nameFindList, idFindList;
    private final Context ctx;
    private final List<CategoryActor> parentList;
    /**
     * Shared by all rows' click handlers; it keeps the name from the last match and is not cleared
     * when a later tap finds none.
     */
    private String parentName;

    public SearchAdapter(Context ctx,List allCategoriesChild, List nameFindList,List idFindList,List<CategoryActor> parentList) {
        this.allCategoriesChild = allCategoriesChild;
        this.nameFindList = nameFindList;
        this.ctx = ctx;
        this.parentList=parentList;
        this.idFindList=idFindList;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_name.setText(nameFindList.get(position).toString());
        // Each element's toString() is the load source; the placeholder shows while loading and
        // tools_icon replaces it if loading fails.
        Glide.with(ctx)
                .load(allCategoriesChild.get(position).toString())
                .placeholder(R.drawable.user_placeholder)
                .error(R.drawable.tools_icon)
                .into(holder.cimagev_main);

        // A new listener is set on every bind, replacing the one a recycled row had, and it
        // captures the position from that bind.
        holder.layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not break, so several parents with the same id each toast and
                // parentName ends as the last one; the comparison ignores case.
                for(int i=0;i<parentList.size();i++){
                    if( idFindList.get(position).toString().equalsIgnoreCase(parentList.get(i).getCategory_id())){
                        parentName=parentList.get(i).getCat_name();
                        Toast.makeText(ctx, idFindList.get(position).toString()+" "+parentName, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }



    @Override
    public int getItemCount() {
        return allCategoriesChild.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView cimagev_main;
        private final LinearLayout layout_search;

        MyViewHolder(View view) {
            super(view);
            layout_search=view.findViewById(R.id.layout_search);
            cimagev_main =view.findViewById(R.id.cimagev_main);
            tv_name = view.findViewById(R.id.tv_name);


        }
    }
}
