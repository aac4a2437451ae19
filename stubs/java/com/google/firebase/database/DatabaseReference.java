// Stand-in for firebase-database (not served here): a location in the in-memory tree; writes
// change the tree at once and reach the listeners (see Repo).
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {
    private static long lastKey;

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, null);
    }

    @NonNull
    @Override
    public DatabaseReference getRef() {
        return this;
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(repo, Repo.join(path, pathString));
    }

    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new unique key; later keys sort after earlier ones (milliseconds, then a count). */
    @NonNull
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastKey = Math.max(System.currentTimeMillis() * 1000, lastKey + 1);
            return child(String.format("%017d", lastKey));
        }
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        repo.set(path, value);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }
}
