/*
 * Lets a partner choose service categories for a city and saves them to the partner profile. When
 * the view is created, the city spinner is filled from the controller's cached cities, or fetched
 * from the server if none are cached. Choosing a city, or having only one, loads that city's
 * categories with Retrofit, sorts parents and children, marks those already saved in the stored
 * sign-in response, and passes them to the adapter. The update button posts the adapter's selected
 * parent and child IDs, stores the reply as the new sign-in response, and then moves on. One
 * lazily created progress dialog is shared by all requests.
 */
package com.beltato.hireme_partner.completeProfile.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.APIClient;
import com.beltato.hireme_partner.apiservices.APIInterface;
import com.beltato.hireme_partner.apiservices.CategoryRequest;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.activity.BusinessCategoryActivity;
import com.beltato.hireme_partner.completeProfile.adapter.BusinessCategoryAdapter;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.custom.WrapContentLinearLayoutManager;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.model.City;
import com.beltato.hireme_partner.model.CityAdapter;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessCategoryFragment extends BaseFragment {
    private static final String TAG = "BusinessCategoryFragment";

    private static final String ARG_CP = "completeProfile";

    /**
     * True when shown as a step of profile completion; it selects the button label and whether a
     * save returns to that flow or finishes the activity.
     */
    private boolean isFromCompleteProfile;

    private BusinessCategoryAdapter categoryAdaptor;
    private CityAdapter cityAdapter;

    private Spinner spCity;
    private ArrayList<City> cities = new ArrayList<>();
    /**
     * City currently chosen; null until a selection arrives. Its id scopes both the category
     * request and the saved profile.
     */
    private City city;
    private Controller controller;
    private CustomProgressDialog progressDialog;
    private List<CategoryActor> allCategoriesList = new ArrayList<>();
    /**
     * Kept so a new category request can cancel one still in flight when the city changes.
     */
    private Call<CategoryRequest> categoryRequestCall;

    public BusinessCategoryFragment() {
    }

    public static BusinessCategoryFragment newInstance(boolean isFromCompleteProfile) {
        BusinessCategoryFragment fragment = new BusinessCategoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CP, isFromCompleteProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromCompleteProfile = getArguments().getBoolean(ARG_CP);
        }
        controller = Controller.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btnUpdate = view.findViewById(R.id.btnUpdate);
        BTextView tvTitle = view.findViewById(R.id.tvTitle1);
        BTextView tvSelectYour = view.findViewById(R.id.select_your);
        tvTitle.setText(HtmlCompat.fromHtml(Localizer.getLocalizerString("k_3_s32_busns_desc"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvSelectYour.setText(Localizer.getLocalizerString("k_4_s32_sel_ur"));
        if (isFromCompleteProfile) {
            if (isLastPage()) {
                btnUpdate.setText(Localizer.getLocalizerString("Complete"));
            } else {
                btnUpdate.setText(Localizer.getLocalizerString("k_2_s26_next"));
            }
        } else {
            btnUpdate.setText(Localizer.getLocalizerString("k_8_s12_upt"));
        }
        btnUpdate.setOnClickListener(v -> saveBusinessCategories());

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        RecyclerView mCategoryListRV = view.findViewById(R.id.rvCategories);
        mCategoryListRV.setLayoutManager(layoutManager);
        // Adapter starts over the empty list; setCategoryActors later swaps in the loaded
        // categories.
        categoryAdaptor = new BusinessCategoryAdapter(getActivity(), allCategoriesList, mCategoryListRV, city);
        mCategoryListRV.setAdapter(categoryAdaptor);

        spCity = view.findViewById(R.id.spCity);
        cities = controller.getCities();
        cityAdapter = new CityAdapter(getActivity(), R.layout.spinner_text_currency, cities);
        spCity.setAdapter(cityAdapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                onCitySelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // With one city or none, the spinner is hidden; a single city is used directly, so
        // categories load without any user choice.
        if (cities.size() > 1) {
            spCity.setVisibility(View.VISIBLE);
        } else {
            spCity.setVisibility(View.GONE);
            if (cities.size() > 0) onCitySelected(0);
        }

        // With nothing cached, cities are fetched with the dialog shown and the retry count
        // starting at 0.
        if (cities.size() == 0) {
            getCities(true, 0);
        }
    }

    private void saveBusinessCategories() {
        // Without a logged-in partner, nothing is sent and the dialog is never shown.
        if (controller.getLoggedPartner() == null) return;

        showProgressBar();
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("api_key", controller.getLoggedPartner().getApi_key());
        objectMap.put("partner_id", controller.getLoggedPartner().getPartnerId());
        objectMap.put("is_verified", "1");
        objectMap.put("is_available", "1");
        if (city != null) objectMap.put("city_id", city.getCity_id());

        // Parent IDs arrive as one string and are left out when null. Child IDs become indexed
        // form keys; e.g. IDs 7 and 9 are sent as partner_categories[0]=7 and
        // partner_categories[1]=9.
        String categoryIds = categoryAdaptor.getSelectedCategories();
        if (categoryIds != null) objectMap.put("category_id", categoryIds);

        List<String> childCategoryIds = categoryAdaptor.getSelectedChildCategoryIDsList();
        for (int i = 0; i < childCategoryIds.size(); i++) {
            objectMap.put("partner_categories[" + i + "]", childCategoryIds.get(i));
        }
        WebServiceUtil.excuteRequest(getActivity(), objectMap,
                "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/updatepartnerprofile",
                (data, isUpdate, error) -> {
            // Dismissed on both outcomes; on failure nothing else happens, so the user stays on
            // the screen.
            progressDialog.dismiss();
            if (isUpdate) {
                // The reply replaces the sign-in response in preferences and in memory, so the
                // next category load marks the newly saved categories as preselected.
                controller.pref.setSIGN_IN_RESPONSE(data.toString());
                controller.setSignInResponse(data.toString());
                Toast.makeText(controller, "Business Updated", Toast.LENGTH_SHORT).show();
                gotoNextPage();
            }
        });
    }

    /**
     * Navigation only happens under BusinessCategoryActivity; inside any other host the fragment
     * stays put after saving.
     */
    private void gotoNextPage() {
        if (getActivity() instanceof BusinessCategoryActivity) {
            if (isFromCompleteProfile) {
                ((BusinessCategoryActivity) getActivity()).gotoCompleteProfile();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * City is cleared first, so -1 leaves it null and skips loading; any other position loads
     * categories for the city at that spinner index.
     */
    private void onCitySelected(int position) {
        city = null;
        if (position != -1) {
            city = cityAdapter.getCity(position);
            callRetrofitToGetCategories();
        }
    }

    /**
     * Fetches cities, stores the raw response in preferences and refreshes the spinner. On failure
     * it retries recursively: from 0, the retries run with counts 1 to 4, and a call with count 4
     * fails the <= 3 test, so there are at most five attempts. Only the first call shows the
     * dialog and the error toast.
     */
    public void getCities(final boolean isFromOnCreate, final int number_of_retries) {
        if (isFromOnCreate) showProgressBar();
        WebService.excuteRequest(getActivity(), null,
                "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/cityapi/getcities",
                (data, isUpdate, error) -> {
            if (isFromOnCreate) hideProgressBar();
            if (isUpdate) {
                String stringResponse = data.toString();
                cities = City.parseCities(stringResponse);
                controller.pref.setCitiesResponse(stringResponse);
                cityAdapter.setCountryCodes(cities);
                // Selects the logged partner's city in the spinner; entries with a null id are
                // skipped and the first match wins.
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getCity_id() == null) continue;

                    if (cities.get(i).getCity_id().equalsIgnoreCase(controller.getLoggedPartner().getCity_id())) {
                        spCity.setSelection(i);
                        break;
                    }
                }
                // Same rule as in onViewCreated: a single city is used directly and its categories
                // load without a spinner choice.
                if (cities.size() > 1) {
                    spCity.setVisibility(View.VISIBLE);
                } else {
                    spCity.setVisibility(View.GONE);
                    if (cities.size() > 0) {
                        city = cityAdapter.getCity(0);
                        callRetrofitToGetCategories();
                    }
                }
            } else {
                if (isFromOnCreate)
                    Toast.makeText(controller, Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                if (number_of_retries <= 3) getCities(false, number_of_retries + 1);
            }
        });
    }

    /**
     * All Categories
     */
    private void callRetrofitToGetCategories() {
        // Cancelling an earlier call stops a late reply for the previous city from replacing the
        // list; Retrofit reports a cancelled call through onFailure, which only hides the dialog.
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        if (categoryRequestCall != null) {
            categoryRequestCall.cancel();
        }
        showProgressBar();
        // Requires city to be non-null; both callers set it just before calling.
        categoryRequestCall = apiService.getAllCategory(controller.pref.getAPI_KEY(), city.getCity_id());
        categoryRequestCall.enqueue(new Callback<CategoryRequest>() {
            @Override
            public void onResponse(@NonNull Call<CategoryRequest> call, @NonNull Response<CategoryRequest> response) {
                hideProgressBar();
                if (response.isSuccessful()) {
                    CategoryRequest categoryRequest = response.body();
                    if (categoryRequest != null) {
                        // A successful reply with no body is treated as an empty list.
                        allCategoriesList = categoryRequest.getAllCategory();
                    } else {
                        allCategoriesList = new ArrayList<>();
                    }
                    // Parents are sorted first, then each non-empty child list is sorted in place
                    // with the same comparator.
                    if (allCategoriesList.size() > 0)
                        Collections.sort(allCategoriesList, CategoryActor.getComparator());
                    for (int i = 0; i < allCategoriesList.size(); i++) {
                        CategoryActor category = allCategoriesList.get(i);
                        if (category.getChild() != null && category.getChild().size() > 0) {
                            Collections.sort(category.getChild(), CategoryActor.getComparator());
                        }
                    }

                    // Must run before the list reaches the adapter so rows bind with saved
                    // selections already set.
                    setPreSelectedPartnerCategories();

                    categoryAdaptor.setCategoryActors(allCategoriesList, city);
                    categoryAdaptor.notifyDataSetChanged();

                } else {
                    Toast.makeText(controller, Localizer.getLocalizerString("k_18_s5_err_fnd"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryRequest> call, @NonNull Throwable t) {
                hideProgressBar();
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Reads the PartnerCategory array under "response" in the stored sign-in response. If parsing
     * fails part way, the error is logged and entries parsed so far are still used; if none were
     * parsed, nothing is marked.
     */
    private void setPreSelectedPartnerCategories() {
        if (allCategoriesList.size() == 0) return;

        List<CategoryActor> partnerCategoryList = new ArrayList<>();
        try {
            String jsonResponse = controller.pref.getSIGN_IN_RESPONSE();
            JSONObject jsonResponseObject = new JSONObject(jsonResponse);
            JSONArray partnerCategoriesArray = jsonResponseObject.getJSONObject("response").getJSONArray("PartnerCategory");
            for (int i = 0; i < partnerCategoriesArray.length(); i++) {
                String categoryJSON = partnerCategoriesArray.get(i).toString();
                Gson gson = new Gson();
                CategoryActor partnerCategory = gson.fromJson(categoryJSON, CategoryActor.class);
                partnerCategoryList.add(partnerCategory);
            }
        } catch (Exception e) {
            Log.e(TAG, "onResponse: " + e.getMessage(), e);
        }

        if (partnerCategoryList.size() > 0) {
            for (CategoryActor parentCategoryActor : allCategoriesList) {
                checkParentCategory(parentCategoryActor, partnerCategoryList);
                if (parentCategoryActor.getChild() != null && parentCategoryActor.getChild().size() > 0) {
                    for (CategoryActor childCategoryActor : parentCategoryActor.getChild()) {
                        checkCategory(childCategoryActor, partnerCategoryList);
                    }
                }
            }
        }
    }

    /**
     * A parent is marked when any saved partner category names it as parent_id, compared without
     * case. Flags are only set true here and never cleared.
     */
    private void checkParentCategory(CategoryActor parentCategoryActor, List<CategoryActor> partnerCategoryList) {
        boolean isParentSelected = false;
        for (CategoryActor partnerCategoryActor : partnerCategoryList) {
            if (partnerCategoryActor.getParent_id().equalsIgnoreCase(parentCategoryActor.getCategoryId())) {
                isParentSelected = true;
                break;
            }
        }
        if (isParentSelected) parentCategoryActor.setSelected(true);
    }

    /**
     * A child is marked when a saved partner category has the same category id, compared without
     * case.
     */
    private void checkCategory(CategoryActor childCategoryActor, List<CategoryActor> partnerCategoryList) {
        boolean isCategorySelected = false;
        for (CategoryActor partnerCategoryActor : partnerCategoryList) {
            if (partnerCategoryActor.getCategoryId().equalsIgnoreCase(childCategoryActor.getCategoryId())) {
                isCategorySelected = true;
                break;
            }
        }
        if (isCategorySelected) childCategoryActor.setSelected(true);
    }

    /**
     * The dialog is created on first use and then reused by every request. Exceptions from
     * creating or showing it are swallowed, so a failure to show never interrupts the request.
     */
    public void showProgressBar() {
        try {
            if (progressDialog == null) progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.showDialog();
        } catch (Exception ignored) {
        }
    }

    public void hideProgressBar() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

}
