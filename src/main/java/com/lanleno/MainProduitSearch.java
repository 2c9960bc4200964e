/*
 * Shows a two-column paged grid of products read from Firestore under the country collection saved
 * in the "online_user" preferences, filtered by search words from the launching intent or typed by
 * the user. While the user types, each edit asks an Algolia index for up to five name suggestions,
 * listed in a second list. Tapping a suggestion fetches that product document and opens
 * MainProduitDetail, as tapping a grid row does. Each submitted term is added to a JSON-encoded
 * history in the "productSearch" preferences. The search field, button and spinner form a loading
 * lock that grid binding or the count query releases.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.lanleno.adapter.AdvanceSearchAdapter;
import com.lanleno.model.Produit;
import com.lanleno.model.SearchItem;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.lanleno.viewHolder.ProduitViewHolder;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainProduitSearch extends AppCompatActivity {

    private RecyclerView recycler_produit;
    private FirebaseFirestore firestore;
    /**
     * Country read from preferences in getPreferenceData and used as the top-level Firestore
     * collection for the grid. The suggestion index and the single-product fetch use
     * Prevalent.onlineUsers.getPays() instead.
     */
    private String paysSelect;
    private Client client = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
    /**
     * Algolia index named after the user's country plus "Produit", opened in initialisation and
     * queried by advanceSearchOnAlgolia.
     */
    private Index index;
    private ImageView iv_search;
    private EditText et_search;
    /**
     * Progress dialog shown while a tapped suggestion is fetched; kept in a field so
     * getProductOnDatabase can dismiss it from its callback.
     */
    private AlertDialog loading;

    /**
     * Current search text; null means the grid lists every product of the country. It is set from
     * the intent, or trimmed and lowercased from the search button.
     */
    private String mot;
    private RecyclerView recycler_search;
    private AdvanceSearchAdapter advanceSearchAdapter;
    /**
     * Suggestions shown in recycler_search; replaced by a new list on each non-empty Algolia
     * result and cleared when a search is submitted.
     */
    private ArrayList<SearchItem> hitsList = new ArrayList<>();
    /**
     * Search history loaded by checkSearchProduct; setStringArrayPref writes it back and needs it
     * to be set first.
     */
    private ArrayList<String> oldSearch;
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_search);

        Fonctions.setTopBarColor(this,getWindow(),R.color.custumGreyDark);
        Fonctions.initialiseUsersData(this);

        // Order matters: views and the index must exist before anything touches them, and
        // paysSelect must be read before getIntentData builds the Firestore query. The text
        // watcher is attached last, so text placed in the field from the intent does not send a
        // suggestion request.
        initialisation();
        getPreferenceData();
        getIntentData();
        setOnClickListner();
    }

    private void getPreferenceData() {
        SharedPreferences preferences = getSharedPreferences("online_user",Context.MODE_PRIVATE);
        paysSelect = preferences.getString("pays",null);
        String autoLogin = preferences.getString("autoLogin",null);
        String phone = preferences.getString("phone",null);

        // Only a saved Users auto-login that also has a phone number re-runs the user data
        // initialisation already done in onCreate.
        if (autoLogin != null && autoLogin.equals("Users") && phone != null) {
            Fonctions.initialiseUsersData(this);
        }
    }

    // Stops the loading state when the query returns no product at all, or fails
    private void getProduitCount(Query requete){
        // One document is enough to tell empty from non-empty. Only the empty and failed cases
        // are handled here; otherwise the first row bind clears the loading state.
        requete.limit(1).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if (queryDocumentSnapshots.isEmpty()){
                    et_search.setEnabled(true);
                    progress_bar.setVisibility(View.GONE);
                    iv_search.setVisibility(View.VISIBLE);
                    Toast.makeText(MainProduitSearch.this, "Aucun produit trouvé dans la base...", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed query binds no row, so the field is given back here.
                et_search.setEnabled(true);
                progress_bar.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
                Toast.makeText(MainProduitSearch.this, "Erreur: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getIntentData(){
        try {
            // getExtras() is null when the activity starts without extras, and the empty catch
            // swallows the resulting exception, so no grid query runs until the user searches. A
            // missing "search" key leaves mot null, which loads the unfiltered list. The intent
            // term is used as given, without the trim and lowercasing applied to typed terms.
            mot = getIntent().getExtras().getString("search");
            et_search.setText(mot);
            // Locks the field and swaps the button for the spinner until a bound row or
            // getProduitCount releases them.
            et_search.setEnabled(false);
            iv_search.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            getProduitData();
        }catch (Exception e){

        }
    }

    private void getProduitData(){
        Query requete;
        if (mot ==null){
            requete = firestore.collection(paysSelect)
                    .document("Produit")
                    .collection("List");
        }else{
            ArrayList<String> listMot = new ArrayList<>();
            // Splits on single spaces, so "riz blanc" gives ["riz", "blanc"], and the query
            // matches any product whose nom_search array holds either word. Two spaces in a row
            // add an empty word.
            listMot.addAll(Arrays.asList(mot.split(" ")));
            requete = firestore.collection(paysSelect)
                    .document("Produit")
                    .collection("List")
                    .whereArrayContainsAny("nom_search",listMot);
        }

        // Runs alongside the paged query so that an empty or failed result still unlocks the
        // search field, since then no row is ever bound.
        getProduitCount(requete);
        // Pages hold 20 documents, and the first load is also sized at 20.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .build();

        FirestorePagingOptions<Produit> produits = new FirestorePagingOptions.Builder<Produit>()
                .setQuery(requete, config,Produit.class)
                .build();

        // A new adapter is built on every search and replaces the previous one on the grid.
        FirestorePagingAdapter<Produit, ProduitViewHolder> productAdaptateur = new FirestorePagingAdapter<Produit, ProduitViewHolder>(produits) {
            @Override
            protected void onBindViewHolder(@NonNull ProduitViewHolder holder, int position, @NonNull final Produit model) {

                // A missing or zero star rating is shown as five stars.
                if (model.getStar()!=null && model.getStar()!=0){
                    holder.rating.setRating(model.getStar().floatValue());
                }else {
                    holder.rating.setRating(5);
                }

                // A non-zero promo count shows the badge (20 is shown as "20%") and the old price
                // struck through beside the current price.
                if (model.getPromoCount()!=null && model.getPromoCount()!=0){
                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                    holder.tv_promo_count.setText(model.getPromoCount()+"%");
                    holder.llay_promo.setVisibility(View.VISIBLE);
                    // intValue() drops any fractional part before the value is formatted as money.
                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(model.getOldPrix().intValue())));
                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(model.getPrix().intValue())));
                }else {
                    holder.llay_promo.setVisibility(View.GONE);
                    holder.rl_promo_icon.setVisibility(View.GONE);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(model.getPrix().intValue())));
                }

                // Glide is bound to the application context, so image loads follow the
                // application's lifecycle rather than this activity's.
                Glide.with(getApplicationContext())
                        .load(model.getThumb())
                        .into(holder.iv_image);
                holder.tv_text1.setText(model.getNom());

                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                        intent.putExtra("produit",model);
                        startActivity(intent);
                    }
                });

                // A bound row means results arrived, so each bind unlocks the search again.
                et_search.setEnabled(true);
                progress_bar.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);

            }

            @Override
            public ProduitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MainProduitSearch.this).inflate(R.layout.ligne_produit,parent,false);
                return new ProduitViewHolder(view);
            }

        };

        recycler_produit.setHasFixedSize(false);
        recycler_produit.setLayoutManager(new GridLayoutManager(this,2));
        recycler_produit.setAdapter(productAdaptateur);
        productAdaptateur.startListening();

    }

    private void setOnClickListner(){
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed terms are trimmed and lowercased for both the history and the Firestore
                // query, so "Riz " is searched as "riz".
                mot = et_search.getText().toString().trim().toLowerCase();
                if (TextUtils.isEmpty(mot)){
                    Toast.makeText(MainProduitSearch.this.getApplicationContext(), "Renseigner le nom du produit", Toast.LENGTH_SHORT).show();
                }else {
                    // Clearing the list and rebuilding the suggestion adapter empties the visible
                    // suggestions when a search is submitted.
                    hitsList.clear();
                    showAdvanceSearchData();
                    checkSearchProduct(mot.toLowerCase());
                    et_search.setEnabled(false);
                    iv_search.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.VISIBLE);
                    getProduitData();
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including each single keystroke, sends a separate Algolia request.
                advanceSearchOnAlgolia(s.toString());
            }
        });

    }

    // Autocomplete suggestions from the Algolia index while typing
    private void advanceSearchOnAlgolia(String search){
        // Only the empty string and a single space hide the suggestions; any other text, including
        // several spaces, is sent.
        if (!search.equals("") && !search.equals(" ")){
            recycler_search.setVisibility(View.VISIBLE);
            // Asks for at most five hits and only the nom and types attributes, which become each
            // SearchItem's name and type.
            com.algolia.search.saas.Query query = new com.algolia.search.saas.Query(search)
                    .setAttributesToRetrieve("nom","types")
                    .setHitsPerPage(5);

            index.searchAsync(query, new CompletionHandler() {
                @Override
                public void requestCompleted(JSONObject content, AlgoliaException error) {
                    // Null content means the request failed; the error is ignored and the current
                    // suggestions stay on screen.
                    if (content == null) {
                        return;
                    }
                    try {
                        JSONArray hits = content.getJSONArray("hits");
                        // An empty hit list also leaves the previous suggestions on screen.
                        if (hits!=null && hits.length()!=0){
                            hitsList = new ArrayList<>();
                            for (int n = 0; n < hits.length(); ++n) {
                                JSONObject jsonObject = hits.getJSONObject(n);
                                String id = jsonObject.getString("objectID");
                                String nom = jsonObject.getString("nom");
                                // A hit missing nom or types throws JSONException, which drops the
                                // whole batch in the catch below.
                                String type = jsonObject.getString("types");
                                hitsList.add(new SearchItem(id,nom,type));
                            }
                            showAdvanceSearchData();
                        }
                    } catch (JSONException e1) {
                        Log.d("json: ", e1.getMessage());
                    }
                }
            });
        }else {
            recycler_search.setVisibility(View.GONE);
        }
    }

    private void showAdvanceSearchData(){
        // The adapter is rebuilt on each call; its bind reads the hitsList field, which at this
        // point is the same list it was given.
        advanceSearchAdapter = new AdvanceSearchAdapter(this,hitsList) {
            @Override
            public void onBindViewHolder(@NonNull AdvanceSearchAdapter.ViewHolder holder, int position) {
                final SearchItem searchItem = hitsList.get(position);
                holder.tv_text.setText(searchItem.getNom());

                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed in getProductOnDatabase on both success and failure; a dialog
                        // still shown from an earlier tap is closed first.
                        if (loading != null) {
                            loading.dismiss();
                        }
                        loading = Ixreto.dialog.showSimpleProgressDialog(MainProduitSearch.this,"Chargement du produit");
                        loading.show();
                        getProductOnDatabase(searchItem.getId());
                    }
                });
            }
        };
        recycler_search.setHasFixedSize(false);
        recycler_search.setLayoutManager(new LinearLayoutManager(this));
        recycler_search.setAdapter(advanceSearchAdapter);
    }

    private void getProductOnDatabase(String id){
        // Reads one product document by the Algolia objectID, used here as the Firestore document
        // id, under the country from Prevalent.onlineUsers.
        firestore.collection(Prevalent.onlineUsers.getPays())
                .document("Produit")
                .collection("List")
                .document(id)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            loading.dismiss();
                            Produit model = task.getResult().toObject(Produit.class);
                            // A product deleted since the suggestion was listed gives a message.
                            if (model == null) {
                                Toast.makeText(MainProduitSearch.this, "Le produit n'existe plus...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                            intent.putExtra("produit",model);
                            startActivity(intent);
                        }else {
                            loading.dismiss();
                            // A failed task carries its exception, whose message is shown to the
                            // user.
                            Toast.makeText(MainProduitSearch.this, "Erreur: "+task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initialisation(){
        recycler_produit = findViewById(R.id.recycler_produit);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        progress_bar = findViewById(R.id.progress_bar);

        recycler_search = findViewById(R.id.recycler_search);

        firestore = FirebaseFirestore.getInstance();
        // The index name is the country followed by "Produit", so a country "Togo" gives
        // "TogoProduit".
        index = client.getIndex(Prevalent.onlineUsers.getPays()+"Produit");
    }

    /**
     * Decodes the JSON array string stored under "nom" in the productSearch preferences. An absent
     * key gives an empty list, and a value that is not a JSON array is logged and also gives an
     * empty list.
     */
    public ArrayList<String> getStringArrayPref (){
        SharedPreferences preferences = this.getSharedPreferences("productSearch", Context.MODE_PRIVATE);
        String nom = preferences.getString("nom",null);
        ArrayList<String> searches = new ArrayList<>();
        if (nom != null) {
            try {
                JSONArray a = new JSONArray(nom);
                for (int i = 0; i < a.length(); i++) {
                    String search = a.optString(i);
                    searches.add(search);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return searches;
    }

    /**
     * Encodes oldSearch as a JSON array string. An empty list stores null, which SharedPreferences
     * treats as removing the key, so the next read returns an empty list. commit writes
     * synchronously on the calling thread.
     */
    public void setStringArrayPref () {
        SharedPreferences.Editor editor = this.getSharedPreferences("productSearch", Context.MODE_PRIVATE).edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < oldSearch.size(); i++) {
            a.put(oldSearch.get(i));
        }
        if (!oldSearch.isEmpty()) {
            editor.putString("nom", a.toString());
        } else {
            editor.putString("nom", null);
        }
        editor.commit();
    }

    // Stores the search term in the search history if not already there
    private void checkSearchProduct(String search){
        // Reloads from preferences on each call, so it starts from the stored state. A term
        // already present is stored once, so searching "riz" twice keeps a single "riz". Entries
        // are only ever added here.
        oldSearch = getStringArrayPref();
        if (oldSearch!=null){
            if (!oldSearch.contains(search)){
                oldSearch.add(search);
                setStringArrayPref();
            }
        }else {
            oldSearch = new ArrayList<>();
            oldSearch.add(search);
            setStringArrayPref();
        }
    }

}
