// Stand-in for firebase-database (not served here): a query on a node of the in-memory tree
// (orderByChild and endAt, the parts the app uses), with its listeners.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final boolean hasEnd;
    private final Object endValue;
    private final String endKey;

    Query(Repo repo, List<String> path, String orderBy, boolean hasEnd, Object endValue, String endKey) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.hasEnd = hasEnd;
        this.endValue = endValue;
        this.endKey = endKey;
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    @NonNull
    public Query orderByChild(@NonNull String path) {
        return new Query(repo, this.path, path, hasEnd, endValue, endKey);
    }

    @NonNull
    public Query endAt(@Nullable String value) {
        return new Query(repo, path, orderBy, true, value, null);
    }

    @NonNull
    public Query endAt(@Nullable String value, @Nullable String key) {
        return new Query(repo, path, orderBy, true, value, key);
    }

    @NonNull
    public Query endAt(double value) {
        return new Query(repo, path, orderBy, true, value, null);
    }

    @NonNull
    public Query endAt(boolean value) {
        return new Query(repo, path, orderBy, true, value, null);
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

    /** The children this query selects, in its order; a plain reference selects the whole node. */
    Object filter(Object value) {
        if ((orderBy == null && !hasEnd) || !(value instanceof Map)) return value;
        List<Map.Entry<?, ?>> entries = new ArrayList<>(((Map<?, ?>) value).entrySet());
        Collections.sort(entries, (a, b) -> {
            int c = compareValues(sortValue(a.getValue()), sortValue(b.getValue()));
            return c != 0 ? c : Repo.KEY_ORDER.compare((String) a.getKey(), (String) b.getKey());
        });
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : entries) {
            if (hasEnd) {
                int c = compareValues(sortValue(e.getValue()), endValue);
                if (c > 0 || (c == 0 && endKey != null && Repo.KEY_ORDER.compare((String) e.getKey(), endKey) > 0)) {
                    continue;
                }
            }
            selected.put((String) e.getKey(), e.getValue());
        }
        return selected.isEmpty() ? null : Collections.unmodifiableMap(selected);
    }

    private Object sortValue(Object child) {
        if (orderBy == null) return null;
        Object v = child;
        for (String part : Repo.split(orderBy)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        }
        return v;
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
