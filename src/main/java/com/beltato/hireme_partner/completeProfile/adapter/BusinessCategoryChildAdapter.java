/*
 * Shows the child categories of one parent category as tappable rows and keeps the parent's
 * selected flag and its outside checkbox in step with them. The adapter takes its row count and
 * items straight from the parent's child list. Each ViewHolder loads the same icon into two image
 * views, a greyscale one shown while unselected and a colour one shown while selected. Selection
 * state lives on the CategoryActor objects rather than in the views, so rebinding a row redraws it
 * from the model, and every bind or tap recomputes whether any child is selected and writes that
 * to the parent and its checkbox.
 */
package com.beltato.hireme_partner.completeProfile.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.CategoryActor;

public class BusinessCategoryChildAdapter extends RecyclerView.Adapter<BusinessCategoryChildAdapter.ViewHolder> {
    /**
     * Parent whose child list supplies every row; its own selected flag is overwritten from its
     * children on each bind and each tap.
     */
    private final CategoryActor parentCategory;
    private final Context context;
    /**
     * Checkbox for the parent, held outside this list; it is checked exactly when at least one
     * child is selected.
     */
    private final CheckBox parentCheck;
    private final String cityId;

    public BusinessCategoryChildAdapter(Context context, CategoryActor parentCategory, CheckBox parentCheck, String cityId) {
        this.parentCategory = parentCategory;
        this.context = context;
        this.parentCheck = parentCheck;
        this.cityId = cityId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_child_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Keeps get(position) inside the child list; NO_POSITION (-1) and out-of-range positions
        // leave the holder unbound.
        if (position != RecyclerView.NO_POSITION && position < parentCategory.getChild().size()) {
            CategoryActor childCategory = parentCategory.getChild().get(position);
            viewHolder.bind(childCategory, position, parentCategory, parentCheck);
        }
    }

    @Override
    public int getItemCount() {
        // Count comes straight from the parent's child list, so that list must be non-null while
        // this adapter is attached.
        return parentCategory.getChild().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView imgv_catImage;
        private final ImageView imgv_catImageGrey;
        private final RelativeLayout linearLayoutHolder;
        private final ImageView ivSelected;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.itemTextView);
            imgv_catImage = (ImageView) itemView.findViewById(R.id.imgv_catImage);
            imgv_catImageGrey = (ImageView) itemView.findViewById(R.id.imgv_catImageGrey);
            linearLayoutHolder = (RelativeLayout) itemView.findViewById(R.id.linearLayoutHolder);
            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
        }

        public void bind(final CategoryActor categoryActor, int position, CategoryActor parentCategory, CheckBox parentCheck) {
            name.setText(categoryActor.getCatName());

            ivSelected.setVisibility(categoryActor.isSelected() ? View.VISIBLE : View.GONE);

            // Background is set again on every bind because views are recycled between rows.
            linearLayoutHolder.setBackgroundResource(R.drawable.table_row_boarder);

            Glide.with(itemView.getContext())
                    .load(categoryActor.getCatIconPath())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.tools_icon)
                    .into(imgv_catImageGrey);

            // Saturation 0 turns the grey view's icon into greyscale; the visibility switch below
            // decides which of the two copies is shown.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imgv_catImageGrey.setColorFilter(new ColorMatrixColorFilter(matrix));

            Glide.with(itemView.getContext())
                    .load(categoryActor.getCatIconPath())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.tools_icon)
                    .into(imgv_catImage);

            if (categoryActor.isSelected()) {
                imgv_catImageGrey.setVisibility(View.GONE);
                imgv_catImage.setVisibility(View.VISIBLE);
            } else {
                imgv_catImage.setVisibility(View.GONE);
                imgv_catImageGrey.setVisibility(View.VISIBLE);
            }

            // Done on every bind so the parent model and checkbox match the children before any
            // tap; e.g. binding a parent whose children are [unselected, selected] checks the
            // parent.
            boolean childSelected = isChildSelected(parentCategory);
            parentCategory.setSelected(childSelected);
            parentCheck.setChecked(childSelected);

            // Only leaf children toggle, so taps on a child with children of its own do nothing. A
            // tap flips the flag and redraws this row's views directly, without notifying the
            // adapter.
            View.OnClickListener clickListener = v -> {
                if (categoryActor.getChild().size() == 0) {
                    categoryActor.setSelected(!categoryActor.isSelected());
                    ivSelected.setVisibility(categoryActor.isSelected() ? View.VISIBLE : View.GONE);
                    if (categoryActor.isSelected()) {
                        imgv_catImageGrey.setVisibility(View.GONE);
                        imgv_catImage.setVisibility(View.VISIBLE);
                    } else {
                        imgv_catImage.setVisibility(View.GONE);
                        imgv_catImageGrey.setVisibility(View.VISIBLE);
                    }

                    // Unselecting the last selected sibling clears both the parent flag and its
                    // checkbox.
                    boolean isChildSelected = isChildSelected(parentCategory);
                    parentCategory.setSelected(isChildSelected);
                    parentCheck.setChecked(isChildSelected);
                }
            };

            linearLayoutHolder.setOnClickListener(clickListener);
        }

        /**
         * Returns true at the first selected child; an empty child list gives false.
         */
        private boolean isChildSelected(CategoryActor parentCategory) {
            for (CategoryActor category : parentCategory.getChild()) {
                if (category.isSelected()) {
                    return true;
                }
            }
            return false;
        }
    }
}
