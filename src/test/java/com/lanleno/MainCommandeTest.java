package com.lanleno;

import static com.lanleno.MainProduitDetailTest.text;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.ixreto.Ixreto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainCommandeTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    static void commande(String uid, String produitNom, long timestamp) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("nom", "Afi");
        map.put("produitNom", produitNom);
        map.put("prix", 1500L);
        map.put("quantite", 2L);
        map.put("timestamp", timestamp);
        FirebaseFirestore.getInstance().collection("Togo").document("Commande").collection("List").document().set(map);
    }

    @Test
    public void listsOnlyTheOwnersOrdersNewestFirst() {
        String uid = Shop.signIn("Togo", "+22890000004", "Afi");
        MainCommande screen = Shop.start(MainCommande.class);
        // Nothing is written yet, so the empty view shows; orders written after the screen started
        // still appear after idling.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llay_empty).getVisibility());

        commande(uid, "Ancienne", 1000L);
        commande(uid, "Récente", 2000L);
        commande("autre", "Autre", 3000L);
        Shop.idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three orders exist, but one belongs to uid "autre", which leaves 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Timestamp 2000 sorts before 1000.
        assertEquals("Récente", text(first, R.id.tv_nom));
        assertEquals("Afi", text(first, R.id.tv_client));
        // The price shown is the line total: 1500 × 2 = 3000, formatted with
        // Ixreto.fonctions.moneyFormat.
        assertEquals(Ixreto.fonctions.moneyFormat(3000L), text(first, R.id.tv_prix));
        assertEquals("Ancienne", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_nom));
        assertEquals(View.GONE, screen.findViewById(R.id.llay_empty).getVisibility());
    }
}
