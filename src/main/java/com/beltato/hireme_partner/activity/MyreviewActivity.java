/*
 * Shows a paged list of the partner's finished jobs: those with status completed, paid_cancel or
 * cancel and pay status Paid, fetched ten at a time. onCreate checks the connection, sets up
 * CustomRiderAdapter on an XListView and asks for offset 0. Pull-to-refresh starts over at 0, and
 * load-more advances offSet by limit. Each reply is checked through ErrorJsonParsing, parsed into
 * TripModel rows and appended to the adapter. isHasMoreData, set from the last page, decides
 * whether load-more asks again. While the screen is started, an "update_unread_messages" broadcast
 * only redraws the existing rows.
 */
package com.beltato.hireme_partner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.adaptor.CustomRiderAdapter;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.ConnectionManager;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyreviewActivity extends BaseCompatActivity implements XListView.IXListViewListener {
    private final int limit = 10;
    private static final String TAG = "MyreviewActivity";
    private TextView tvEmpty;
    private Typeface typeface;
    private Controller controller;
    private CustomProgressDialog progressDialog;
    private CustomRiderAdapter adapter;

    private XListView mListView;
    private Handler mHandler;

    private boolean isHasMoreData;

    private final BroadcastReceiver updateUnreadMessagesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreview);
        BTextView titleView = (BTextView) findViewById(R.id.textView14);
        titleView.setText(Localizer.getLocalizerString("k_1_s5_book"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // Sets a thread policy that permits everything, so StrictMode reports no disk or network
        // use on this thread from here on.
        StrictMode.setThreadPolicy(policy);
        this.typeface = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.KarlaRegular));
        // Created once and reused by every request. It is shown only for first-page loads but
        // dismissed after every reply.
        progressDialog = new CustomProgressDialog(this);
        TextView tv_no_items = (TextView) findViewById(R.id.tv_no_items);
        controller = (Controller) getApplicationContext();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        tvEmpty = (TextView) findViewById(R.id.listempty);
        tvEmpty.setTypeface(typeface);
        titleView.setTypeface(typeface);
        ImageView backIcon = (ImageView) findViewById(R.id.backIcon_history);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without a connection, net_connection_check shows its own short toast and a second, long
        // one follows. The adapter then stays null and no listener is set, so refresh and
        // load-more never run and onResume skips the redraw.
        if (net_connection_check()) {
            adapter = new CustomRiderAdapter(this, new ArrayList<TripModel>());
            mListView.setXListViewListener(this);
            mListView.setAdapter(adapter);
            callwebservice(offSet, false);
        } else {
            Toast.makeText(this, Localizer.getLocalizerString("k_1_s36_no_net"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * nextoffset is sent as next_offset, with limit as the page size. A first-page load (loadmore
     * false) clears the adapter before the request, so old rows vanish while the new page loads.
     */
    private void callwebservice(final int nextoffset, final boolean loadmore) {
        if (!loadmore) {
            progressDialog.showDialog();
            adapter.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_key", controller.pref.getAPI_KEY());
        params.put("partner_id", controller.pref.getPARTNER_ID());
        params.put("statuses", "completed,paid_cancel,cancel");
        params.put("job_pay_status", "Paid");
        params.put("next_offset", String.valueOf(nextoffset));
        params.put("limit", String.valueOf(limit));
        // city_id is sent only when a partner is logged in; api_key and partner_id come from the
        // stored preferences either way.
        if (controller.getLoggedPartner() != null) {
            params.put("city_id", controller.getLoggedPartner().getCity_id());
        }
        WebServiceUtil.excuteRequest(MyreviewActivity.this, params,
                "https://www.service.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?",
                new WebServiceUtil.DeviceTokenServiceListener() {
                    @Override
                    public void onUpdateDeviceTokenOnServer(Object object, boolean isRequestSucces, VolleyError error) {
                        progressDialog.dismiss();
                        // Both list indicators are stopped on every reply, success or not, so pull
                        // and load-more can be used again.
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        if (isRequestSucces) {
                            String res = object.toString();
                            ErrorJsonParsing error_parsjson = new ErrorJsonParsing();
                            CloudResponse cloudRes = error_parsjson.getCloudResponse("" + res);
                            // A reply that arrives with a false status shows the server's error
                            // text and adds no rows.
                            if (cloudRes.isStatus()) {
                                handleHistoryResponse(res, loadmore);
                            } else {
                                Toast.makeText(getApplicationContext(), cloudRes.getError(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The page did not come: the next load-more asks for it again.
                            if (loadmore) offSet = offSet - limit;
                            Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                        }
                        // Runs after every reply, so the empty label also appears when the first
                        // page fails.
                        if (adapter.getCount() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * ConnectionManager decides reachability. When it fails, a short toast is placed at the top,
     * 70 px down.
     */
    private boolean net_connection_check() {
        ConnectionManager cm = new ConnectionManager(MyreviewActivity.this);
        boolean status_net = cm.isConnectingToInternet();
        if (!status_net) {
            Toast toast = Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_12_s13_net_con_fail"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return status_net;
    }

    /**
     * getJSONArray throws when "response" is missing or not an array, which lands in the catch. In
     * that case isHasMoreData keeps its old value and an empty list is added. A bad row stops the
     * loop, but the rows parsed before it are still added.
     */
    private void handleHistoryResponse(String result, boolean loadmore) {
        ArrayList<TripModel> dataList = new ArrayList<TripModel>();

        JSONObject jobj = null;
        try {
            jobj = new JSONObject(result);
            if (jobj.getJSONArray("response") != null) {
                JSONArray responseArr = jobj.getJSONArray("response");
                // A full page (10 of 10) means more may exist; a shorter page is the last.
                isHasMoreData = (responseArr.length() < limit) ? false : true;
                for (int i = 0; i < responseArr.length(); i++) {
                    JSONObject job = responseArr.getJSONObject(i);

                    TripModel mTrip = TripModel.parseJson(job.toString());
                    dataList.add(mTrip);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.addData(dataList);
    }

    /**
     * Reloads from the first page, after clearing the list.
     */
    @Override
    public void onRefresh() {
        offSet = 0;
        callwebservice(offSet, false);
    }

    @Override
    public void onLoadMore() {
        if (isHasMoreData) {
            // Example: after the first page offSet is 0. Load-more makes it 10 and asks with
            // next_offset 10; if that request fails, it returns to 0.
            offSet = offSet + limit;
            callwebservice(offSet, true);
        } else {
            // No request is made here, so the load-more footer must be stopped directly.
            mListView.stopLoadMore();
            Toast.makeText(this, Localizer.getLocalizerString("k_2_s34_no_dta_avail"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offset of the next page to request. It is shared by onRefresh, onLoadMore and the failure
     * rollback in callwebservice.
     */
    private int offSet = 0;


    @Override
    protected void onStart() {
        super.onStart();
        // Registered on Controller rather than on this activity, and removed in onStop, so the
        // receiver redraws only while the screen is started.
        Controller.getInstance().registerReceiver(updateUnreadMessagesReceiver,
                new IntentFilter("update_unread_messages"));
    }

    @Override
    protected void onStop() {
        Controller.getInstance().unregisterReceiver(updateUnreadMessagesReceiver);
        super.onStop();
    }
}
