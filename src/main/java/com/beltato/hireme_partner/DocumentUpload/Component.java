/*
 * Holds one form field read by Gson from JSON, plus client-side state kept alongside it. The keys
 * id, type, name, wval, subtitle and wkey are mapped by @SerializedName, with the JSON key name
 * landing in the message field. Fields without an annotation are matched by Gson on their own
 * names, such as maxlimit. It implements Serializable so a whole field object can be handed to
 * APIs that accept serialized objects.
 */
package com.beltato.hireme_partner.DocumentUpload;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Vector;

public class Component implements Serializable{

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    /**
     * The JSON key name fills this field, which is read and written through getMessage and
     * setMessage.
     */
    @SerializedName("name")
    private String message;

    /**
     * The JSON key wval fills this field, which is exposed through getValue and setValue.
     */
    @SerializedName("wval")
    private String value;

    /**
     * This field has no setter of its own, so valueBasic and isBasic only change together, through
     * setValueBasic.
     */
    private String valueBasic;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("wkey")
    private String wkey;



    private boolean isBasic=false;


    /**
     * Gson leaves this at 0 unless the JSON has a maxlimit key or setMaxLimit is called.
     */
    private int maxlimit;

    private Vector<DocImage> docImages;


    public Vector<DocImage> getDocImages() {
        return docImages;
    }

    public void setDocImages(Vector<DocImage> docImages) {
        this.docImages = docImages;
    }

    public void setValueBasic(String valueBasic, boolean isBasic) {
        this.valueBasic = valueBasic;
        this.isBasic = isBasic;
    }

    public boolean isBasic() {
        return isBasic;
    }

    public String getValueBasic() {
        return valueBasic;
    }

    public Component() {
        super();
    }

    public String getSubtitle() {
        return  this.subtitle;
    }

    public String getWkey() {
        return wkey;
    }

    public void setWkey(String wkey) {
        this.wkey = wkey;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setMaxLimit(int maxlimit) {
        this.maxlimit=maxlimit;
    }

    public int getMaxlimit() {
        return maxlimit;
    }
}
