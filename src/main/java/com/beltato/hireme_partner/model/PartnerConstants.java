/*
 * One server constant as strings, filled one setter at a time. Of its fields, only key and value
 * can be read back, so callers look up a value by its key.
 */
package com.beltato.hireme_partner.model;

/**
 * One server constant (constantapi/getconstants): its key and value, display name, state and data.
 */
public class PartnerConstants {

    /**
     * Every field stays null until its setter runs; values are stored as given, with no parsing.
     */
    private String constant_id;
    private String constant_display;
    private String constant_key;
    private String constant_value;
    private String active;
    private String created;
    private String data;

    public void setConstant_id(String constant_id) {
        this.constant_id = constant_id;
    }

    public void setConstant_display(String constant_display) {
        this.constant_display = constant_display;
    }

    public String getConstant_key() {
        return constant_key;
    }

    public void setConstant_key(String constant_key) {
        this.constant_key = constant_key;
    }

    /**
     * Returned as a string; any conversion to a number or flag is left to the caller.
     */
    public String getConstant_value() {
        return constant_value;
    }

    public void setConstant_value(String constant_value) {
        this.constant_value = constant_value;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }
}
