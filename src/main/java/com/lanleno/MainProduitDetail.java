/*
 * Shows one product passed as a serialized Produit and lets the user pick options, add it to the
 * cart, mark it as a favourite and browse similar items. onCreate wires the views, then
 * getIntentData fills the page, records the product in the recently seen preferences and queries
 * up to seven products that share its first category. The setChoix rows keep the colour and size
 * choices in couleurSelect and tailleSelect. The cart button reads them when it builds a Panier
 * for the shared Prevalent.mPanier. Tapping a similar product opens another instance of this
 * screen on top of the current one.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixreto.Ixreto;
import com.lanleno.adapter.ProduitSimilarAdapter;
import com.lanleno.adapter.ProduitTailleCouleur;
import com.lanleno.model.Panier;
import com.lanleno.model.Produit;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product page opened with the "produit" extra: picture, prices, colour and size choice, cart,
 * favourite and similar products of its first category.
 */
public class MainProduitDetail extends AppCompatActivity {

    /**
     * Read from the "produit" extra in getIntentData; every other method reads it, so it must be
     * set before setProduitData runs.
     */
    private Produit produit;
    /**
     * Null until a row is tapped; the cart button treats null as no choice made.
     */
    private String couleurSelect, tailleSelect;
    /**
     * The currently highlighted colour and size rows, kept so the next tap can reset their
     * background.
     */
    private LinearLayout oldCouleur, oldTaille;
    private RecyclerView recycler_couleur, recycler_taille, recycler_similar;
    /**
     * Filled in the query callback and read by position by the similar-products adapter.
     */
    private List<Produit> mProduitSimilar;
    private FirebaseFirestore firestore;
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_produit_detail);
        Fonctions.setTopBarColor(this, getWindow(), R.color.custumGreyDark);
        Fonctions.initialiseUsersData(this);

        initialisation();
        // Runs after initialisation because setProduitData fills the recyclers found there.
        getIntentData();
        setOnClickListner();
    }

    private void initialisation() {
        recycler_couleur = findViewById(R.id.recycler_couleur);
        recycler_taille = findViewById(R.id.recycler_taille);
        recycler_similar = findViewById(R.id.recycler_similar);
        firestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    private void getIntentData() {
        produit = (Produit) getIntent().getSerializableExtra("produit");
        // saveSeeProduct and getSimilarProduct both use produit's id and categories, so the extra
        // is read before either runs.
        setProduitData();
        saveSeeProduct();
        getSimilarProduct();
    }

    private void setProduitData() {
        Glide.with(getApplicationContext()).load(produit.getThumb()).into((ImageView) findViewById(R.id.iv_image));
        ((TextView) findViewById(R.id.tv_nom)).setText(produit.getNom());
        ((TextView) findViewById(R.id.tv_prix)).setText(Ixreto.fonctions.moneyFormat(produit.getPrix()));
        ((TextView) findViewById(R.id.tv_description)).setText(produit.getDescription());

        // A missing or zero star count shows as a full five-star rating rather than an empty bar.
        if (produit.getStar() != null && produit.getStar() != 0) {
            ((RatingBar) findViewById(R.id.rating)).setRating(produit.getStar().floatValue());
        } else {
            ((RatingBar) findViewById(R.id.rating)).setRating(5);
        }

        // The promotion block shows only when promoCount is set and non-zero; it is not hidden
        // again here, since each screen shows one product.
        if (produit.getPromoCount() != null && produit.getPromoCount() != 0) {
            TextView tv_oldPrix = findViewById(R.id.tv_oldPrix);
            tv_oldPrix.setText(Ixreto.fonctions.moneyFormat(produit.getOldPrix()));
            // The old price is struck through by adding the strike flag to the existing paint
            // flags, which keeps the other flags.
            tv_oldPrix.setPaintFlags(tv_oldPrix.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) findViewById(R.id.tv_promo_count)).setText(produit.getPromoCount() + "%");
            findViewById(R.id.llay_promo).setVisibility(View.VISIBLE);
        }

        // The last argument tells setChoix which selection field and highlighted row a tap
        // updates.
        setChoix(R.id.llay_couleur, recycler_couleur, produit.getCouleurs(), true);
        setChoix(R.id.llay_taille, recycler_taille, produit.getTailles(), false);
    }

    // Shows the colours or the sizes in ProduitTailleCouleur rows; a tap selects one
    private void setChoix(int layout, RecyclerView recycler, ArrayList<String> choix, boolean couleur) {
        // With no options, the section stays at its layout visibility and no adapter is set; the
        // cart button checks the same list, so it does not ask for a choice.
        if (choix == null || choix.isEmpty()) {
            return;
        }
        findViewById(layout).setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each tap stores the chosen text and moves the highlight; a later tap on another row
        // replaces both.
        recycler.setAdapter(new ProduitTailleCouleur(choix) {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(getLayoutInflater().inflate(R.layout.ligne_taille_couleur, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The value is captured per row, so the click stores the text of the row that was
                // tapped, not of the last row bound.
                final String text = choix.get(position);
                holder.tv_text.setText(text);
                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (couleur) {
                            oldCouleur = select(oldCouleur, holder.llay_click);
                            couleurSelect = text;
                        } else {
                            oldTaille = select(oldTaille, holder.llay_click);
                            tailleSelect = text;
                        }
                    }
                });
            }
        });
    }

    // Highlights the tapped row and resets the one chosen before, as PaysScreen does with its cards
    private LinearLayout select(LinearLayout old, LinearLayout selected) {
        // On the first tap there is no previous row, so only the new one is coloured. For example,
        // tapping M then L resets M to white and gives L the selected colour, and L is returned to
        // become the new old row.
        if (old != null) {
            old.setBackgroundColor(ContextCompat.getColor(this, R.color.myWhite));
        }
        selected.setBackgroundColor(ContextCompat.getColor(this, R.color.greySelect));
        return selected;
    }

    private void setOnClickListner() {
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.iv_panier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart icon opens the cart screen without adding anything; MainPanierActivity
                // shows the same shared list.
                startActivity(new Intent(getApplicationContext(), MainPanierActivity.class));
            }
        });

        findViewById(R.id.cv_panier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A colour is required only when the product lists colours, and a size only when
                // it lists sizes. The colour message wins when both are missing.
                if (produit.getCouleurs() != null && !produit.getCouleurs().isEmpty() && couleurSelect == null) {
                    Toast.makeText(MainProduitDetail.this, "Veuillez choisir une couleur...", Toast.LENGTH_SHORT).show();
                } else if (produit.getTailles() != null && !produit.getTailles().isEmpty() && tailleSelect == null) {
                    Toast.makeText(MainProduitDetail.this, "Veuillez choisir une taille...", Toast.LENGTH_SHORT).show();
                } else {
                    // Each add makes a new line with quantity 1, so adding the same product twice
                    // gives two cart lines instead of one line with quantity 2.
                    Panier panier = new Panier(1, produit);
                    panier.setCouleurSelect(couleurSelect);
                    panier.setTailleSelect(tailleSelect);
                    Prevalent.mPanier.add(panier);
                    Toast.makeText(MainProduitDetail.this, "Produit ajouté au panier...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.iv_favoris).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites live in the user's Firestore document, which needs a signed-in uid;
                // guests are sent to LoginScreen instead.
                if (firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(MainProduitDetail.this, "Merci de vous connectez...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), LoginScreen.class));
                } else {
                    addFavorite();
                }
            }
        });
    }

    // arrayUnion keeps each id once in the user's "favorite" list, which MainFavoris reads
    private void addFavorite() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("favorite", FieldValue.arrayUnion(produit.getId()));
        // update() fails when the user document does not exist, and that error message is shown in
        // the toast.
        firestore.collection(Prevalent.onlineUsers.getPays()).document("Users").collection("List")
                .document(firebaseAuth.getCurrentUser().getUid())
                .update(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(MainProduitDetail.this, "Ajouté à vos favoris...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainProduitDetail.this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Records the id first in the recently seen list ("productList" / "id"), without repeats
    private void saveSeeProduct() {
        SharedPreferences preferences = getSharedPreferences("productList", Context.MODE_PRIVATE);
        // The new array starts with the current id, so it always heads the list.
        JSONArray a = new JSONArray();
        a.put(produit.getId());
        try {
            // Copies the stored ids after it, skipping the current one: stored [b, a, c] and
            // opening a saves [a, b, c]. A missing key reads as an empty array.
            JSONArray old = new JSONArray(preferences.getString("id", "[]"));
            for (int i = 0; i < old.length(); i++) {
                if (!old.getString(i).equals(produit.getId())) {
                    a.put(old.getString(i));
                }
            }
        } catch (JSONException e) {
            // If the stored text is not valid JSON, a keeps only the ids copied so far, and that
            // shorter list replaces the stored one.
            e.printStackTrace();
        }
        preferences.edit().putString("id", a.toString()).apply();
    }

    private void getSimilarProduct() {
        mProduitSimilar = new ArrayList<>();
        String categorie = produit.getCategorie().get(0);
        // Up to seven products sharing the first category are fetched, and the current product is
        // dropped by document id, so six or seven are shown. Only success is handled, so on a
        // failure the grid stays empty.
        firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List")
                .whereArrayContains("categorie", categorie).limit(7).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots) {
                            Produit similar = snapshot.toObject(Produit.class);
                            if (!snapshot.getId().equals(produit.getId())) {
                                mProduitSimilar.add(similar);
                            }
                        }
                        // The adapter is built inside the callback, after mProduitSimilar is
                        // complete, and laid out in a two-column grid.
                        recycler_similar.setLayoutManager(new GridLayoutManager(MainProduitDetail.this, 2));
                        recycler_similar.setAdapter(new ProduitSimilarAdapter(MainProduitDetail.this, mProduitSimilar, categorie) {
                            @NonNull
                            @Override
                            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                return new ViewHolder(getLayoutInflater().inflate(R.layout.ligne_produit, parent, false));
                            }

                            @Override
                            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                                Produit similar = mProduitSimilar.get(position);
                                // Same star fallback as the main product: null or zero shows five
                                // stars.
                                if (similar.getStar() != null && similar.getStar() != 0) {
                                    holder.rating.setRating(similar.getStar().floatValue());
                                } else {
                                    holder.rating.setRating(5);
                                }
                                // Rows are recycled, so both branches set the promotion visibility
                                // explicitly; otherwise a promo badge could stay on a product
                                // without one.
                                if (similar.getPromoCount() != null && similar.getPromoCount() != 0) {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(similar.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(similar.getOldPrix()));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                } else {
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                }
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(similar.getPrix()));
                                holder.tv_text1.setText(similar.getNom());
                                Glide.with(getApplicationContext()).load(similar.getThumb()).into(holder.iv_image);
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                                        // The tapped Produit is passed whole as the same "produit"
                                        // extra that getIntentData reads.
                                        intent.putExtra("produit", similar);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
