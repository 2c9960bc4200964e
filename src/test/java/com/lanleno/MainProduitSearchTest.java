/*
 * Drives the product search screen under Robolectric against three Togo products seeded before
 * each test, whose nom_search word lists overlap on lampe, solaire and torche. Each search goes
 * through search(), which types into the field and clicks the search icon. It then waits in
 * results() for the paged list to settle and reads the row names with the shared helpers from
 * MainProduitTest. The tests cover typed searches and the history saved in the productSearch
 * preferences, blank and unmatched input, the search intent extra, and the suggestion list shown
 * while typing.
 */
package com.lanleno;

import static com.lanleno.MainProduitTest.names;
import static com.lanleno.MainProduitTest.produit;
import static com.lanleno.MainProduitTest.produitId;
import static com.lanleno.MainProduitTest.row;
import static com.lanleno.MainProduitTest.texts;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainProduitSearchTest {

    private MainProduitSearch screen;

    @Before
    public void setUp() {
        // The reset must come before choosePays and the seeding, so every test starts from the
        // same store, session and preferences.
        Shop.reset();
        Shop.choosePays("Togo");
        produit("Togo", "s1", "nom", "Lampe solaire", "nom_search", Arrays.asList("lampe", "solaire"), "types", "simple");
        produit("Togo", "s2", "nom", "Torche solaire", "nom_search", Arrays.asList("torche", "solaire"), "types", "simple");
        produit("Togo", "s3", "nom", "Lampe torche", "nom_search", Arrays.asList("lampe", "torche"), "types", "simple");
    }

    /** The result names once the paging adapter (which loads off the main thread) has settled. */
    private List<String> results() throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_produit);
        // Polls up to 50 times, 20 ms apart (about one second at most), stopping once the progress
        // bar is no longer visible. Idling the main looper on each pass runs the work posted back
        // from the loader. If the bar is still visible after the last pass, the names are read
        // anyway.
        for (int i = 0; i < 50 && screen.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            Shop.idle();
        }
        return names(list);
    }

    private List<String> search(String words) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_search)).setText(words);
        screen.findViewById(R.id.iv_search).performClick();
        return results();
    }

    @Test
    public void typedWordsFindProductsByAnyWordAndEachSearchIsKeptOnce() throws Exception {
        screen = Shop.start(MainProduitSearch.class);
        // Surrounding spaces and case are expected not to matter: "  Lampe " matches the two
        // products whose word list holds lampe.
        assertEquals(Arrays.asList("Lampe solaire", "Lampe torche"), search("  Lampe "));
        // Two words match any product holding either word, so all three products come back here.
        assertEquals(Arrays.asList("Lampe solaire", "Torche solaire", "Lampe torche"), search("SOLAIRE torche"));
        search("lampe");
        // After the searches lampe, solaire torche and lampe again, the history under key nom is
        // expected to be a JSON array. It holds lampe once, first as the latest, then the
        // lowercased solaire torche.
        assertEquals("[\"lampe\",\"solaire torche\"]",
                Shop.app().getSharedPreferences("productSearch", Context.MODE_PRIVATE).getString("nom", null));

        // Row 1 of the last lampe search is Lampe torche, whose id is s3, so the detail intent
        // must carry s3.
        row(screen.findViewById(R.id.recycler_produit), 1).findViewById(R.id.llay_click).performClick();
        assertEquals("s3", produitId(Shop.next(screen)));
    }

    @Test
    public void emptyFieldOrNoMatchSaysSo() throws Exception {
        screen = Shop.start(MainProduitSearch.class);
        // A blank query is expected to show only a toast and run no search.
        search(" ");
        assertEquals("Renseigner le nom du produit", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search("parapluie").size());
        assertEquals("Aucun produit trouvé dans la base...", ShadowToast.getTextOfLatestToast());
        // After a search with no match, the field and the search icon must stay usable for another
        // try.
        assertTrue(screen.findViewById(R.id.et_search).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_search).getVisibility());
    }

    @Test
    public void searchExtraRunsTheSearch() throws Exception {
        // The extra alone is expected to fill the field and run the search on create, with no
        // click.
        screen = Shop.start(MainProduitSearch.class, new Intent(Shop.app(), MainProduitSearch.class).putExtra("search", "torche"));
        assertEquals(Arrays.asList("Torche solaire", "Lampe torche"), results());
        assertEquals("torche", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void suggestionsWhileTypingOpenTheProduct() {
        screen = Shop.start(MainProduitSearch.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText("lampe");
        // Runs pending main-thread work so the suggestions are in place before the list is read.
        Shop.idle();
        RecyclerView suggestions = screen.findViewById(R.id.recycler_search);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(Arrays.asList("Lampe solaire", "Lampe torche"), texts(suggestions, R.id.tv_text));
        row(suggestions, 1).findViewById(R.id.llay_click).performClick();
        Shop.idle();
        assertEquals("s3", produitId(Shop.next(screen)));

        ((EditText) screen.findViewById(R.id.et_search)).setText("");
        // Clearing the field is expected to hide the suggestion list at once, with no idle in
        // between.
        assertEquals(View.GONE, suggestions.getVisibility());
    }
}
