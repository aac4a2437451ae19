/*
 * Pairs a title label and an input TextView with its FormValue, so a single form field can be
 * checked as a unit.
 */
package com.beltato.hireme_partner.completeProfile.model;

import android.widget.TextView;

public class Component{
    public TextView view;
    public TextView viewTitle;
    public FormValue formValue;

    public Component(TextView viewTitle, TextView view, FormValue formValue) {
        this.view = view;
        this.viewTitle = viewTitle;
        this.formValue = formValue;
    }

    /**
     * A field counts as valid once its view holds at least one character, so a lone space passes.
     */
    public boolean isValid() {

        return this.view.getText().toString().length() > 0;
    }

}
