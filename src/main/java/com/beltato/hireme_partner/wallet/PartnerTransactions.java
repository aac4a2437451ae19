/*
 * Holds the transaction type, job id and pay mode of a nested transaction object as strings. Gson
 * fills them from JSON keys spelled like the fields, and the getters only read them.
 */
package com.beltato.hireme_partner.wallet;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The nested "Transaction" object of a getdrvtrans row, filled by Gson.
 */
public class PartnerTransactions implements Serializable {

    private String trans_type;
    private String job_id;
    private String trans_pay_mode;

    public static PartnerTransactions parseJson(String json) {
        return new Gson().fromJson(json, PartnerTransactions.class);
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getJobId() {
        return job_id;
    }

    public String getTrans_pay_mode() {
        return trans_pay_mode;
    }
}
