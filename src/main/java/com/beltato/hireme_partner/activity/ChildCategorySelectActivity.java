/*
 * Lets a partner choose child business categories and saves the choice to the backend. onCreate
 * parses the PartnerCategory array of the stored sign-in response into the categories already
 * held, copies parent ids onto them from the "allCategories" extra, and hands them to the adapter
 * as the starting selection while the "childata" extra supplies the listed rows. The save button
 * reads the adapter's selection, refuses an empty one, and posts a profile update with one indexed
 * partner_categories entry per selection. On success the returned response replaces the stored
 * sign-in response and EditProfileNewActivity opens with the same extras.
 */
package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CategorySelectAdaptor;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCategorySelectActivity extends BaseCompatActivity {
    private static final String TAG = ChildCategorySelectActivity.class.getSimpleName();
    private Controller controller;

    private CustomProgressDialog progressDialog;
    private CategorySelectAdaptor categoryAdaptor;
    private JSONObject jsonObject;
    /**
     * Intent extras kept so the success callback can forward them unchanged to the next screen.
     */
    Bundle bundle;
    /**
     * Both come from intent extras; category_id may be null, in which case it is left out of the
     * request.
     */
    private String city_id, category_id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        controller = (Controller) getApplicationContext();


        String signInResponse = controller.pref.getSIGN_IN_RESPONSE();

        city_id = getIntent().getStringExtra("city_id");
        category_id = getIntent().getStringExtra("category_id");

        ArrayList<CategoryActor> doneCats = new ArrayList<>();
        // A JSONException, for example when "response" or "PartnerCategory" is missing, is only
        // printed, so doneCats keeps whatever entries were parsed before the failure, often none.
        try {
            JSONObject jsonObject = new JSONObject(signInResponse);
            JSONObject object = jsonObject.getJSONObject("response");


            JSONArray jsonArray = object.getJSONArray("PartnerCategory");
            for (int i = 0; i < jsonArray.length(); i++) {
                Gson gson = new Gson();
                // Each array element is turned back into its JSON text and mapped by Gson onto a
                // CategoryActor.
                CategoryActor partnerCategory = gson.fromJson(jsonArray.get(i).toString(), CategoryActor.class);
                doneCats.add(partnerCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getExtras() returns null when the intent carries no extras, so this screen needs to be
        // started with at least one extra or the next line throws.
        bundle = getIntent().getExtras();
        // A missing "allCategories" extra yields null, which setSelectCatsParentId treats as
        // nothing to copy.
        ArrayList<CategoryActor> categoryActorList = (ArrayList<CategoryActor>) bundle.getSerializable("allCategories");
        ArrayList<CategoryActor> childData = (ArrayList<CategoryActor>) bundle.getSerializable("childata");

        RecyclerView childList = (RecyclerView) findViewById(R.id.recylerViewChild);
        // Runs before the adapter gets doneCats, so the preselected entries already carry the
        // parent ids found in the full list; for example a saved entry with id "12" takes parent
        // "3" from an allCategories entry {id "12", parent "3"}.
        setSelectCatsParentId(doneCats, categoryActorList);

        ((ImageView) findViewById(R.id.backIcon_business)).setOnClickListener(back_btn_Listner);
        Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(nextButtonListener);
        progressDialog = new CustomProgressDialog(this);
        childList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        categoryAdaptor = new CategorySelectAdaptor(getApplicationContext(), childData);

        // The saved categories become the adapter's starting selection, so the save button's list
        // holds them unless the adapter drops them.
        categoryAdaptor.setAllCategoryChildrenSelected(doneCats);
        childList.setAdapter(categoryAdaptor);


        BTextView additionalBussiness = findViewById(R.id.additionalBussiness);
        additionalBussiness.setText(Localizer.getLocalizerString("k_8_s32_add_buis"));
        nextButton.setText(Localizer.getLocalizerString("k_2_s30_sve"));
    }

    /**
     * For every entry in allCategories, copies its parent_id onto each entry of
     * allCategoryChildren whose category_id matches, ignoring case. Null entries on either side
     * are skipped. A null allCategories leaves everything unchanged. If two entries share an
     * id, the later one's parent_id wins. allCategoryChildren itself must not be null.
     */
    private void setSelectCatsParentId(ArrayList<CategoryActor> allCategoryChildren, ArrayList<CategoryActor> allCategories) {
        if (allCategories != null) {
            Log.d(TAG, "setSelectCatsParentId: tabSAizeLIstChildSize: " + allCategories.size());
            Log.d(TAG, "setSelectCatsParentId: allCategoryChildrenSize: " + allCategoryChildren.size());
            for (CategoryActor childCat : allCategories) {
                if (childCat != null) {
                    Log.d(TAG, "setSelectCatsParentId: childCat: parentId: " + childCat.getParent_id());
                    for (CategoryActor selectedChild : allCategoryChildren) {
                        if (selectedChild!=null){
                            Log.d(TAG, "setSelectCatsParentId: catId: childCat: " + childCat.getCategory_id());
                            Log.d(TAG, "setSelectCatsParentId: catId: selectedChild: " + selectedChild.getCategory_id());
                            // Nested loops compare every pair, so the cost grows with the product
                            // of the two list sizes; a null category_id on an allCategories entry
                            // would throw here.
                            if (childCat.getCategory_id().equalsIgnoreCase(selectedChild.getCategory_id())) {
                                selectedChild.setParent_id(childCat.getParent_id());
                                Log.d(TAG, "setSelectCatsParentId: selectedChild: parentId: " + selectedChild.getParent_id());
                            }
                        }
                    }

                }
            }
        }

    }

    private final View.OnClickListener back_btn_Listner = v -> onBackPressed();

    /**
     * With nothing selected only a toast appears and no request is sent.
     */
    private final View.OnClickListener nextButtonListener = v -> {
        ArrayList<CategoryActor> childCategories = categoryAdaptor.getAllCategoryChildrenSelected();
        if (childCategories.size() == 0) {
            Toast.makeText(ChildCategorySelectActivity.this, "Please Select any Business", Toast.LENGTH_SHORT).show();
        } else {
            saveBusinessCategories(childCategories);
        }
    };

    private void saveBusinessCategories(ArrayList<CategoryActor> childCategories) {
        progressDialog.showDialog();

        // Form parameters for the profile update; the API key and partner id come from stored
        // preferences.
        HashMap<String, String> params = new HashMap<>();
        params.put("api_key", controller.pref.getAPI_KEY());
        params.put("city_id", city_id);
        params.put("partner_id", controller.pref.getPARTNER_ID());
        if (category_id != null) {
            params.put("category_id", category_id);
        }
        // Both flags are sent as "1" on every save.
        params.put("is_verified", "1");
        params.put("is_available", "1");
        // One key per selection, in adapter order: two selections with ids "5" and "9" give
        // partner_categories[0]=5 and partner_categories[1]=9.
        for (int i = 0; i < childCategories.size(); i++) {
            params.put("partner_categories[" + i + "]", childCategories.get(i).getCategory_id());
        }

        // Keep the API key out of the log
        HashMap<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("api_key");
        Log.e("PARAMETERS", "saveBusinessCategories: "+loggedParams);
        WebServiceUtil.excuteRequest(this,
                params, "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile",
                new WebServiceUtil.DeviceTokenServiceListener() {

                    @Override
                    public void onUpdateDeviceTokenOnServer(Object response, boolean isUpdated, VolleyError error) {
                        // The dialog closes whatever the outcome; when isUpdated is false the
                        // screen simply stays open with no message.
                        progressDialog.dismiss();

                        if (isUpdated) {
                            // Both the persisted copy and the controller's in-memory copy are
                            // replaced, so later readers such as EditProfileDynamicActivity, which
                            // parses PartnerCategory from the preference, see the new categories.
                            controller.pref.setSIGN_IN_RESPONSE(response.toString());
                            controller.setSignInResponse(response.toString());

                            Toast.makeText(controller, "Business Updated", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ChildCategorySelectActivity.this, EditProfileNewActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Closes this screen so going back from the next one does not return
                            // here.
                            finish();
                        }
                    }
                });
    }

}
