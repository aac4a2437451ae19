/*
 * Holds one wallet transaction row as strings, amount and balance included, so any number parsing
 * or formatting is left to the caller. parseJson lets Gson fill the fields by name, and the
 * getters return them unchanged. A key missing from the JSON leaves its field null.
 */
package com.beltato.hireme_partner.wallet;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One row of transdrvapi/getdrvtrans, filled by Gson from the JSON keys of the same names.
 */
public class Transactions implements Serializable {

    private String trans_drv_id;
    private String transaction_id;
    private String amount;
    private String current_bal;
    private String trans_type;
    private String created;

    public static Transactions parseJson(String json) {
        return new Gson().fromJson(json, Transactions.class);
    }

    public String getTrans_drv_id() {
        return trans_drv_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrent_bal() {
        return current_bal;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getCreated() {
        return created;
    }
}
