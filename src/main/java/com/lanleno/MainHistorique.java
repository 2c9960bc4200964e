/*
 * Lists the signed-in user's ten most recent sales from <pays>/Sale/Collection, newest first,
 * through a FirebaseUI FirestoreRecyclerAdapter. The adapter is started in getVenteData and
 * stopped in onDestroy. Each row shows the sale name, its formatted date and the line total.
 * getVenteTotalData separately sums price times quantity into venteTotal over the ten newest sales
 * matching the user's phone.
 */
package com.lanleno;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.model.Vente;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.lanleno.viewHolder.VenteViewHolder;
import com.ixreto.Ixreto;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

public class MainHistorique extends AppCompatActivity {
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    private RecyclerView recycler_vente;
    private TextView tv_vente_total;
    /**
     * Running sum set by getVenteTotalData; it holds the total only once that query's success
     * callback has run.
     */
    private Long venteTotal;
    private FirestoreRecyclerAdapter<Vente, VenteViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_historique);
        Fonctions.setTopBarColor(this,getWindow(),R.color.custumGreyDark);
        Fonctions.initialiseUsersData(this);
        initialisation();
        setOnclickListner();
        getVenteData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is assigned in getVenteData, which onCreate calls, so it is set here.
        adapter.stopListening();
    }

    private void setOnclickListner() {
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initialisation() {
        recycler_vente = findViewById(R.id.recycler_vente);
        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }


    public void getVenteData() {
        // Needs a signed-in user for the uid filter; limit(10) keeps only the ten newest sales by
        // timestamp.
        Query query = firestore.collection(Prevalent.onlineUsers.getPays()).document("Sale").collection("Collection")
                .whereEqualTo("uid", firebaseAuth.getCurrentUser().getUid())
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10);
        FirestoreRecyclerOptions<Vente> options = new FirestoreRecyclerOptions.Builder<Vente>()
                .setQuery(query, Vente.class)
                .build();
        // FirebaseUI maps each query document to a Vente and passes it to onBindViewHolder.
        adapter =
                new FirestoreRecyclerAdapter<Vente, VenteViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(VenteViewHolder holder, int position, Vente vente) {
                        holder.tv_text1.setText(vente.getNom());
                        holder.tv_text3.setText(Ixreto.date.getDateFormatWithDay(vente.getDate()));
                        // The line total is price times quantity, e.g. 1500 × 3 = 4500, formed
                        // as a long.
                        holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(vente.getPrix().longValue() * vente.getQuantite().longValue())));

                    }

                    @NonNull
                    @Override
                    public VenteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                        View view = getLayoutInflater().inflate(R.layout.ligne_vente, parent, false);
                        return new VenteViewHolder(view);
                    }
                };

        // A vertical single-column list, one row per sale.
        recycler_vente.setLayoutManager(new LinearLayoutManager(this));
        recycler_vente.setAdapter(adapter);
        // startListening begins delivering query snapshots to the adapter; until then the list
        // stays empty. onDestroy stops it.
        adapter.startListening();

    }

    public void getVenteTotalData() {
        // Reset to zero on each call, so repeated calls do not add to an earlier sum.
        venteTotal = 0L;
        // Unlike getVenteData, this filters on the "phone" field rather than on uid.
        firestore.collection(Prevalent.onlineUsers.getPays()).document("Sale").collection("Collection")
                .whereEqualTo("phone", Prevalent.onlineUsers.getPhone())
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // Adds each sale's price times quantity; for example, sales of 1000 × 2
                        // and 500 × 1 give 2500.
                        for (DocumentSnapshot docs :queryDocumentSnapshots){
                            Long prix = docs.getLong("prix");
                            Long quantite = docs.getLong("quantite");
                            venteTotal += prix * quantite;
                        }
                    }
                });

    }
}
