/*
 * Shows one wallet transaction passed in as the "transaction" extra: the amount, the created time,
 * the order and wallet transaction ids, and a paid label that depends on the type. Localized
 * labels are set first, and some are then overwritten with transaction-specific text. A missing
 * extra closes the screen at once.
 */
package com.beltato.hireme_partner.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseCompatActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.BTextView;
import com.beltato.hireme_partner.utils.Localizer;

public class WalletDetails extends BaseCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);
        Controller controller = (Controller) getApplicationContext();

        ImageView rec_cancel = (ImageView) findViewById(R.id.recancel);
        TextView paidText = (TextView) findViewById(R.id.paid_text);

        TextView amountText = (TextView) findViewById(R.id.amt);
        TextView dateText = (TextView) findViewById(R.id.date);
        TextView orderIdText = (TextView) findViewById(R.id.order_id);
        TextView txnIdText = (TextView) findViewById(R.id.txn_id);
        TextView addTxnIdText = (TextView) findViewById(R.id.add_txn_id);

        RelativeLayout rechargeLayout = (RelativeLayout) findViewById(R.id.recharge_layout);
        RelativeLayout partnerLayout = (RelativeLayout) findViewById(R.id.partner_layout);
        RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.user_layout);


        // WalletAdapter puts the row here on click; finish alone does not stop onCreate, hence the
        // return.
        TransactionList transactionList = (TransactionList) getIntent().getSerializableExtra("transaction");
        if (transactionList == null) {
            finish();
            return;
        }

        // Runs first, so the paid_text and order_id texts set below are the ones shown.
        setLocalizeString();
        // Only "Trip", in any case, counts as received; "job" and every other type take the
        // recharge branch.
        if (transactionList.partnerTransactions.getTrans_type().equalsIgnoreCase("Trip")) {
            paidText.setText(Localizer.getLocalizerString("k_4_s35_amt_recvd"));
        } else {
            paidText.setText(Localizer.getLocalizerString("k_2_s18_amt_add"));
            // Only this branch shows the recharge layout and hides the partner and user layouts;
            // for trips they keep their visibility from the layout file.
            rechargeLayout.setVisibility(View.VISIBLE);
            partnerLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);

        }
        // This field and txnIdText both show trans_drv_id.
        addTxnIdText.setText(String.format("%s: %s", Localizer.getLocalizerString("k_3_s18_wllt_txn"), transactionList.transactions.getTrans_drv_id()));
        // The amount goes through the Controller's formatter, unlike the list row, which builds
        // its own two-decimal text and sign.
        amountText.setText(controller.formatAmountWithCurrencyUnit(transactionList.transactions.getAmount()));
        // Uses the same server-to-local conversion as the list row; an unparsable time puts null
        // into the view.
        dateText.setText(Utils.convertServerDateToAppLocalDate(transactionList.transactions.getCreated()));
        // The lookup key here ends with a space, so it is a different key from the one used for
        // the wallet transaction line.
        orderIdText.setText(String.format("%s %s", Localizer.getLocalizerString("k_3_s18_wllt_txn "), transactionList.transactions.getTransaction_id()));
        txnIdText.setText(transactionList.transactions.getTrans_drv_id());

        // The back icon behaves like the system back button.
        rec_cancel.setOnClickListener(view -> onBackPressed());


    }

    /**
     * Sets the static label texts; paid_text and order_id are overwritten in onCreate right after.
     */
    private void setLocalizeString() {
        BTextView wallet_detail = (BTextView) findViewById(R.id.textView14);
        BTextView paidLabel = (BTextView) findViewById(R.id.paid_text);
        BTextView onDemandWalletText = (BTextView) findViewById(R.id.text);
        BTextView walletLabel = (BTextView) findViewById(R.id.textView1);
        BTextView orderId = (BTextView) findViewById(R.id.order_id);

        wallet_detail.setText(Localizer.getLocalizerString("k_5_s18_wllt_det"));
        paidLabel.setText(Localizer.getLocalizerString("k_1_s35_paid"));
        onDemandWalletText.setText(Localizer.getLocalizerString("k_6_s36_ondmd_wllt"));
        walletLabel.setText(Localizer.getLocalizerString("k_3_s35_wallet"));
        orderId.setText(Localizer.getLocalizerString("k_4_s18_ordr_id"));

    }

}
