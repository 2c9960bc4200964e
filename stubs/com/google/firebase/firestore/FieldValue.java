// Stand-in for firebase-firestore's FieldValue: in-process, arrayUnion adds to a list field the elements
// it does not hold yet, when set() or update() writes it.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class FieldValue {

    private final List<Object> elements = new ArrayList<>();

    private FieldValue() {
    }

    public static FieldValue arrayUnion(Object... elements) {
        FieldValue value = new FieldValue();
        for (Object element : elements) {
            value.elements.add(FirebaseFirestore.copy(element));
        }
        return value;
    }

    /** The field's new value, given its current one (a non-list counts as an empty list). */
    Object applyTo(Object current) {
        List<Object> list = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
        for (Object element : elements) {
            if (!list.contains(element)) {
                list.add(element);
            }
        }
        return list;
    }
}
