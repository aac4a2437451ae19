/*
 * Checks WalletActivity and MyreviewActivity against transactions and jobs held on the server,
 * each signed in as partner 1. Both lists page through a "Load more" footer: count excludes header
 * and footer rows when comparing sizes, and row finds a laid-out wallet row by its amount prefix.
 * The wallet test also opens WalletDetails from a row, then checks that a destroyed wallet leaves
 * no GpsChangeReceiver registered and that, with no active network, the new screen leaves no wait
 * indicator showing. The history test checks that a failed page can be asked for again and that a
 * refresh reloads the first page.
 */
package com.beltato.hireme_partner.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.BaseActivity;
import com.beltato.hireme_partner.activity.MyreviewActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.model.TripModel;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.wallet.WalletActivity;
import com.beltato.hireme_partner.wallet.WalletDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** J14 wallet and J15 job history against the server stand-in's seeded transactions and jobs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletAndHistoryTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn("partner@hireme.example", "secret123");
    }

    @Test
    public void walletListsTheTransactionsAndOpensARowsDetails() {
        // Adds ten commissions of 1 to 10 for job 105, making twelve lines; the first page shows
        // ten.
        for (int i = 1; i <= 10; i++) { // ten more lines than the seeded two: the list scrolls
            TestSupport.call(TestSupport.API + "transactionapi/addjobtrans", "api_key=key-partner-1&partner_id=1&job_id=105&trans_commission_amt=" + i);
        }
        ActivityController<WalletActivity> walletScreen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = walletScreen.get();
        ListView list = wallet.findViewById(R.id.listtransaction);
        TestSupport.waitFor(() -> list.getAdapter() != null && count(list) == 10);
        assertTrue(((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString().contains("70.50"));
        // The footer is the adapter's last position; getView builds it and a click on it asks for
        // the next page, taking the count from 10 to 12.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "Load more" footer
        TestSupport.waitFor(() -> count(list) == 12);
        TestSupport.waitFor(() -> { // scrolls down, a step at a time, to the seeded top-up
            // Only laid-out children are searched, so the list scrolls half its height per check
            // until a row starting with "+ 20.00" appears.
            list.scrollListBy(list.getHeight() / 2);
            return row(list, "+ 20.00") != null;
        });
        View row = row(list, "+ 20.00");
        row.findViewById(R.id.revi).performClick();
        Intent details = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletDetails.class.getName(), details.getComponent().getClassName());
        WalletDetails screen = Robolectric.buildActivity(WalletDetails.class, details).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.amt)).getText().toString().contains("20.00"));
        // The details screen shows transaction id 2 with the recharge layout visible.
        assertEquals("2", ((TextView) screen.findViewById(R.id.txn_id)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recharge_layout).getVisibility());
        assertEquals(Localizer.getLocalizerString("k_2_s18_amt_add"), ((TextView) screen.findViewById(R.id.paid_text)).getText().toString());
        assertEquals(Localizer.getLocalizerString("k_3_s18_wllt_txn ") + " 1002", ((TextView) screen.findViewById(R.id.order_id)).getText().toString());

        // closed, it leaves no GPS receiver behind
        walletScreen.pause().stop().destroy();
        // After destroy, no registered receiver may be a GpsChangeReceiver.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof BaseActivity.GpsChangeReceiver);
        }

        // offline by the time the balance comes: the list is not asked for, and the wait ends
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Records how many dialogs were already shown, so only this new screen's dialogs are
        // inspected below.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(WalletActivity.class).setup();
        TestSupport.waitForRequests();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void jobHistoryListsThePastJobsAndLoadsTheNextPage() {
        MyreviewActivity history = Robolectric.buildActivity(MyreviewActivity.class).setup().get();
        ListView list = history.findViewById(R.id.xListView);
        TestSupport.waitFor(() -> list.getAdapter() != null && count(list) == 10);
        assertEquals("105", ((TripModel) list.getItemAtPosition(1)).trip.getTrip_id());
        // a page that fails to come is asked for again by the next "Load more"
        Controller.getInstance().pref.setAPI_KEY("unknown-key");
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "Load more" footer
        TestSupport.waitForRequests();
        // The failed page adds nothing and the count stays at 10; the next footer click with the
        // valid key must fetch the same page again.
        assertEquals(10, count(list));
        Controller.getInstance().pref.setAPI_KEY("key-partner-1");
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // Thirteen jobs in all: the second page adds three.
        TestSupport.waitFor(() -> count(list) == 13);
        assertEquals(View.GONE, history.findViewById(R.id.listempty).getVisibility());

        // pulling down reloads the first page
        history.onRefresh();
        TestSupport.waitForRequests();
        // The refresh replaces the list with the first page: ten rows, not thirteen or more, with
        // job 105 again at position 1.
        assertEquals(10, count(list));
        assertEquals("105", ((TripModel) list.getItemAtPosition(1)).trip.getTrip_id());
    }

    private static int count(ListView list) {
        // Excludes header and footer views, e.g. getCount() of 11 with one footer and no header
        // gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, String amount) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.trans_amount);
            // A prefix match lets "+ 20.00" find a row whose amount text goes on after it; rows
            // without a trans_amount view are skipped.
            if (text != null && text.getText().toString().startsWith(amount)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
