/*
 * Shows the partner's wallet balance and a paged list of wallet transactions. onCreate calls
 * getPartnerProfile, whose response sets the balance label. If the network check then passes, that
 * response builds the adapter over transactionLists and asks for the first page. callwebservice
 * fetches a page and handleHistoryResponse parses it and replaces or extends the rows.
 * Pull-to-refresh clears the rows and repeats the whole chain, and load-more asks for the next
 * page starting at the number of rows held.
 */
package com.beltato.hireme_partner.wallet;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.ServerApiCall;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.CloudResponse;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.utils.ConnectionManager;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = WalletActivity.class.getSimpleName();
    /**
     * Created in the profile response together with registering this activity as the list
     * listener, so onRefresh and onLoadMore only run once it exists.
     */
    private WalletAdapter adapter;
    /**
     * The same list instance is handed to every WalletAdapter, which reads it directly; it is
     * cleared and refilled here rather than replaced.
     */
    private ArrayList<TransactionList> transactionLists;
    private XListView mListView;
    private CustomProgressDialog progressDialog;
    private Controller controller;
    private String wallet_amt;
    private TextView wallet_balance;
    /**
     * True when the last page held exactly the page limit of entries; gates onLoadMore.
     */
    private boolean isHasMoreData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The application object is cast to Controller to read the logged partner and to format
        // amounts.
        controller = (Controller) getApplicationContext();

        // Lifts every StrictMode thread check for this thread, so StrictMode does not flag disk or
        // network work done on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();

        StrictMode.setThreadPolicy(policy);

        progressDialog = new CustomProgressDialog(this);

        ImageView recancel = (ImageView) findViewById(R.id.recancel);
        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        TextView addMoney = (TextView) findViewById(R.id.add_money);
        transactionLists = new ArrayList<>();
        mListView = (XListView) findViewById(R.id.listtransaction);
        // Pull-to-load starts enabled and is turned off in handleHistoryResponse once a page comes
        // back short.
        mListView.setPullLoadEnable(true);

        recancel.setOnClickListener(view -> finish());
        addMoney.setOnClickListener(view -> {
        });


        // Starts the load chain; the list adapter does not exist until this response arrives.
        getPartnerProfile();


        setLocalizeData();

    }

    /**
     * Sets the static labels from Localizer keys; it runs right after the profile request is sent,
     * not after it answers.
     */
    private void setLocalizeData() {
        TextView addMoney = (TextView) findViewById(R.id.add_money);
        TextView balanceLabel = (TextView) findViewById(R.id.text);
        TextView recentsLabel = (TextView) findViewById(R.id.text1);
        TextView titleText = (TextView) findViewById(R.id.textView14);
        balanceLabel.setText(Localizer.getLocalizerString("k_1_s34_wallet"));
        recentsLabel.setText(Localizer.getLocalizerString("k_1_s11_recents"));
        titleText.setText(Localizer.getLocalizerString("k_3_s35_wallet"));
        addMoney.setText(Localizer.getLocalizerString("k_3_s5_add_money"));

    }

    /**
     * The balance is fetched first, and the list is only set up and loaded after this call
     * succeeds. The dialog shown here is dismissed by the list response, or below when the list
     * is not asked for.
     */
    private void getPartnerProfile() {

        Map<String, String> profileData = new HashMap<>();
        profileData.put("partner_id", controller.getLoggedPartner().getPartnerId());
        profileData.put("api_key", controller.getLoggedPartner().getApiKey());
        progressDialog.showDialog();
        String url = "https://www.wallet-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/getpartners?";
        WebServiceUtil.excuteRequest(WalletActivity.this, profileData, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isUpdate, VolleyError error) {
                if (isUpdate) {
                    try {
                        // Reads only the first element of the response array; p_wallet falls back
                        // to "0" when absent, and an empty array throws into the catch below.
                        JSONArray jsonArray = new JSONObject(result.toString()).getJSONArray("response");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        wallet_amt = jsonObject.has("p_wallet") ? jsonObject.getString("p_wallet") : "0";
                        // net_connection_check shows its own toast when offline, so in that case
                        // two toasts appear.
                        if (net_connection_check()) {
                            adapter = new WalletAdapter(WalletActivity.this, transactionLists);
                            mListView.setXListViewListener(WalletActivity.this);
                            mListView.setAdapter(adapter);
                            // Asks for the first page as a fresh load, so its response dismisses
                            // the dialog and replaces the list contents.
                            callwebservice(0, false);
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(WalletActivity.this, Localizer.getLocalizerString("k_1_s36_no_net"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                    // Runs after the try block even when parsing failed, so the label then shows
                    // whatever wallet_amt last held, which is null on the first load.
                    wallet_balance.setText(controller.formatAmountWithCurrencyUnit(wallet_amt));
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the ConnectionManager result and shows a short toast at the top when offline.
     */
    private boolean net_connection_check() {

        boolean net_check;
        ConnectionManager connectionManager = new ConnectionManager(this);
        net_check = connectionManager.isConnectingToInternet();

        if (!net_check) {
            Toast toast = Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_12_s13_net_con_fail"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return net_check;
    }

    /**
     * Fetches one page of transactions starting at nextoffset; only a fresh load shows the dialog.
     */
    private void callwebservice(final int nextoffset, final boolean isLoadMore) {
        if (!isLoadMore)
            progressDialog.showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("is_request", "0");
        map.put("offset", String.valueOf(nextoffset));
        // The adapter must already exist, which getPartnerProfile ensures before the first call;
        // the limit is 10.
        map.put("limit", String.valueOf(adapter.getDataLimit()));
        Log.e("params", "" + map);

        String url = "https://www.wallet-host.example/development/OnDemand/ver5/webservices/1.0.5/index.php/transdrvapi/getdrvtrans";
        ServerApiCall.callWithApiKeyAndPartnerId(WalletActivity.this, map, url, new WebServiceUtil.DeviceTokenServiceListener() {
            @Override
            public void onUpdateDeviceTokenOnServer(Object result, boolean isUpdate, VolleyError error) {

                // Every response, success or failure, dismisses the dialog and ends the list's
                // load-more and refresh states before the result is checked.
                progressDialog.dismiss();
                mListView.stopLoadMore();
                mListView.stopRefresh();

                if (isUpdate) {
                    String data = result.toString();
                    ErrorJsonParsing eParse = new ErrorJsonParsing();
                    // The body is checked for a status flag first; a false status shows the
                    // server's error text and leaves the list as it was.
                    CloudResponse cr = eParse.getCloudResponse("" + data);
                    if (cr.isStatus()) {
                        handleHistoryResponse(data, isLoadMore);
                    } else {
                        Toast.makeText(getApplicationContext(), cr.getError(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), Localizer.getLocalizerString("k_19_s5_net_err"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Parses a page into TransactionList rows, keeping only those with a partner part, then
     * replaces or extends transactionLists.
     */
    private void handleHistoryResponse(String data, boolean isLoadMore) {
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("response");
            // Counts raw entries before filtering: 10 entries give true and 7 give false, after
            // which onLoadMore stops asking.
            isHasMoreData = (jsonArray.length() == adapter.getDataLimit());
            final List<TransactionList> lists = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String result = jsonArray.getJSONObject(i).toString();
                TransactionList transactionList = TransactionList.parseJson(result);
                if (transactionList != null && transactionList.partnerTransactions != null) {
                    lists.add(transactionList);
                }
            }

            // A fresh load or refresh replaces the rows and a load-more appends to them; the clear
            // happens only after the loop parsed every entry, so a malformed page keeps the old
            // rows.
            if (!isLoadMore) {
                transactionLists.clear();
            }
            // Uses the count kept after filtering: 10 raw entries with one dropped leave 9, which
            // turns pull-to-load off even though isHasMoreData is true.
            if (lists.size() != adapter.getDataLimit()) {
                mListView.setPullLoadEnable(false);
            }
            transactionLists.addAll(lists);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the list redraws from whatever transactionLists holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Empties the shared list at once, then reloads the balance and the first page; the
        // profile response builds a new adapter over the same list.
        adapter.clear();
        getPartnerProfile();
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of rows held, for example 20 after two full pages
        // with nothing dropped.
        if (isHasMoreData) {
            callwebservice(adapter.getLastOffSet(), true);
        } else {
            mListView.stopLoadMore();
            Toast.makeText(this, Localizer.getLocalizerString("k_2_s34_no_dta_avail"), Toast.LENGTH_SHORT).show();
        }
    }

}
