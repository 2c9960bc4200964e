/*
 * Robolectric tests for the MainFavoris screen, whose "index" extra selects either the signed-in
 * user's favourite products (1) or the recently seen products stored in shared preferences (2).
 * Each test first opens the screen with no data and checks the empty view. It then stores data,
 * opens the screen again through open, and compares the set of product names in the grid. The
 * helpers share the controller and screen fields set by the latest open, so rowsAfterPriceChange
 * and rebuiltAfterLeaving must run after open.
 */
package com.lanleno;

import static com.lanleno.MainProduitTest.names;
import static com.lanleno.MainProduitTest.row;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanleno.model.Produit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainFavorisTest {

    /**
     * Controller and activity of the most recent open call; each call replaces them, so the later
     * helpers act on the newest screen.
     */
    private ActivityController<MainFavoris> controller;
    private MainFavoris screen;

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from the state Shop.reset() sets up rather
        // than from another test's writes.
        Shop.reset();
    }

    /**
     * Starts MainFavoris with the given index and waits with Shop.idle(). It returns the grid's
     * product names as a set, so the assertions ignore row order; two rows with the same name
     * would count once.
     */
    private Set<String> open(int index) {
        controller = Robolectric.buildActivity(MainFavoris.class, new Intent(Shop.app(), MainFavoris.class).putExtra("index", index)).setup();
        screen = controller.get();
        Shop.idle();
        return new HashSet<>(names(screen.findViewById(R.id.recycler_menu)));
    }

    /** Rows shown after a product's price changes in the store. */
    private int rowsAfterPriceChange(String pays, String id) {
        // Changes only the prix field of {pays}/Produit/List/{id}, then counts the adapter's
        // items; the tests expect 2 again, so a store change must neither add nor drop rows.
        FirebaseFirestore.getInstance().collection(pays).document("Produit").collection("List").document(id)
                .update(Collections.singletonMap("prix", 999L));
        Shop.idle();
        return ((RecyclerView) screen.findViewById(R.id.recycler_menu)).getAdapter().getItemCount();
    }

    /** Whether a price change made after the screen is left still rebuilds its grid. */
    private boolean rebuiltAfterLeaving(String pays, String id) {
        RecyclerView list = screen.findViewById(R.id.recycler_menu);
        // Keeps the adapter shown before leaving; a different adapter afterwards would mean the
        // screen still reacts to store changes once destroyed.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Destroying first is the point of the check: the price update on the next line happens
        // only after the screen is gone.
        controller.destroy();
        FirebaseFirestore.getInstance().collection(pays).document("Produit").collection("List").document(id)
                .update(Collections.singletonMap("prix", 1L));
        Shop.idle();
        return list.getAdapter() != shown;
    }

    /**
     * Visibility of the empty-state layout: VISIBLE while the list has nothing, GONE once it has
     * rows.
     */
    private int empty() {
        return screen.findViewById(R.id.llay_empty).getVisibility();
    }

    @Test
    public void favouritesShowTheSignedInUsersFavoriteProducts() {
        // The returned uid names the Users/List document whose favorite array is written below.
        String uid = Shop.signIn("Togo", "+22890111111", "Ama Mensah");
        assertEquals(0, open(1).size());
        assertEquals(View.VISIBLE, empty());

        // Stores two ids; open(1) must then show exactly their two product names, in any order.
        FirebaseFirestore.getInstance().collection("Togo").document("Users").collection("List").document(uid)
                .update(Collections.singletonMap("favorite", Arrays.asList("tg05", "tg02")));
        assertEquals(new HashSet<>(Arrays.asList("Blender multifonction", "Chemise homme en lin")), open(1));
        assertEquals("Mes favoris", ((TextView) screen.findViewById(R.id.tv_titre)).getText().toString());
        assertEquals(View.GONE, empty());
        assertEquals(2, rowsAfterPriceChange("Togo", "tg05"));
        // Tapping the first row must start an activity whose "produit" extra has the same name as
        // that row's tv_text1.
        View first = row(screen.findViewById(R.id.recycler_menu), 0);
        first.findViewById(R.id.llay_click).performClick();
        assertEquals(((TextView) first.findViewById(R.id.tv_text1)).getText().toString(),
                ((Produit) Shop.next(screen).getSerializableExtra("produit")).getNom());
        assertFalse(rebuiltAfterLeaving("Togo", "tg05"));
    }

    @Test
    public void recentlySeenShowsTheFirstTenStoredIds() {
        // Only a country is chosen; no user is signed in for the recently seen list.
        Shop.choosePays("Benin");
        assertEquals(0, open(2).size());
        assertEquals(View.VISIBLE, empty());

        // Of the eleven stored ids, only the first ten count. Among those, only bj03 (first) and
        // bj01 (tenth) exist in the store, and bj02 is eleventh, so exactly two names are
        // expected.
        Shop.app().getSharedPreferences("productList", Context.MODE_PRIVATE).edit()
                .putString("id", "[\"bj03\",\"x1\",\"x2\",\"x3\",\"x4\",\"x5\",\"x6\",\"x7\",\"x8\",\"bj01\",\"bj02\"]").commit();
        assertEquals(new HashSet<>(Arrays.asList("Robe pagne wax", "Ventilateur sur pied")), open(2));
        assertEquals("Consultés récemment", ((TextView) screen.findViewById(R.id.tv_titre)).getText().toString());
        assertEquals(2, rowsAfterPriceChange("Benin", "bj03"));
        assertFalse(rebuiltAfterLeaving("Benin", "bj03"));
    }
}
