// Stand-in for firebase-firestore's ListenerRegistration: in-process, remove() stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
