// Stand-in for firebase-auth (not served here): the result of a sign-in (the app reads nothing of
// it; the signed-in user is FirebaseAuth.getCurrentUser()).
package com.google.firebase.auth;

public interface AuthResult {
}
