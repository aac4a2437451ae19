/*
 * Shows business categories as expandable cards, each holding a three-column grid of child
 * categories driven by BusinessCategoryChildAdapter. Selection is stored in the CategoryActor
 * objects themselves, so the getters walk the list afterwards to collect selected parents or
 * children as lists or comma-joined ID strings. Tapping a card that has children toggles its
 * expanded state and redraws it, then scrolls the outer list to it after a short delay. Tapping a
 * card without children toggles its own selection. The city's ID is passed to each child adapter.
 */
package com.beltato.hireme_partner.completeProfile.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.City;

import java.util.ArrayList;
import java.util.List;

public class BusinessCategoryAdapter extends RecyclerView.Adapter<BusinessCategoryAdapter.ViewHolder> {
    private List<CategoryActor> categoryActors;
    private City city;
    private final Context context;
    /**
     * The outer list, kept so that an expanded card can be scrolled into view.
     */
    private final RecyclerView recylerView_table;

    public BusinessCategoryAdapter(Context aContext, List<CategoryActor> categoryActors, RecyclerView recylerView_table, City aCity) {
        this.categoryActors = categoryActors == null ? new ArrayList<>() : categoryActors;
        this.context = aContext;
        this.recylerView_table = recylerView_table;
        this.city = aCity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_categories, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding does nothing for NO_POSITION or for positions past the list.
        if (position == RecyclerView.NO_POSITION) return;
        if (position < categoryActors.size()) {
            final CategoryActor data = categoryActors.get(position);
            holder.bind(this, data, recylerView_table, city);
        }
    }

    public int getItemCount() {
        return categoryActors.size();
    }

    public void setCategoryActors(List<CategoryActor> allCategoryActors, City aCity) {
        // Unlike the constructor, this stores a null list as it is.
        this.categoryActors = allCategoryActors;
        this.city = aCity;
        this.notifyDataSetChanged();
    }

    /**
     * Joins the IDs of selected top-level categories with commas, in list order. Selected IDs 4
     * and 9 give "4,9"; no selection gives an empty string.
     */
    public String getSelectedCategories() {
        StringBuilder catIds = new StringBuilder();
        for (int i = 0; i < this.categoryActors.size(); i++) {
            CategoryActor categoryActor = this.categoryActors.get(i);
            if (categoryActor.isSelected()) {
                if (catIds.length() > 0) catIds.append(",");
                catIds.append(categoryActor.getCategory_id());
            }
        }
        return catIds.toString();
    }

    public List<CategoryActor> getSelectedCategoriesList() {
        List<CategoryActor> selectedCategories = new ArrayList<>();
        for (int i = 0; i < this.categoryActors.size(); i++) {
            CategoryActor categoryActor = this.categoryActors.get(i);
            if (categoryActor.isSelected()) {
                selectedCategories.add(categoryActor);
            }
        }
        return selectedCategories;
    }


    /**
     * Applies the same join to every parent's children, whether or not the parent is selected or
     * expanded. It reads getCategory_id, while getSelectedChildCategoryIDsList reads
     * getCategoryId.
     */
    public String getSelectedChildCategories() {
        StringBuilder childCatIds = new StringBuilder();
        for (CategoryActor categoryActor : this.categoryActors) {
            for (int i = 0; i < categoryActor.getChild().size(); i++) {
                CategoryActor cat = categoryActor.getChild().get(i);
                if (cat.isSelected()) {
                    if (childCatIds.length() > 0) childCatIds.append(",");
                    childCatIds.append(cat.getCategory_id());
                }
            }
        }
        return childCatIds.toString();
    }

    /**
     * Collects selected children from every parent, in parent order and then child order.
     */
    public List<CategoryActor> getSelectedChildCategoriesList() {
        List<CategoryActor> childCat = new ArrayList<>();
        for (CategoryActor categoryActor : this.categoryActors) {
            for (int i = 0; i < categoryActor.getChild().size(); i++) {
                CategoryActor cat = categoryActor.getChild().get(i);
                if (cat.isSelected()) {
                    childCat.add(cat);
                }
            }
        }
        return childCat;
    }

    /**
     * Finds the same children as getSelectedChildCategoriesList but keeps only their getCategoryId
     * values.
     */
    public List<String> getSelectedChildCategoryIDsList() {
        List<String> selectedCategories = new ArrayList<>();
        for (CategoryActor categoryActor : this.categoryActors) {
            for (int i = 0; i < categoryActor.getChild().size(); i++) {
                CategoryActor cat = categoryActor.getChild().get(i);
                if (cat.isSelected()) {
                    selectedCategories.add(cat.getCategoryId());
                }
            }
        }
        return selectedCategories;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final RecyclerView rvChildCategories;
        final CheckBox radio_select;
        final View vExtraWhite;
        final CardView cardView;
        final TextView categoryDescription;
        final ImageView image_background;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.categoryTitle);
            rvChildCategories = itemView.findViewById(R.id.innerRecyclerView);
            radio_select = itemView.findViewById(R.id.radio_select);
            this.cardView = (CardView) itemView.findViewById(R.id.cardView);
            this.categoryDescription = (TextView) itemView.findViewById(R.id.categoryDescription);
            image_background = itemView.findViewById(R.id.image_background);
            vExtraWhite = itemView.findViewById(R.id.vExtraWhite);
        }

        public void bind(final BusinessCategoryAdapter adapter, final CategoryActor data, RecyclerView recylerView_table, City aCity) {
            this.name.setText(data.getCat_name());
            this.categoryDescription.setText(data.getCatDesc());
            this.name.setText(data.getCatName());
            this.radio_select.setChecked(data.isSelected());
            // A new layout manager and child adapter are created on every bind, so the grid always
            // reflects the current data. The child adapter also gets this row's checkbox, and "0"
            // as the city ID when there is no city.
            this.rvChildCategories.setLayoutManager(new GridLayoutManager(this.itemView.getContext(), 3));
            this.rvChildCategories.setAdapter(new BusinessCategoryChildAdapter(this.itemView.getContext(), data, this.radio_select, aCity != null ? aCity.getCity_id() : "0"));

            // vExtraWhite is shown only while the child grid is hidden, so exactly one of the two
            // fills that space.
            if (data.isExpanded()) {
                this.vExtraWhite.setVisibility(View.GONE);
                this.rvChildCategories.setVisibility(View.VISIBLE);
            } else {
                this.rvChildCategories.setVisibility(View.GONE);
                this.vExtraWhite.setVisibility(View.VISIBLE);
            }


            this.cardView.setOnClickListener(view -> {
                // The position is read at click time, so a row that has moved still notifies the
                // correct item.
                int position = getBindingAdapterPosition();
                if (data.getChild().size() > 0) {
                    data.setExpanded(!data.isExpanded());
                    adapter.notifyItemChanged(position);
                    try {
                        if (data.isExpanded()) {
                            // The scroll waits 250 ms so the redraw requested by notifyItemChanged
                            // can expand the row first. Any failure is only logged.
                            new Handler().postDelayed(() -> {
                                try {
                                    recylerView_table.smoothScrollToPosition(position);
                                } catch (Exception e) {
                                    Log.e("BINDER", "bind: " + e.getMessage(), e);
                                }
                            }, 250);
                        }
                    } catch (Exception e) {
                        Log.e("BINDER", "bind: " + e.getMessage(), e);
                    }

                } else {
                    // A category without children toggles its own selection and updates the
                    // checkbox directly, without a redraw.
                    data.setSelected(!data.isSelected());
                    this.radio_select.setChecked(data.isSelected());
                    this.rvChildCategories.setVisibility(View.GONE);
                    this.vExtraWhite.setVisibility(View.VISIBLE);
                }
            });


        }
    }
}
