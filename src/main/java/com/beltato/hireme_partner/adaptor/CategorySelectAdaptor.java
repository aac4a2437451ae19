/*
 * Shows a multi-choice list of CategoryActor names and keeps the chosen ones in
 * allCategoryChildrenSelected, which callers read or replace through its getter and setter. A
 * row's radio is checked when its category id is in that list, compared ignoring case. Tapping a
 * row toggles it: unchecking removes the item by id. Checking first clears the list when the new
 * item's parent id differs from that of a selected item, then adds it. So a selection does not mix
 * parents wherever parent ids are present.
 */
package com.beltato.hireme_partner.adaptor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.CategoryActor;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectAdaptor extends RecyclerView.Adapter<CategorySelectAdaptor.MyViewHolder> {

    private static final String TAG = "CategorySelectAdaptor";
    /**
     * Selected children. The setter stores the caller's list itself, so later taps add to and
     * remove from that same list.
     */
    private ArrayList<CategoryActor> allCategoryChildrenSelected = new ArrayList<>();
    private final List<CategoryActor> category;

    public CategorySelectAdaptor(Context ctx, List<CategoryActor> allCategory) {
        this.category = allCategory;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_select_categories,
                parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.parent_cat_name.setText(category.get(position).getCat_name());
        holder.radio_select.setChecked(isContains(category.get(position)));
    }

    /**
     * Linear scan by category id ignoring case, so a selected entry matches a row even when it is
     * a different object from the row's own.
     */
    private boolean isContains(CategoryActor categoryActor) {
        for (CategoryActor allCategoryChild : allCategoryChildrenSelected) {
            if (allCategoryChild.getCategory_id().equalsIgnoreCase(categoryActor.getCategory_id()))
                return true;
        }
        return false;
    }

    // Clears the selection when the new item belongs to a different parent category.
    private void removeOtherCategoryItems(CategoryActor allCategoryChild) {
        boolean isRemoved = false;
        if (allCategoryChildrenSelected != null)
            for (int i = 0; i < allCategoryChildrenSelected.size(); i++) {
                if (allCategoryChildrenSelected.get(i) != null && allCategoryChild != null) {
                    Log.d(TAG, "allCategoryChild.getParent_id(): " + allCategoryChild.getParent_id());
                    Log.d(TAG, "allCategoryChildrenSelected.get(i).getParent_id(): " + allCategoryChildrenSelected.get(i).getParent_id());
                    // Only a pair whose parent ids are both non-null can trigger the clear. For
                    // example, with {A, parent "1"} selected, a tap on B with parent "2" empties
                    // the list, and the click handler then adds B.
                    if (allCategoryChildrenSelected.get(i).getParent_id() != null && allCategoryChild.getParent_id() != null && !allCategoryChildrenSelected.get(i).getParent_id().equalsIgnoreCase(allCategoryChild.getParent_id())) {
                        isRemoved = true;
                        break;
                    }
                }
            }
        if (isRemoved) {
            allCategoryChildrenSelected.clear();
            // A change, not a data set change, so the clicked row keeps its adapter position.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    private void remove(CategoryActor categoryActor) {
        // Removes only the first entry with a matching id. The break also stops the loop from
        // walking the indices that shifted after the removal.
        for (int i = 0; i < allCategoryChildrenSelected.size(); i++) {
            if (allCategoryChildrenSelected.get(i).getCategory_id().equalsIgnoreCase(categoryActor.getCategory_id())) {
                allCategoryChildrenSelected.remove(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public ArrayList<CategoryActor> getAllCategoryChildrenSelected() {
        return allCategoryChildrenSelected;
    }

    /**
     * Does not notify, so visible radios change only as rows are bound again.
     */
    public void setAllCategoryChildrenSelected(ArrayList<CategoryActor> allCategoryChildrenSelected) {
        this.allCategoryChildrenSelected = allCategoryChildrenSelected;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView parent_cat_name;
        private final CompoundButton radio_select;

        MyViewHolder(View itemView) {
            super(itemView);
            parent_cat_name = itemView.findViewById(R.id.categoryTitle);
            radio_select = itemView.findViewById(R.id.radio_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the radio's current state. Rows cleared by
                    // removeOtherCategoryItems are bound again with their new state.
                    if (radio_select.isChecked()) {
                        remove(category.get(getAdapterPosition()));
                        radio_select.setChecked(false);
                    } else {
                        // The clear must run before the add, or the new item would be wiped along
                        // with the rest. A later tap on C with parent "2" after B leaves both
                        // selected.
                        removeOtherCategoryItems(category.get(getAdapterPosition()));
                        radio_select.setChecked(true);
                        allCategoryChildrenSelected.add(category.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
