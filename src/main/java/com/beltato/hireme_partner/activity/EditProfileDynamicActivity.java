/*
 * Shows the partner's profile-completion checklist: a header with photo and name, fixed rows for
 * personal info and business categories, and a list of documents taken from the Controller. Every
 * onResume recomputes completion, so changes made in the editor screens show when the user comes
 * back. The personal row counts as complete when image path, first and last name all pass
 * Utils.isNull as not null; the category row when the stored sign-in response holds at least one
 * PartnerCategory entry. Each document row's tick comes from documentCompleted, which re-reads the
 * stored sign-in response on every bind. Tapping a document row opens DynamicProfileActivity with
 * that Document.
 */
package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.activity.BusinessCategoryActivity;
import com.beltato.hireme_partner.completeProfile.activity.DynamicProfileActivity;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.helper.RecyclerItemClickListener;
import com.beltato.hireme_partner.model.AllPartnerAsset;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileDynamicActivity extends BaseCompatActivity {
    private static final String TAG = EditProfileDynamicActivity.class.getSimpleName();

    ImageView back_btn;
    TextView partnername, text6, comp_text;
    CircleImageView profileImage;
    private Controller controller;
    private EditProfileAdapter adapter;

    /**
     * Replaced in onCreate by the controller's list; the adapter and the row click handler both
     * index into this field, so its order fixes the row positions.
     */
    private List<Document> documents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_edit_profile_dynamic);
        controller = Controller.getInstance();
        documents = controller.getDocuments();

        profileImage = (CircleImageView) findViewById(R.id.iii);
        partnername = (TextView) findViewById(R.id.d_name);

        text6 = (TextView) findViewById(R.id.text6);
        comp_text = (TextView) findViewById(R.id.comp_text);

        LinearLayout updatePersonalProfile = (LinearLayout) this.findViewById(R.id.layout_Update_Personal_Info);
        LinearLayout updateBusinessLayout = (LinearLayout) this.findViewById(R.id.layout_update_business_category);

        // Both rows start their editors without waiting for a result; this screen picks up changes
        // in onResume.
        updatePersonalProfile.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), PartnerProfileActivity.class));
        });

        updateBusinessLayout.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), BusinessCategoryActivity.class));
        });

        back_btn = findViewById(R.id.backIcon);
        back_btn.setOnClickListener(view -> onBackPressed());

        getLocaliserString();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvEditProfile);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        // Create a divider Drawable
        ColorDrawable groundColor = new ColorDrawable(getResources().getColor(R.color.grey_light));

        divider.setDrawable(groundColor);

        // Add the Drawable divider to the RecyclerView
        recyclerView.addItemDecoration(divider);

        adapter = new EditProfileAdapter();
        recyclerView.setAdapter(adapter);

        // The position handed to onItemClick is used directly as an index into documents, matching
        // the adapter's row order.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(EditProfileDynamicActivity.this, DynamicProfileActivity.class);
                // Document must implement Serializable, otherwise this cast throws
                // ClassCastException at runtime.
                intent.putExtra("document", (Serializable) documents.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Sets six labels from Localizer keys; comp_text is looked up again here as a BTextView.
     */
    private void getLocaliserString() {
        TextView useAnotherAccountButton = (TextView) findViewById(R.id.useAnotherAccountButton);
        useAnotherAccountButton.setText(Localizer.getLocalizerString("k_1_s26_usr_anthr_acc"));

        TextView nextButton = (TextView) findViewById(R.id.nextButton);
        nextButton.setText(Localizer.getLocalizerString("k_2_s26_next"));

        TextView hello = (TextView) findViewById(R.id.hello);
        hello.setText(Localizer.getLocalizerString("k_3_s26_hello"));

        BTextView comp_text = (BTextView) findViewById(R.id.comp_text);
        comp_text.setText(Localizer.getLocalizerString("k_4_s26_u_r_few_stp_awy"));

        BTextView updateProfileInfo = (BTextView) findViewById(R.id.updateProfileInfo);
        updateProfileInfo.setText(Localizer.getLocalizerString("k_5_s26_updt_per_info"));

        BTextView businessCategory = (BTextView) findViewById(R.id.businessCategory);
        businessCategory.setText(Localizer.getLocalizerString("k_11_s26_updy_buss_cat"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume rather than once in onCreate, so returning from an editor
        // updates the indicators.
        boolean isBasicProfileComplete = checkBasicProfileComplete();
        boolean isCatSelectedComplete = checkCategorySelectionComplete();

        // The stored image path is appended to a fixed base URL; ic_user shows while loading and
        // when the load fails, for example when no image exists at that path.
        Glide.with(this)
                .load("https://www.backend.example/development/OnDemand/ver5/images/originals/" + controller.getLoggedPartner().getP_profile_image_path())
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(profileImage);
        // String.format writes a null first or last name as the text "null".
        partnername.setText(String.format("%s %s",
                controller.getLoggedPartner().getP_fname(), controller.getLoggedPartner().getP_lname()));

        // Each pair of calls keeps exactly one view visible: a complete profile shows
        // personal_layout and hides text1, an incomplete one the reverse; the category pair below
        // works the same way.
        findViewById(R.id.personal_layout).setVisibility(isBasicProfileComplete ? View.VISIBLE : View.GONE);
        findViewById(R.id.text1).setVisibility(isBasicProfileComplete ? View.GONE : View.VISIBLE);

        findViewById(R.id.im_business_update).setVisibility(isCatSelectedComplete ? View.VISIBLE : View.GONE);
        findViewById(R.id.text6).setVisibility(isCatSelectedComplete ? View.GONE : View.VISIBLE);

        // Rebinding every row re-runs documentCompleted against the latest stored sign-in
        // response.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any parse failure is logged and leaves doneCats with the entries read so far, so a missing
     * "response" or "PartnerCategory" key gives false, while one parsed entry is enough for true.
     */
    private boolean checkCategorySelectionComplete() {
        List<CategoryActor> doneCats = new ArrayList<>();
        try {
            String signInResponse = controller.pref.getSIGN_IN_RESPONSE();

            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject object = jsonObject.getJSONObject("response");

            JSONArray jsonArray = object.getJSONArray("PartnerCategory");
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson gson = new Gson();
                CategoryActor partnerCategory = gson.fromJson(jsonArray.get(i).toString(), CategoryActor.class);
                doneCats.add(partnerCategory);
            }
        } catch (Exception e) {
            Log.e(TAG, "onResponse: " + e.getMessage(), e);
        }

        return doneCats.size() > 0;
    }

    private boolean checkBasicProfileComplete() {
        return !Utils.isNull(controller.getLoggedPartner().getP_profile_image_path()) &&
                !Utils.isNull(controller.getLoggedPartner().getP_fname()) &&
                !Utils.isNull(controller.getLoggedPartner().getP_lname());
    }

    /**
     * Bank info is a JSON string; each of the four fields must be present, not JSON null, not
     * empty and not the text "null" in any case. For example
     * {"bank_name":"X","user_name":"Y","account_number":"null","ifsc_code":"Z"} gives false, and
     * malformed JSON also gives false.
     */
    private boolean checkBankDetails() {
        String bankJsonString = Controller.getInstance().getLoggedPartner().getP_bank_info();
        if (bankJsonString != null) {
            try {
                JSONObject object = new JSONObject(bankJsonString);
                String bankName = object.has("bank_name") && !object.isNull("bank_name") ? object.getString("bank_name") : "";

                String userName = object.has("user_name") && !object.isNull("user_name") ? object.getString("user_name") : "";

                String accountNumber = object.has("account_number") && !object.isNull("account_number") ? object.getString("account_number") : "";

                String ifscCode = object.has("ifsc_code") && !object.isNull("ifsc_code") ? object.getString("ifsc_code") : "";

                return !bankName.isEmpty() && !bankName.equalsIgnoreCase("null") &&
                        !userName.isEmpty() && !userName.equalsIgnoreCase("null") &&
                        !accountNumber.isEmpty() && !accountNumber.equalsIgnoreCase("null") &&
                        !ifscCode.isEmpty() && !ifscCode.equalsIgnoreCase("null");
            } catch (Exception e) {
                Log.e(EditProfileDynamicActivity.class.getSimpleName(), "checkBankDetails: " + e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Row count equals the documents list size, and every row uses the same layout.
     */
    private class EditProfileAdapter extends RecyclerView.Adapter<EditProfileAdapter.ViewHolder> {
        @NonNull
        @Override
        public EditProfileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EditProfileDynamicActivity.this).inflate(R.layout.list_item_edit_profile_new, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EditProfileDynamicActivity.EditProfileAdapter.ViewHolder holder, int position) {
            // Skips RecyclerView's NO_POSITION (-1) and positions beyond the list, leaving that
            // row as it was last bound.
            if (position != -1 && position < documents.size()) {
                holder.bind(documents.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivCheck;
            TextView tvNumber, tvDocTitle;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivCheck = itemView.findViewById(R.id.ivCheck);
                tvNumber = itemView.findViewById(R.id.tvNumber);
                tvDocTitle = itemView.findViewById(R.id.tvDocTitle);
            }

            public void bind(Document document) {
                // Completion is worked out again on each bind by parsing the stored sign-in
                // response.
                boolean docCompleted = documentCompleted(document);

                // A completed document shows the check icon in place of its number.
                ivCheck.setVisibility(docCompleted ? View.VISIBLE : View.GONE);
                tvNumber.setVisibility(docCompleted ? View.GONE : View.VISIBLE);

                // The document title serves as the Localizer key.
                tvDocTitle.setText(Localizer.getLocalizerString(document.getDocTitle()));
            }
        }
    }

    /**
     * Chooses the rule by document type, compared ignoring case; any exception while parsing or
     * reading is logged and the result is false.
     */
    private boolean documentCompleted(Document document) {
        try {
            String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject object = jsonObject.getJSONObject("response");

            if (document.getType().equalsIgnoreCase("input")) {
                // getString throws when the key is absent, so a missing key jumps to the outer
                // catch and the method returns false before the check below runs.
                Log.d(TAG, "documentCompleted: " + document.getKey() + ": " + object.getString(document.getKey()));
                // Needs a present, non-null, non-empty value that is not the text "null";
                // "location" uses the same rule.
                return object.has(document.getKey()) && !object.isNull(document.getKey()) &&
                        !object.getString(document.getKey()).isEmpty() && !object.getString(document.getKey()).equalsIgnoreCase("null");
            } else if (document.getType().equalsIgnoreCase("image")) {
                // True when any PartnerAsset entry has an imgType equal to the document key
                // ignoring case; an empty or missing array falls through to false.
                if (object.has("PartnerAsset") && !object.isNull("PartnerAsset") && object.getJSONArray("PartnerAsset").length() > 0) {
                    JSONArray jsonArray = object.getJSONArray("PartnerAsset");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        AllPartnerAsset partnerAsset = gson.fromJson(jsonArray.get(i).toString(), AllPartnerAsset.class);
                        if (partnerAsset.getImgType().equalsIgnoreCase(document.getKey())) {
                            return true;
                        }
                    }
                }
            } else if (document.getType().equalsIgnoreCase("location")) {
                Log.d(TAG, "documentCompleted: " + document.getKey() + ": " + object.getString(document.getKey()));
                return object.has(document.getKey()) && !object.isNull(document.getKey()) &&
                        !object.getString(document.getKey()).isEmpty() && !object.getString(document.getKey()).equalsIgnoreCase("null");
            } else if (document.getType().equalsIgnoreCase("extra")) {
                // The value must itself parse as a JSON object: "{}" gives true, while "abc" fails
                // to parse, leaves extraObject null and gives false.
                if (object.has(document.getKey()) && !object.isNull(document.getKey()) && !object.getString(document.getKey()).isEmpty() && !object.getString(document.getKey()).equalsIgnoreCase("null")) {
                    JSONObject extraObject = null;
                    try {
                        extraObject = new JSONObject(object.getString(document.getKey()));
                    } catch (Exception e) {
                        Log.e(TAG, "documentCompleted: " + e.getMessage(), e);
                    }

                    return extraObject != null;
                }
            } else {
                // Unrecognised types are only logged and count as not completed.
                Log.d(TAG, "documentCompleted: " + document.getType());
            }
        } catch (Exception e) {
            Log.e(TAG, "documentCompleted: " + e.getMessage(), e);
        }
        return false;
    }
}
