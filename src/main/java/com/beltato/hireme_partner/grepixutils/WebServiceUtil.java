/*
 * Provides a blocking GET helper and Volley form-POST helpers that report to a
 * DeviceTokenServiceListener. Each POST entry point logs the URL and parameters, leaving the
 * partner_image entry out of the per-line log. It then builds a StringRequest whose params come
 * from getParams, sets a retry policy and the "request" tag, and queues it on the VolleySingleton
 * queue. The variants differ in error handling and timeout: the Activity versions log out through
 * Controller on an auth failure, the versions not named WithoutAlert toast only on
 * NoConnectionError, and excuteRequestLessTimeout uses a 10 s timeout instead of 500 s.
 */
package com.beltato.hireme_partner.grepixutils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beltato.hireme_partner.apiservices.Controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceUtil {
    private static final String TAG = WebServiceUtil.class.getSimpleName();

    /**
     * Blocks the calling thread until the whole reply has been read. Android refuses network
     * access on the main thread, so this must be called from a background thread.
     */
    public static String callGetMethod(String address) {

        URL url;
        try {
            System.out.println("GET Request : " + address);
            url = new URL(address);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String response = "", inputLine;
            // readLine strips line terminators and the lines are joined with no separator, so a
            // reply of "a\nb" comes back as "ab".
            while((inputLine = in.readLine()) != null) {
                response += inputLine;
            }
            System.out.println("GET Request : " + response);
            return response;
        } catch(MalformedURLException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught MalformedURLException or IOException, so callers must handle
        // null as the failure result.
        return null;
    }

    /**
     * The listener hears once per outcome: (body, true, null) on success, or (null, false, error)
     * after the error branch below has run.
     */
    public static void excuteRequest(final Activity contaxt, final Map<String, String> params,
                                     final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet()) {
                // The partner_image key is matched ignoring case, so "Partner_Image" is skipped
                // too. Only this per-line message drops it; the toString line above logs the whole
                // map.
                if (!key.equalsIgnoreCase("partner_image"))
                    message.append("\n" + key + ":" + params.get(key));
            }
            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // isSuccess only means a body arrived. Any status or error field inside the body
                // is left for the caller to parse.
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("VolleyError : " + url + " " + error);
                // Only a missing connection shows the toast. A timeout, for instance, goes
                // straight to the listener with no message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(contaxt, "No internet available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    // An auth failure logs out through the Controller singleton before the
                    // listener below is called.
                    Controller.getInstance().logout(contaxt);
                } else if (error instanceof ServerError) {
                    // The error body bytes are decoded with the platform default charset. A body
                    // that is not JSON, or one without a message key, only has its exception
                    // printed, and handling continues.
                    String body = new String(error.networkResponse.data);
                    try {
                        JSONObject errorJson = new JSONObject(body);
                        errorJson.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every error after its branch, so callers should treat (null, false,
                // error) as failure.
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes the POST body from this map. A null map means no body, and
                // the caller's map is returned as it is.
                return params;
            }
        };
        // The initial timeout is 500000 ms, about 8.3 minutes for the first attempt. The retry
        // count and backoff multiplier are Volley's defaults.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        registerRequest.setRetryPolicy(defaultRetryPolicy);
        // The queue comes from VolleySingleton, built on the application context.
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        // The shared "request" tag lets RequestQueue.cancelAll("request") cancel these calls
        // together with the other helpers'.
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);
    }

    /**
     * Controller stands in for an Activity, so it must be a Context to serve Toast and
     * getApplicationContext. With no AuthFailureError branch, an auth failure here only reaches
     * the listener.
     */
    public static void excuteRequest(final Controller contaxt, final Map<String, String> params,
                                     final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet()) {
                if (!key.equalsIgnoreCase("partner_image"))
                    message.append("\n" + key + ":" + params.get(key));
            }
            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("VolleyError : " + url + " " + error);
                // A timeout or an auth failure gets no toast; only a missing connection does.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(contaxt, "No internet available", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String body = new String(error.networkResponse.data);
                    try {
                        JSONObject errorJson = new JSONObject(body);
                        errorJson.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        registerRequest.setRetryPolicy(defaultRetryPolicy);
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);

    }

    /**
     * No error shows a toast here. An auth failure still logs out before the listener is called,
     * and every other error goes straight to the listener.
     */
    public static void excuteRequestWithoutAlert(final Activity contaxt, final Map<String, String> params,
                                                 final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet()) {
                if (!key.equalsIgnoreCase("partner_image"))
                    message.append("\n" + key + ":" + params.get(key));
            }
            Log.d(TAG, message.toString());
        }

        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof AuthFailureError) {
                    Controller.getInstance().logout(contaxt);
                }
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        registerRequest.setRetryPolicy(defaultRetryPolicy);
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);
    }

    /**
     * The quietest variant: on any error the listener is the only thing called, with no toast and
     * no logout.
     */
    public static void excuteRequestWithoutAlert(final Controller contaxt, final Map<String, String> params,
                                                 final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet()) {
                if (!key.equalsIgnoreCase("partner_image"))
                    message.append("\n" + key + ":" + params.get(key));
            }
            Log.d(TAG, message.toString());
        }

        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        registerRequest.setRetryPolicy(defaultRetryPolicy);
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);
    }

    /**
     * Method to call volley for POST Request with a shorter timeout
     */

    public static void excuteRequestLessTimeout(final Activity contaxt, final Map<String, String> params,
                                                final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        // The same flow as excuteRequest(Activity, ...); only the retry policy below differs.
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet()) {
                if (!key.equalsIgnoreCase("partner_image"))
                    message.append("\n" + key + ":" + params.get(key));
            }
            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("VolleyError : " + error);
                // Same branch order as excuteRequest(Activity, ...): toast for no connection,
                // logout for an auth failure, and a parse attempt for a server error.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(contaxt, "No internet available", Toast.LENGTH_SHORT).show();

                } else if (error instanceof AuthFailureError) {
                    Controller.getInstance().logout(contaxt);
                } else if (error instanceof ServerError) {
                    String body = new String(error.networkResponse.data);
                    try {
                        JSONObject errorJson = new JSONObject(body);
                        errorJson.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // A 10000 ms initial timeout, 10 s for the first attempt against 500 s in the other
        // helpers, so a slow server fails far sooner here. The retry count and backoff stay at
        // Volley's defaults.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        registerRequest.setRetryPolicy(defaultRetryPolicy);
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);
    }

    /**
     * A separate type from WebService.DeviceTokenServiceListener despite having the same method,
     * so a listener written for one cannot be passed to the other.
     */
    public interface DeviceTokenServiceListener {
        public void onUpdateDeviceTokenOnServer(Object response, boolean isSuccess, VolleyError volleyError);
    }
}
