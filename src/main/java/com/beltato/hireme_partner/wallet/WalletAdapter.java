/*
 * Binds the shared transaction list to list rows. Each row shows the partner transaction type or a
 * job line, the created time, a signed amount coloured by credit or debit, and the running
 * balance. Tapping a row opens WalletDetails with that row's TransactionList as a serializable
 * extra. The adapter holds the caller's list by reference, so the activity's changes show after
 * notifyDataSetChanged, and its offset and limit drive paging.
 */
package com.beltato.hireme_partner.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class WalletAdapter extends BaseAdapter {

    private final List<TransactionList> transactionLists;
    private final Controller controller;

    public WalletAdapter(Activity activity, ArrayList<TransactionList> trasactionLists) {
        transactionLists = trasactionLists;
        controller = (Controller) activity.getApplication();

    }

    @Override
    public int getCount() {
        return transactionLists.size();
    }

    @Override
    public TransactionList getItem(int i) {
        return transactionLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class MyViewHolder {

        final TextView tvName;

        final TextView tvTime;

        final TextView tvAmount;

        final TextView balanceAmount;

        MyViewHolder(View itemView) {
            this.tvName = (TextView) itemView.findViewById(R.id.trans_desc);
            this.tvTime = (TextView) itemView.findViewById(R.id.trans_time);
            this.tvAmount = (TextView) itemView.findViewById(R.id.trans_amount);
            this.balanceAmount = (TextView) itemView.findViewById(R.id.rem_amount);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        MyViewHolder holder;


        // Inflates a row only when there is no recycled view and caches its four TextViews in the
        // tag; a reused view gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_layout, viewGroup, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        String balanceAmount = transactionLists.get(i).transactions.getCurrent_bal();
        String currency_unit = controller.currencyUnit();

        holder.balanceAmount.setText(controller.formatAmountWithCurrencyUnit(balanceAmount));
        // Alternates the row background by position parity, so neighbouring rows differ.
        if (i % 2 == 1)
            convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        else
            convertView.setBackgroundColor(Color.parseColor("#D3D3D3"));

        RelativeLayout rowLayout = ((RelativeLayout) convertView.findViewById(R.id.revi));
        TransactionList transactionList = getItem(i);
        // "job" and "trip", in any case, become a job line: job id 42 with pay mode cash shows
        // "<job id label> : 42 (cash)". Other types are shown as received.
        String transaction_type = transactionList.partnerTransactions.getTrans_type();
        if (transaction_type.equalsIgnoreCase("job") || transaction_type.equalsIgnoreCase("trip")) {
            transaction_type = String.format("%s : %s (%s)", Localizer.getLocalizerString("k_2_s23_job_id"), transactionList.partnerTransactions.getJobId(), transactionList.partnerTransactions.getTrans_pay_mode());

        }
        holder.tvName.setText(transaction_type);
        holder.tvTime.setText(Utils.convertServerDateToAppLocalDate(transactionList.transactions.getCreated()));
        String type = transactionList.transactions.getTrans_type();
        // The amount is parsed as a double and printed with two decimals in English format, so
        // "12.5" becomes "12.50".
        String tempAmount = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(transactionList.transactions.getAmount()));
        // Only "CR", in any case, counts as credit and gets a plus sign; every other type is shown
        // with a minus.
        if (type.equalsIgnoreCase("CR")) {
            holder.tvAmount.setText(String.format("+ %s %s", tempAmount, currency_unit));
            holder.tvAmount.setTextColor(Color.parseColor("#22a56b"));

        } else {
            holder.tvAmount.setText(String.format("- %s %s", tempAmount, currency_unit));
            holder.tvAmount.setTextColor(Color.parseColor("#ffac30"));
        }
        // The item is stored on the row so the click handler reads the current item even after the
        // view is recycled for another position.
        rowLayout.setTag(transactionList);
        rowLayout.setOnClickListener(view -> {
            Intent myIntent = new Intent(view.getContext(), WalletDetails.class);
            myIntent.putExtra("transaction", (TransactionList) view.getTag());
            view.getContext().startActivity(myIntent);
        });
        return convertView;
    }


    public void clear() {
        transactionLists.clear();
        notifyDataSetChanged();
    }

    /**
     * The offset for the next page is the number of rows held, which counts only rows that passed
     * filtering.
     */
    public int getLastOffSet() {
        return transactionLists.size();
    }

    /**
     * A fixed page size, sent as the request limit and compared with page lengths to decide
     * whether more pages exist.
     */
    public int getDataLimit() {
        return 10;
    }
}
