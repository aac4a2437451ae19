package com.beltato.hireme_partner.model;

/**
 * One language of the language list (Pref LocalizeLang): its name, code and whether it is the
 * current one.
 */
public class LangModel {

    private String name;
    private String code;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getisChecked() {
        return isChecked;
    }

    public void setisChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
