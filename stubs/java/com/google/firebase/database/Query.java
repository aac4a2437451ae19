// Stand-in for firebase-database (not served here): a node of the in-memory tree, or the part of
// it that orderByChild + endAt select, with its listeners.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final String endValue;

    Query(Repo repo, List<String> path, String orderBy, String endValue) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.endValue = endValue;
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    @NonNull
    public Query orderByChild(@NonNull String path) {
        return new Query(repo, this.path, path, endValue);
    }

    /** Selects the children whose orderByChild field is at most value; all ties are kept, whatever the key. */
    @NonNull
    public Query endAt(@Nullable String value, @Nullable String key) {
        return new Query(repo, path, orderBy, value);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        repo.add(new Repo.Registration(getRef(), this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        repo.add(new Repo.Registration(getRef(), this, listener, true));
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        repo.add(new Repo.Registration(getRef(), this, listener, false));
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        repo.remove(listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        repo.remove(listener);
    }

    /** The children this query selects; a child without the field counts as lowest. */
    Object filter(Object value) {
        if (orderBy == null || endValue == null || !(value instanceof Map)) return value;
        Map<String, Object> selected = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object v = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
            if (v == null || String.valueOf(v).compareTo(endValue) <= 0) {
                selected.put((String) e.getKey(), e.getValue());
            }
        }
        return selected.isEmpty() ? null : selected;
    }
}
