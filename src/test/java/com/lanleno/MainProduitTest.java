/*
 * Tests the product list screen for a category, for the special lists Best Fashion and Offres du
 * jour, and for the full list opened with no category. It also covers the sort sheet, the
 * load-more button and the empty view. The file also holds static helpers that other tests import:
 * map, produit, row, texts, names, produitId and categorie. They build Firestore fields from
 * key/value pairs, seed product documents, bind rows through the screen's own adapter to read
 * their text, and check and unpack the intent a screen started. Each test resets through
 * Shop.reset, picks a country, seeds products and opens the screen through open().
 */
package com.lanleno;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lanleno.model.Produit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainProduitTest {

    /**
     * Keys sit at even positions, each followed by its value. An odd-length array throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes {pays}/Produit/List/{id}: name "Article {id}", price 1000, plus the given field/value pairs. */
    static void produit(String pays, String id, Object... fields) {
        Map<String, Object> p = map("id", id, "nom", "Article " + id, "prix", 1000L);
        // The given fields are applied after the defaults, so a caller can override nom or prix,
        // as the sort test does with prix.
        p.putAll(map(fields));
        // The write's task is not awaited here; the screen opened afterwards is expected to read
        // it.
        FirebaseFirestore.getInstance().collection(pays).document("Produit").collection("List").document(id).set(p);
    }

    /** Row i of the list, bound by the screen's own adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // The holder is created fresh rather than taken from the RecyclerView, so any row can be
        // bound even when it is off screen or not laid out. Clicks on it still run the adapter's
        // own listeners.
        RecyclerView.ViewHolder vh = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(vh, i);
        return vh.itemView;
    }

    /** The text shown in view `text` of every row. */
    static List<String> texts(RecyclerView list, int text) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty result instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(text)).getText().toString());
        }
        return out;
    }

    static List<String> names(RecyclerView list) {
        return texts(list, R.id.tv_text1);
    }

    /** The product a MainProduitDetail intent carries. */
    static String produitId(Intent intent) {
        // Fails the test when the intent targets any other screen, before the produit extra is
        // cast.
        assertEquals(MainProduitDetail.class.getName(), intent.getComponent().getClassName());
        return ((Produit) intent.getSerializableExtra("produit")).getId();
    }

    /** The category a MainProduit intent asks for. */
    static String categorie(Intent intent) {
        assertEquals(MainProduit.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("categorie");
    }

    @Before
    public void setUp() {
        Shop.reset();
    }

    private MainProduit screen;

    private List<String> open(String categorie) {
        Intent intent = new Intent(Shop.app(), MainProduit.class);
        // With no category no extras are set, and the test expects every product under the title
        // Produits. The categorieId value is not checked by any test here.
        if (categorie != null) intent.putExtra("categorie", categorie).putExtra("categorieId", "inconnue");
        screen = Shop.start(MainProduit.class, intent);
        return names(screen.findViewById(R.id.recycler_produit));
    }

    private List<String> sort(int option) {
        // Opens the sort sheet and clicks the option in the latest dialog. It then idles so the
        // re-sorted rows are in the adapter before the names are read.
        screen.findViewById(R.id.llay_sort).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        Shop.idle();
        return names(screen.findViewById(R.id.recycler_produit));
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void categoryListShowsOnlyThatCategoryNewestFirstAndOpensTheProduct() {
        Shop.choosePays("Togo");
        // a and b are in Jardin and c is not; their timestamps 1 and 3 give the expected order b
        // then a, newest first.
        produit("Togo", "a", "categorie", Arrays.asList("Jardin", "Outils"), "timestamp", 1L);
        produit("Togo", "b", "categorie", Arrays.asList("Jardin"), "timestamp", 3L, "promoCount", 10L, "oldPrix", 1200L);
        produit("Togo", "c", "categorie", Arrays.asList("Cuisine"), "timestamp", 2L);
        assertEquals(Arrays.asList("Article b", "Article a"), open("Jardin"));
        assertEquals("Jardin", ((TextView) screen.findViewById(R.id.tv_categorieSelect)).getText().toString());
        View b = row(screen.findViewById(R.id.recycler_produit), 0);
        // promoCount 10 is expected to show as 10%, and oldPrix 1200 in tv_text3 in the app's
        // money format.
        assertEquals("10%", ((TextView) b.findViewById(R.id.tv_promo_count)).getText().toString());
        assertEquals(com.ixreto.Ixreto.fonctions.moneyFormat(1200L), ((TextView) b.findViewById(R.id.tv_text3)).getText().toString());
        b.findViewById(R.id.llay_click).performClick();
        assertEquals("b", produitId(Shop.next(screen)));
        // Two products fit in one page, so neither the load-more button nor the empty view should
        // show.
        assertEquals(View.GONE, visibility(R.id.iv_more));
        assertEquals(View.GONE, visibility(R.id.llay_empty));
    }

    @Test
    public void bestFashionOffersAndAllProductsHaveTheirOwnRule() {
        Shop.choosePays("Benin");
        // Nothing is seeded for Benin before this open, so these names come from the seed
        // documents that Shop.reset restores.
        assertEquals(Arrays.asList("Chemise homme manches courtes", "Robe pagne wax"), open("Best Fashion"));
        // The two deals are expected ahead of the seeded offers, x before y.
        produit("Benin", "x", "deal", true, "dealTime", 3000000000009L, "timestamp", 1L);
        produit("Benin", "y", "deal", true, "dealTime", 3000000000008L, "timestamp", 2L);
        assertEquals(Arrays.asList("Article x", "Article y", "Pack alimentaire famille", "Robe pagne wax"), open("Offres du jour"));
        // The expected count is the 4 seeded products plus the two deals added above.
        assertEquals(4 + 2, open(null).size());
        assertEquals("Produits", ((TextView) screen.findViewById(R.id.tv_categorieSelect)).getText().toString());
    }

    @Test
    public void sortSheetOrdersByNewestOrPrice() {
        Shop.choosePays("Togo");
        produit("Togo", "a", "categorie", Arrays.asList("Jardin"), "timestamp", 1L, "prix", 300L);
        produit("Togo", "b", "categorie", Arrays.asList("Jardin"), "timestamp", 2L, "prix", 100L);
        produit("Togo", "c", "categorie", Arrays.asList("Jardin"), "timestamp", 3L, "prix", 200L);
        // Timestamps are 1, 2, 3 and prices 300, 100, 200. Newest first gives c, b, a. tv_sort2,
        // ascending price, gives b (100), c (200), a (300). tv_sort3 gives the descending order a,
        // c, b.
        assertEquals(Arrays.asList("Article c", "Article b", "Article a"), open("Jardin"));
        assertEquals(Arrays.asList("Article b", "Article c", "Article a"), sort(R.id.tv_sort2));
        assertEquals("Prix croissant", ((TextView) screen.findViewById(R.id.tv_sortSelect)).getText().toString());
        // Picking the sort already in use is expected to show a toast and leave the order as it
        // is.
        sort(R.id.tv_sort2);
        assertEquals("C'est le filtre ce filtre qui est utilisé actuellement...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Article a", "Article c", "Article b"), sort(R.id.tv_sort3));
        // tv_sort1 is expected to bring back the newest-first order.
        assertEquals(Arrays.asList("Article c", "Article b", "Article a"), sort(R.id.tv_sort1));
    }

    @Test
    public void loadMoreAppendsTheNextTwentyUntilTheLastPage() {
        Shop.choosePays("Togo");
        List<String> all = new ArrayList<>();
        // Seeds 45 products with timestamps 45 down to 1, so all is in newest-first order. With
        // pages of 20, the list grows from 20 to 40 to 45.
        for (int i = 45; i >= 1; i--) {
            // deal and dealTime make every product an offer too, for the Offres du jour check at
            // the end.
            produit("Togo", "p" + i, "categorie", Arrays.asList("Jardin"), "timestamp", (long) i, "deal", true, "dealTime", (long) i);
            all.add("Article p" + i);
        }
        assertEquals(all.subList(0, 20), open("Jardin"));
        assertEquals(View.VISIBLE, visibility(R.id.iv_more));
        RecyclerView list = screen.findViewById(R.id.recycler_produit);
        // Scrolls away from the top before loading more, so the later first-visible check can show
        // that the position survives the append.
        list.scrollToPosition(19);
        Shop.idle();
        screen.findViewById(R.id.iv_more).performClick();
        // The button is expected to hide as soon as it is clicked, before the next page arrives.
        assertEquals(View.GONE, visibility(R.id.iv_more));
        Shop.idle();
        assertEquals(all.subList(0, 40), names(list));
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        screen.findViewById(R.id.iv_more).performClick();
        Shop.idle();
        assertEquals(all, names(screen.findViewById(R.id.recycler_produit)));
        // After the last, short page of 5, the button stays hidden.
        assertEquals(View.GONE, visibility(R.id.iv_more));

        // Offres du jour is expected to stop at 20 with no load-more button, although all 45
        // products are deals.
        assertEquals(20, open("Offres du jour").size());
        assertEquals(View.GONE, visibility(R.id.iv_more));
    }

    @Test
    public void emptyViewOnlyWhenTheListHoldsNoProduct() {
        Shop.choosePays("Togo");
        assertEquals(0, open("Jardin").size());
        assertEquals(View.VISIBLE, visibility(R.id.llay_empty));
        // The centre progress bar is expected to be gone once the empty result is known.
        assertEquals(View.GONE, visibility(R.id.progress_bar_center));

        // Exactly 20 products fill one page. Clicking load-more then finds nothing more, and the
        // count must stay 20 without the empty view appearing.
        for (int i = 1; i <= 20; i++) produit("Togo", "p" + i, "categorie", Arrays.asList("Jardin"), "timestamp", (long) i);
        assertEquals(20, open("Jardin").size());
        screen.findViewById(R.id.iv_more).performClick();
        Shop.idle();
        assertEquals(20, names(screen.findViewById(R.id.recycler_produit)).size());
        assertEquals(View.GONE, visibility(R.id.llay_empty));
    }
}
