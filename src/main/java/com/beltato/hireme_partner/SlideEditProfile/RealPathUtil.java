/*
 * Resolves a content Uri to a file path by querying the MediaStore DATA column. It calls
 * CursorLoader.loadInBackground directly, so the query runs on the calling thread.
 */
package com.beltato.hireme_partner.SlideEditProfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class RealPathUtil
{
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        // Returns null when the query gives no cursor or no rows. getColumnIndexOrThrow throws if
        // the DATA column is absent.
        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                result = cursor.getString(column_index);
        }
        return result;
    }




}
