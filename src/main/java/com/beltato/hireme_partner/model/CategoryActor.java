/*
 * Models one category and its nested subcategories as Gson decodes them from server JSON.
 * parseCategoryActors takes a whole response body, pulls the array under "response" and hands each
 * element to parseCategoryActor, dropping any element Gson cannot map. The comparator orders
 * categories by their numeric cat_sort_order. Subcategories arrive under "Child" as more
 * CategoryActor objects, and getChild creates an empty list on first access so callers can always
 * iterate it. Two transient flags hold list state for the UI, and the underscore-named getters
 * read the same fields as the camel-case ones but without their null defaults.
 */
package com.beltato.hireme_partner.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActor implements Serializable {
    /**
     * Every field, prices and flags included, is a String, so numeric values are kept as text and
     * callers must parse them; Gson turns a JSON number such as 12.5 into "12.5".
     */
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("parent_id")
    @Expose
    private String parentId;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("cat_desc")
    @Expose
    private String catDesc;
    @SerializedName("cat_sub_cats")
    @Expose
    private String catSubCats;
    @SerializedName("cat_base_price")
    @Expose
    private String catBasePrice;
    @SerializedName("dlv_cat_base_price")
    @Expose
    private String dlvCatBasePrice;
    @SerializedName("cat_base_includes")
    @Expose
    private String catBaseIncludes;
    @SerializedName("cat_fare_per_km")
    @Expose
    private String catFarePerKm;
    @SerializedName("dlv_cat_fare_per_km")
    @Expose
    private String dlvCatFarePerKm;
    @SerializedName("cat_fare_per_min")
    @Expose
    private String catFarePerMin;
    @SerializedName("dlv_cat_fare_per_min")
    @Expose
    private String dlvCatFarePerMin;
    @SerializedName("cat_fare_per_hrs")
    @Expose
    private String catFarePerHrs;
    @SerializedName("dlv_cat_fare_per_hrs")
    @Expose
    private String dlvCatFarePerHrs;
    @SerializedName("cat_night_charges")
    @Expose
    private String catNightCharges;
    @SerializedName("cat_oneway_charges")
    @Expose
    private String catOnewayCharges;
    @SerializedName("cat_max_size")
    @Expose
    private String catMaxSize;
    @SerializedName("cat_is_fixed_price")
    @Expose
    private String catIsFixedPrice;
    @SerializedName("cat_prime_time_percentage")
    @Expose
    private String catPrimeTimePercentage;
    @SerializedName("cat_icon")
    @Expose
    private String catIcon;
    @SerializedName("cat_map_icon")
    @Expose
    private String catMapIcon;
    @SerializedName("cat_icon_path")
    @Expose
    private String catIconPath;
    @SerializedName("cat_map_icon_path")
    @Expose
    private String catMapIconPath;
    @SerializedName("cat_special_fare")
    @Expose
    private String catSpecialFare;
    /**
     * Held as a String: if the server sends a JSON object or array here instead of text, Gson
     * fails and parseCategoryActor returns null for the whole category.
     */
    @SerializedName("cat_special_fare_json")
    @Expose
    private String catSpecialFareJson;
    @SerializedName("cat_sub_cost")
    @Expose
    private String catSubCost;
    @SerializedName("cat_ref_credit")
    @Expose
    private String catRefCredit;
    @SerializedName("cat_wait_per_min")
    @Expose
    private String catWaitPerMin;
    @SerializedName("cat_wait_free_min")
    @Expose
    private String catWaitFreeMin;
    @SerializedName("cat_surge")
    @Expose
    private String catSurge;
    @SerializedName("cat_status")
    @Expose
    private String catStatus;
    @SerializedName("cat_sort_order")
    @Expose
    private String catSortOrder;
    @SerializedName("cat_show_fare")
    @Expose
    private String catShowFare;
    @SerializedName("cat_show_paymode")
    @Expose
    private String catShowPaymode;
    @SerializedName("cat_commission")
    @Expose
    private String catCommission;
    @SerializedName("cat_airport_instructions")
    @Expose
    private String catAirportInstructions;
    @SerializedName("cat_special_instructions")
    @Expose
    private String catSpecialInstructions;
    /**
     * Same rule as catSpecialFareJson: a nested object or array under this key makes the whole
     * category fail to parse.
     */
    @SerializedName("cat_share_disc_json")
    @Expose
    private String catShareDiscJson;
    @SerializedName("cat_job_type")
    @Expose
    private String catJobType;
    @SerializedName("cat_form")
    @Expose
    private String catForm;
    @SerializedName("is_d_set_cost")
    @Expose
    private String isDSetCost;
    @SerializedName("is_visible")
    @Expose
    private String isVisible;
    @SerializedName("is_share")
    @Expose
    private String isShare;
    @SerializedName("is_delete")
    @Expose
    private String isDelete;
    @SerializedName("cat_created")
    @Expose
    private String catCreated;
    @SerializedName("cat_modified")
    @Expose
    private String catModified;
    /**
     * Gson fills this recursively, so each child may carry its own Child list to any depth. It
     * stays null when the key is absent, until getChild replaces it.
     */
    @SerializedName("Child")
    @Expose
    private List<CategoryActor> child = null;
    // UI state only, not serialized
    private transient boolean selected = false;
    /**
     * Like selected, it is skipped by Gson and by Java serialization, so a freshly parsed or
     * restored object always starts collapsed and unselected.
     */
    private transient boolean isExpanded = false;

    public static CategoryActor parseCategoryActor(JSONObject object) {
        try {
            // A new Gson is built for each element. It is not set up with
            // excludeFieldsWithoutExposeAnnotation, so @Expose has no effect here.
            Gson gson = new Gson();
            return gson.fromJson(object.toString(), CategoryActor.class);
        } catch (Exception e) {
            Log.e("CategoryActor", "parseCategoryActor: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Never returns null: malformed JSON, a missing or JSON-null "response", or a "response" that
     * is not an array each yield an empty list. The list keeps the server's order, so sorting is
     * left to the caller through getComparator.
     */
    public static ArrayList<CategoryActor> parseCategoryActors(String response) {
        ArrayList<CategoryActor> categoryActors = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(response);

            // isNull also catches an explicit "response": null, which has alone would report as
            // present.
            if (obj.has("response") && !obj.isNull("response")) {
                Object responseObject = obj.get("response");
                // A "response" that is an object, string or number leaves the list empty without
                // any log entry.
                if (responseObject instanceof JSONArray) {

                    JSONArray respArray = obj.getJSONArray("response");
                    for (int i = 0; i < respArray.length(); i++) {
                        // An element that is not a JSON object makes getJSONObject throw outside
                        // parseCategoryActor's own catch, which ends the loop. For [{...}, 5,
                        // {...}], only the first category is returned.
                        CategoryActor categoryActor = parseCategoryActor(respArray.getJSONObject(i));
                        // Elements Gson could not map come back null and are dropped, so the
                        // result can be shorter than the array but never holds a null.
                        if (categoryActor != null) {
                            categoryActors.add(categoryActor);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("CategoryActor", "parseCategoryActor: " + e.getMessage(), e);

        }


        // The same list object is returned on every path, so whatever was added before a later
        // exception is kept.
        return categoryActors;

    }

    /**
     * Sorts ascending by cat_sort_order read as an int, so "2" comes before "10", unlike a string
     * comparison. Only if either value fails to parse does it use the rule in the catch. For
     * example, first "3" and second null gives Boolean.compare(false, true) = -1, so the numbered
     * one sorts first.
     */
    public static Comparator<CategoryActor> getComparator() {
        return (first, second) -> {
            try {
                // Integer.parseInt throws NumberFormatException for null, "", " 3", "2.5" or a
                // value past the int range such as "3000000000", and all of these go to the catch.
                Integer a = Integer.parseInt(first.getCatSortOrder());
                Integer b = Integer.parseInt(second.getCatSortOrder());
                // compareTo on the boxed values avoids the overflow that subtracting two ints near
                // the range limits could cause.
                return a.compareTo(b);
            } catch (Exception e) {
                // In that case a category without a number ranks after one with a number, and two
                // without one rank equal.
                return Boolean.compare(hasSortNumber(second), hasSortNumber(first));
            }

        };
    }

    /**
     * Uses the same parse as the comparator, so the two never disagree on which values count as
     * numbers.
     */
    private static boolean hasSortNumber(CategoryActor categoryActor) {
        try {
            Integer.parseInt(categoryActor.getCatSortOrder());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getCategoryId() {
        // Defaults null to "" so callers can compare ids with equals without a null check;
        // getCategory_id returns the raw field instead.
        return categoryId == null ? "" : categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getParentId() {
        // Same null-to-"" rule as getCategoryId: a record without parent_id yields "" here but
        // null from getParent_id.
        return parentId == null ? "" : parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatDesc() {
        return catDesc;
    }

    public void setCatDesc(String catDesc) {
        this.catDesc = catDesc;
    }

    public String getCatSubCats() {
        return catSubCats;
    }

    public void setCatSubCats(String catSubCats) {
        this.catSubCats = catSubCats;
    }

    public String getCatBasePrice() {
        return catBasePrice;
    }

    public void setCatBasePrice(String catBasePrice) {
        this.catBasePrice = catBasePrice;
    }

    public String getDlvCatBasePrice() {
        return dlvCatBasePrice;
    }

    public void setDlvCatBasePrice(String dlvCatBasePrice) {
        this.dlvCatBasePrice = dlvCatBasePrice;
    }

    public String getCatBaseIncludes() {
        return catBaseIncludes;
    }

    public void setCatBaseIncludes(String catBaseIncludes) {
        this.catBaseIncludes = catBaseIncludes;
    }

    public String getCatFarePerKm() {
        return catFarePerKm;
    }

    public void setCatFarePerKm(String catFarePerKm) {
        this.catFarePerKm = catFarePerKm;
    }

    public String getDlvCatFarePerKm() {
        return dlvCatFarePerKm;
    }

    public void setDlvCatFarePerKm(String dlvCatFarePerKm) {
        this.dlvCatFarePerKm = dlvCatFarePerKm;
    }

    public String getCatFarePerMin() {
        return catFarePerMin;
    }

    public void setCatFarePerMin(String catFarePerMin) {
        this.catFarePerMin = catFarePerMin;
    }

    public String getDlvCatFarePerMin() {
        return dlvCatFarePerMin;
    }

    public void setDlvCatFarePerMin(String dlvCatFarePerMin) {
        this.dlvCatFarePerMin = dlvCatFarePerMin;
    }

    public String getCatFarePerHrs() {
        return catFarePerHrs;
    }

    public void setCatFarePerHrs(String catFarePerHrs) {
        this.catFarePerHrs = catFarePerHrs;
    }

    public String getDlvCatFarePerHrs() {
        return dlvCatFarePerHrs;
    }

    public void setDlvCatFarePerHrs(String dlvCatFarePerHrs) {
        this.dlvCatFarePerHrs = dlvCatFarePerHrs;
    }

    public String getCatNightCharges() {
        return catNightCharges;
    }

    public void setCatNightCharges(String catNightCharges) {
        this.catNightCharges = catNightCharges;
    }

    public String getCatOnewayCharges() {
        return catOnewayCharges;
    }

    public void setCatOnewayCharges(String catOnewayCharges) {
        this.catOnewayCharges = catOnewayCharges;
    }

    public String getCatMaxSize() {
        return catMaxSize;
    }

    public void setCatMaxSize(String catMaxSize) {
        this.catMaxSize = catMaxSize;
    }

    public String getCatIsFixedPrice() {
        return catIsFixedPrice;
    }

    public void setCatIsFixedPrice(String catIsFixedPrice) {
        this.catIsFixedPrice = catIsFixedPrice;
    }

    public String getCatPrimeTimePercentage() {
        return catPrimeTimePercentage;
    }

    public void setCatPrimeTimePercentage(String catPrimeTimePercentage) {
        this.catPrimeTimePercentage = catPrimeTimePercentage;
    }

    public String getCatIcon() {
        return catIcon;
    }

    public void setCatIcon(String catIcon) {
        this.catIcon = catIcon;
    }

    public String getCatMapIcon() {
        return catMapIcon;
    }

    public void setCatMapIcon(String catMapIcon) {
        this.catMapIcon = catMapIcon;
    }

    public String getCatIconPath() {
        return catIconPath;
    }

    public void setCatIconPath(String catIconPath) {
        this.catIconPath = catIconPath;
    }

    public String getCatMapIconPath() {
        return catMapIconPath;
    }

    public void setCatMapIconPath(String catMapIconPath) {
        this.catMapIconPath = catMapIconPath;
    }

    public String getCatSpecialFare() {
        return catSpecialFare;
    }

    public void setCatSpecialFare(String catSpecialFare) {
        this.catSpecialFare = catSpecialFare;
    }

    public String getCatSpecialFareJson() {
        return catSpecialFareJson;
    }

    public void setCatSpecialFareJson(String catSpecialFareJson) {
        this.catSpecialFareJson = catSpecialFareJson;
    }

    public String getCatSubCost() {
        return catSubCost;
    }

    public void setCatSubCost(String catSubCost) {
        this.catSubCost = catSubCost;
    }

    public String getCatRefCredit() {
        return catRefCredit;
    }

    public void setCatRefCredit(String catRefCredit) {
        this.catRefCredit = catRefCredit;
    }

    public String getCatWaitPerMin() {
        return catWaitPerMin;
    }

    public void setCatWaitPerMin(String catWaitPerMin) {
        this.catWaitPerMin = catWaitPerMin;
    }

    public String getCatWaitFreeMin() {
        return catWaitFreeMin;
    }

    public void setCatWaitFreeMin(String catWaitFreeMin) {
        this.catWaitFreeMin = catWaitFreeMin;
    }

    public String getCatSurge() {
        return catSurge;
    }

    public void setCatSurge(String catSurge) {
        this.catSurge = catSurge;
    }

    public String getCatStatus() {
        return catStatus;
    }

    public void setCatStatus(String catStatus) {
        this.catStatus = catStatus;
    }

    public String getCatSortOrder() {
        return catSortOrder;
    }

    public void setCatSortOrder(String catSortOrder) {
        this.catSortOrder = catSortOrder;
    }

    public String getCatShowFare() {
        return catShowFare;
    }

    public void setCatShowFare(String catShowFare) {
        this.catShowFare = catShowFare;
    }

    public String getCatShowPaymode() {
        return catShowPaymode;
    }

    public void setCatShowPaymode(String catShowPaymode) {
        this.catShowPaymode = catShowPaymode;
    }

    public String getCatCommission() {
        return catCommission;
    }

    public void setCatCommission(String catCommission) {
        this.catCommission = catCommission;
    }

    public String getCatAirportInstructions() {
        return catAirportInstructions;
    }

    public void setCatAirportInstructions(String catAirportInstructions) {
        this.catAirportInstructions = catAirportInstructions;
    }

    public String getCatSpecialInstructions() {
        return catSpecialInstructions;
    }

    public void setCatSpecialInstructions(String catSpecialInstructions) {
        this.catSpecialInstructions = catSpecialInstructions;
    }

    public String getCatShareDiscJson() {
        return catShareDiscJson;
    }

    public void setCatShareDiscJson(String catShareDiscJson) {
        this.catShareDiscJson = catShareDiscJson;
    }

    public String getCatJobType() {
        return catJobType;
    }

    public void setCatJobType(String catJobType) {
        this.catJobType = catJobType;
    }

    public String getCatForm() {
        return catForm;
    }

    public void setCatForm(String catForm) {
        this.catForm = catForm;
    }

    public String getIsDSetCost() {
        return isDSetCost;
    }

    public void setIsDSetCost(String isDSetCost) {
        this.isDSetCost = isDSetCost;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getCatCreated() {
        return catCreated;
    }

    public void setCatCreated(String catCreated) {
        this.catCreated = catCreated;
    }

    public String getCatModified() {
        return catModified;
    }

    public void setCatModified(String catModified) {
        this.catModified = catModified;
    }

    /**
     * Creates and stores the list on the first call, so items a caller adds to the returned list
     * stay on this object. setChild(null) puts it back into that lazy state.
     */
    public List<CategoryActor> getChild() {
        if (child == null) {
            child = new ArrayList<>();
        }
        return child;
    }

    public void setChild(List<CategoryActor> child) {
        this.child = child;

    }

    public String getCat_name() {
        return catName;
    }



    /**
     * Returns the raw field, so unlike getCategoryId it can give null.
     */
    public String getCategory_id() {
        return categoryId;
    }

    /**
     * Raw parentId, possibly null, whereas getParentId maps null to "".
     */
    public String getParent_id() {
        return parentId;
    }

    /**
     * Writes the same parentId field as setParentId, so either name changes the one value.
     */
    public void setParent_id(String parent_id) {
        this.parentId = parent_id;
    }



    /**
     * Returns catIconPath unchanged, exactly as getCatIconPath does.
     */
    public String getCat_icon_path() {
        return catIconPath;
    }



    /**
     * Only callers set this flag; nothing in parsing touches it, and it is lost when the object is
     * serialized.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
