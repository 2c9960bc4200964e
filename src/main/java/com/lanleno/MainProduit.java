/*
 * Shows a two-column grid of products read from Firestore, under a collection named after the
 * current user's country. The list is filtered by the category passed in the launching intent and
 * ordered by a sort choice picked from a bottom sheet. initialisation looks up the views,
 * getIntentData reads the extras, and the first page is then loaded. getProduitData replaces the
 * list with the first page of up to 20 documents, while getMoreProduitData appends the next page
 * after lastDocument. Both share mProduit, lastDocument and hasMore, rebuild the adapter after
 * each response, and let hasMore decide whether the more button shows.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.adapter.ProduitAdapter;
import com.lanleno.model.Produit;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainProduit extends AppCompatActivity {

    /**
     * Category label from the "categorie" extra. When it is null the query has no filter. "Best
     * Fashion" and "Offres du jour" select special filters, and any other value is matched against
     * the product's categorie array.
     */
    private String categorieGet;
    private String categorieIdGet;
    /**
     * The one list behind every adapter built here. The first page clears and refills it, and
     * later pages append to it. It is created once in initialisation and never replaced, because
     * each adapter is handed this same instance.
     */
    private List<Produit> mProduit;
    private TextView tv_categorieSelect;
    private TextView tv_sortSelect;
    private RecyclerView recycler_produit;
    private ProduitAdapter produitAdapter;
    /**
     * 1 means newest first (timestamp, or dealTime for "Offres du jour"), 2 means prix ascending,
     * and 3 means prix descending. Any other value adds no orderBy.
     */
    private int sortSelect = 1;
    private FirebaseFirestore firestore;

    private ImageView iv_more;
    /**
     * Set after each successful page and read by setMoreImageView. It is true when the last page
     * came back full and more documents may follow.
     */
    private Boolean hasMore;
    /**
     * Compared with the size of each result to detect a full page. It must equal documentLimit:
     * with a limit of 20 and a value of 25, a page could never reach 25 and the button would never
     * show.
     */
    private int allPostPerPage = 20;
    /**
     * Pagination cursor holding the last snapshot of the most recent full page. getMoreProduitData
     * starts its query after it. It is only moved by a full page, so a short page leaves it where
     * it was.
     */
    private DocumentSnapshot lastDocument;
    /**
     * Page size passed to Query.limit for both the first page and each further page.
     */
    private int documentLimit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_produit);

        // User data and the status bar color are set up before any view work. getProduitData later
        // reads the country from Prevalent.onlineUsers, which must be non-null by then.
        Fonctions.initialiseUsersData(MainProduit.this);
        Fonctions.setTopBarColor(MainProduit.this, getWindow(), R.color.custumBlack2);

        // Must run before getIntentData, which writes the title into tv_categorieSelect and then
        // queries through firestore. Both would be null otherwise.
        initialisation();
        getIntentData();
        setOnClick();
    }

    /**
     * Reads the category extras, sets the title and then starts the first load in every case, with
     * or without extras.
     */
    private void getIntentData() {
        try {
            // When the intent carries no extras bundle, getExtras() returns null and the call
            // throws. The catch then shows "Produits" and leaves categorieGet null, so every
            // product of the country is listed. A bundle lacking the key gives null through the
            // default instead.
            categorieGet = getIntent().getExtras().getString("categorie", null);
            categorieIdGet = getIntent().getExtras().getString("categorieId", null);
            tv_categorieSelect.setText(categorieGet);
        } catch (Exception e) {
            tv_categorieSelect.setText("Produits");
        }

        getProduitData();
    }

    /**
     * Looks up the views used across the activity and creates the shared list and Firestore
     * instance. Everything here is needed before the first query runs.
     */
    private void initialisation() {
        tv_categorieSelect = findViewById(R.id.tv_categorieSelect);
        recycler_produit = findViewById(R.id.recycler_produit);
        tv_sortSelect = findViewById(R.id.tv_sortSelect);
        iv_more = findViewById(R.id.iv_more);

        mProduit = new ArrayList<>();

        firestore = FirebaseFirestore.getInstance();

    }

    /**
     * Loads the first page for the current category and sort, replaces the rows in mProduit, and
     * builds a fresh adapter and grid. It is called at start-up and again after each sort change.
     */
    private void getProduitData() {

        // The path is: collection named by the user's country, then document "Produit", then
        // subcollection "List".
        Query query = firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List");

        // "Best Fashion" matches products whose categorie array holds either clothing category.
        // "Offres du jour" matches deal == true. Any other label must appear in the categorie
        // array.
        if (categorieGet != null) {
            if (categorieGet.equals("Best Fashion")) {
                query = query.whereArrayContainsAny("categorie", Arrays.asList("Vêtements Femme", "Vêtements Homme"));
            } else if (categorieGet.equals("Offres du jour")) {
                query = query.whereEqualTo("deal", true);
            } else {
                query = query.whereArrayContains("categorie", categorieGet);
            }
        }

        // The order depends on both the sort and the category. For example, "Offres du jour" with
        // sort 1 orders by dealTime newest first, while the same category with sort 2 orders by
        // prix lowest first.
        if (sortSelect == 1) {
            if (categorieGet != null && categorieGet.equals("Best Fashion")) {
                query = query.orderBy("timestamp", Query.Direction.DESCENDING);
            } else if (categorieGet != null && categorieGet.equals("Offres du jour")) {
                query = query.orderBy("dealTime", Query.Direction.DESCENDING);
            } else {
                query = query.orderBy("timestamp", Query.Direction.DESCENDING);
            }
        } else if (sortSelect == 2) {
            query = query.orderBy("prix", Query.Direction.ASCENDING);
        } else if (sortSelect == 3) {
            query = query.orderBy("prix", Query.Direction.DESCENDING);
        }

        // Only the first documentLimit documents are fetched. Task listeners added without an
        // executor run on the main thread, so the views can be changed directly in the callback.
        query.limit(documentLimit).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            // An empty first page shows the empty-state layout, and the grid is
                            // still rebuilt with no rows.
                            if (task.getResult().isEmpty()) {
                                findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
                            }

                            // A full page means more results may follow (daily offers are never paginated)
                            if (task.getResult().getDocuments().size() == allPostPerPage) {
                                if (categorieGet != null && categorieGet.equals("Offres du jour")) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // The last snapshot of a full page becomes the cursor. With 20
                                // documents, index 19 is the one getMoreProduitData starts after.
                                lastDocument = task.getResult().getDocuments().get(task.getResult().getDocuments().size() - 1);
                            } else {
                                hasMore = false;
                            }

                            setMoreImageView();

                            // Clearing before refilling is what makes a new sort replace the old
                            // rows instead of adding to them.
                            mProduit.clear();

                            for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {

                                // toObject maps the document fields onto a Produit by name.
                                Produit produit = snapshot.toObject(Produit.class);

                                mProduit.add(produit);
                            }

                            // Anonymous adapter that inflates ligne_produit for each cell and
                            // binds it from the activity's mProduit, the same list passed to the
                            // constructor.
                            produitAdapter = new ProduitAdapter(MainProduit.this, mProduit) {
                                @Override
                                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    View view = getLayoutInflater().inflate(R.layout.ligne_produit, parent, false);
                                    return new ProduitAdapter.ViewHolder(view);
                                }

                                @Override
                                public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

                                    Produit produit = mProduit.get(position);


                                    //Star
                                    if (produit.getStar() != null && produit.getStar() != 0) {
                                        holder.rating.setRating(produit.getStar().floatValue());
                                    } else {
                                        holder.rating.setRating(5);
                                    }

                                    //VERIFIER SI PROMO
                                    if (produit.getPromoCount() != null && produit.getPromoCount() != 0) {

                                        // A non-zero promoCount shows the badge (for example
                                        // "30%"), the old price struck through and the current
                                        // price. getOldPrix must be non-null on this path.
                                        // intValue drops any fraction before formatting, so 1999.9
                                        // is shown as 1999.
                                        holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                        holder.tv_promo_count.setText(produit.getPromoCount() + "%");

                                        holder.llay_promo.setVisibility(View.VISIBLE);
                                        holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                        holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));

                                    } else {
                                        // Both promo views are hidden explicitly because rows are
                                        // recycled. A row that last showed a promoted product
                                        // would otherwise keep its badge and old price.
                                        holder.llay_promo.setVisibility(View.GONE);
                                        holder.rl_promo_icon.setVisibility(View.GONE);
                                        holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                    }

                                    // Glide loads the thumbnail URL into the cell, using the
                                    // application context.
                                    Glide.with(getApplicationContext()).load(produit.getThumb()).into(holder.iv_image);
                                    holder.tv_text1.setText(produit.getNom());

                                    // A tap opens the detail screen with the bound Produit as the
                                    // "produit" extra. putExtra with an object only compiles when
                                    // Produit is Parcelable or Serializable.
                                    holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                                            intent.putExtra("produit", produit);
                                            startActivity(intent);
                                        }
                                    });

                                }
                            };

                            recycler_produit.setHasFixedSize(false);
                            // A new two-column GridLayoutManager is set for each first-page load,
                            // so the grid starts at the top.
                            recycler_produit.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));



                            produitAdapter.notifyDataSetChanged();
                            recycler_produit.setAdapter(produitAdapter);

                            // Only the success path hides the central progress bar.
                            findViewById(R.id.progress_bar_center).setVisibility(View.GONE);



                        } else {
                            //handle the error
                            Toast.makeText(MainProduit.this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Loads the page after lastDocument and appends it to mProduit. Its filter and order must stay
     * identical to getProduitData, because a cursor taken in one ordering only makes sense in the
     * same ordering.
     */
    private void getMoreProduitData() {

        Query query = firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List");
        if (categorieGet != null) {
            if (categorieGet.equals("Best Fashion")) {
                query = query.whereArrayContainsAny("categorie", Arrays.asList("Vêtements Femme", "Vêtements Homme"));
            } else if (categorieGet.equals("Offres du jour")) {
                query = query.whereEqualTo("deal", true);
            } else {
                query = query.whereArrayContains("categorie", categorieGet);
            }
        }

        if (sortSelect == 1) {
            if (categorieGet != null && categorieGet.equals("Best Fashion")) {
                query = query.orderBy("timestamp", Query.Direction.DESCENDING);
            } else if (categorieGet != null && categorieGet.equals("Offres du jour")) {
                query = query.orderBy("dealTime", Query.Direction.DESCENDING);
            } else {
                query = query.orderBy("timestamp", Query.Direction.DESCENDING);
            }
        } else if (sortSelect == 2) {
            query = query.orderBy("prix", Query.Direction.ASCENDING);
        } else if (sortSelect == 3) {
            query = query.orderBy("prix", Query.Direction.DESCENDING);
        }

        // Continue after the last document of the previous page
        if (lastDocument != null) {
            query = query.startAfter(lastDocument);
        }

        query.limit(documentLimit).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                if (task.isSuccessful()) {


                    // An empty page shows the empty-state layout only when nothing was shown
                    // before. For example, an empty page after 20 rows keeps those 20 rows
                    // visible.
                    if (task.getResult().isEmpty() && mProduit.isEmpty()) {
                        findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
                    }

                    // A full page of 20 moves the cursor to its last document. A short page, for
                    // example of 7 documents, sets hasMore to false so the button stays hidden.
                    if (task.getResult().getDocuments().size() == allPostPerPage) {
                        hasMore = true;
                        lastDocument = task.getResult().getDocuments().get(task.getResult().getDocuments().size() - 1);
                    } else {
                        hasMore = false;
                    }

                    setMoreImageView();

                    // Appended, not cleared: 20 rows already shown plus 7 new ones gives 27 rows.
                    for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {

                        Produit produit = snapshot.toObject(Produit.class);

                        mProduit.add(produit);
                    }

                    // A new adapter with the same binding rules is built over the grown list.
                    produitAdapter = new ProduitAdapter(MainProduit.this, mProduit) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view = getLayoutInflater().inflate(R.layout.ligne_produit, parent, false);
                            return new ProduitAdapter.ViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

                            Produit produit = mProduit.get(position);


                            //Star
                            if (produit.getStar() != null && produit.getStar() != 0) {
                                holder.rating.setRating(produit.getStar().floatValue());
                            } else {
                                holder.rating.setRating(5);
                            }

                            //VERIFIER SI PROMO
                            if (produit.getPromoCount() != null && produit.getPromoCount() != 0) {

                                holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                holder.tv_promo_count.setText(produit.getPromoCount() + "%");

                                holder.llay_promo.setVisibility(View.VISIBLE);
                                holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));

                            } else {
                                holder.llay_promo.setVisibility(View.GONE);
                                holder.rl_promo_icon.setVisibility(View.GONE);
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                            }

                            Glide.with(getApplicationContext()).load(produit.getThumb()).into(holder.iv_image);
                            holder.tv_text1.setText(produit.getNom());

                            holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getApplicationContext(), MainProduitDetail.class);
                                    intent.putExtra("produit", produit);
                                    startActivity(intent);
                                }
                            });

                        }
                    };

                    recycler_produit.setHasFixedSize(false);
                    // The new layout manager takes over the scroll position of the pages already
                    // shown instead of starting at the top.
                    Parcelable position = recycler_produit.getLayoutManager().onSaveInstanceState();
                    recycler_produit.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                    recycler_produit.getLayoutManager().onRestoreInstanceState(position);



                    produitAdapter.notifyDataSetChanged();
                    // setAdapter binds the whole list again, including the pages that were already
                    // shown.
                    recycler_produit.setAdapter(produitAdapter);

                    findViewById(R.id.progress_bar_center).setVisibility(View.GONE);


                } else {
                    // A failed page leaves the list as it is and shows the button again.
                    setMoreImageView();
                    Toast.makeText(MainProduit.this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Shows the more button exactly when hasMore is true. It runs after every page response. On a
     * failed further page it reuses the value left by the last successful page.
     */
    private void setMoreImageView() {
        if (hasMore) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches every matching document, with no limit, only to decide whether the empty-state
     * layout is shown and then hide the spinner. The documents themselves are not kept.
     */
    private void checkDataCount(Query query) {
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                if (task.isSuccessful()) {
                    if (task.getResult().isEmpty()) {
                        findViewById(R.id.llay_empty).setVisibility(View.VISIBLE);
                    }

                    findViewById(R.id.progress_bar_center).setVisibility(View.GONE);
                }

            }
        });
    }

    private void setOnClick() {

        // The back button closes this activity and returns to the previous screen.
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.llay_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetSortDialog();
            }
        });

        // Search and cart open their own screens without passing any extras.
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainProduitSearch.class));
            }
        });

        findViewById(R.id.iv_panier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainPanierActivity.class));
            }
        });

        // Each tap sends another page request starting after the current lastDocument. The button
        // is hidden until that page answers, so the same page is not asked for twice.
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_more.setVisibility(View.GONE);
                Toast.makeText(MainProduit.this, "Chargement en cours...", Toast.LENGTH_SHORT).show();
                getMoreProduitData();
            }
        });
    }

    /**
     * Builds a new bottom sheet each time it opens. Each option sets sortSelect and the label,
     * dismisses the sheet and reloads from the first page. Picking the sort that is already active
     * leaves the sheet open. Options 2 and 3 also show a toast in that case.
     */
    private void showBottomSheetSortDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainProduit.this, R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.dialog_produit_sort);

        bottomSheetDialog.findViewById(R.id.tv_sort1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortSelect != 1) {
                    sortSelect = 1;
                    tv_sortSelect.setText("Nouveautés");
                    bottomSheetDialog.dismiss();
                    // getProduitData clears mProduit, so the grid restarts from the first page in
                    // the new order.
                    getProduitData();
                }

            }
        });
        bottomSheetDialog.findViewById(R.id.tv_sort2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortSelect != 2) {
                    sortSelect = 2;
                    tv_sortSelect.setText("Prix croissant");
                    bottomSheetDialog.dismiss();
                    getProduitData();
                } else {
                    Toast.makeText(MainProduit.this, "C'est le filtre ce filtre qui est utilisé actuellement...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        bottomSheetDialog.findViewById(R.id.tv_sort3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortSelect != 3) {
                    // The label and sortSelect are both set before the reload, so their order here
                    // does not matter.
                    tv_sortSelect.setText("Prix décroissant");
                    sortSelect = 3;
                    bottomSheetDialog.dismiss();
                    getProduitData();
                } else {
                    Toast.makeText(MainProduit.this, "C'est le filtre ce filtre qui est utilisé actuellement...", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // The sheet is only shown after all three listeners are attached, so every option works
        // from the first tap.
        bottomSheetDialog.show();
    }
}
