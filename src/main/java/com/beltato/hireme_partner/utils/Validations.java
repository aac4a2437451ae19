/*
 * Checks the profile and password form fields, setting or clearing the error on each EditText, and
 * returns whether the form may be submitted. Both methods read text straight from the widgets and
 * take their messages from Localizer keys. The password checks run in a fixed order and return at
 * the first failure, so only one password field gains a new error per call.
 */
package com.beltato.hireme_partner.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

public class Validations {

    public static boolean isValidateUpdateProfile(Context context, EditText etfname, EditText etlname, TextView etMob,
                                                  Switch switchChngPswd, EditText etOldPswd, EditText etNewPswd, EditText etConfirmPswd, String oldPassword) {
        // When the connection check fails, the method returns false at once and leaves every
        // field's error state untouched.
        if (com.beltato.hireme_partner.grepixutils.Utils.net_connection_check(context)) {
            boolean isValid = true;
            // Both name fields are always checked, so both of their errors can show at the same
            // time.
            if (etfname.getText().toString().length() == 0) {
                etfname.setError(Localizer.getLocalizerString("k_13_s3_plz_entr_fname"));
                isValid = false;
            } else {
                etfname.setError(null);
            }
            if (etlname.getText().toString().length() == 0) {
                etlname.setError(Localizer.getLocalizerString("k_14_s3_plz_entr_lname"));
                isValid = false;
            } else {
                etlname.setError(null);
            }

            // Password fields are checked only while the switch is on, in this order: current
            // password filled, current password matching, new password filled, confirm filled,
            // then new and confirm equal. An early return skips the later fields, so their
            // previous errors stay as they were.
            if (switchChngPswd.isChecked()) {
                if (etOldPswd.getText().toString().length() == 0) {

                    etOldPswd.setError(Localizer.getLocalizerString("k_2_s13_curr_pass"));
                    isValid = false;
                    return isValid;
                } else {
                    etOldPswd.setError(null);
                }
                // Compares exactly, without trimming, against the oldPassword passed in by the
                // caller.
                if(etOldPswd.getText().toString().equals(oldPassword)) {
                    etOldPswd.setError(null);
                }else{
                    etOldPswd.setError(Localizer.getLocalizerString("k_43_s6_old_Password_is_not_currect"));
                    isValid=false;
                    return isValid;
                }
                // Only this emptiness check trims, so "   " is rejected. " abc" passes here and is
                // then compared untrimmed below.
                if (etNewPswd.getText().toString().trim().length() == 0) {
                    etNewPswd.setError(Localizer.getLocalizerString("k_3_s13_new_pass"));
                    isValid = false;
                    return isValid;
                } else {
                    etNewPswd.setError(null);
                }
                if (etConfirmPswd.getText().toString().length() == 0) {
                    etConfirmPswd.setError(Localizer.getLocalizerString("k_r_26_new_confirm_password_not_match"));
                    isValid = false;
                    return isValid;
                } else {
                    etConfirmPswd.setError(null);
                }
                // The comparison is exact, so "abc " and "abc" count as a mismatch.
                if (etNewPswd.getText().toString().equals(etConfirmPswd.getText().toString())) {
                    etConfirmPswd.setError(null);
                } else {
                    etConfirmPswd.setError(Localizer.getLocalizerString("k_18_s3_pass_dont_mtch"));
                    isValid = false;
                    return isValid;
                }
            }

            return isValid;
        } else {
            return false;
        }
    }

    /**
     * Runs the same new-password chain as the profile check, but with no connection, name or
     * current-password checks. A mismatch uses a different Localizer key.
     */
    public static boolean isValidateUpdatePassword(Context context, EditText etNewPswd, EditText etConfirmPswd) {

        if (etNewPswd.getText().toString().trim().length() == 0) {
            etNewPswd.setError(Localizer.getLocalizerString("k_3_s13_new_pass"));
            return false;
        } else {
            etNewPswd.setError(null);
        }

        if (etConfirmPswd.getText().toString().length() == 0) {
            etConfirmPswd.setError(Localizer.getLocalizerString("k_r_26_new_confirm_password_not_match"));
            return false;
        } else {
            etConfirmPswd.setError(null);
        }

        if (etNewPswd.getText().toString().equals(etConfirmPswd.getText().toString())) {
            etConfirmPswd.setError(null);
        } else {
            etConfirmPswd.setError(Localizer.getLocalizerString("k_r_26_new_password_not_match"));
            return false;
        }


        return true;
    }
}
