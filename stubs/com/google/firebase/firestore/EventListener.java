// Stand-in for firebase-firestore's EventListener: in-process, receives each snapshot on the main looper.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
