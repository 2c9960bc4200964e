/*
 * Robolectric tests for the product detail screen MainProduitDetail in Togo. produit writes a
 * product document with a default name, price, thumbnail and Test category plus any extra field
 * pairs, reads it back and maps it to a Produit. open passes that Produit to the screen as its
 * "produit" extra. Tests check the shown fields, the required colour and size choice before adding
 * to Prevalent.mPanier, the user's favourite list, the recently seen ids in shared preferences,
 * and the similar-products row. MainPanierTest reuses the static helpers.
 */
package com.lanleno;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixreto.Ixreto;
import com.lanleno.model.Panier;
import com.lanleno.model.Produit;
import com.lanleno.prevalent.Prevalent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainProduitDetailTest {

    @Before
    public void setUp() {
        Shop.reset();
        Shop.choosePays("Togo");
    }

    /** Writes Togo/Produit/List/{id} (more: field, value, ...) and returns it as the screens get it. */
    static Produit produit(String id, long prix, Object... more) {
        // Defaults come first and more is appended, so a repeated key such as categorie comes
        // later. The tests that pass categorie expect that later value to take effect.
        List<Object> fields = new ArrayList<>(Arrays.asList("nom", "Produit " + id, "prix", prix,
                "thumb", "android.resource://com.lanleno/drawable/ic_cart", "categorie", Arrays.asList("Test")));
        fields.addAll(Arrays.asList(more));
        MainProduitTest.produit("Togo", id, fields.toArray());
        DocumentReference doc = FirebaseFirestore.getInstance().collection("Togo").document("Produit").collection("List").document(id);
        // getResult is read only after Shop.idle(), when the get task is expected to be complete.
        Task<DocumentSnapshot> read = doc.get();
        Shop.idle();
        return read.getResult().toObject(Produit.class);
    }

    static MainProduitDetail open(Produit produit) {
        return Shop.start(MainProduitDetail.class, new Intent(Shop.app(), MainProduitDetail.class).putExtra("produit", produit));
    }

    /** Clicks the "llay_click" of a list's row (or the row itself). */
    static View tap(Activity screen, int list, int position) {
        // Only laid-out rows have a view holder, and every row tapped here must contain
        // llay_click.
        View row = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.llay_click).performClick();
        Shop.idle();
        return row;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndAddsItWithTheChosenColourAndSize() {
        // The test expects oldPrix 10000 shown struck through, promoCount 20 shown as "20%", and a
        // rating of 5 when no star field is given.
        Produit produit = produit("t1", 8000, "oldPrix", 10000, "promoCount", 20, "description", "Coton doux",
                "couleurs", Arrays.asList("Rouge", "Bleu"), "tailles", Arrays.asList("M", "L"));
        MainProduitDetail screen = open(produit);
        View root = screen.getWindow().getDecorView();

        assertEquals("Produit t1", text(root, R.id.tv_nom));
        assertEquals(Ixreto.fonctions.moneyFormat(8000L), text(root, R.id.tv_prix));
        TextView oldPrix = screen.findViewById(R.id.tv_oldPrix);
        assertEquals(Ixreto.fonctions.moneyFormat(10000L), oldPrix.getText().toString());
        assertTrue((oldPrix.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("20%", text(root, R.id.tv_promo_count));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llay_promo).getVisibility());
        assertEquals(5f, ((RatingBar) screen.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("Coton doux", text(root, R.id.tv_description));

        // Choosing Bleu after Rouge greys Bleu's background and turns Rouge white again, so one
        // colour is selected at a time. Size index 1 is L.
        View rouge = tap(screen, R.id.recycler_couleur, 0);
        View bleu = tap(screen, R.id.recycler_couleur, 1);
        assertEquals(screen.getColor(R.color.greySelect), ((ColorDrawable) bleu.getBackground()).getColor());
        assertEquals(screen.getColor(R.color.myWhite), ((ColorDrawable) rouge.getBackground()).getColor());
        tap(screen, R.id.recycler_taille, 1);
        screen.findViewById(R.id.cv_panier).performClick();

        // One line of quantity 1 holding the chosen colour and size.
        assertEquals(1, Prevalent.mPanier.size());
        Panier ligne = Prevalent.mPanier.get(0);
        assertEquals("t1", ligne.getProduit().getId());
        assertEquals(Integer.valueOf(1), ligne.getQuantite());
        assertEquals("Bleu", ligne.getCouleurSelect());
        assertEquals("L", ligne.getTailleSelect());
    }

    @Test
    public void missingColourOrSizeAsksForItAndAProductWithoutChoicesGoesStraightIn() {
        // Colour is asked for before size, and nothing is added while either is missing.
        MainProduitDetail screen = open(produit("t1", 8000, "couleurs", Arrays.asList("Rouge"), "tailles", Arrays.asList("M")));
        screen.findViewById(R.id.cv_panier).performClick();
        assertEquals("Veuillez choisir une couleur...", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.recycler_couleur, 0);
        screen.findViewById(R.id.cv_panier).performClick();
        assertEquals("Veuillez choisir une taille...", ShadowToast.getTextOfLatestToast());
        assertTrue(Prevalent.mPanier.isEmpty());

        // A product without couleurs, tailles or oldPrix hides the colour and promo blocks, and
        // star 3.5 sets the rating. Its add goes straight to the cart with no colour.
        screen = open(produit("t2", 3000, "star", 3.5));
        assertEquals(View.GONE, screen.findViewById(R.id.llay_couleur).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llay_promo).getVisibility());
        assertEquals(3.5f, ((RatingBar) screen.findViewById(R.id.rating)).getRating(), 0);
        screen.findViewById(R.id.cv_panier).performClick();
        assertEquals("t2", Prevalent.mPanier.get(0).getProduit().getId());
        assertNull(Prevalent.mPanier.get(0).getCouleurSelect());
    }

    @Test
    public void favouriteSendsAGuestToLoginAndKeepsTheIdOnceForAUser() {
        Produit produit = produit("t1", 8000);
        MainProduitDetail screen = open(produit);
        // A guest tapping favourite is sent to LoginScreen.
        screen.findViewById(R.id.iv_favoris).performClick();
        assertEquals(LoginScreen.class.getName(), Shop.next(screen).getComponent().getClassName());

        String uid = Shop.signIn("Togo", "+22890000001", "Ama");
        screen = open(produit);
        // Two presses must store t1 once: favorite stays ["t1"], and the latest toast still
        // reports it as added.
        screen.findViewById(R.id.iv_favoris).performClick();
        Shop.idle();
        screen.findViewById(R.id.iv_favoris).performClick();
        Task<DocumentSnapshot> user = FirebaseFirestore.getInstance().collection("Togo").document("Users").collection("List").document(uid).get();
        Shop.idle();
        assertEquals(Arrays.asList("t1"), user.getResult().get("favorite"));
        assertEquals("Ajouté à vos favoris...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentlySeenPutsTheLastOpenedFirstWithoutRepeats() {
        // Opening t1, t2, then t1 again puts the last opened first and drops the earlier t1,
        // leaving ["t1","t2"] rather than three entries.
        Produit a = produit("t1", 1000);
        open(a);
        open(produit("t2", 2000));
        open(a);
        assertEquals("[\"t1\",\"t2\"]", Shop.app().getSharedPreferences("productList", Context.MODE_PRIVATE).getString("id", null));
    }

    @Test
    public void similarProductsOfTheFirstCategoryOpenTheirOwnDetail() {
        // t2 keeps the default category Test and t3 has only Autre. t1's first category is Test,
        // so only t2 counts as similar, with t1 itself left out: one row.
        produit("t2", 2000);
        produit("t3", 3000, "categorie", Arrays.asList("Autre"));
        MainProduitDetail screen = open(produit("t1", 1000, "categorie", Arrays.asList("Test", "Autre")));

        RecyclerView similar = screen.findViewById(R.id.recycler_similar);
        assertEquals(1, similar.getAdapter().getItemCount());
        assertEquals("Produit t2", text(tap(screen, R.id.recycler_similar, 0), R.id.tv_text1));
        // The tap on the similar row must start another MainProduitDetail carrying t2.
        Intent next = Shop.next(screen);
        assertEquals(MainProduitDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", ((Produit) next.getSerializableExtra("produit")).getId());
    }
}
