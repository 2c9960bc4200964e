// Stand-in for firebase-firestore's FirebaseFirestore: an in-process document store. Documents live in
// memory under their path ("Togo/Produit/List/p1"); they start from the JSON file named by the system
// property firestore.seed, else the classpath resource /firestore-seed.json ({path: {field: value}}).
// clearPersistence() drops every snapshot listener and goes back to those starting documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Query.Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
        load();
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Resets the whole store to the starting documents while the instance is in use, whereas
     * Firestore only clears the local cache and fails unless the instance was never started or was
     * terminated.
     */
    public Task<Void> clearPersistence() {
        synchronized (this) {
            for (Query.Watch watch : watches) {
                watch.active = false;
            }
            watches.clear();
            documents.clear();
            load();
        }
        return result(null);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        String file = System.getProperty("firestore.seed");
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseFirestore.class.getResourceAsStream("/firestore-seed.json")) {
            if (in == null) {
                throw new IOException("no /firestore-seed.json on the classpath");
            }
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> paths = seed.keys(); paths.hasNext(); ) {
                String path = paths.next();
                documents.put(path, (Map<String, Object>) fromJson(seed.getJSONObject(path)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Firestore seed unreadable", e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : copy(json);
    }

    /**
     * A stored value: a deep copy with whole numbers as Long, decimals as Double, lists as ArrayList, maps as
     * HashMap, and a model object as the map of its bean properties.
     */
    static Object copy(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Float ? (Object) ((Float) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        try {
            // Annotations such as @Exclude and @PropertyName are ignored here, unlike in
            // Firestore's own mapping.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                // An enum goes through this getter path like a model object, whereas Firestore
                // writes it as its name.
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && getter.getParameterTypes().length == 0
                        && !Modifier.isStatic(getter.getModifiers()) && !name.equals("getClass")) {
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), copy(getter.invoke(value)));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    map.put(field.getName(), copy(field.get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
        }
        return map;
    }

    /**
     * The task is already complete on return, whereas Firestore's write tasks finish only once the
     * backend acknowledges the write.
     */
    static <T> Task<T> result(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    static <T> Task<T> failure(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> read(String path) {
        return (Map<String, Object>) copy(documents.get(path));
    }

    /** Document id -> copy of its fields, for the documents directly in the collection at path. */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Map<String, Object>> readCollection(String path) {
        Map<String, Map<String, Object>> found = new TreeMap<>();
        String prefix = path + "/";
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            String key = document.getKey();
            if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0) {
                found.put(key.substring(prefix.length()), (Map<String, Object>) copy(document.getValue()));
            }
        }
        return found;
    }

    /** Replaces (merge false) or merges into (merge true, false when missing) a document, then refreshes listeners. */
    synchronized boolean write(String path, Map<String, Object> fields, boolean merge) {
        Map<String, Object> current = documents.get(path);
        if (merge && current == null) {
            return false;
        }
        Map<String, Object> next = merge ? new HashMap<>(current) : new HashMap<>();
        // A dotted key is stored as one literal field name, whereas Firestore's update reads it as
        // a path to a nested field.
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            next.put(field.getKey(), value instanceof FieldValue ? ((FieldValue) value).applyTo(next.get(field.getKey())) : copy(value));
        }
        documents.put(path, next);
        for (Query.Watch watch : new ArrayList<>(watches)) {
            watch.refresh();
        }
        return true;
    }

    synchronized void watch(Query.Watch watch) {
        watches.add(watch);
        watch.refresh();
    }

    synchronized void unwatch(Query.Watch watch) {
        watches.remove(watch);
    }
}
