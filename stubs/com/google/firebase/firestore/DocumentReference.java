// Stand-in for firebase-firestore's DocumentReference: in-process, a document path of the local store;
// get() reads it, set() replaces it, update() merges fields into it and fails (NOT_FOUND) when it is missing.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<DocumentSnapshot> get(Source source) {
        return FirebaseFirestore.result(new DocumentSnapshot(getId(), firestore.read(path)));
    }

    /** data is a Map or a model object (its bean properties become the fields). */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        firestore.write(path, (Map<String, Object>) FirebaseFirestore.copy(data), false);
        return FirebaseFirestore.result(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (firestore.write(path, data, true)) {
            return FirebaseFirestore.result(null);
        }
        return FirebaseFirestore.failure(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path,
                FirebaseFirestoreException.Code.NOT_FOUND));
    }
}
