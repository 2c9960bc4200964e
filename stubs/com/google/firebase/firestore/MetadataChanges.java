// Stand-in for firebase-firestore's MetadataChanges: in-process, the store has no metadata to report.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}
