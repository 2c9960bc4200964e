// Stand-in for the Algolia Android client's Index: the index "{pays}Produit" holds, for each
// product of the Firestore collection {pays}/Produit/List, a record {objectID, nom, types}.
// searchAsync reads those products from the Firestore stand-in and answers on the main looper
// with {"hits":[...]}: the products whose name holds every word of the query (case ignored),
// at most hitsPerPage, with objectID and the attributes asked (all of the record if none).
package com.algolia.search.saas;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class Index {

    private static final String SUFFIX = "Produit";
    private static final String[] RECORD = {"nom", "types"};

    private final String indexName;

    Index(String indexName) {
        this.indexName = indexName;
    }

    public void searchAsync(final Query query, final CompletionHandler handler) {
        if (!indexName.endsWith(SUFFIX)) {
            handler.requestCompleted(null, new AlgoliaException("Index does not exist: " + indexName, null));
            return;
        }
        String pays = indexName.substring(0, indexName.length() - SUFFIX.length());
        FirebaseFirestore.getInstance().collection(pays).document("Produit").collection("List").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            handler.requestCompleted(null, new AlgoliaException("Search failed", task.getException()));
                            return;
                        }
                        try {
                            handler.requestCompleted(hits(query, task.getResult()), null);
                        } catch (JSONException e) {
                            handler.requestCompleted(null, new AlgoliaException(e.getMessage(), e));
                        }
                    }
                });
    }

    private static JSONObject hits(Query query, QuerySnapshot products) throws JSONException {
        String[] words = query.query == null ? new String[0]
                : query.query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        String[] attributes = query.attributesToRetrieve == null ? RECORD : query.attributesToRetrieve;
        JSONArray hits = new JSONArray();
        for (DocumentSnapshot product : products.getDocuments()) {
            if (hits.length() >= query.hitsPerPage) break;
            String nom = product.getString("nom");
            if (nom == null || !matches(nom.toLowerCase(Locale.ROOT), words)) continue;
            JSONObject hit = new JSONObject().put("objectID", product.getId());
            for (String attribute : attributes) {
                for (String field : RECORD) {
                    if (field.equals(attribute)) hit.putOpt(field, product.getString(field));
                }
            }
            hits.put(hit);
        }
        return new JSONObject().put("hits", hits);
    }

    private static boolean matches(String nom, String[] words) {
        for (String word : words) {
            if (!nom.contains(word)) return false;
        }
        return true;
    }
}
