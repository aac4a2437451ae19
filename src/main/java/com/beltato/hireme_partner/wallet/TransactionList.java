/*
 * Builds a serializable pair of transaction views from one JSON object, so a whole list row can
 * travel to another screen as an Intent extra.
 */
package com.beltato.hireme_partner.wallet;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionList implements Serializable {

    public  Transactions transactions;

    public  PartnerTransactions partnerTransactions;

    public static TransactionList parseJson(String responseJson) {
        TransactionList transactionList = new TransactionList();
        transactionList.transactions = Transactions.parseJson(responseJson);
        try {
            // The partner part comes from the nested Transaction object; if it is missing or the
            // text is not JSON, the exception is logged and partnerTransactions stays null.
            transactionList.partnerTransactions = PartnerTransactions.parseJson(new JSONObject(responseJson).getJSONObject("Transaction").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transactionList;
    }
}
