/*
 * Pairs an image key with its display text for one document image slot, and can also carry the
 * SerDocument linked to that slot. It is built either from the two strings or from a JSON object.
 * Neither constructor sets the SerDocument, so it stays null until setSerDocument is called.
 */
package com.beltato.hireme_partner.DocumentUpload;

import org.json.JSONException;
import org.json.JSONObject;

public class DocImage {
    private String docImageKey;
    private String docImageName;
    private SerDocument serDocument;

    public DocImage(String docImageKey, String docImageName) {
        this.docImageKey = docImageKey;
        this.docImageName = docImageName;
    }

    /**
     * Reads image_key_name and image_txt with getString, which throws JSONException if either key
     * is missing, so no half-filled DocImage is returned.
     */
    public DocImage(JSONObject jsonObject) throws JSONException {
        docImageKey= jsonObject.getString("image_key_name");
        docImageName= jsonObject.getString("image_txt");
    }

    public String getDocImageKey() {
        return docImageKey;
    }

    public void setDocImageKey(String docImageKey) {
        this.docImageKey = docImageKey;
    }

    public String getDocImageName() {
        return docImageName;
    }

    public void setDocImageName(String docImageName) {
        this.docImageName = docImageName;
    }

    public SerDocument getSerDocument() {
        return serDocument;
    }

    public void setSerDocument(SerDocument serDocument) {
        this.serDocument = serDocument;
    }
}
