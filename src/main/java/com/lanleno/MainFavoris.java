/*
 * Shows a two-column grid of products, either the user's favourites, read from their Firestore
 * user document, or up to ten recently viewed ids kept in shared preferences. The "index" extra
 * picks the source. onCreate sets up views and Firebase, then getIntentData shows a progress
 * dialog and branches to one of the two loaders. Both loaders end in a snapshot listener on the
 * product collection, filtered with whereIn on "id". Each snapshot refills mProduit and installs a
 * fresh adapter that binds rows from it. The listener is kept in registration so onDestroy can
 * detach it.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.adapter.ProduitAdapterExport;
import com.lanleno.model.Produit;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainFavoris extends AppCompatActivity {

    private FirebaseFirestore firestore;
    private FirebaseAuth firebaseAuth;
    //Views
    private RecyclerView recyclerView;
    private TextView tv_titre;
    private BottomNavigationView bottomNavigationView;
    /**
     * Progress dialog created in getIntentData. It is dismissed on empty data, on a failed product
     * query, or each time a row is bound.
     */
    private AlertDialog loading;
    /**
     * Product ids from the "favorite" field of the user document; null when that field is absent.
     */
    private ArrayList<String> favorite;
    /**
     * Value of the "index" extra; 2 selects recently viewed products, any other value selects
     * favourites.
     */
    private int index;
    private String oldPays;
    /**
     * Recently viewed ids from getStringArrayPref, never more than ten.
     */
    private ArrayList<String> oldSee;
    /**
     * List that the adapter subclasses read by position; each snapshot clears and refills it.
     */
    private List<Produit> mProduit;
    private ProduitAdapterExport produitAdapterExport;
    // The live product query, removed when the activity is destroyed.
    private ListenerRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_favoris);
        Fonctions.initialiseUsersData(this);
        // Must run before getIntentData, since the loaders use tv_titre, firestore and
        // firebaseAuth assigned here.
        initialisation();
        setOnClickListner();
        getIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registration stays null when no product query was started, for example when there are no
        // ids, hence the check.
        if (registration != null) {
            registration.remove();
        }
    }

    private void getIntentData() {
        // Shown before branching, so both loading paths begin with the dialog on screen.
        loading = Ixreto.dialog.showSimpleProgressDialog(this,"Veuillez patientez...");
        loading.show();
        Bundle bundle = getIntent().getExtras();
        // A missing "index" key gives getInt's default of 0, so that case loads favourites like
        // any value other than 2.
        index = bundle.getInt("index");
        if (index == 2) {
            tv_titre.setText("Consultés récemment");
            checkSeeProduct();
        } else {
            checkMyFavorite();
        }
    }

    private void checkMyFavorite() {
        // Reads the document at <pays>/Users/List/<uid>, so a signed-in user is required here.
        firestore.collection(Prevalent.onlineUsers.getPays()).document("Users").collection("List")
                .document(firebaseAuth.getCurrentUser().getUid())
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            // The Firestore array field is cast to a list of strings; an absent
                            // field yields null.
                            favorite = (ArrayList<String>) task.getResult().get("favorite");
                            if (favorite == null) {
                                loading.dismiss();
                                findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
                            } else {
                                // A present but empty list also goes on; getFavoriteProduct
                                // handles that case with a toast.
                                getFavoriteProduct();
                            }
                        } else {
                            // A failed read shows the message and closes the activity without
                            // opening the grid.
                            Toast.makeText(getApplicationContext(), "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    private void checkSeeProduct() {
        oldSee = getStringArrayPref();
        // An empty list, from no stored value or unparsable JSON, shows the empty layout, and no
        // query is started.
        if (oldSee == null || oldSee.size() <= 0) {
            loading.dismiss();
            findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
        } else {
            getLastSeeProduct();
        }
    }

    /**
     * Parses the JSON array stored under "id" in the "productList" preferences. Only the first ten
     * entries are kept; for example, 14 stored ids yield those at positions 0 to 9. On a
     * JSONException the trace is printed and the list collected so far is returned.
     */
    public ArrayList<String> getStringArrayPref() {
        String json = getSharedPreferences("productList", Context.MODE_PRIVATE).getString("id", null);
        ArrayList<String> ids = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    // Later entries are skipped rather than added, which keeps the whereIn filter
                    // to at most ten ids.
                    if (i < 10) {
                        String id = a.optString(i);
                        ids.add(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    private void setOnClickListner() {
        // The back button only closes this activity.
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initialisation() {
        recyclerView = findViewById(R.id.recycler_menu);
        tv_titre = findViewById(R.id.tv_titre);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        firestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    private void getFavoriteProduct() {
        // Copies the ids into an array so that Arrays.asList can feed them to whereIn.
        String[] array = new String[favorite.size()];
        for (int i = 0; i < favorite.size(); i++) {
            array[i] = favorite.get(i);
        }
        mProduit = new ArrayList<>();
        // An empty favourite list shows a toast instead of the empty layout and registers no
        // listener.
        if (array.length == 0) {
            loading.dismiss();
            Toast.makeText(this, "Aucun produit...", Toast.LENGTH_SHORT).show();
            return;
        }
        //Requete
        registration = firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List")
                .whereIn("id", Arrays.asList(array))
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        // A failed query gives no snapshot; the error is shown and the activity
                        // closes, as for a failed read of the user's document.
                        if (error != null) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), "Erreur: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // Clearing first stops a later snapshot from appending to the rows of an
                        // earlier one.
                        mProduit.clear();
                        // With no matches the empty layout shows; the loop then adds nothing and
                        // the adapter is built with zero rows.
                        if (value.isEmpty()) {
                            loading.dismiss();
                            findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
                        }
                        for (DocumentSnapshot documentSnapshot : value) {
                            // toObject maps each document's fields onto a Produit.
                            Produit produit = documentSnapshot.toObject(Produit.class);
                            mProduit.add(produit);
                        }
                        // This anonymous subclass binds the rows itself from mProduit, using
                        // the ligne_produit layout.
                        produitAdapterExport = new ProduitAdapterExport(MainFavoris.this, mProduit) {
                            @NonNull
                            @Override
                            public ProduitAdapterExport.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                View view = getLayoutInflater().inflate(R.layout.ligne_produit, parent, false);
                                return new ProduitAdapterExport.ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(@NonNull ProduitAdapterExport.ViewHolder holder, int position) {
                                //recuperation des produits
                                Produit produit = mProduit.get(position);
                                //affichage des rating
                                if (produit.getStar() != null && produit.getStar() != 0) {
                                    holder.rating.setRating(produit.getStar().floatValue());
                                } else {
                                    holder.rating.setRating(5);
                                }
                                //affichage des promos
                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0) {
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    // The price is narrowed with intValue, then boxed as a Long
                                    // for moneyFormat.
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                } else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    // ORing keeps the view's existing paint flags and adds the
                                    // strike-through.
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }
                                //chargement des images
                                Glide.with(getApplicationContext())
                                        .load(produit.getThumb())
                                        .into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                //onclickListener
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        startActivity(intent);
                                    }
                                });
                                // This runs on every bind, so the first row shown hides the empty
                                // layout and ends the loading state.
                                findViewById(R.id.llay_empty).setVisibility(View.GONE);
                                loading.dismiss();

                            }

                        };
                        //lancement de la recyclerView
                        recyclerView.setHasFixedSize(false);
                        recyclerView.setLayoutManager(new GridLayoutManager(MainFavoris.this, 2));
                        produitAdapterExport.notifyDataSetChanged();
                        recyclerView.setAdapter(produitAdapterExport);
                    }
                });
    }

    /**
     * Works like getFavoriteProduct, but over the locally stored recently viewed ids, which number
     * at most 10.
     */
    private void getLastSeeProduct() {
        // Reuses the same flow as getFavoriteProduct, but registration is set without an
        // empty-list check, because checkSeeProduct calls this only with ids present.
        mProduit = new ArrayList<>();
        //Requete
        registration = firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List")
                .whereIn("id", oldSee)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        // A failed query gives no snapshot; the error is shown and the activity
                        // closes, as for a failed read of the user's document.
                        if (error != null) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), "Erreur: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        mProduit.clear();
                        // Here an empty result shows a toast rather than the empty layout used for
                        // favourites.
                        if (value.isEmpty()) {
                            loading.dismiss();
                            Toast.makeText(MainFavoris.this, "Pas de données...", Toast.LENGTH_SHORT).show();
                        }
                        for (DocumentSnapshot documentSnapshot : value) {
                            Produit produit = documentSnapshot.toObject(Produit.class);
                            mProduit.add(produit);
                        }
                        // Same row binding as in getFavoriteProduct: rating, promo, price, image,
                        // name and a click that opens the detail screen.
                        produitAdapterExport = new ProduitAdapterExport(MainFavoris.this, mProduit) {
                            @NonNull
                            @Override
                            public ProduitAdapterExport.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                View view = getLayoutInflater().inflate(R.layout.ligne_produit, parent, false);
                                return new ProduitAdapterExport.ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(@NonNull ProduitAdapterExport.ViewHolder holder, int position) {
                                //recuperation des produits
                                Produit produit = mProduit.get(position);
                                //affichage des rating
                                if (produit.getStar() != null && produit.getStar() != 0) {
                                    holder.rating.setRating(produit.getStar().floatValue());
                                } else {
                                    holder.rating.setRating(5);
                                }
                                //affichage des promos
                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0) {
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                } else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }
                                //chargement des images
                                Glide.with(getApplicationContext())
                                        .load(produit.getThumb())
                                        .into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                //onclickListener
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        startActivity(intent);
                                    }
                                });
                                // The first bound row hides the empty layout and dismisses the
                                // dialog.
                                findViewById(R.id.llay_empty).setVisibility(View.GONE);
                                loading.dismiss();

                            }

                        };
                        //lancement de la recyclerView
                        recyclerView.setHasFixedSize(false);
                        // Two columns, as for favourites.
                        recyclerView.setLayoutManager(new GridLayoutManager(MainFavoris.this, 2));
                        produitAdapterExport.notifyDataSetChanged();
                        recyclerView.setAdapter(produitAdapterExport);
                    }
                });
    }


}
