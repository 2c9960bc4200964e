/*
 * Robolectric tests for three live-list screens of a signed-in Togo user: MainHistorique (sales),
 * MainNotification and MainCommande. Documents are written straight into Firestore, the screen is
 * started through Shop.start, and the shown rows are read with the texts helper of
 * MainProduitTest. One test checks that each screen's FirestoreRecyclerAdapter stops listening
 * once its activity is destroyed.
 */
package com.lanleno;

import static com.lanleno.MainProduitTest.map;
import static com.lanleno.MainProduitTest.texts;
import static org.junit.Assert.*;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHistoriqueNotificationTest {

    private String uid;

    @Before
    public void setUp() {
        Shop.reset();
        // Every test here runs as this user; sales and notifications are filed under this uid.
        uid = Shop.signIn("Togo", "+22890111111", "Ama Mensah");
    }

    @Test
    public void historyListsTheUsersSalesNewestFirst() {
        CollectionReference sales = FirebaseFirestore.getInstance().collection("Togo").document("Sale").collection("Collection");
        // v1 and v2 belong to the user and v3 to another uid, so two rows are expected, by
        // timestamp descending: v2 (2) before v1 (1).
        sales.document("v1").set(map("uid", uid, "nom", "Robe wax longue", "prix", 15000L, "quantite", 2L, "date", "16/12/2026", "timestamp", 1L));
        sales.document("v2").set(map("uid", uid, "nom", "Blender multifonction", "prix", 18000L, "quantite", 1L, "date", "17/12/2026", "timestamp", 2L));
        sales.document("v3").set(map("uid", "autre", "nom", "Pack cuisine complet", "prix", 45000L, "quantite", 1L, "date", "17/12/2026", "timestamp", 3L));
        RecyclerView list = Shop.start(MainHistorique.class).findViewById(R.id.recycler_vente);
        assertEquals(Arrays.asList("Blender multifonction", "Robe wax longue"), texts(list, R.id.tv_text1));
        // Row 1 is v1. Its 16/12/2026 date must appear as a French long date, and its amount as
        // 15000 × 2 = 30000, formatted by the same moneyFormat call.
        assertEquals("mercredi 16 décembre 2026", texts(list, R.id.tv_text3).get(1));
        assertEquals(com.ixreto.Ixreto.fonctions.moneyFormat(30000L), texts(list, R.id.tv_text2).get(1));
    }

    @Test
    public void leavingTheHistoryNotificationsOrOrdersStopsTheirLiveList() {
        // Each entry pairs an activity class with the id of its RecyclerView, so one loop checks
        // all three screens.
        Object[][] screens = {{MainHistorique.class, R.id.recycler_vente}, {MainNotification.class, R.id.recyclerView},
                {MainCommande.class, R.id.recyclerView}};
        for (Object[] screen : screens) {
            // Unchecked cast from Object; every entry in the array above holds an activity class.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
            RecyclerView list = controller.get().findViewById((Integer) screen[1]);
            FirestoreRecyclerAdapter<?, ?> adapter = (FirestoreRecyclerAdapter<?, ?>) list.getAdapter();
            // The snapshot list must be listening while the activity is up and stop after destroy.
            assertTrue(adapter.getSnapshots().isListening());
            controller.destroy();
            assertFalse(adapter.getSnapshots().isListening());
        }
    }

    @Test
    public void theTenNewestNotificationsAreListedAndTheNewestIsMarkedRead() {
        CollectionReference notes = FirebaseFirestore.getInstance().collection("Togo").document("Notification").collection(uid);
        List<String> newest = new ArrayList<>();
        // Twelve notifications with timestamps 1 to 12. newest gets Message 3 to 12, each inserted
        // at index 0, so it reads 12 down to 3: the ten highest timestamps, with n1 and n2 left
        // out.
        for (int i = 1; i <= 12; i++) {
            notes.document("n" + i).set(map("id", "n" + i, "message", "Message " + i, "date", "16/12/2026", "heure", "10:15", "timestamp", (long) i, "read", false));
            if (i > 2) newest.add(0, "Message " + i);
        }
        RecyclerView list = Shop.start(MainNotification.class).findViewById(R.id.recyclerView);
        Shop.idle();
        assertEquals(newest, texts(list, R.id.tv_text1));
        // Only the newest notification, n12, must be marked read when the screen opens; n3, also
        // listed, stays unread.
        assertEquals(Boolean.TRUE, notes.document("n12").get().getResult().getBoolean("read"));
        assertEquals(Boolean.FALSE, notes.document("n3").get().getResult().getBoolean("read"));
        // The top row combines the date and heure fields as "Recu le <day month year>: <heure>".
        assertEquals("Recu le 16 décembre 2026: 10:15", texts(list, R.id.tv_text2).get(0));
    }
}
