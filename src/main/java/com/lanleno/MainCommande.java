/*
 * Shows the signed-in user's orders as a live list that refreshes whenever matching order
 * documents change. onCreate builds the views, wires the back button and calls getCommandeData,
 * which builds a Firestore query filtered on the user's uid and sorted by timestamp, wraps it in a
 * FirestoreRecyclerAdapter and starts listening. onDestroy stops that listener. Each row reads the
 * fields that MainPanier.sendCommande writes: produitNom, nom, prix, quantite and thumb.
 */
package com.lanleno;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.firebase.ui.firestore.SnapshotParser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.ixreto.Ixreto;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.lanleno.viewHolder.CommandeViewHolder;

/**
 * Lists the signed-in user's orders from {pays}/Commande/List, newest first.
 */
public class MainCommande extends AppCompatActivity {
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    /**
     * Created in getCommandeData; onDestroy calls stopListening on it, so getCommandeData must
     * have run first in onCreate.
     */
    private FirestoreRecyclerAdapter<DocumentSnapshot, CommandeViewHolder> adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_commande);
        Fonctions.setTopBarColor(this, getWindow(), R.color.custumGreyDark);
        Fonctions.initialiseUsersData(this);
        initialisation();
        setOnclickListner();
        getCommandeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.stopListening();
    }

    private void initialisation() {
        recyclerView = findViewById(R.id.recyclerView);
        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }

    private void setOnclickListner() {
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getCommandeData() {
        // Order documents live in one collection per country, under {pays}/Commande/List.
        // Firestore needs a matching composite index to combine the equality filter on uid with
        // descending timestamp order.
        Query query = firestore.collection(Prevalent.onlineUsers.getPays()).document("Commande").collection("List")
                .whereEqualTo("uid", firebaseAuth.getCurrentUser().getUid())
                .orderBy("timestamp", Query.Direction.DESCENDING);
        FirestoreRecyclerOptions<DocumentSnapshot> options = new FirestoreRecyclerOptions.Builder<DocumentSnapshot>()
                .setQuery(query, new SnapshotParser<DocumentSnapshot>() {
                    @NonNull
                    @Override
                    public DocumentSnapshot parseSnapshot(@NonNull DocumentSnapshot snapshot) {
                        // The parser hands back the raw snapshot, so onBindViewHolder reads fields
                        // by name instead of mapping them to a model class.
                        return snapshot;
                    }
                }).build();
        adapter = new FirestoreRecyclerAdapter<DocumentSnapshot, CommandeViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull CommandeViewHolder holder, int position, @NonNull DocumentSnapshot commande) {
                holder.tv_nom.setText(commande.getString("produitNom"));
                holder.tv_client.setText(commande.getString("nom"));
                // The line total is unit price times quantity; for example, prix 2500 and quantite
                // 3 give 7500 before moneyFormat.
                holder.tv_prix.setText(Ixreto.fonctions.moneyFormat(commande.getLong("prix") * commande.getLong("quantite")));
                Glide.with(getApplicationContext()).load(commande.getString("thumb")).into(holder.iv_icon);
            }

            @NonNull
            @Override
            public CommandeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CommandeViewHolder(getLayoutInflater().inflate(R.layout.ligne_commande, parent, false));
            }

            @Override
            public void onDataChanged() {
                // Runs after each snapshot from the query is applied, so the empty panel appears
                // when the user has no orders and hides as soon as one arrives.
                findViewById(R.id.llay_empty).setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Listening starts only after the adapter is attached; from here each change in the query
        // results updates the list.
        adapter.startListening();
    }
}
