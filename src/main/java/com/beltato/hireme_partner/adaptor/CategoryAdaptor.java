/*
 * Shows a single-choice list of category names, each rendered from an element's toString(), and
 * reports the chosen name through CallBack. The selected row index lives in mSelectedItem. A click
 * sets it and rebinds every row so that only that radio is checked. setAllCategoryChildrenSelected
 * can preset it by mapping currentCategoryId to a name through a list of CategoryActor. The
 * callback must be registered with setOnShareClickedListener before a row is clicked or a selected
 * row is bound.
 */
package com.beltato.hireme_partner.adaptor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.CategoryActor;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdaptor extends RecyclerView.Adapter<CategoryAdaptor.MyViewHolder> {

    private static final String TAG = "CategoryAdaptor";
    private CallBack mCallBack;
    ArrayList<CategoryActor> allCategoryChildren = new ArrayList<>();
    /**
     * -1 means no row is selected, so onBindViewHolder checks no radio and sends no callback.
     */
    private int mSelectedItem = -1;
    private String currentCategory = "";
    private String currentCategoryId = "";
    private ArrayList<CategoryActor> allCategoriesList = new ArrayList<>();
    /**
     * Raw list of the rows. Only its elements' toString() is used, both for the displayed text and
     * for matching currentCategory by name.
     */
    private final List category;

    public CategoryAdaptor(Context ctx, List allCategory, ArrayList<CategoryActor> allCategoryChildren, String currentCategoryId) {
        this.category = allCategory;
        this.allCategoryChildren = allCategoryChildren;
        this.currentCategoryId = currentCategoryId;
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
        holder.parent_cat_name.setText(category.get(position).toString());
        holder.radio_select.setChecked(mSelectedItem == position);
        // Every bind of the selected row calls onClickShare again, so after a click's
        // notifyDataSetChanged, or when scrolling back to that row, the listener can get the same
        // name more than once.
        if (mSelectedItem > -1) {
            if (mSelectedItem == position)
                mCallBack.onClickShare(category.get(position).toString());
        }
    }

    @Override
    public int getItemCount() {
        return category.size();
    }

    public void setAllCategoryChildrenSelected(ArrayList<CategoryActor> allCategoriesList) {
        this.allCategoriesList = allCategoriesList;
        try {
            // Resolves the id to a name, ignoring case. With several matches the last one wins,
            // and with none currentCategory keeps its earlier value.
            for (int j = 0; j < allCategoriesList.size(); j++) {
                if (allCategoriesList.get(j).getCategory_id().equalsIgnoreCase(currentCategoryId)) {
                    currentCategory = allCategoriesList.get(j).getCat_name();
                }
            }
            // Matches names ignoring case. For example, id "7" resolving to "Plumbing" against
            // rows ["Cleaning", "plumbing"] sets mSelectedItem to 1. No notify follows, so the
            // radio shows the selection only on the next bind.
            for (int i = 0; i < category.size(); i++) {
                if (category.get(i).toString().equalsIgnoreCase(currentCategory)) {
                    mSelectedItem = i;
                }
            }
        } catch (Exception e) {
            // An exception in either loop ends up here and is only logged, and fields assigned
            // before it keep their new values.
            Log.e(TAG, "CategoryAdaptor: " + e.getMessage(), e);
        }
    }

    public ArrayList<CategoryActor> getAllCategoryChildren() {
        return allCategoryChildren;
    }

    public void setAllCategoryChildren(ArrayList<CategoryActor> allCategoryChildren) {
        this.allCategoryChildren = allCategoryChildren;
    }

    public void setCurrentCategoryId(String currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView parent_cat_name;
        private final CompoundButton radio_select;
        private final LinearLayout layout_search;

        MyViewHolder(View itemView) {
            super(itemView);
            layout_search = itemView.findViewById(R.id.layout_search);
            parent_cat_name = itemView.findViewById(R.id.categoryTitle);
            radio_select = itemView.findViewById(R.id.radio_select);
            // One listener serves both the row and its radio, so a tap on either selects the row.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    radio_select.setSelected(true);
                    // Rebinding all rows unchecks the previous radio, because each bind checks
                    // only the row at mSelectedItem.
                    notifyDataSetChanged();
                    mCallBack.onClickShare(parent_cat_name.getText().toString());
                }
            };
            itemView.setOnClickListener(listener);
            radio_select.setOnClickListener(listener);
        }
    }

    private boolean isContains(CategoryActor categoryActor) {
        for (CategoryActor listedCategory : allCategoriesList) {
            if (listedCategory.getCategory_id().equalsIgnoreCase(categoryActor.getCategory_id()))
                return true;
        }
        return false;
    }

    public void setOnShareClickedListener(CallBack mCallback) {
        this.mCallBack = mCallback;
    }

    public interface CallBack {
        void onClickShare(String Category);
    }
}
