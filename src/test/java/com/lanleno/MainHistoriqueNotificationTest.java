package com.lanleno;

import static com.lanleno.MainProduitTest.map;
import static com.lanleno.MainProduitTest.texts;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainHistoriqueNotificationTest {

    private String uid;

    @Before
    public void setUp() {
        Shop.reset();
        uid = Shop.signIn("Togo", "+22890111111", "Ama Mensah");
    }

    @Test
    public void historyListsTheUsersSalesNewestFirst() {
        CollectionReference sales = FirebaseFirestore.getInstance().collection("Togo").document("Sale").collection("Collection");
        sales.document("v1").set(map("uid", uid, "nom", "Robe wax longue", "prix", 15000L, "quantite", 2L, "date", "16/12/2026", "timestamp", 1L));
        sales.document("v2").set(map("uid", uid, "nom", "Blender multifonction", "prix", 18000L, "quantite", 1L, "date", "17/12/2026", "timestamp", 2L));
        sales.document("v3").set(map("uid", "autre", "nom", "Pack cuisine complet", "prix", 45000L, "quantite", 1L, "date", "17/12/2026", "timestamp", 3L));
        RecyclerView list = Shop.start(MainHistorique.class).findViewById(R.id.recycler_vente);
        assertEquals(Arrays.asList("Blender multifonction", "Robe wax longue"), texts(list, R.id.tv_text1));
        assertEquals("mercredi 16 décembre 2026", texts(list, R.id.tv_text3).get(1));
        assertEquals(com.ixreto.Ixreto.fonctions.moneyFormat(30000L), texts(list, R.id.tv_text2).get(1));
    }

    @Test
    public void notificationsAreListedAndTheLastShownIsMarkedRead() {
        CollectionReference notes = FirebaseFirestore.getInstance().collection("Togo").document("Notification").collection(uid);
        notes.document("n1").set(map("id", "n1", "message", "Commande reçue", "date", "16/12/2026", "heure", "10:15", "timestamp", 1L, "read", false));
        notes.document("n2").set(map("id", "n2", "message", "Commande livrée", "date", "17/12/2026", "heure", "18:40", "timestamp", 2L, "read", false));
        RecyclerView list = Shop.start(MainNotification.class).findViewById(R.id.recyclerView);
        Shop.idle();
        assertEquals(Boolean.TRUE, notes.document("n2").get().getResult().getBoolean("read"));
        assertEquals(Boolean.FALSE, notes.document("n1").get().getResult().getBoolean("read"));
        assertEquals(Arrays.asList("Commande reçue", "Commande livrée"), texts(list, R.id.tv_text1));
        assertEquals("Recu le 16 décembre 2026: 10:15", texts(list, R.id.tv_text2).get(0));
    }
}
