/*
 * Robolectric tests for the cart screen MainPanierActivity, whose lines live in the shared list
 * Prevalent.mPanier. add puts a Panier line straight into that list. row and click find cart rows
 * and press buttons in them, and commandes reads order documents back from Togo/Commande/List. The
 * tests cover quantity and total changes, ordering as a guest and as a signed-in user, and the
 * full path from MainMenu through MainProduitDetail to MainCommande.
 */
package com.lanleno;

import static com.lanleno.MainProduitDetailTest.produit;
import static com.lanleno.MainProduitDetailTest.tap;
import static com.lanleno.MainProduitDetailTest.text;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixreto.Ixreto;
import com.lanleno.model.Panier;
import com.lanleno.prevalent.Prevalent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPanierTest {

    @Before
    public void setUp() {
        Shop.reset();
        Shop.choosePays("Togo");
    }

    /**
     * Adds a line of quantity 1 for a product written by MainProduitDetailTest.produit. A null
     * colour or size leaves that choice unset, and the row name then omits it.
     */
    static void add(String id, long prix, String couleur, String taille) {
        Panier ligne = new Panier(1, produit(id, prix));
        ligne.setCouleurSelect(couleur);
        ligne.setTailleSelect(taille);
        Prevalent.mPanier.add(ligne);
    }

    /**
     * Returns the row it was given, so a caller can click again and read from the same view.
     */
    static View click(View row, int id) {
        row.findViewById(id).performClick();
        Shop.idle();
        return row;
    }

    static View row(View screen, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // visible rows can be read.
        return ((RecyclerView) screen.findViewById(R.id.recycler_panier)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads every order whose uid field matches. Shop.idle() runs first because getResult throws
     * if the task is not yet complete.
     */
    static List<DocumentSnapshot> commandes(String uid) {
        Task<QuerySnapshot> read = FirebaseFirestore.getInstance().collection("Togo").document("Commande").collection("List")
                .whereEqualTo("uid", uid).get();
        Shop.idle();
        return read.getResult().getDocuments();
    }

    @Test
    public void plusMinusAndRemoveChangeTheLinesAndTheTotal() {
        add("t1", 1000, "Rouge", "M");
        add("t2", 2500, null, null);
        View screen = Shop.start(MainPanierActivity.class).getWindow().getDecorView();
        assertEquals("Produit t1 - Rouge - M", text(row(screen, 0), R.id.tv_nom));
        assertEquals("Produit t2", text(row(screen, 1), R.id.tv_nom));
        // Total is 1000 + 2500 = 3500.
        assertEquals(Ixreto.fonctions.moneyFormat(3500L), text(screen, R.id.tv_total));

        click(row(screen, 0), R.id.iv_plus);
        assertEquals("2", text(row(screen, 0), R.id.tv_quantite));
        assertEquals(Ixreto.fonctions.moneyFormat(2000L), text(row(screen, 0), R.id.tv_prix));
        assertEquals(Ixreto.fonctions.moneyFormat(4500L), text(screen, R.id.tv_total));
        click(row(screen, 0), R.id.iv_mois);
        click(row(screen, 0), R.id.iv_mois);
        assertEquals(Integer.valueOf(1), Prevalent.mPanier.get(0).getQuantite());
        assertEquals(Ixreto.fonctions.moneyFormat(3500L), text(screen, R.id.tv_total));

        // Removing t2 leaves only t1's 1000; removing the last line shows the empty view.
        click(row(screen, 1), R.id.iv_remove);
        assertEquals(1, Prevalent.mPanier.size());
        assertEquals(Ixreto.fonctions.moneyFormat(1000L), text(screen, R.id.tv_total));
        assertEquals(View.GONE, screen.findViewById(R.id.llay_empty).getVisibility());
        click(row(screen, 0), R.id.iv_remove);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llay_empty).getVisibility());
    }

    @Test
    public void orderSendsAGuestToLoginAndWritesASignedInUsersLines() {
        add("t1", 1000, "Rouge", "M");
        add("t2", 2500, null, null);
        MainPanierActivity guest = Shop.start(MainPanierActivity.class);
        // A guest pressing order goes to LoginScreen, and both lines stay in the cart.
        guest.findViewById(R.id.cv_commander).performClick();
        assertEquals(LoginScreen.class.getName(), Shop.next(guest).getComponent().getClassName());
        assertEquals(2, Prevalent.mPanier.size());

        String uid = Shop.signIn("Togo", "+22890000002", "Kofi");
        // This lieux value is expected to reach each order's lieux field.
        Shop.app().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit().putString("lieux", "Lomé").commit();
        View screen = Shop.start(MainPanierActivity.class).getWindow().getDecorView();
        // t1 is raised to quantity 2, and each cart line becomes its own order document, so two
        // are expected.
        click(row(screen, 0), R.id.iv_plus);
        click(screen, R.id.cv_commander);

        List<DocumentSnapshot> commandes = commandes(uid);
        assertEquals(2, commandes.size());
        // The query's document order is not fixed here, so t1's document is picked by produitId.
        DocumentSnapshot t1 = commandes.get(commandes.get(0).getString("produitId").equals("t1") ? 0 : 1);
        assertEquals(Arrays.asList("Kofi", "+22890000002", "Lomé", "Produit t1", "android.resource://com.lanleno/drawable/ic_cart", "Rouge", "M", Ixreto.date.getCurrentDate()),
                Arrays.asList(t1.getString("nom"), t1.getString("phone"), t1.getString("lieux"), t1.getString("produitNom"), t1.getString("thumb"),
                        t1.getString("couleur"), t1.getString("taille"), t1.getString("date")));
        // prix holds the unit price, 1000, not the line total 2000; quantite holds 2.
        assertEquals(Arrays.asList(1000L, 2L), Arrays.asList(t1.getLong("prix"), t1.getLong("quantite")));
        assertNotNull(t1.getLong("timestamp"));
        // After sending, the cart list is emptied, the empty view shows and a confirmation toast
        // appears.
        assertTrue(Prevalent.mPanier.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llay_empty).getVisibility());
        assertEquals("Votre commande a été envoyée...", ShadowToast.getTextOfLatestToast());
    }

    /** The shopping path: home, product, colour and size, badge, quantities, order, MainCommande. */
    @Test
    public void fromHomeToTheOrderInMainCommande() {
        Shop.signIn("Togo", "+22890000003", "Afi");
        // A popularity flag with a far-future popularityTime is expected to place t1 at position 0
        // of the top row.
        produit("t1", 5000, "popularity", true, "popularityTime", 9999999999999L,
                "couleurs", Arrays.asList("Rouge"), "tailles", Arrays.asList("M"));
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        Shop.idle();
        MainMenu menu = controller.get();
        tap(menu, R.id.recycler_top, 0);
        // The intent the tap started is used to start the detail screen.
        MainProduitDetail detail = Shop.start(MainProduitDetail.class, Shop.next(menu));
        tap(detail, R.id.recycler_couleur, 0);
        tap(detail, R.id.recycler_taille, 0);
        detail.findViewById(R.id.cv_panier).performClick();
        // The badge is read after a pause and resume of the menu, once the line has been added on
        // the detail screen.
        controller.pause().resume();
        View badge = menu.findViewById(R.id.tv_panier_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(menu.getWindow().getDecorView(), R.id.tv_panier_count));

        BottomNavigationView navigation = menu.findViewById(R.id.bottom_navigation);
        // The cart opens inside MainMenu, so its views are found in the menu's own window.
        navigation.setSelectedItemId(R.id.menu_panier);
        Shop.idle();
        View cart = menu.getWindow().getDecorView();
        click(row(cart, 0), R.id.iv_plus);
        click(cart, R.id.cv_commander);
        navigation.setSelectedItemId(R.id.menu_home);
        // Once the order empties the cart, a return home plus pause and resume must hide the
        // badge.
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());

        MainCommande commandes = Shop.start(MainCommande.class);
        View ligne = ((RecyclerView) commandes.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Produit t1", text(ligne, R.id.tv_nom));
        // MainCommande shows the line total, 5000 × 2 = 10000.
        assertEquals(Ixreto.fonctions.moneyFormat(10000L), text(ligne, R.id.tv_prix));
    }
}
