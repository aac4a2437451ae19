/*
 * Turns a latitude and longitude into a formatted address by calling the Google Geocoding web
 * service through WebService.excuteRequest. The API key comes from string resources via
 * Controller. The response callback parses the first result, stores its formatted_address in a
 * static field, and builds an android Address with locality, street line and coordinates.
 * getFromLocation returns whatever that static field holds when getAddress returns, and that value
 * is shared by all callers.
 */
package com.beltato.hireme_partner.SlideEditProfile;

import android.location.Address;
import android.util.Log;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.grepixutils.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGeocoder {
    private static final String TAG = MyGeocoder.class.getSimpleName();
    private static final OkHttpClient client = new OkHttpClient();
   /**
    * Shared by every call and written from the response callback. It keeps the last parsed address
    * and starts as an empty string.
    */
   static  String formattedAddress="";
    /**
     * Doubles are appended in Java's default string form; for example, lat 12.5 and lon 77.25 give
     * latlng=12.5,77.25 followed by the key parameter.
     */
    public static  String getFromLocation(double lat, double lon) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?" +
                "latlng=" + lat + "," + lon +
                "&key=" + Controller.getInstance().getString(R.string.googleapikey1);
        return getAddress(url);
    }

    private static String getAddress(String url)
    {
        List<Address> addresses = new ArrayList<>();
        // The lambda receives response, isSuccess and error, but only response is read. Any
        // exception inside, including one from a null response, is caught and logged.
        WebService.excuteRequest(Controller.getInstance(), null, url, (response, isSuccess, error) ->
        {
            try {
                String jsonData = response.toString();
                JSONObject jsonResponse = new JSONObject(jsonData);
                String status = jsonResponse.getString("status");
                // Any status other than OK leaves formattedAddress unchanged.
                if ("OK".equalsIgnoreCase(status)) {
                    JSONArray results = jsonResponse.getJSONArray("results");
                    if (results.length() > 0) {
                        for (int i = 0; i < results.length(); i++) {
                            // The i < 1 guard means only results[0] is processed and later results
                            // are skipped.
                            if (i < 1) {
                                JSONObject result = results.getJSONObject(i);
                                Address addr = new Address(Locale.getDefault());
                                String streetNumber = "";
                                String streetName = "";
                                JSONArray addressComponents = result.getJSONArray("address_components");
                                // optString returns an empty string when formatted_address is
                                // missing, so the shared field is overwritten with empty text
                                // rather than kept.
                                formattedAddress = result.optString("formatted_address");
                                for (int j = 0; j < addressComponents.length(); j++) {
                                    JSONObject addressComponent = addressComponents.getJSONObject(j);
                                    String addressComponentType = "";
                                    JSONArray addressComponentTypes = addressComponent.getJSONArray("types");
                                    // A component can list several types and each one is checked.
                                    // A later component with the same type overwrites the value
                                    // taken from an earlier one.
                                    for (int k = 0; k < addressComponentTypes.length(); k++) {
                                        addressComponentType = addressComponentTypes.getString(k);
                                        if (addressComponentType.equalsIgnoreCase("locality")) {
                                            addr.setLocality(addressComponent.getString("long_name"));
                                        } else if (addressComponentType.equalsIgnoreCase("street_number")) {
                                            streetNumber = addressComponent.getString("long_name");
                                        } else if (addressComponentType.equalsIgnoreCase("route")) {
                                            streetName = addressComponent.getString("long_name");
                                        }
                                    }
                                }
                                // The route name comes before the street number; if neither was
                                // found, the line is a single space.
                                addr.setAddressLine(0, streetName + " " + streetNumber);
                                addr.setLatitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                addr.setLongitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                addresses.add(addr);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "Error calling Google geocode webservice.", ex);
            }
        });
        return formattedAddress;

    }

}
