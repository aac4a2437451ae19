/*
 * Keeps process-wide profile state behind a lazily created singleton: form category and category
 * ids, a status string, and SerDocument objects grouped by image type. mapDoc replaces the whole
 * grouping from a list, addSerDocumentObject and removerDocs edit it entry by entry, and
 * getOldDocForWKey and getOldDocArrayForWKey look groups up by image-type key. Values by key are
 * read from JSON objects stored per category id. handleResponse is static and turns Volley errors
 * into toasts without needing the instance.
 */
package com.beltato.hireme_partner.DocumentUpload;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileData  extends Observable  {
    private static UserProfileData userProfileData;
    private String formCatId="1";;
    private String categoryId="1";
    /**
     * Keyed by SerDocument.getImgType(). It stays null until mapDoc or addSerDocumentObject runs,
     * which is why the lookup methods check for null.
     */
    private HashMap<String,Vector<SerDocument>> serDocumentsHashmap;
    private final HashMap<String,JSONObject> stringJsonObjectHashMap=new HashMap<>();
    private String status = "";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static UserProfileData getInstance()
    {



        if(userProfileData==null)
        {
            userProfileData=new UserProfileData();
        }

        return userProfileData;
    }



    /**
     * Only NoConnectionError and ServerError produce a toast; any other VolleyError is ignored.
     * For a server error, the body is decoded with the default charset, parsed as JSON, and its
     * message field is shown. If the body is not JSON or has no message key, the exception text is
     * shown instead.
     */
    public static void handleResponse(Context context, VolleyError error) {
        if (error instanceof NoConnectionError) {
            Toast.makeText(context, "Error :" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            String message = new String(error.networkResponse.data);

            try {
                JSONObject jsonObject = new JSONObject(message);
                Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
            }

        }
    }


    public String getFormCatId() {
        return formCatId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Both ids are set together. getValueForWKey reads categoryId, so calling this changes which
     * stored JSON object later lookups use.
     */
    public void setFormCatId(String formCatId,String categoryId)  {
        this.formCatId = formCatId;
        this.categoryId = categoryId;
    }
    public void mapDoc(Vector<SerDocument> serDocuments)
    {
        // A null list is treated as empty, so the map ends up empty rather than null.
        if(serDocuments==null)
            serDocuments= new Vector<>();

        // The new map is built separately and swapped in at the end, so documents added earlier by
        // addSerDocumentObject are discarded. For example, documents of types A, B, A become
        // {A:[doc1,doc3], B:[doc2]}, keeping list order.
        HashMap<String,Vector<SerDocument>> docHashMap=new HashMap<>();
        for (SerDocument serDocument : serDocuments)
        {
            if(docHashMap.containsKey(serDocument.getImgType()))
            {
                Vector<SerDocument>serDocVector=docHashMap.get(serDocument.getImgType());
                if(serDocVector!=null)
                {
                    serDocVector.add(serDocument);
                }
                docHashMap.put(serDocument.getImgType(), serDocVector);
            }else
            {
                Vector<SerDocument>serDocVector=new Vector<>();
                serDocVector.add(serDocument);
                docHashMap.put(serDocument.getImgType(), serDocVector);
            }
        }
        serDocumentsHashmap=docHashMap;

    }

    /**
     * Returns the first document stored for the key. It returns null when the map is unset, the
     * key is absent, or the key's vector is empty.
     */
    public SerDocument getOldDocForWKey(String keyNname) {
            Vector<SerDocument> serDocArray = getOldDocArrayForWKey(keyNname);
        if (serDocArray != null && serDocArray.size() > 0) {
                return serDocArray.get(0);
        } else
            return null;
    }

    public Vector<SerDocument> getOldDocArrayForWKey(String keyNname) {
        if (serDocumentsHashmap == null)
            return null;
        else {
            return serDocumentsHashmap.get(keyNname);
        }
    }

    /**
     * Appends to the vector for the document's image type, creating the map or the vector first
     * when needed. Duplicates are not checked, so adding the same object twice stores it twice.
     */
    public void addSerDocumentObject(SerDocument serDocument)
    {
        if(serDocumentsHashmap==null)
        {

            serDocumentsHashmap=new HashMap<>();
        }

        if(serDocumentsHashmap.containsKey(serDocument.getImgType()))
        {
            Vector<SerDocument>serDocVector=serDocumentsHashmap.get(serDocument.getImgType());
            if(serDocVector!=null)
            {
                serDocVector.add(serDocument);
            }
            serDocumentsHashmap.put(serDocument.getImgType(), serDocVector);
        }else
        {
            Vector<SerDocument>serDocVector=new Vector<>();
            serDocVector.add(serDocument);
            serDocumentsHashmap.put(serDocument.getImgType(), serDocVector);
        }

    }

    /**
     * A null list does nothing. Documents are matched by reference (==), not by equals, so only
     * the exact objects held in the map are removed. A type whose vector becomes empty is dropped
     * from the map, so lookups then return null rather than an empty vector.
     */
    public void removerDocs(ArrayList<SerDocument> docItems) {
        if(docItems!=null) {
            for (int i = 0; i < docItems.size(); i++) {
                SerDocument docToRemove = docItems.get(i);

                if (serDocumentsHashmap.containsKey(docToRemove.getImgType())) {
                    Vector<SerDocument> serDocVector = serDocumentsHashmap.get(docToRemove.getImgType());
                    if(serDocVector!=null)
                    {
                        for (int j = 0; j < serDocVector.size(); j++)
                        {
                            SerDocument docItem = serDocVector.get(j);
                            if(docItem==docToRemove)
                            {
                                serDocVector.remove(docItem);
                            }
                        }

                    }
                    if(serDocVector!=null)
                    {
                        if(serDocVector.size()>0)
                        {
                            serDocumentsHashmap.put(docToRemove.getImgType(), serDocVector);
                        }else
                        {
                            serDocumentsHashmap.remove(docToRemove.getImgType());
                        }
                    }

                }
            }
        }
    }


    /**
     * Returns null unless a JSON object is stored under the given formCatId. Otherwise it reads
     * the id key through getValueForWKey, which looks in the object stored under the current
     * categoryId.
     */
    public String getFormId(String formCatId) {
        if (stringJsonObjectHashMap.containsKey(formCatId)) {
            return userProfileData.getValueForWKey("id");
        }
        return null;
    }

    /**
     * Returns null when no object is stored for categoryId, when the stored object is null, when
     * the key is missing (getString throws), or when the value is the text null in any letter
     * case. Otherwise it returns the string value.
     */
    private String getValueForWKey(String wkey) {
        String value = "";
        if (stringJsonObjectHashMap.containsKey(this.categoryId)) {
            JSONObject jsonObject = stringJsonObjectHashMap.get(this.categoryId);
            if (jsonObject == null)
                return null;
            else {
                try {
                    value = jsonObject.getString(wkey);
                    if(value!=null)
                    {
                        if(value.equalsIgnoreCase("null"))
                            return null;
                    }
                    return value;

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public void setApikeyAndPartnerId(String apikey, String partnerId) {
    }


    /**
     * Callback shape for a request result: the response text, a success flag and the Volley error.
     */
    public interface UserProfileDataCallBack {
        void onComplete(String response, boolean isSuccess, VolleyError error);
    }
}
