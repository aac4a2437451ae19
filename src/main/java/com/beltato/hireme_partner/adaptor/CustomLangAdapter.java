package com.beltato.hireme_partner.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.model.LangModel;

import java.util.ArrayList;

/**
 * Rows of the language picker: the name and a mark on the checked language.
 */
public class CustomLangAdapter extends RecyclerView.Adapter<CustomLangAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<LangModel> langList;

    public CustomLangAdapter(Activity activity, ArrayList<LangModel> langList) {
        this.activity = activity;
        this.langList = langList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LangModel langModel = langList.get(position);
        holder.name.setText(langModel.getName());
        holder.check.setImageResource(langModel.getisChecked() ? R.drawable.bg_radio_selected : R.drawable.bg_radio_normal);
    }

    @Override
    public int getItemCount() {
        return langList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.lang_name);
            check = itemView.findViewById(R.id.lang_check);
        }
    }
}
