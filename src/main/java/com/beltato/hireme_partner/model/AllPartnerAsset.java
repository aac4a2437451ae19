/*
 * Holds one partner asset record as Gson fills it from the JSON keys named in each
 * @SerializedName. Most getters return the raw field, but a few substitute defaults: getImageId
 * folds blank values and the text "null" into null, getImgType and getStatus turn null into an
 * empty string, and getFileType falls back to "jpeg". The two-argument constructor builds a record
 * for a file that exists only on the device, keeping its path in the one field that has no JSON
 * key.
 */
package com.beltato.hireme_partner.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllPartnerAsset implements Serializable {

    @SerializedName("partner_asset_id")
    @Expose
    private String partnerAssetId;
    @SerializedName("partner_id")
    @Expose
    private String partnerId;
    @SerializedName("image_id")
    @Expose
    private String imageId;
    @SerializedName("active")
    @Expose
    private String active;
    @SerializedName("img_type")
    @Expose
    private String imgType;
    @SerializedName("img_name")
    @Expose
    private String imgName;
    @SerializedName("document_id")
    @Expose
    private String documentId;
    @SerializedName("img_description")
    @Expose
    private String imgDescription;
    @SerializedName("img_path")
    @Expose
    private String imgPath;
    @SerializedName("video_path")
    @Expose
    private Object videoPath;
    @SerializedName("img_created")
    @Expose
    private String imgCreated;

    @SerializedName("img_modified")
    @Expose
    private String imgModified;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("modified")
    @Expose
    private String modified;

    private String imgLocalPath;
    @SerializedName("file_type")
    @Expose
    private String fileType;

    /**
     * Every server field stays null here, so getImageId returns null, getImgType and getStatus
     * return "", and getFileType returns the given type, or "jpeg" if that is null.
     */
    public AllPartnerAsset(String imgLocalPath, String fileType) {
        this.imgLocalPath = imgLocalPath;
        this.fileType = fileType;
    }

    public AllPartnerAsset() {

    }

    public String getPartnerAssetId() {
        return partnerAssetId;
    }

    public void setPartnerAssetId(String partnerAssetId) {
        this.partnerAssetId = partnerAssetId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getImageId() {
        // Treats null, "", and "null" in any letter case as no id. For example, a stored "NULL"
        // makes this return null, while "15" is returned as is.
        if(imageId != null && !imageId.isEmpty() && !imageId.equalsIgnoreCase("null")){
            return imageId;
        }else {
            return null;
        }
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getImgType() {
        return imgType==null?"":imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgDescription() {
        return imgDescription;
    }

    public void setImgDescription(String imgDescription) {
        this.imgDescription = imgDescription;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Object getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(Object videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgCreated() {
        return imgCreated;
    }

    public void setImgCreated(String imgCreated) {
        this.imgCreated = imgCreated;
    }

    public String getImgModified() {
        return imgModified;
    }

    public void setImgModified(String imgModified) {
        this.imgModified = imgModified;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getFileType() {
        return fileType==null?"jpeg":fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}
