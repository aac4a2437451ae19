/*
 * Lets a partner pick one top-level business category for a city, then either saves it straight
 * away or opens a screen for choosing its child categories. Cities are shown first from the
 * controller and then reloaded from the network. Choosing a city, either through the spinner or
 * automatically when there is only one, loads that city's category tree through Retrofit. That
 * load fills the parallel parent and child lists and reads the partner's current categories from
 * the stored sign-in response. The adaptor shows parent names from categoryNames, which the search
 * box rewrites in place, and reports taps through onClickShare. The next button turns the chosen
 * name into an id and acts on its children.
 */
package com.beltato.hireme_partner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CategoryAdaptor;
import com.beltato.hireme_partner.apiservices.APIClient;
import com.beltato.hireme_partner.apiservices.APIInterface;
import com.beltato.hireme_partner.apiservices.CategoryRequest;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BButton;
import com.beltato.hireme_partner.custom.BEditText;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.City;
import com.beltato.hireme_partner.model.CityAdapter;
import com.beltato.hireme_partner.model.SingleObject;
import com.beltato.hireme_partner.utils.Localizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adaptor's CallBack, so a tap on a category name reaches onClickShare. The lists
 * below are shared by the network callbacks, the search watcher and both click handlers.
 */
public class UpdateBusinessCategoryActivity extends BaseCompatActivity implements
        CategoryAdaptor.CallBack {

    private static final String TAG = "UpdateBusinessCategoryActivity";

    private Call<CategoryRequest> categoryRequestCall;
    private Controller controller;
    /**
     * Categories the partner already has, parsed from the PartnerCategory array of the stored
     * sign-in response. Each category load replaces this list with a new one, so the adaptor is
     * given the new reference again.
     */
    ArrayList<CategoryActor> allCategoryChildren;
    private CategoryAdaptor categoryAdaptor;

    private CustomProgressDialog dialog;
    /*partner details singleton*/
    private SingleObject singleObject;
    private Bundle bundle;
    private Spinner spCity;
    private CityAdapter cityAdapter;

    private City city;
    /**
     * Holds one child list per parent, at the same position as that parent in allCategoriesList.
     * searchData and getCurrentCategory both depend on that alignment.
     */
    private final List<List<CategoryActor>> childCategoryLists = new ArrayList<>();
    private Button nextButton;
    /**
     * Parent name last reported by the adaptor. It is turned into categoryID by a case-insensitive
     * name match.
     */
    private String categorySelected;
    /**
     * Children of the selected parent, rebuilt on every tap and every button press. Whether it is
     * empty decides between the child screen and a direct save.
     */
    private List<CategoryActor> childData;
    /**
     * The lookup loops do not break, so when two parents share a name the last one wins. When no
     * name matches, the earlier value stays.
     */
    private String categoryID;
    /**
     * The adaptor's data list. A load fills it with every parent name, and searchData rewrites it
     * in place, so it is only cleared and refilled, never replaced.
     */
    private List<String> categoryNames;
    private List imageFindList;
    private List nameFindList;
    private List childId;
    /**
     * Top-level categories of the current city. The list is final and handed to the adaptor once,
     * so it is only ever cleared and refilled.
     */
    private final ArrayList<CategoryActor> allCategoriesList = new ArrayList<>();
    private ArrayList<City> cities = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_business_category);
        // The light status bar flag needs API 23, the first level above LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The incoming extras are reused as the outgoing bundle for both follow-up screens, so
        // they travel onward with the keys added later.
        bundle = getIntent().getExtras();
        imageFindList = new ArrayList<String>();
        nameFindList = new ArrayList<String>();
        childId = new ArrayList<String>();
        categoryNames = new ArrayList<>();
        childData = new ArrayList<>();
        controller = (Controller) getApplicationContext();
        dialog = new CustomProgressDialog(this);
        allCategoryChildren = new ArrayList<>();
        singleObject = SingleObject.getInstance();
        // Fills the singleton from the stored sign-in response. getCities reads the partner's city
        // id from it to preselect the spinner.
        singleObject.partnerLoginParseApi(controller.pref.getSIGN_IN_RESPONSE());

        final EditText editText = findViewById(R.id.et_search_list);
        ImageView backButton = (ImageView) findViewById(R.id.backIcon);
        backButton.setOnClickListener(back_btn_Listner);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recylerView_Search);
        nextButton = findViewById(R.id.next_button);
        childData.clear();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childData.clear();
                if (categorySelected != null) {
                    for (int i = 0; i < allCategoriesList.size(); i++) {
                        if (allCategoriesList.get(i).getCat_name().toLowerCase().equalsIgnoreCase(categorySelected.toLowerCase())) {
                            categoryID = allCategoriesList.get(i).getCategory_id();
                        }
                    }

                    // Flat list of every child of every parent, passed on so the next screen
                    // receives the whole tree.
                    List<CategoryActor> categories = new ArrayList<>();
                    for (int i = 0; i < childCategoryLists.size(); i++) {
                        categories.addAll(childCategoryLists.get(i));
                    }

                    // Example: with categoryID "3", every child whose parent_id is "3" is
                    // collected. A parent with no such child leaves childData empty and leads to
                    // the direct save.
                    for (int i = 0; i < childCategoryLists.size(); i++) {
                        for (int j = 0; j < childCategoryLists.get(i).size(); j++) {
                            if (categoryID != null && (childCategoryLists.get(i).get(j).getParent_id().toLowerCase().equalsIgnoreCase(categoryID.toLowerCase()))) {
                                childData.add(childCategoryLists.get(i).get(j));
                            }
                        }
                    }

                        // The city check comes before either branch, because both the next screen
                        // and the save need the city id.
                        if (city == null) {
                            Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_1_s32_pls_sel_city"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (childData != null && childData.size() != 0) {
                            Intent i = new Intent(UpdateBusinessCategoryActivity.this, ChildCategorySelectActivity.class);
                            if (bundle != null) {
                                bundle.putString("city_id", city.getCity_id());
                                bundle.putString("category_id", categoryID);
                                bundle.putSerializable("childata", (Serializable) childData);
                                bundle.putSerializable("allCategories", (Serializable) categories);
                            }
                            i.putExtras(bundle);
                            startActivity(i);
                        } else {
                            saveBusinessCategories();
                        }
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_2_s32_plz_sel_cat"), Toast.LENGTH_SHORT).show();
                }

            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adaptor keeps references to categoryNames and allCategoriesList. In-place changes to
        // those lists therefore show up after notifyDataSetChanged.
        categoryAdaptor=new CategoryAdaptor(getApplicationContext(), categoryNames, allCategoryChildren, getCurrentCategory());
        categoryAdaptor.setOnShareClickedListener(UpdateBusinessCategoryActivity.this);
        recyclerView.setAdapter(categoryAdaptor);

        categoryAdaptor.setAllCategoryChildrenSelected(allCategoriesList);
        //apply notify
        categoryAdaptor.notifyDataSetChanged();
        //filter the category list as the user types in the search box
        editText.addTextChangedListener(new TextWatcher() {
            // afterTextChanged and onTextChanged both call searchData, so each edit filters twice
            // with the same text and gives the same result.
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged=", s.toString());
                searchData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchData(s.toString());
            }
        });

        // fetch cities from server
        spCity = (Spinner) findViewById(R.id.spCity);
        // Cached cities are shown at once. The network reload started below replaces the adaptor's
        // data when it succeeds.
        cities = controller.getCities();
        if (cities.size() <= 1) {
            spCity.setVisibility(View.GONE);
        } else {
            spCity.setVisibility(View.VISIBLE);
        }
        cityAdapter = new CityAdapter(
                this,
                R.layout.spinner_text_currency,cities);
        spCity.setAdapter(cityAdapter);
        // Only this first call shows the progress dialog and the network-error toast. Retries do
        // neither.
        getCities(true, 0);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Everything tied to the previous city is cleared before the new load. A failed
                // load therefore leaves an empty list rather than the old city's categories.
                city = null;
                if (allCategoriesList != null) {
                    allCategoriesList.clear();
                }
                if (categoryNames != null) {
                    categoryNames.clear();
                }
                if (allCategoryChildren != null) {
                    allCategoryChildren.clear();
                }
                if (childCategoryLists != null) {
                    childCategoryLists.clear();
                }
                categoryAdaptor.setAllCategoryChildrenSelected(new ArrayList<>());
                categoryAdaptor.notifyDataSetChanged();
                // Only a real row sets city and starts a category load, and that load cancels any
                // load still running.
                if (position != -1) {
                    city = cityAdapter.getCity(position);
                    callRetrofitToGetCategories();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setLocalizeString();
    }

    /**
     * Fetches the city list with no parameters and retries at once on failure. Calls with retries
     * 0 to 3 each schedule one more, and the call with retries 4 stops, so there are at most five
     * requests in total.
     */
    public void getCities(final boolean isFromOnCreate, final int retries) {
        if (isFromOnCreate) {
            dialog.showDialog();
        }
        WebService.excuteRequest(
                UpdateBusinessCategoryActivity.this,
                null,
                "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/cityapi/getcities",
                new WebService.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object infoObject, boolean isSuccess,
                                                            VolleyError vError) {
                        if (isFromOnCreate) {
                            dialog.dismiss();
                        }
                        if (isSuccess) {
                            String response_get = infoObject.toString();
                            // The raw response is kept in preferences as well as parsed into the
                            // adaptor's data.
                            cities = City.parseCities(response_get);
                            controller.pref.setCitiesResponse(response_get);
                            cityAdapter.setCountryCodes(cities);
                            // Preselects the row whose id matches the partner's saved city, and
                            // the first match wins. The spinner's selection listener then loads
                            // categories for that row.
                            for(int i=0; i < cities.size(); i++){
                                if(cities.get(i).getCity_id() != null && cities.get(i).getCity_id().equalsIgnoreCase(singleObject.getCity_id())){
                                    spCity.setSelection(i);
                                    break;
                                }
                            }
                            // With a single city the spinner is hidden, so that city is picked and
                            // loaded here directly. With no cities nothing is loaded.
                            if (cities.size() <= 1) {
                                spCity.setVisibility(View.GONE);
                                if (cities.size() > 0) {
                                    city = cityAdapter.getCity(0);
                                    callRetrofitToGetCategories();
                                }
                            } else {
                                spCity.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isFromOnCreate) {
                                Toast.makeText(controller, Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                            }
                            if (retries <= 3) {
                                getCities(false, retries + 1);
                            }
                        }
                    }
                });
    }

    private final View.OnClickListener back_btn_Listner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The same title key is applied to both tilte and title1.
     */
    private void setLocalizeString() {
        ((BTextView) findViewById(R.id.tilte)).setText(Localizer.getLocalizerString("k_3_s32_prmy_buis"));
        ((BTextView) findViewById(R.id.title1)).setText(Localizer.getLocalizerString("k_3_s32_prmy_buis"));
        ((BTextView) findViewById(R.id.select_your)).setText(Localizer.getLocalizerString("k_4_s32_sel_ur"));
        ((BEditText) findViewById(R.id.et_search_list)).setHint(Localizer.getLocalizerString("k_5_s32_srch_buiss_cat"));
        ((BButton) findViewById(R.id.next_button)).setText(Localizer.getLocalizerString("k_6_s32_prcd"));
    }


    /**
     * Loads the category tree for the current city, which must not be null. A request still
     * running is cancelled, so only the latest city's response should fill the lists.
     */
    private void callRetrofitToGetCategories() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        //cancel if any other request runnig
        if (categoryRequestCall != null) {
            categoryRequestCall.cancel();
        }
        //display progressBar
        dialog.showDialog();
        //start new request
        categoryRequestCall = apiInterface.getAllCategory(controller.pref.getAPI_KEY(), city.getCity_id());
        categoryRequestCall.enqueue(new Callback<CategoryRequest>() {
            @Override
            public void onResponse(Call<CategoryRequest> call, Response<CategoryRequest> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    CategoryRequest categoryRequest = response.body();

                    allCategoriesList.clear();
                    // The parent list is refilled in place, which keeps the adaptor's reference to
                    // it valid.
                    allCategoriesList.addAll(categoryRequest.getAllCategory());
                    // A load without a city change before it must not add to the last one's lists.
                    childCategoryLists.clear();
                    categoryNames.clear();

                    // A new list is made here instead of clearing the old one. The new reference
                    // reaches the adaptor through setAllCategoryChildren below.
                    allCategoryChildren = new ArrayList<CategoryActor>();
                    for (int i = 0; i < allCategoriesList.size(); i++) {
                        List<CategoryActor> childs = new ArrayList<>();
                        List<CategoryActor> child = allCategoriesList.get(i).getChild();

                        // Each child is copied into a new CategoryActor with only its name, icon,
                        // parent id and id. Because one list is appended per parent, the child
                        // lists line up index for index with allCategoriesList.
                        for (int j = 0; j < allCategoriesList.get(i).getChild().size(); j++) {
                            CategoryActor model = new CategoryActor();
                            model.setCatName(child.get(j).getCat_name());
                            model.setCatIconPath(child.get(j).getCat_icon_path());
                            model.setParent_id(child.get(j).getParent_id());
                            model.setCategoryId(child.get(j).getCategory_id());
                            childs.add(model);
                        }
                        childCategoryLists.add(childs);
                    }
                    // The partner's current categories come from the stored sign-in response, not
                    // from this request. Each PartnerCategory element is mapped with Gson. On a
                    // JSONException, the entries parsed so far stay and the rest are skipped.
                    try {
                        String signInResponse = controller.pref.getSIGN_IN_RESPONSE();
                        JSONObject jsonObject = new JSONObject(signInResponse);
                        JSONObject response_json = jsonObject.getJSONObject("response");
                        final JSONArray PartnerCategory_array = response_json.getJSONArray("PartnerCategory");
                        for (int i = 0; i < PartnerCategory_array.length(); i++) {
                            Gson gson = new Gson();
                            CategoryActor parnerCategory = gson.fromJson((PartnerCategory_array.get(i).toString()),
                                    CategoryActor.class);
                            allCategoryChildren.add(parnerCategory);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Parent names in server order form the unfiltered list that the adaptor
                    // shows.
                    for (int i = 0; i < allCategoriesList.size(); i++) {
                        categoryNames.add(allCategoriesList.get(i).getCat_name());
                    }

                    // The current category is worked out only after childCategoryLists and
                    // allCategoryChildren are filled. On the first call in onCreate, both are
                    // empty and it gives null.
                    categoryAdaptor.setCurrentCategoryId(getCurrentCategory());
                    categoryAdaptor.setAllCategoryChildren(allCategoryChildren);
                    categoryAdaptor.setAllCategoryChildrenSelected(allCategoriesList);
                    //apply notify
                    categoryAdaptor.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_18_s5_err_fnd"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CategoryRequest> call, Throwable t) {
                // On failure only the dialog is closed and no message is shown. After a city
                // change the lists stay empty.
                dialog.dismiss();
                call.isCanceled();
                call.cancel();
            }
        });
    }

    /**
     * Works out which top-level category the partner already belongs to. Children are checked
     * first: a partner id that matches a child id returns that child's parent_id. Otherwise a
     * partner id that matches a parent id returns that parent's id, and no match gives null.
     * Example: partner category "12" is a child with parent_id "3", so "3" is returned. Ids
     * compare case-insensitively, and the first match in list order wins.
     */
    private String getCurrentCategory() {
        List<CategoryActor> categories = new ArrayList<>();
        for (int i = 0; i < childCategoryLists.size(); i++) {
            categories.addAll(childCategoryLists.get(i));
        }
        for (CategoryActor category : categories) {
            for (CategoryActor partnerCategory : allCategoryChildren) {
                if (category.getCategory_id().equalsIgnoreCase(partnerCategory.getCategory_id())) {
                    return category.getParent_id();
                }
            }
        }

        for (CategoryActor category : allCategoriesList) {
            for (CategoryActor partnerCategory : allCategoryChildren) {
                if (category.getCategory_id().equalsIgnoreCase(partnerCategory.getCategory_id())) {
                    return category.getCategory_id();
                }
            }
        }
        return null;
    }


    //this is the searchData method which will search categories from entered data in search box
    private void searchData(CharSequence charSequence) {

        // list gathers the names of matching parents and is not reset between parents. set stops
        // any name from entering categoryNames twice, so names keep parent order.
        ArrayList<String> list = new ArrayList<>();
        HashSet<String> set = new HashSet<String>();
        if (charSequence.length() != 0) {
            Log.e("changesFInd=", "" + charSequence);
        }
        String charString = charSequence.toString();
        imageFindList.clear();
        nameFindList.clear();
        childId.clear();
        // categoryNames is the adaptor's list, so clearing and refilling it is what filters the
        // screen.
        categoryNames.clear();
        list.clear();
        set.clear();
        for (int i = 0; i < childCategoryLists.size(); i++) {
            // A parent without children is listed when its own name contains the query.
            if (childCategoryLists.get(i).isEmpty() && allCategoriesList.get(i).getCat_name().toLowerCase().contains(charString.toLowerCase())
                    && set.add(allCategoriesList.get(i).getCat_name())) {
                categoryNames.add(allCategoriesList.get(i).getCat_name());
            }
            for (int j = 0; j < childCategoryLists.get(i).size(); j++) {

                // Index i is used in both lists, so this relies on childCategoryLists and
                // allCategoriesList staying parallel. A parent name is listed when the parent or
                // any of its children contains the query. For example, with parent "Cleaning",
                // children "Carpet" and "Window", and query "car", "Carpet" matches and "Cleaning"
                // is added.
                if (childCategoryLists.get(i).get(j).getCat_name().toLowerCase().contains(charString.toLowerCase())
                        || allCategoriesList.get(i).getCat_name().toLowerCase().contains(charString.toLowerCase())) {
                    imageFindList.add(childCategoryLists.get(i).get(j).getCat_icon_path());
                    nameFindList.add(childCategoryLists.get(i).get(j).getCat_name());
                    childId.add(childCategoryLists.get(i).get(j).getParent_id());
                    list.add(allCategoriesList.get(i).getCat_name());
                }
                for (String cat : list) {
                    if (!set.contains(cat)) {
                        categoryNames.add(cat);
                        set.add(cat);
                    }
                }
            }
        }
        // For an empty query every parent has already been added back to categoryNames by the loop
        // above. Only the helper lists are cleared here.
        if (charSequence.length() == 0) {
            imageFindList.clear();
            nameFindList.clear();
            childId.clear();
            list.clear();
            set.clear();
        }
        categoryAdaptor.notifyDataSetChanged();
    }

    /**
     * Posts the chosen parent as the only partner category for the selected city. Callers must
     * have set city and categoryID first.
     */
    private void saveBusinessCategories() {
        dialog.showDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("api_key", controller.pref.getAPI_KEY());
        param.put("city_id", city.getCity_id());
        param.put("partner_id", controller.pref.getPARTNER_ID());
        param.put("partner_categories[0]", categoryID);
        // log the parameters without the api key
        HashMap<String, String> loggedParam = new HashMap<>(param);
        loggedParam.remove("api_key");
        Log.e("PARAMETERS", "saveBusinessCategories: " +loggedParam);
        WebServiceUtil.excuteRequest(UpdateBusinessCategoryActivity.this, param,
                "https://www.api-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object infoObject, boolean isSuccess, VolleyError vError) {
                        dialog.dismiss();
                        // On failure only the dialog is closed, and the screen stays open.
                        if (isSuccess) {
                            // The reply becomes the new sign-in response. A later category load
                            // reads the partner's PartnerCategory list from it.
                            controller.pref.setSIGN_IN_RESPONSE(infoObject.toString());
                            controller.setSignInResponse(infoObject.toString());
                            Toast.makeText(controller, "Business Updated",Toast.LENGTH_SHORT).show();

                            // The incoming bundle is forwarded to the edit-profile screen, and
                            // this screen closes.
                            Intent i = new Intent(UpdateBusinessCategoryActivity.this, EditProfileNewActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                            finish();
                        }
                    }
                });

    }

    @Override
    public void onClickShare(String categorySelected) {
        this.categorySelected = categorySelected;
        if (categorySelected != null) {
            childData.clear();
            for (int i = 0; i < allCategoriesList.size(); i++) {

                if (allCategoriesList.get(i).getCat_name().toLowerCase().equalsIgnoreCase(categorySelected.toLowerCase())) {
                    categoryID = allCategoriesList.get(i).getCategory_id();
                }
            }

            for (int i = 0; i < childCategoryLists.size(); i++) {
                for (int j = 0; j < childCategoryLists.get(i).size(); j++) {

                    if (categoryID != null && (childCategoryLists.get(i).get(j).getParent_id().toLowerCase().equalsIgnoreCase(categoryID.toLowerCase()))) {
                        childData.add(childCategoryLists.get(i).get(j));
                    }


                }

            }

            if (childData != null && childData.size() != 0) {
                nextButton.setText(Localizer.getLocalizerString("k_6_s32_prcd"));
            } else {
                nextButton.setText(Localizer.getLocalizerString("k_2_s30_sve"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
