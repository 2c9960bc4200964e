/*
 * A fragment that lets the user browse a three-level catalogue and open the matching product
 * screen. The top-level categories fill the left list; picking one stores its name and id,
 * rebuilds the right list of sub-categories, and moves the row highlight, whose views are kept in
 * categorieSelect and llay_selectBackground. Each sub-category row holds its own three-column grid
 * of icon tiles. Sub-category rows, tiles and the llay_all button all start MainProduit with
 * "categorie" and "categorieId" extras. Two Firestore paging routines read products under the
 * paysSelect collection and bind them through ProduitViewHolder, one for a search dialog and one
 * for a category list. onCreateView must run initialisation first, because the other setup steps
 * use the recycler fields it fills.
 */
package com.lanleno;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.adapter.CategorieSideAdapter;
import com.lanleno.adapter.CategorieSousAdapter;
import com.lanleno.model.Categorie;
import com.lanleno.model.Produit;
import com.lanleno.viewHolder.ProduitViewHolder;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * All three category levels are hard-coded in this class and matched by display name, so renaming
 * an entry means changing every branch that tests that string.
 */
public class MainCategorie extends Fragment {

    /**
     * Left pane of top-level categories; getCategorieData also reuses it and puts product rows in
     * it.
     */
    private RecyclerView recycler_categorie;
    /**
     * Right pane, with one row per sub-category of the current selection; each row carries a
     * nested grid.
     */
    private RecyclerView recycler_categorie2;
    /**
     * Only assigned by openSearchDialog, so getProduitSearch needs that dialog to exist first.
     */
    private RecyclerView recycler_search;
    private ArrayList<Categorie> categorieList;
    /**
     * Replaced by getCategorieSousList on each selection; the side-sous adapter reads this field
     * at bind time, so the field and the list given to that adapter must stay the same object.
     */
    private ArrayList<Categorie> categorieSousList;
    private CategorieSideAdapter categorieSideAdapter;
    private CategorieSousAdapter categorieSousAdapter;
    /**
     * Overwritten on every sub-category bind, so it holds only the most recently built grid
     * adapter; each grid keeps its own adapter through setAdapter.
     */
    private CategorieSousAdapter categorieSous2Adapter;
    /**
     * The selection bar of the highlighted left row, or null before the first selection;
     * selectCategorie hides it when another row is chosen.
     */
    private LinearLayout categorieSelect;
    /**
     * Background view of the highlighted left row; it is always set together with categorieSelect,
     * so the null check on categorieSelect covers both.
     */
    private LinearLayout llay_selectBackground;
    /**
     * Name of the chosen top-level category; null until the first bind, where the side adapter
     * treats null as "Supermarché". Both getCategorieSousList and llay_all read it.
     */
    private String categorieSelectClick;
    /**
     * Id that goes with categorieSelectClick; the llay_all button forwards it to MainProduit.
     */
    private String categorieSelectClickId;
    /**
     * Root of the search dialog; getProduitCountSearch reaches the progress bar through it, so it
     * must be inflated before a search runs.
     */
    private View dialogView;
    /**
     * Only getCategorieData assigns this paging adapter; the search routine builds its own local
     * one.
     */
    private FirestorePagingAdapter<Produit, ProduitViewHolder> adapter;
    /**
     * First collection name in every Firestore path in this class, so it selects which country's
     * product list is read.
     */
    private String paysSelect = "Togo";
    private FirebaseFirestore firestore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.main_categorie, container, false);
        // Must run before getCategorieList, which calls setLayoutManager on recycler_categorie.
        initialisation(root);
        setOnClickListner(root);
        // Attaching the side adapter here triggers the first bind, and that bind auto-selects
        // Supermarché and fills the right pane.
        getCategorieList();
        return root;
    }

    /**
     * Builds the eleven top-level entries and an inline subclass of CategorieSideAdapter whose
     * bind both draws a row and keeps the selection in sync. Every entry is created with the same
     * id string, so the name is the only thing that tells the entries apart.
     */
    private void getCategorieList() {
        categorieList = new ArrayList<>();
        categorieList.add(new Categorie("dfsdf", "Supermarché"));
        categorieList.add(new Categorie("dfsdf", "Mode Homme"));
        categorieList.add(new Categorie("dfsdf", "Mode Femme"));
        categorieList.add(new Categorie("dfsdf", "Electronique"));
        categorieList.add(new Categorie("dfsdf", "Maison et bureau"));
        categorieList.add(new Categorie("dfsdf", "Nos packs"));
        categorieList.add(new Categorie("dfsdf", "Informatique"));
        categorieList.add(new Categorie("dfsdf", "Téléphones et Tablettes"));
        categorieList.add(new Categorie("dfsdf", "Santé et bien être"));
        categorieList.add(new Categorie("dfsdf", "Bricolage et outils"));
        categorieList.add(new Categorie("dfsdf", "Autres catégories"));



        categorieSideAdapter = new CategorieSideAdapter(getContext(), categorieList) {
            @Override
            public void onBindViewHolder(@NonNull CategorieSideAdapter.ViewHolder holder, int position) {

                // Reads the field rather than a copy held by the adapter; the two are the same
                // list because the list is built just above.
                Categorie categorie = categorieList.get(position);

                // The chosen row, "Supermarché" while none is chosen, becomes the selection when
                // it is bound. The first layout therefore highlights Supermarché and loads its
                // sub-categories without a tap.
                if (categorie.getNom().equals(categorieSelectClick == null ? "Supermarché" : categorieSelectClick)) {
                    // Because this runs on every bind of the matching row, scrolling the selected
                    // row back into view also rebuilds the right pane and a new sub-category
                    // adapter.
                    categorieSelectClick = categorie.getNom();
                    categorieSelectClickId = categorie.getId();
                    getCategorieSousList();
                    // Called after getCategorieSousList so the highlight moves only once the
                    // sub-list for the new name exists.
                    selectCategorie(holder);
                } else {
                    // A recycled row may still show the highlight of the row it held before.
                    holder.llay_select.setVisibility(View.GONE);
                    holder.llay_selectBackground.setBackgroundColor(getResources().getColor(R.color.myWhite));
                }

                // Set on every bind because recycled holders still show the text of their previous
                // row.
                holder.tv_nom.setText(categorie.getNom());


                // A new listener is attached on each bind, so a recycled holder always reports the
                // category it currently shows rather than an earlier one.
                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same three steps as the bind branch above. Setting the name first
                        // matters, since getCategorieSousList picks its branch from
                        // categorieSelectClick.
                        categorieSelectClick = categorie.getNom();
                        categorieSelectClickId = categorie.getId();
                        getCategorieSousList();
                        selectCategorie(holder);
                    }
                });




            }
        };
        recycler_categorie.setLayoutManager(new LinearLayoutManager(getContext()));
        categorieSideAdapter.notifyDataSetChanged();
        // Setting the adapter starts the first layout, which runs the auto-selection in
        // onBindViewHolder.
        recycler_categorie.setAdapter(categorieSideAdapter);

    }

    /**
     * Moves the highlight to the given holder: it clears the previous row's bar and background,
     * then shows the new bar with the categorieBack colour. It stores the holder's views so the
     * next call can undo them. For example, after Supermarché is selected, tapping "Mode Homme"
     * hides Supermarché's bar and whitens its background, then lights Mode Homme.
     */
    private void selectCategorie(CategorieSideAdapter.ViewHolder holder) {

        // The check is false only before the first selection, when there is no earlier row to
        // reset.
        if (categorieSelect != null) {
            categorieSelect.setVisibility(View.GONE);
            llay_selectBackground.setBackgroundColor(getResources().getColor(R.color.myWhite));
        }
        holder.llay_select.setVisibility(View.VISIBLE);
        holder.llay_selectBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.categorieBack));

        categorieSelect = holder.llay_select;
        // These are views of a recyclable holder, so they may later show another row; the else
        // branch in the side adapter's bind clears any stale highlight.
        llay_selectBackground = holder.llay_selectBackground;


    }

    /**
     * Builds the second-level list for categorieSelectClick by exact name, then sets a new adapter
     * on the right pane. Each sub-category row inflates its own third-level grid. A name that
     * matches no branch leaves the list empty, so the right pane shows nothing.
     */
    private void getCategorieSousList() {
        categorieSousList = new ArrayList<>();


        // categorieSelectClick must already be set; both callers assign it just before calling
        // this method, because a null value here would throw.
        if (categorieSelectClick.equals("Supermarché")) {
            categorieSousList.add(new Categorie("dfsdf", "Alimentaires"));
            categorieSousList.add(new Categorie("dfsdf", "Boissons"));

        } else if (categorieSelectClick.equals("Mode Homme")) {
            categorieSousList.add(new Categorie("dfsdf", "Vêtements Homme"));
            categorieSousList.add(new Categorie("dfsdf", "Chaussures Homme"));
            categorieSousList.add(new Categorie("dfsdf", "Accessoires Homme"));

        } else if (categorieSelectClick.equals("Mode Femme")) {
            categorieSousList.add(new Categorie("dfsdf", "Vêtements Femme"));
            categorieSousList.add(new Categorie("dfsdf", "Chaussures Femme"));
            categorieSousList.add(new Categorie("dfsdf", "Accessoires Femme"));

        } else if (categorieSelectClick.equals("Electronique")) {
            categorieSousList.add(new Categorie("dfsdf", "Télévision"));
            categorieSousList.add(new Categorie("dfsdf", "Audio et Hifi"));
            categorieSousList.add(new Categorie("dfsdf", "Photo et Camera"));
            categorieSousList.add(new Categorie("dfsdf", "Accessoires électroniques"));

        } else if (categorieSelectClick.equals("Maison et bureau")) {
            categorieSousList.add(new Categorie("dfsdf", "Petit Électroménagers"));
            categorieSousList.add(new Categorie("dfsdf", "Gros Électroménagers"));
            categorieSousList.add(new Categorie("dfsdf", "Cuisine"));
            categorieSousList.add(new Categorie("dfsdf", "Maison et Ameublement"));

        }else if (categorieSelectClick.equals("Nos packs")) {
            categorieSousList.add(new Categorie("dfsdf", "Packs Enfant"));
            categorieSousList.add(new Categorie("dfsdf", "Packs Electronique"));
            categorieSousList.add(new Categorie("dfsdf", "Packs Santé"));
            categorieSousList.add(new Categorie("dfsdf", "Packs Alimentaire"));
            categorieSousList.add(new Categorie("dfsdf", "Packs Cuisine"));
            categorieSousList.add(new Categorie("dfsdf", "Packs Electroménager"));

        }else if (categorieSelectClick.equals("Informatique")) {
            categorieSousList.add(new Categorie("dfsdf", "Ordinateurs"));
            categorieSousList.add(new Categorie("dfsdf", "Périphériques et accessoires"));
            categorieSousList.add(new Categorie("dfsdf", "Stockage de données"));

        }else if (categorieSelectClick.equals("Téléphones et Tablettes")) {
            categorieSousList.add(new Categorie("dfsdf", "Smartphones"));
            categorieSousList.add(new Categorie("dfsdf", "Tablettes"));
            categorieSousList.add(new Categorie("dfsdf", "Accessoires smartphones"));

        }else if (categorieSelectClick.equals("Santé et bien être")) {
            categorieSousList.add(new Categorie("dfsdf", "Santé"));
            categorieSousList.add(new Categorie("dfsdf", "Soins personnel"));
            categorieSousList.add(new Categorie("dfsdf", "Soins pour la peau"));

        }else if (categorieSelectClick.equals("Bricolage et outils")) {
            categorieSousList.add(new Categorie("dfsdf", "Outils"));
            categorieSousList.add(new Categorie("dfsdf", "Eclairage d'intérieur"));
            categorieSousList.add(new Categorie("dfsdf", "Eclairage d'extérieur"));

        }else if (categorieSelectClick.equals("Autres catégories")) {
            categorieSousList.add(new Categorie("dfsdf", "Maternité et enfance"));
            categorieSousList.add(new Categorie("dfsdf", "Alimentation pour bébé"));
            categorieSousList.add(new Categorie("dfsdf", "Bien être bébé"));
            categorieSousList.add(new Categorie("dfsdf", "Vêtements et accessoires bébé"));
            categorieSousList.add(new Categorie("dfsdf", "Jeux vidéos et Consoles"));
            categorieSousList.add(new Categorie("dfsdf", "Jeux vidéos et Jouets"));
            categorieSousList.add(new Categorie("dfsdf", "Voiture"));
            categorieSousList.add(new Categorie("dfsdf", "Outils et accessoires automobiles"));
            categorieSousList.add(new Categorie("dfsdf", "Sureté et sécurité"));
            categorieSousList.add(new Categorie("dfsdf", "Autocare et maintetance"));
            categorieSousList.add(new Categorie("dfsdf", "Articles de sport"));
            categorieSousList.add(new Categorie("dfsdf", "Sport et Fitness"));
            categorieSousList.add(new Categorie("dfsdf", "Accessoires de sport"));
            categorieSousList.add(new Categorie("dfsdf", "Livres, films et musique"));
            categorieSousList.add(new Categorie("dfsdf", "Instruments de musique"));
            categorieSousList.add(new Categorie("dfsdf", "Articles pour adultes"));


        }





        // A fresh adapter each time, so the previous sub-list and all its nested grid adapters are
        // dropped when the right pane's adapter is replaced.
        categorieSousAdapter = new CategorieSousAdapter(getContext(), categorieSousList) {
            @NonNull
            @Override
            public CategorieSousAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The side-sous row layout holds recycler_categorie_sous, the nested grid filled
                // further down in this bind.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.ligne_categorie_side_sous, parent, false);
                return new CategorieSousAdapter.ViewHolder(v);
            }

            @Override
            public void onBindViewHolder(@NonNull CategorieSousAdapter.ViewHolder holder, int position) {

                // Reads categorieSousList at bind time, which matches the list passed to the
                // constructor as long as no new selection has replaced the field in between.
                Categorie categorie = categorieSousList.get(position);

                holder.tv_nom.setText(categorie.getNom());

                // Tapping the sub-category title opens MainProduit for the whole sub-category;
                // since ids repeat, MainProduit can tell sub-categories apart only by the name
                // extra.
                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduit.class);
                        intent.putExtra("categorie", categorie.getNom());
                        intent.putExtra("categorieId", categorie.getId());
                        startActivity(intent);
                    }
                });

                // The third-level list is rebuilt on every bind and keyed by the sub-category
                // name; it is local, so each row's grid keeps its own entries. Sub-categories with
                // no branch below get an empty grid. For example, "Packs Enfant" and every child
                // of "Autres catégories" have no branch.
                ArrayList<Categorie> categorieSous2List = new ArrayList<>();

                // Branches test the sub-category name exactly. For example, "Boissons" yields five
                // tiles, which the three-column grid lays out as a row of three and a row of two.
                if (categorie.getNom().equals("Alimentaires")) {
                    categorieSous2List.add(new Categorie("fsdf","Riz",R.drawable.cato1));
                    categorieSous2List.add(new Categorie("fsdf","Pates",R.drawable.cato2));
                    categorieSous2List.add(new Categorie("fsdf","Huiles et condiments",R.drawable.cato3));

                } else if (categorie.getNom().equals("Boissons")) {
                    categorieSous2List.add(new Categorie("fsdf","Sirop et sucres",R.drawable.cato4));
                    categorieSous2List.add(new Categorie("fsdf","Boissons gazeuses",R.drawable.cato5));
                    categorieSous2List.add(new Categorie("fsdf","Jus",R.drawable.cato6));
                    categorieSous2List.add(new Categorie("fsdf","Eau, lait, café",R.drawable.cato7));
                    categorieSous2List.add(new Categorie("fsdf","Vins",R.drawable.cato8));

                } else if (categorie.getNom().equals("Vêtements Homme")) {
                    categorieSous2List.add(new Categorie("fsdf","T-shirts Homme",R.drawable.cato9));
                    categorieSous2List.add(new Categorie("fsdf","Polos Homme",R.drawable.cato10));
                    categorieSous2List.add(new Categorie("fsdf","Chemises Homme",R.drawable.cato11));
                    categorieSous2List.add(new Categorie("fsdf","Pantalons Homme",R.drawable.cato12));
                    categorieSous2List.add(new Categorie("fsdf","Sous vêtements homme",R.drawable.cato13));
                    categorieSous2List.add(new Categorie("fsdf","Vestes",R.drawable.cato14));

                } else if (categorie.getNom().equals("Chaussures Homme")) {
                    categorieSous2List.add(new Categorie("fsdf","Baskets Homme",R.drawable.cato15));
                    categorieSous2List.add(new Categorie("fsdf","Souliers",R.drawable.cato16));
                    categorieSous2List.add(new Categorie("fsdf","Mocassins Homme",R.drawable.cato17));
                    categorieSous2List.add(new Categorie("fsdf","Sandales",R.drawable.cato18));
                    categorieSous2List.add(new Categorie("fsdf","Espadrilles",R.drawable.cato18_3));
                    categorieSous2List.add(new Categorie("fsdf","Bottes",R.drawable.cato18_2));

                } else if (categorie.getNom().equals("Accessoires Homme")) {
                    categorieSous2List.add(new Categorie("fsdf","Montres Homme",R.drawable.cato19));
                    categorieSous2List.add(new Categorie("fsdf","Bijoux Homme",R.drawable.cato19_2));
                    categorieSous2List.add(new Categorie("fsdf","Portefeuilles",R.drawable.cato20));
                    categorieSous2List.add(new Categorie("fsdf","Ceintures Homme",R.drawable.cato21));
                    categorieSous2List.add(new Categorie("fsdf","Lunettes Homme",R.drawable.cato21_2));
                    categorieSous2List.add(new Categorie("fsdf","Chapeaux et casquettes homme",R.drawable.cato22));

                } else if (categorie.getNom().equals("Vêtements Femme")) {
                    categorieSous2List.add(new Categorie("fsdf","Robes",R.drawable.cato23));
                    categorieSous2List.add(new Categorie("fsdf","Jupes",R.drawable.cato24));
                    categorieSous2List.add(new Categorie("fsdf","Lingerie",R.drawable.cato25));
                    categorieSous2List.add(new Categorie("fsdf","Combinaisons",R.drawable.cato26));
                    categorieSous2List.add(new Categorie("fsdf","Pantalons Femme",R.drawable.cato27));
                    categorieSous2List.add(new Categorie("fsdf","Maillots de bain",R.drawable.cato28));

                } else if (categorie.getNom().equals("Chaussures Femme")) {
                    categorieSous2List.add(new Categorie("fsdf","Talons",R.drawable.cato29));
                    categorieSous2List.add(new Categorie("fsdf","Baskets Femme",R.drawable.cato30));
                    categorieSous2List.add(new Categorie("fsdf","Mocassins Femme",R.drawable.cato31));
                    categorieSous2List.add(new Categorie("fsdf","Ballerines",R.drawable.cato32));
                    categorieSous2List.add(new Categorie("fsdf","Sandales et chaussures plates",R.drawable.cato33));

                } else if (categorie.getNom().equals("Accessoires Femme")) {
                    categorieSous2List.add(new Categorie("fsdf","Sac à mains Femme",R.drawable.cato37));
                    categorieSous2List.add(new Categorie("fsdf","Portefeuilles Femme",R.drawable.cato38));
                    categorieSous2List.add(new Categorie("fsdf","Bijoux Femme",R.drawable.cato36));
                    categorieSous2List.add(new Categorie("fsdf","Montres Femme",R.drawable.cato34));
                    categorieSous2List.add(new Categorie("fsdf","Chapeaux et casquettes femme",R.drawable.cato35));
                    categorieSous2List.add(new Categorie("fsdf","Ceintures et lunettes femme",R.drawable.cato39));

                } else if (categorie.getNom().equals("Télévision")) {
                    categorieSous2List.add(new Categorie("fsdf","Smart TV",R.drawable.smart_tv));
                    categorieSous2List.add(new Categorie("fsdf","Tv LED et LCD",R.drawable.tv_led));

                } else if (categorie.getNom().equals("Audio et Hifi")) {
                    categorieSous2List.add(new Categorie("fsdf","Home cinema",R.drawable.home_cinema));
                    categorieSous2List.add(new Categorie("fsdf","Woofers",R.drawable.woofers));
                    categorieSous2List.add(new Categorie("fsdf","Casques et ecouteurs",R.drawable.casque));

                } else if (categorie.getNom().equals("Photo et Camera")) {
                    categorieSous2List.add(new Categorie("fsdf","Video",R.drawable.video));
                    categorieSous2List.add(new Categorie("fsdf","Camera de surveillance",R.drawable.camera));
                    categorieSous2List.add(new Categorie("fsdf","Appareils photo",R.drawable.appareil_photo));

                } else if (categorie.getNom().equals("Accessoires électroniques")) {
                    categorieSous2List.add(new Categorie("fsdf","Lecteur DVD",R.drawable.lecteur_dvd));
                    categorieSous2List.add(new Categorie("fsdf","Décodeurs",R.drawable.decodeur));
                    categorieSous2List.add(new Categorie("fsdf","Meuble TV",R.drawable.meuble_tv));
                    categorieSous2List.add(new Categorie("fsdf","Projection",R.drawable.projection));
                    categorieSous2List.add(new Categorie("fsdf","Stabilisateurs",R.drawable.stabilisateur));

                } else if (categorie.getNom().equals("Gros Électroménagers")) {
                    categorieSous2List.add(new Categorie("fsdf","Réfrigérateurs",R.drawable.refrigerateur));
                    categorieSous2List.add(new Categorie("fsdf","Congélateurs",R.drawable.congelateur));
                    categorieSous2List.add(new Categorie("fsdf","Laveuses et sécheuses",R.drawable.laveuse_secheuse));

                } else if (categorie.getNom().equals("Petit Électroménagers")) {
                    categorieSous2List.add(new Categorie("fsdf","Bouilloire électrique",R.drawable.bouilloire_electronique));
                    categorieSous2List.add(new Categorie("fsdf","Blender et mixeurs",R.drawable.mixeur));
                    categorieSous2List.add(new Categorie("fsdf","Fer à repasser et défroisseur",R.drawable.fer_a_repasser));
                    categorieSous2List.add(new Categorie("fsdf","Micro onde et fours",R.drawable.micro_ondes));
                    categorieSous2List.add(new Categorie("fsdf","Ventilateurs",R.drawable.ventilateur));

                } else if (categorie.getNom().equals("Cuisine")) {
                    categorieSous2List.add(new Categorie("fsdf","Ustensiles de cuisine",R.drawable.ustensiles_de_cuisine));
                    categorieSous2List.add(new Categorie("fsdf","Stockage et organisation",R.drawable.organisation_cuisine));

                } else if (categorie.getNom().equals("Maison et Ameublement")) {
                    categorieSous2List.add(new Categorie("fsdf","Meubles",R.drawable.meuble));
                    categorieSous2List.add(new Categorie("fsdf","Décoration",R.drawable.decoration_maison));

                } else if (categorie.getNom().equals("Ordinateurs")) {
                    categorieSous2List.add(new Categorie("fsdf","Portatifs",R.drawable.ordinateur_portatif));
                    categorieSous2List.add(new Categorie("fsdf","Macbook",R.drawable.ordinateur_macbook));
                    categorieSous2List.add(new Categorie("fsdf","Bureau et moniteurs",R.drawable.bureau_et_moniteur));
                    categorieSous2List.add(new Categorie("fsdf","Ecran pc",R.drawable.ecran_pc));

                } else if (categorie.getNom().equals("Périphériques et accessoires")) {
                    categorieSous2List.add(new Categorie("fsdf","Matériels de jeu",R.drawable.jeu_manette));
                    categorieSous2List.add(new Categorie("fsdf","Imprimantes et scanners",R.drawable.imprimante_scanner));
                    categorieSous2List.add(new Categorie("fsdf","Claviers et souris",R.drawable.clavier_souris));
                    // "Chargeur et adaptateurs" also appears under Accessoires smartphones with a
                    // different icon; both tiles send the same name and id to MainProduit, so they
                    // open the same listing.
                    categorieSous2List.add(new Categorie("fsdf","Chargeur et adaptateurs",R.drawable.chargeur_pc));

                } else if (categorie.getNom().equals("Stockage de données")) {
                    categorieSous2List.add(new Categorie("fsdf","Clé USB et carte mémoire",R.drawable.cle_usb_carte_memoire));
                    categorieSous2List.add(new Categorie("fsdf","Disque durs",R.drawable.disque_dur));

                } else if (categorie.getNom().equals("Smartphones")) {
                    categorieSous2List.add(new Categorie("fsdf","IPhone",R.drawable.smartphone_iphone));
                    categorieSous2List.add(new Categorie("fsdf","Téléphones Android",R.drawable.smartphone_android));
                    categorieSous2List.add(new Categorie("fsdf","Téléphones basiques",R.drawable.telephone_basique));

                } else if (categorie.getNom().equals("Tablettes")) {
                    categorieSous2List.add(new Categorie("fsdf","Ipad",R.drawable.ipad));
                    categorieSous2List.add(new Categorie("fsdf","Tablettes éducatives",R.drawable.tablette_education));
                    categorieSous2List.add(new Categorie("fsdf","Autre tablettes",R.drawable.autres_tablette));
                    categorieSous2List.add(new Categorie("fsdf","Accessoires de tablette",R.drawable.accessoire_tablette));

                } else if (categorie.getNom().equals("Accessoires smartphones")) {
                    categorieSous2List.add(new Categorie("fsdf","Chargeur et adaptateurs",R.drawable.chargeur));
                    categorieSous2List.add(new Categorie("fsdf","Etui et coques",R.drawable.etui_et_coque));
                    categorieSous2List.add(new Categorie("fsdf","Protection écran",R.drawable.protection_ecran));
                    categorieSous2List.add(new Categorie("fsdf","Powers Banks",R.drawable.powers_banks));
                    categorieSous2List.add(new Categorie("fsdf","Smartwatch",R.drawable.smartwatch));
                    // Same name and drawable as the tile under Audio et Hifi, so both tiles lead
                    // to identical MainProduit extras.
                    categorieSous2List.add(new Categorie("fsdf","Casques et ecouteurs",R.drawable.casque));

                } else if (categorie.getNom().equals("Santé")) {
                    categorieSous2List.add(new Categorie("fsdf","Massage et détente",R.drawable.massage));
                    categorieSous2List.add(new Categorie("fsdf","Moniteurs de santé",R.drawable.moniteur_sante));

                } else if (categorie.getNom().equals("Soins personnel")) {
                    categorieSous2List.add(new Categorie("fsdf","Coiffure et soins",R.drawable.coiffure));
                    categorieSous2List.add(new Categorie("fsdf","Rasage et épilation",R.drawable.rasoir_epilation));
                    categorieSous2List.add(new Categorie("fsdf","Hygiène buccale",R.drawable.hygiene_buccale));

                } else if (categorie.getNom().equals("Soins pour la peau")) {
                    categorieSous2List.add(new Categorie("fsdf","Visage",R.drawable.visage));
                    categorieSous2List.add(new Categorie("fsdf","Yeux",R.drawable.yeux_creme));
                    categorieSous2List.add(new Categorie("fsdf","Corps",R.drawable.corps_savon));
                    categorieSous2List.add(new Categorie("fsdf","Accessoires pour la peau",R.drawable.peau_accessoire));

                } else if (categorie.getNom().equals("Outils")) {
                    categorieSous2List.add(new Categorie("fsdf","Outils de soudure",R.drawable.outil_soudure));
                    categorieSous2List.add(new Categorie("fsdf","Outils électrique",R.drawable.outil_electrique));
                    categorieSous2List.add(new Categorie("fsdf","Outils de jardin",R.drawable.outil_jardin));
                    categorieSous2List.add(new Categorie("fsdf","Kits outils",R.drawable.outil_kits));

                } else if (categorie.getNom().equals("Eclairage d'intérieur")) {
                    categorieSous2List.add(new Categorie("fsdf","Plafonniers",R.drawable.plafonnier));
                    categorieSous2List.add(new Categorie("fsdf","Lampes intégrées",R.drawable.lampe_integre));
                    categorieSous2List.add(new Categorie("fsdf","Veilleuses",R.drawable.lampe_veilleuse));

                } else if (categorie.getNom().equals("Eclairage d'extérieur")) {
                    categorieSous2List.add(new Categorie("fsdf","Torches",R.drawable.torche));
                    categorieSous2List.add(new Categorie("fsdf","Lampes solaires",R.drawable.lampe_solaire));
                    categorieSous2List.add(new Categorie("fsdf","Réflecteurs",R.drawable.reflecteur));
                    categorieSous2List.add(new Categorie("fsdf","Guirlandes de lumières",R.drawable.guirlande_lumiere));

                }



                // The inner bind reads the local categorieSous2List captured here, not a field, so
                // each row's grid stays tied to its own list even after the shared field is
                // overwritten.
                categorieSous2Adapter = new CategorieSousAdapter(getContext(), categorieSous2List) {
                    @NonNull
                    @Override
                    public CategorieSousAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // Uses the image row layout, which supplies iv_icon for the drawable
                        // stored in each third-level entry.
                        View v = LayoutInflater.from(getContext()).inflate(R.layout.ligne_categorie_sous_image, parent, false);
                        return new CategorieSousAdapter.ViewHolder(v);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull CategorieSousAdapter.ViewHolder holder, int position) {

                        Categorie categorieFinal = categorieSous2List.get(position);

                        holder.tv_nom.setText(categorieFinal.getNom());
                        // getIcon returns the drawable resource passed as the third constructor
                        // argument; only third-level entries are built with one.
                        holder.iv_icon.setImageResource(categorieFinal.getIcon());


                        // A tile opens MainProduit with the third-level name, which again is the
                        // only distinguishing value because ids repeat.
                        holder.llay_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), MainProduit.class);
                                intent.putExtra("categorie", categorieFinal.getNom());
                                intent.putExtra("categorieId", categorieFinal.getId());
                                startActivity(intent);
                            }
                        });

                    }
                };
                // Three columns; a new layout manager is set on every bind because the holder may
                // have been recycled from another sub-category.
                holder.recycler_categorie_sous.setLayoutManager(new GridLayoutManager(getContext(), 3));
                categorieSous2Adapter.notifyDataSetChanged();
                holder.recycler_categorie_sous.setAdapter(categorieSous2Adapter);




            }
        };

        // Replaces whatever adapter the right pane held, which is how a new selection clears the
        // old sub-categories.
        recycler_categorie2.setLayoutManager(new LinearLayoutManager(getContext()));
        categorieSousAdapter.notifyDataSetChanged();
        recycler_categorie2.setAdapter(categorieSousAdapter);

    }

    /**
     * Wires the header buttons of the fragment's root view; it runs once, from onCreateView.
     */
    private void setOnClickListner(View root) {

        root.findViewById(R.id.llay_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainProduit.class);
                // Sends the current top-level selection, which after the first layout is
                // Supermarché unless the user picked another row; before any bind both extras
                // would be null.
                intent.putExtra("categorie", categorieSelectClick);
                intent.putExtra("categorieId", categorieSelectClickId);
                startActivity(intent);
            }
        });

        // The search card opens MainProduitSearch as its own activity instead of the in-fragment
        // dialog.
        root.findViewById(R.id.cv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MainProduitSearch.class));
            }
        });

        root.findViewById(R.id.iv_panier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MainPanierActivity.class));


            }
        });






    }

    /**
     * Builds the search dialog with the AppTheme_NoActionBar style and stores dialogView and
     * recycler_search in fields. Those fields are what getProduitSearch and getProduitCountSearch
     * use later, so a search can run only after this method.
     */
    private void openSearchDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_NoActionBar);
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_search, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();




        recycler_search = dialogView.findViewById(R.id.recycler_search);
        final EditText et_search = dialogView.findViewById(R.id.et_search);

        dialogView.findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Empty input is ignored; otherwise the progress bar is shown and getProduitCountSearch
        // hides it once its read succeeds.
        dialogView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchText = et_search.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    dialogView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    getProduitSearch(searchText);

                }
            }
        });



        // Touches outside the dialog no longer close it, leaving iv_backButton as the in-layout
        // way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * Searches product documents by exact lowercase term and shows the results in a two-column
     * paged grid. whereArrayContains matches only documents whose nom_search array holds the whole
     * string as one element, so typing "Riz" looks for the element "riz", not a substring.
     */
    private void getProduitSearch(String textValue) {
        Query query = firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("nom_search", textValue.toLowerCase());


        // Runs the same query once more as a one-shot read, only to tell the user when nothing
        // matched and to hide the progress bar.
        getProduitCountSearch(query);

        // Loads 20 documents at first and 20 per page after that; placeholders let the grid
        // reserve space for items that are not loaded yet.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .setEnablePlaceholders(true)
                .build();

        FirestorePagingOptions<Produit> options = new FirestorePagingOptions.Builder<Produit>()
                .setQuery(query, config, Produit.class)
                .build();

        // A local adapter, so the adapter field used by getCategorieData is left untouched by
        // searches.
        FirestorePagingAdapter<Produit, ProduitViewHolder> adapter = new FirestorePagingAdapter<Produit, ProduitViewHolder>(options) {

            @Override
            protected void onBindViewHolder(@NonNull ProduitViewHolder holder, int position, @NonNull final Produit produit) {


                // A missing or zero promo count is treated as no promotion, so the percent badge
                // and the old price are hidden and only the current price shows.
                if (produit.getPromoCount() == null || produit.getPromoCount() == 0) {
                    holder.rl_promo_icon.setVisibility(View.GONE);
                    holder.tv_text3.setVisibility(View.GONE);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix())));
                } else {
                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");

                    holder.tv_text3.setVisibility(View.VISIBLE);
                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix())));
                    // ORs in the strike-through flag so other paint flags are kept; the flag stays
                    // on a recycled view, but tv_text3 is hidden in the non-promo branch so it
                    // does not show there.
                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix())));
                }


                Glide.with(getContext())
                        .load(produit.getThumb())
                        .into(holder.iv_image);

                holder.tv_text1.setText(produit.getNom());


                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                        // Passes the whole Produit object; putExtra accepts it only because
                        // Produit is Parcelable or Serializable.
                        intent.putExtra("produit", produit);
                        startActivity(intent);
                    }
                });

            }

            @NonNull
            @Override
            public ProduitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                return new ProduitViewHolder(v);
            }
        };


        recycler_search.setHasFixedSize(false);
        recycler_search.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler_search.setAdapter(adapter);
        // Nothing loads until startListening is called, and the adapter then pulls pages as the
        // grid scrolls.
        adapter.startListening();




    }

    /**
     * Does a single get on the search query and, on success, shows a toast when there are no
     * results, then hides the dialog's progress bar. Only a success listener is registered, so a
     * failed read leaves the progress bar as it was.
     */
    private void getProduitCountSearch(Query query) {

        query
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.isEmpty()) {
                            Toast.makeText(getContext(), "Aucun produit trouvé...", Toast.LENGTH_SHORT).show();
                        }
                        // Hidden whether or not results were found, and it relies on dialogView
                        // from openSearchDialog.
                        dialogView.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    }

                });

    }

    /**
     * Builds a newest-first paged list of products for a category and puts it in
     * recycler_categorie, replacing the side category adapter there. Firestore needs a composite
     * index to combine whereArrayContains with orderBy on timestamp.
     */
    private void getCategorieData() {

        Query query = firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("categorie", categorieSelect)
                .orderBy("timestamp", Query.Direction.DESCENDING);


        // Pages of 20 with placeholders left at the builder default.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .build();

        FirestorePagingOptions<Produit> options = new FirestorePagingOptions.Builder<Produit>()
                .setQuery(query, config, Produit.class)
                .build();

        // Stored in the field, unlike the search adapter, so it stays reachable after this method
        // returns.
        adapter = new FirestorePagingAdapter<Produit, ProduitViewHolder>(options) {

            @Override
            protected void onBindViewHolder(@NonNull ProduitViewHolder holder, int position, @NonNull final Produit produit) {

                Glide.with(getContext())
                        .load(produit.getThumb())
                        .into(holder.iv_image);

                holder.tv_text1.setText(produit.getNom());
                holder.tv_text2.setText(produit.getDescription());
                // Shows only the first entry of the product's categorie list, so every product
                // reaching this bind needs at least one category or get(0) throws.
                holder.tv_text3.setText("Catégorie: "+produit.getCategorie().get(0));
                // Formats the prix value through Ixreto.fonctions.moneyFormat after converting it
                // with Long.valueOf.
                holder.tv_text4.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix())));

                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                        intent.putExtra("produit", produit);
                        startActivity(intent);
                    }
                });

            }

            @NonNull
            @Override
            public ProduitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Uses the linear product row, matching the LinearLayoutManager set below, rather
                // than the grid row used by search.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit_linear, parent, false);
                return new ProduitViewHolder(v);
            }
        };


        recycler_categorie.setHasFixedSize(false);
        recycler_categorie.setLayoutManager(new LinearLayoutManager(getContext()));
        // This replaces the side category adapter, so the left pane stops showing categories once
        // this runs.
        recycler_categorie.setAdapter(adapter);
        adapter.startListening();




    }

    /**
     * Finds the two category recyclers and gets the Firestore instance; every other setup step and
     * query in this class relies on these fields.
     */
    private void initialisation(View root) {
        recycler_categorie = root.findViewById(R.id.recycler_categorie);
        recycler_categorie2 = root.findViewById(R.id.recycler_categorie2);
        firestore = FirebaseFirestore.getInstance();

    }



}
