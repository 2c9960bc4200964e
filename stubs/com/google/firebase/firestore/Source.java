// Stand-in for firebase-firestore's Source: in-process, every source reads the same local store.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER
}
