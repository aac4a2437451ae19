// Stand-in for firebase-database (not served here): one in-memory tree for the process, whose
// writes reach its listeners on the main looper. No network, no persistence: the tree lives as
// long as the app process (here: the Application instance, so each Robolectric test starts empty).
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Object instanceApp;
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseDatabase();
            instanceApp = app;
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new ArrayList<>());
    }

    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
