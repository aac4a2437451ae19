// Stand-in for firebase-auth (not served here): e-mail/password accounts kept in memory for the
// process (here: the Application instance, so each Robolectric test starts signed out and with no
// accounts); sign-in checks the password; results come as real (already finished) Tasks.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Object instanceApp;
    private final Map<String, String[]> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        Object app = null;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        if (instance == null || instanceApp != app) {
            instance = new FirebaseAuth();
            instanceApp = app;
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String[] account = accounts.get(email.toLowerCase());
        if (account == null) {
            // This fails at once with a plain FirebaseException. Real firebase-auth fails with a
            // FirebaseAuthException subclass, on a task that finishes later.
            return Tasks.forException(new FirebaseException("No account for " + email));
        }
        if (!account[1].equals(password)) {
            return Tasks.forException(new FirebaseException("Wrong password"));
        }
        return signedIn(new FirebaseUser(account[0]));
    }

    @NonNull
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        // There is no check of the e-mail's form or the password's length here, unlike
        // firebase-auth, which refuses passwords under six characters.
        if (accounts.containsKey(email.toLowerCase())) {
            return Tasks.forException(new FirebaseException("Account exists: " + email));
        }
        String uid = UUID.randomUUID().toString();
        accounts.put(email.toLowerCase(), new String[]{uid, password});
        return signedIn(new FirebaseUser(uid));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }
}
