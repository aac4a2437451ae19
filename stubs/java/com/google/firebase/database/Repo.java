// Stand-in for firebase-database (not served here): the in-memory tree behind FirebaseDatabase.
// Writes change the tree at once; each listener whose node changed is called on the main looper,
// as the real SDK raises its events there.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps the tree as nested unmodifiable TreeMaps under root, plus the live registrations. Each
 * set() rebuilds the maps on the written path, refilters the node of every registration on, above
 * or below that path, compares it with the value last reported, and posts only the difference; an
 * event is skipped if its listener was removed before it runs.
 */
class Repo {
    private static final Gson GSON = new Gson();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    static final class Registration {
        final DatabaseReference ref;
        final Query query;
        final Object listener;
        final boolean once;
        Object last;
        boolean active = true;

        Registration(DatabaseReference ref, Query query, Object listener, boolean once) {
            this.ref = ref;
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) parts.add(p);
        }
        return parts;
    }

    synchronized Object get(List<String> path) {
        Object v = root;
        for (String part : path) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        }
        return v;
    }

    synchronized void set(List<String> path, Object value) {
        root = with(root, path, 0, normalize(value));
        for (Registration r : new ArrayList<>(registrations)) {
            if (related(r.ref.path, path)) dispatch(r);
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Copy-on-write: the maps on the path are new, so snapshots already handed out never change. */
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /** Attaching raises the current state, as the real SDK does; a single-value listener ends there. */
    synchronized void add(Registration r) {
        Object now = r.query.filter(get(r.ref.path));
        r.last = now;
        if (r.listener instanceof ValueEventListener) {
            final ValueEventListener l = (ValueEventListener) r.listener;
            final DataSnapshot snapshot = new DataSnapshot(r.ref, now);
            post(r, () -> l.onDataChange(snapshot));
        } else {
            final ChildEventListener l = (ChildEventListener) r.listener;
            String previous = null;
            if (now instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) now).entrySet()) {
                    final String prev = previous;
                    final DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
                    post(r, () -> l.onChildAdded(s, prev));
                    previous = (String) e.getKey();
                }
            }
        }
        if (!r.once) registrations.add(r);
    }

    synchronized void remove(Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void dispatch(Registration r) {
        Object now = r.query.filter(get(r.ref.path));
        Object before = r.last;
        if (Objects.equals(now, before)) return;
        r.last = now;
        if (r.listener instanceof ValueEventListener) {
            final ValueEventListener l = (ValueEventListener) r.listener;
            final DataSnapshot snapshot = new DataSnapshot(r.ref, now);
            post(r, () -> l.onDataChange(snapshot));
            return;
        }
        final ChildEventListener l = (ChildEventListener) r.listener;
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> cur = now instanceof Map ? (Map<?, ?>) now : Collections.emptyMap();
        for (Map.Entry<?, ?> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
                post(r, () -> l.onChildRemoved(s));
            }
        }
        // Children are reported in key order and onChildMoved is never raised, unlike the Firebase
        // SDK, which follows the query's order.
        String previous = null;
        for (Map.Entry<?, ?> e : cur.entrySet()) {
            final String prev = previous;
            final DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
            if (!old.containsKey(e.getKey())) {
                post(r, () -> l.onChildAdded(s, prev));
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                post(r, () -> l.onChildChanged(s, prev));
            }
            previous = (String) e.getKey();
        }
    }

    private void post(Registration r, Runnable event) {
        handler.post(() -> {
            if (r.active) event.run();
        });
    }

    /** The values the app writes: String, Boolean, numbers and maps of them; null removes. */
    static Object normalize(Object v) {
        // A List or an object with fields is stored as it is, unlike the Firebase SDK, which turns
        // either into child nodes.
        if (!(v instanceof Map)) return v;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            Object child = normalize(e.getValue());
            if (child != null) map.put(String.valueOf(e.getKey()), child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /** A mutable copy for getValue(): nodes become HashMaps. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put((String) e.getKey(), plain(e.getValue()));
        return map;
    }

    static <T> T toClass(Object v, Class<T> type) {
        if (v == null) return null;
        if (type.isInstance(v) && !(v instanceof Map)) return type.cast(v);
        return GSON.fromJson(GSON.toJsonTree(v), type);
    }

    static List<String> join(List<String> path, String child) {
        List<String> joined = new ArrayList<>(path);
        joined.addAll(split(child));
        return joined;
    }
}
