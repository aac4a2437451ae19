/*
 * Describes one profile document or form section, filled from JSON by Gson, where the annotations
 * map snake_case keys such as "doc_title" onto the fields. Several getters replace missing values
 * with defaults: the description becomes null, crop "0", input "text" and isReq "0". setupFragment
 * builds the screen for this document once, chosen by type, and caches it. getFragment then hands
 * back that cached fragment.
 */
package com.beltato.hireme_partner.completeProfile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beltato.hireme_partner.completeProfile.fragment.BaseFragment;
import com.beltato.hireme_partner.completeProfile.fragment.DynamicProfileFragment;
import com.beltato.hireme_partner.completeProfile.fragment.DynamicProfileLocationFragment;

import java.io.Serializable;
import java.util.List;

public class Document implements Serializable {


    @Expose
    @SerializedName("document_id")
    private String documentId = "";
    @Expose
    @SerializedName("key")
    private String key = "";
    @Expose
    @SerializedName("doc_title")
    private String docTitle = "";
    @Expose
    @SerializedName("doc_desc")
    private String docDesc = "";
    @Expose
    @SerializedName("valid_msg")
    private String validMsg = "";
    @Expose
    @SerializedName("is_req")
    private String isReq = "";
    @Expose
    @SerializedName("type")
    private String type = "";
    @Expose
    @SerializedName("crop")
    private String crop = "";
    @Expose
    @SerializedName("active")
    private String active = "";
    @Expose
    @SerializedName("sort_order")
    private String sortOrder = "";
    @Expose
    @SerializedName("input")
    private String input = "";
    /**
     * Has no default, so it stays null when "doc_info" is absent from the JSON. Both constructors
     * store the given list directly.
     */
    @SerializedName("doc_info")
    @Expose
    private List<FormValue> formValue;


    /**
     * Transient, so both Java serialization and Gson skip it, and a deserialized copy starts with
     * no fragment.
     */
    private transient BaseFragment fragment = null;
    /**
     * The fields left unset keep their "" defaults, so getInput on such an object returns "text".
     */
    public Document(String doc_title, String doc_desc, String valid_msg, String type, String key, List<FormValue> formValue, String isReq){
        this.docTitle = doc_title;
        this.docDesc = doc_desc;
        this.validMsg = valid_msg;
        this.type = type;
        this.key = key;
        this.formValue = formValue;
        this.isReq = isReq;
    }
    public Document(String doc_title, String doc_desc, String valid_msg, String type, String key, List<FormValue> formValue, String isReq, String input){
        this.docTitle = doc_title;
        this.docDesc = doc_desc;
        this.validMsg = valid_msg;
        this.type = type;
        this.key = key;
        this.formValue = formValue;
        this.isReq = isReq;
        this.input = input;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocDesc() {
        // The server may send the literal text "null" for a missing description
        if (docDesc != null && !docDesc.isEmpty() && !docDesc.equalsIgnoreCase("null"))
            return docDesc;

        // Null rather than "" comes back for "", null or "NULL", so callers must null-check the
        // result.
        return null;
    }

    public void setDocDesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public String getValidMsg() {
        return validMsg;
    }

    public void setValidMsg(String validMsg) {
        this.validMsg = validMsg;
    }

    public String getIsReq() {
        // A null is replaced by "0" and stored back into the field, but an empty string is
        // returned unchanged.
        if (isReq == null) {
            isReq = "0";
        }
        return isReq;
    }

    public void setIsReq(String isReq) {
        this.isReq = isReq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCrop() {
        if (crop != null && !crop.isEmpty() && !crop.equalsIgnoreCase("null"))
            return crop;

        // Unlike getIsReq, this default is not written back into the field.
        return "0";
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<FormValue> getFormValue() {
        return formValue;
    }

    public void setFormValue(List<FormValue> formValue) {
        this.formValue = formValue;
    }

    public BaseFragment setupFragment(boolean isFromCompleteProfile) {
        // The fragment is created once and reused afterwards
        if (fragment == null) {
            // The match ignores case, so "Location" also selects the location fragment, while a
            // null or any other type falls back to DynamicProfileFragment. isFromCompleteProfile
            // only matters on the first call, because later calls return the cached fragment
            // whatever flag they pass.
            if (type != null && type.equalsIgnoreCase("location"))
                fragment = DynamicProfileLocationFragment.newInstance(this, isFromCompleteProfile);
            else
                fragment = DynamicProfileFragment.newInstance(this, isFromCompleteProfile);
        }
        return fragment;
    }

    public BaseFragment getFragment() {
        // Null until setupFragment has run on this instance.
        return fragment;
    }

    public String getInput() {
        // Writes "text" back into the field, so later reads skip the check.
        if (input == null || input.isEmpty() || input.equalsIgnoreCase("null")) {
            input = "text";
        }
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

}
