/*
 * Shows the shared cart list Prevalent.mPanier with per-line quantity controls and a running
 * total, and sends the cart as orders. getPanierData binds each Panier to a row. Every quantity
 * change or removal goes through setPanierChanged, which redraws the list and recomputes the total
 * from the same shared list. The order button checks sign-in and emptiness first; sendCommande
 * then writes one Firestore document per line and clears the cart only when all writes have
 * succeeded. Because the list is shared, lines added by MainProduitDetail appear here when the
 * view is built.
 */
package com.lanleno;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixreto.Ixreto;
import com.lanleno.adapter.PanierAdapter;
import com.lanleno.model.Panier;
import com.lanleno.model.Produit;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cart fragment, shown by the menu's cart tab and by MainPanierActivity. It lists
 * Prevalent.mPanier and turns a signed-in user's cart into orders in {pays}/Commande/List.
 */
public class MainPanier extends Fragment {

    private View rootView;
    private RecyclerView recycler_panier;
    private TextView tv_total;
    private PanierAdapter panierAdapter;
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    /**
     * Progress dialog made in sendCommande and dismissed when the order writes finish.
     */
    private AlertDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_panier, container, false);
        initialisation();
        setOnClickListner();
        getPanierData();
        return rootView;
    }

    private void initialisation() {
        recycler_panier = rootView.findViewById(R.id.recycler_panier);
        tv_total = rootView.findViewById(R.id.tv_total);
        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }

    private void getPanierData() {
        // The adapter is given the same list object it later reads by position, so edits to
        // Prevalent.mPanier show after notifyDataSetChanged.
        panierAdapter = new PanierAdapter(getContext(), Prevalent.mPanier) {
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Panier panier = Prevalent.mPanier.get(position);
                Produit produit = panier.getProduit();
                String nom = produit.getNom();
                // Colour and size are appended only when chosen; for example, a shirt with red and
                // M shows as "Shirt - red - M".
                if (panier.getCouleurSelect() != null) {
                    nom += " - " + panier.getCouleurSelect();
                }
                if (panier.getTailleSelect() != null) {
                    nom += " - " + panier.getTailleSelect();
                }
                holder.tv_nom.setText(nom);
                holder.tv_quantite.setText(panier.getQuantite() + "");
                holder.tv_prix.setText(Ixreto.fonctions.moneyFormat(produit.getPrix() * panier.getQuantite()));
                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);

                // The quantity never goes below 1; the remove icon takes the line out instead
                holder.iv_mois.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (panier.getQuantite() > 1) {
                            panier.setQuantite(panier.getQuantite() - 1);
                            setPanierChanged();
                        }
                    }
                });
                holder.iv_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No upper bound is applied when raising the quantity.
                        panier.setQuantite(panier.getQuantite() + 1);
                        setPanierChanged();
                    }
                });
                holder.iv_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the bound Panier from the shared list; setPanierChanged then
                        // redraws every row so positions stay in step with the list.
                        Prevalent.mPanier.remove(panier);
                        setPanierChanged();
                    }
                });
            }
        };
        recycler_panier.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_panier.setAdapter(panierAdapter);
        setTotal();
    }

    private void setPanierChanged() {
        // The whole list is redrawn because a removal shifts the position of every later row.
        panierAdapter.notifyDataSetChanged();
        setTotal();
    }

    private void setTotal() {
        // Sums price times quantity over every line; for example, 2500×2 plus 1000×1 gives 6000.
        // An empty cart gives 0 and shows the empty panel.
        long total = 0;
        for (Panier panier : Prevalent.mPanier) {
            total += panier.getProduit().getPrix() * panier.getQuantite();
        }
        tv_total.setText(Ixreto.fonctions.moneyFormat(total));
        rootView.findViewById(R.id.llay_empty).setVisibility(Prevalent.mPanier.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setOnClickListner() {
        rootView.findViewById(R.id.cv_commander).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to LoginScreen first, because each order document stores the
                // user's uid, which MainCommande filters on.
                if (firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(getContext(), "Merci de vous connectez...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginScreen.class));
                } else if (Prevalent.mPanier.isEmpty()) {
                    Toast.makeText(getContext(), "Votre panier est vide...", Toast.LENGTH_SHORT).show();
                } else {
                    sendCommande();
                }
            }
        });
    }

    // Writes one order document per cart line, then empties the cart
    private void sendCommande() {
        // The dialog is non-cancelable, so the user cannot leave it until the write callback
        // dismisses it.
        loading = Ixreto.dialog.showSimpleProgressDialog(getContext(), "Envoi de la commande...");
        loading.show();
        Fonctions.initialiseUsersData(getContext());
        // Every document write is collected so that whenAll can report once for the whole cart.
        List<Task<Void>> tasks = new ArrayList<>();
        for (Panier panier : Prevalent.mPanier) {
            Produit produit = panier.getProduit();
            // document() with no argument makes a fresh random id, so sending the same cart again
            // creates new orders rather than overwriting the earlier ones.
            DocumentReference reference = firestore.collection(Prevalent.onlineUsers.getPays())
                    .document("Commande").collection("List").document();
            HashMap<String, Object> map = new HashMap<>();
            // The generated id is also stored inside the document, so a reader holding only the
            // data knows which document it came from.
            map.put("id", reference.getId());
            map.put("uid", firebaseAuth.getCurrentUser().getUid());
            map.put("nom", Prevalent.onlineUsers.getNom());
            map.put("phone", Prevalent.onlineUsers.getPhone());
            map.put("lieux", Prevalent.onlineUsers.getLieux());
            map.put("produitId", produit.getId());
            map.put("produitNom", produit.getNom());
            map.put("thumb", produit.getThumb());
            map.put("couleur", panier.getCouleurSelect());
            map.put("taille", panier.getTailleSelect());
            // Unit price and quantity are stored separately; MainCommande multiplies them back for
            // display.
            map.put("prix", produit.getPrix());
            map.put("quantite", panier.getQuantite());
            map.put("date", Ixreto.date.getCurrentDate());
            // The millisecond timestamp is what MainCommande sorts on, newest first; date holds
            // the readable dd/MM/yyyy form.
            map.put("timestamp", System.currentTimeMillis());
            tasks.add(reference.set(map));
        }
        // whenAll succeeds only if every write succeeds. On failure the cart is kept, and the
        // writes that did succeed stay in Firestore.
        Tasks.whenAll(tasks).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                loading.dismiss();
                if (task.isSuccessful()) {
                    Prevalent.mPanier.clear();
                    setPanierChanged();
                    Toast.makeText(getContext(), "Votre commande a été envoyée...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
