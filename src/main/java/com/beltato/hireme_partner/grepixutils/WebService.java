/*
 * Sends form-encoded POST requests through Volley and reports each outcome to a
 * DeviceTokenServiceListener. Four entry points build the same StringRequest, log the URL and
 * parameters, set a long retry policy and the "request" tag, and add it to the queue from
 * VolleySingleton. They differ only in what the error path does before the listener call: the
 * Activity versions log out through Controller on an auth failure, and the versions without
 * NoAlert show a toast for other errors. A fifth overload applies only the policy and tag to a
 * request the caller already built.
 */
package com.beltato.hireme_partner.grepixutils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beltato.hireme_partner.apiservices.Controller;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
    private static final String TAG = WebService.class.getSimpleName();

    /**
     * The listener hears once per outcome: (body, true, null) on success, or (null, false, error)
     * after the error branch below has run.
     */
    public static void excuteRequest(final Activity contaxt, final Map<String, String> params,
                                     final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        // With a null map, logging is skipped and getParams returns null, so the POST carries no
        // form body.
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            // One line per entry follows the prefix; for example, {a=1, b=2} adds "a:1" and "b:2"
            // on separate lines.
            for (String key : params.keySet())
                message.append("\n" + key + ":" + params.get(key));

            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // isSuccess is true whenever a body arrives, whatever status the body itself
                // reports. Callers must still parse it, for example with
                // ErrorJsonParsing.getCloudResponse.
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
                System.out.println("Success : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure ends the session through the Controller singleton first, so the
                // listener below runs after logout has started.
                if (error instanceof AuthFailureError) {
                    Controller.getInstance().logout(contaxt);
                } else if (error instanceof ServerError) {
                    try {
                        // networkResponse holds the raw error body, and new String(byte[]) decodes
                        // it with the platform default charset. A body that is not JSON only has
                        // its exception printed, and handling continues.
                        String body = new String(error.networkResponse.data);
                        new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other error type, such as a timeout or a missing connection, ends
                    // here, so all of them show the same text.
                    Toast.makeText(contaxt, "No internet available", Toast.LENGTH_SHORT).show();
                }

                // Runs for every error after its branch, so callers should take (null, false,
                // error) as the failure signal.
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(null, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes the POST body from this map. The caller's map is handed back
                // as it is, not copied.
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
        // The queue comes from VolleySingleton, built on the application context rather than the
        // Activity.
        RequestQueue requestQueue = VolleySingleton.getInstance(contaxt.getApplicationContext()).getRequestQueue();
        // Because every helper shares the "request" tag, RequestQueue.cancelAll("request") cancels
        // them together.
        registerRequest.setTag("request");
        requestQueue.add(registerRequest);
    }

    /**
     * Controller stands in for an Activity here, so it must be a Context to serve Toast and
     * getApplicationContext. This overload has no logout branch.
     */
    public static void excuteRequest(final Controller contaxt, final Map<String, String> params,
                                     final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet())
                message.append("\n" + key + ":" + params.get(key));

            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
                System.out.println("Success : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An AuthFailureError is not a ServerError, so here it reaches the toast below
                // like any network error.
                if (error instanceof ServerError) {
                    try {
                        String body = new String(error.networkResponse.data);
                        new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(contaxt, "No internet available", Toast.LENGTH_SHORT).show();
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
     * Builds the same request as excuteRequest(Activity, ...), but no error shows a toast. Only an
     * auth failure has a side effect, a logout, before the listener is told.
     */
    public static void excuteRequestWithNoAlert(final Activity contaxt, final Map<String, String> params,
                                                final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet())
                message.append("\n" + key + ":" + params.get(key));

            Log.d(TAG, message.toString());
        }
        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
                System.out.println("Success : " + response);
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
     * The error path only notifies the listener, so no toast and no session change happen for any
     * failure.
     */
    public static void excuteRequestWithNoAlert(final Controller contaxt, final Map<String, String> params,
                                                final String url, final DeviceTokenServiceListener deviceTokenServiceListener) {
        Log.d(TAG, "excuteRequest: url: " + url);
        if (params != null) {
            Log.d(TAG, "excuteRequest: params: " + params.toString());
            StringBuilder message = new StringBuilder();
            message.append("excuteRequest: params: ");
            for (String key : params.keySet())
                message.append("\n" + key + ":" + params.get(key));

            Log.d(TAG, message.toString());
        }

        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deviceTokenServiceListener.onUpdateDeviceTokenOnServer(response, response != null, null);
                System.out.println("Success : " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener gets the raw VolleyError and must decide on any message or retry
                // itself.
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
     * Queues an already built request with the default retry policy and the "request" tag.
     *
     * @param context
     * @param stringRequest
     */
    public static void excuteRequest(Activity context, StringRequest stringRequest) {


        // The caller's request keeps its own URL, method, listeners and params; only its retry
        // policy and tag are replaced.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        RequestQueue requestQueue = VolleySingleton.getInstance(context.getApplicationContext()).getRequestQueue();
        stringRequest.setTag("request");
        // The policy and tag are set before add, because the queue may dispatch the request as
        // soon as it is added.
        requestQueue.add(stringRequest);
    }

    /**
     * One callback serves both outcomes: response is the body String on success and null on
     * failure, and error is non-null only on failure.
     */
    public interface DeviceTokenServiceListener {
        public void onUpdateDeviceTokenOnServer(Object response, boolean isSuccess, VolleyError error);
    }
}
