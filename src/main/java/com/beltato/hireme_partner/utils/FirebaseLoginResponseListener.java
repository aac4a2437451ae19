/*
 * Callback pair for a Firebase sign-in check: success hands over the FirebaseAuth instance, and
 * failure hands over the exception.
 */
package com.beltato.hireme_partner.utils;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Result of Controller.checkFirebaseLogin.
 */
public interface FirebaseLoginResponseListener {
    void onResponseSuccess(FirebaseAuth mAuth);

    void onResponseFailure(Exception exception);
}
