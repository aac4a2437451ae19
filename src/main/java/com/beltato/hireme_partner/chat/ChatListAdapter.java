/*
 * Shows the messages of one chat in a RecyclerView. Each ChatModel's viewType picks the row
 * layout, and onBindViewHolder then shows either an image, loaded with Glide and opening
 * ImageViewerActivity on tap, or the message text. The adapter keeps the list reference it was
 * given, so changes to that list appear only after the caller notifies the adapter. setUser swaps
 * the other party's data and redraws every row.
 */
package com.beltato.hireme_partner.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.ImageViewerActivity;
import com.beltato.hireme_partner.model.GetNewRequestClass;

import java.util.ArrayList;

/** The messages of one job chat: own messages (view type 0) on the right, the user's (1) on the left. */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    /**
     * Prefix added to image paths that do not already start with "http".
     */
    private static final String IMAGE_URL = "https://www.backend.example/development/OnDemand/ver5/images/originals/";
    private final Context context;
    private final ArrayList<ChatModel> chatList;
    /**
     * Not final because setUser replaces it; may be null, in which case names show as empty.
     */
    private GetNewRequestClass.UserData user;

    public ChatListAdapter(Context context, ArrayList<ChatModel> chatList, GetNewRequestClass.UserData user) {
        this.context = context;
        this.chatList = chatList;
        this.user = user;
    }

    public void setUser(GetNewRequestClass.UserData user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return chatList.get(position).getViewType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 selects the own-message layout; any other view type gets the other-party layout.
        int layout = viewType == 0 ? R.layout.item_chat_own : R.layout.item_chat_other;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatModel chat = chatList.get(position);
        holder.tvChatTime.setText(chat.getTime());
        // tvChatName is null when the inflated layout has no view with that id, so only layouts
        // that contain it show the user's first name.
        if (holder.tvChatName != null) {
            holder.tvChatName.setText(user != null ? user.getU_fname() : "");
        }
        // A message of type "image" (any case) with a null or empty img_url falls through to the
        // text branch.
        if ("image".equalsIgnoreCase(chat.getType()) && chat.getImg_url() != null && !chat.getImg_url().isEmpty()) {
            // A value such as "a.jpg" becomes IMAGE_URL followed by "a.jpg"; a value already
            // starting with "http" is used unchanged.
            String url = chat.getImg_url().startsWith("http") ? chat.getImg_url() : IMAGE_URL + chat.getImg_url();
            holder.tvChatText.setVisibility(View.GONE);
            holder.ivChatImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).error(R.drawable.ic_add_image).into(holder.ivChatImage);
            holder.ivChatImage.setOnClickListener(v -> context.startActivity(new Intent(context, ImageViewerActivity.class).putExtra("url", url)));
        } else {
            holder.ivChatImage.setVisibility(View.GONE);
            // Holders are recycled, so a text row must clear the click listener and visibility
            // left by an earlier image row.
            holder.ivChatImage.setOnClickListener(null);
            holder.tvChatText.setVisibility(View.VISIBLE);
            holder.tvChatText.setText(chat.getText());
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvChatName, tvChatText, tvChatTime;
        final ImageView ivChatImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvChatName = itemView.findViewById(R.id.tvChatName);
            tvChatText = itemView.findViewById(R.id.tvChatText);
            tvChatTime = itemView.findViewById(R.id.tvChatTime);
            ivChatImage = itemView.findViewById(R.id.ivChatImage);
        }
    }
}
