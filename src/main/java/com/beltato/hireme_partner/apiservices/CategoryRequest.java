package com.beltato.hireme_partner.apiservices;

import com.google.gson.annotations.SerializedName;
import com.beltato.hireme_partner.model.CategoryActor;

import java.util.List;

/**
 * Adds the "response" array to the category envelope and deserializes it as CategoryActor objects.
 */
public class CategoryRequest extends BaseResponseCat {

    @SerializedName("response")
    private List<CategoryActor> allCategory;

    /**
     * Returns the list field itself, which is null if the JSON has no "response" key.
     */
    public List<CategoryActor> getAllCategory() {
        return allCategory;
    }
}
