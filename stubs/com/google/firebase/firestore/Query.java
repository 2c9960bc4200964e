// Stand-in for firebase-firestore's Query: in-process, filters (equality, array-contains, array-contains-any,
// in), orders, cursors and limit run over the stored documents of one collection; snapshot listeners get the
// result at once and again, with its changes, after each write that alters it (all on the main looper).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter, endBefore;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        query.startAfter = startAfter;
        query.endBefore = endBefore;
        return query;
    }

    private Query where(String field, Predicate<Object> test) {
        Query query = copy();
        query.filters.add(data -> data.containsKey(field) && test.test(data.get(field)));
        return query;
    }

    private static boolean holdsAny(Object value, List<?> wanted) {
        for (Object candidate : wanted) {
            if (compareValues(value, candidate) == 0) {
                return true;
            }
        }
        return false;
    }

    public Query whereEqualTo(String field, Object value) {
        return whereIn(field, Collections.singletonList(value));
    }

    /**
     * An empty list matches no document here, whereas Firestore rejects an empty list for this
     * filter with an exception.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        List<?> wanted = (List<?>) FirebaseFirestore.copy(values);
        return where(field, v -> holdsAny(v, wanted));
    }

    public Query whereArrayContains(String field, Object value) {
        return whereArrayContainsAny(field, Collections.singletonList(value));
    }

    public Query whereArrayContainsAny(String field, List<? extends Object> values) {
        List<?> wanted = (List<?>) FirebaseFirestore.copy(values);
        return where(field, v -> {
            if (v instanceof List) {
                for (Object element : (List<?>) v) {
                    if (holdsAny(element, wanted)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    /**
     * A negative limit is ignored and zero gives no documents; Firestore throws for any limit that
     * is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Query endBefore(DocumentSnapshot snapshot) {
        Query query = copy();
        query.endBefore = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    /**
     * The source is ignored here, so SERVER reads the same local store as DEFAULT, whereas
     * Firestore goes to the backend for SERVER.
     */
    public Task<QuerySnapshot> get(Source source) {
        List<QueryDocumentSnapshot> documents = run();
        return FirebaseFirestore.result(new QuerySnapshot(documents, changes(new ArrayList<>(), documents)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    /**
     * The listener never receives an error here, whereas Firestore passes one to it when the query
     * fails.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(listener);
        firestore.watch(watch);
        return watch;
    }

    /** The matching documents in query order; those lacking an ordered field are left out, as Firestore does. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.readCollection(path).entrySet()) {
            Map<String, Object> data = document.getValue();
            if (data.keySet().containsAll(orderFields) && filters.stream().allMatch(filter -> filter.test(data))) {
                found.add(new QueryDocumentSnapshot(document.getKey(), data));
            }
        }
        found.sort(this::compare);
        found.removeIf(d -> startAfter != null && compare(d, startAfter) <= 0 || endBefore != null && compare(d, endBefore) >= 0);
        return limit >= 0 && found.size() > limit ? new ArrayList<>(found.subList(0, (int) limit)) : found;
    }

    /** Query order: each ordered field, then the document id in the direction of the last order. */
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        Direction direction = Direction.ASCENDING;
        int result = 0;
        for (int i = 0; i < orderFields.size() && result == 0; i++) {
            direction = orderDirections.get(i);
            result = compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
        }
        if (result == 0) {
            result = a.id.compareTo(b.id);
        }
        return direction == Direction.DESCENDING ? -result : result;
    }

    /** Firestore's value order: null, booleans, numbers, strings, lists (element by element), maps. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        // Values other than null, booleans, numbers, strings and lists, such as timestamps or
        // geopoints, all share the map rank here and are ordered by toString(). Firestore instead
        // gives each such type its own rank and compares maps by key and value.
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN above every number, whereas Firestore orders NaN before all
            // numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean || a instanceof String) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        if (a instanceof List) {
            List<?> listA = (List<?>) a, listB = (List<?>) b;
            for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                int result = compareValues(listA.get(i), listB.get(i));
                if (result != 0) {
                    return result;
                }
            }
            return Integer.compare(listA.size(), listB.size());
        }
        return a == null || a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : value instanceof List ? 4 : 5;
    }

    /**
     * The steps that turn the ordered list before into the one after: removals first, then each added or
     * modified document put at its place in the list kept sorted (FirestoreArray applies them in order).
     */
    private List<DocumentChange> changes(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        List<QueryDocumentSnapshot> current = new ArrayList<>(before);
        List<String> afterIds = new ArrayList<>();
        for (QueryDocumentSnapshot document : after) {
            afterIds.add(document.id);
        }
        for (int i = 0; i < current.size(); ) {
            if (afterIds.contains(current.get(i).id)) {
                i++;
            } else {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, current.remove(i), i, -1));
            }
        }
        for (QueryDocumentSnapshot document : after) {
            int oldIndex = -1;
            for (int i = 0; i < current.size() && oldIndex < 0; i++) {
                oldIndex = current.get(i).id.equals(document.id) ? i : -1;
            }
            if (oldIndex >= 0) {
                if (current.get(oldIndex).data.equals(document.data)) {
                    continue;
                }
                current.remove(oldIndex);
            }
            int newIndex = 0;
            while (newIndex < current.size() && compare(current.get(newIndex), document) < 0) {
                newIndex++;
            }
            current.add(newIndex, document);
            changes.add(new DocumentChange(oldIndex < 0 ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED,
                    document, oldIndex, newIndex));
        }
        return changes;
    }

    /** A snapshot listener; refresh() runs under the store's lock after registration and after each write. */
    class Watch implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;
        volatile boolean active = true;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void refresh() {
            List<QueryDocumentSnapshot> now = run();
            List<DocumentChange> changes = changes(last == null ? new ArrayList<>() : last, now);
            if (last != null && changes.isEmpty()) {
                return;
            }
            last = now;
            QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            firestore.unwatch(this);
        }
    }
}
