/*
 * Walks the three category levels of the menu's category tab and checks that each level opens the
 * product list for the entry tapped, plus the search and cart shortcuts. tap clicks a view, idles
 * and returns the next activity the menu started. categorie, row and texts come from
 * MainProduitTest.
 */
package com.lanleno;

import static com.lanleno.MainProduitTest.categorie;
import static com.lanleno.MainProduitTest.row;
import static com.lanleno.MainProduitTest.texts;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainCategorieTest {

    private MainMenu menu;

    private Intent tap(View view) {
        view.performClick();
        Shop.idle();
        return Shop.next(menu);
    }

    @Test
    public void threeLevelsEachOpenTheirProductList() {
        Shop.reset();
        Shop.choosePays("Togo");
        menu = Shop.start(MainMenu.class);
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_catégorie);
        Shop.idle();
        RecyclerView side = menu.findViewById(R.id.recycler_categorie), sous = menu.findViewById(R.id.recycler_categorie2);

        // With Togo chosen, the side list holds 11 top categories and the first is selected on
        // opening. So the sub-list already shows its two entries, and the "all" row opens
        // Supermarché.
        assertEquals(11, side.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Alimentaires", "Boissons"), texts(sous, R.id.tv_nom));
        assertEquals("Supermarché", categorie(tap(menu.findViewById(R.id.llay_all))));

        // Tapping the third side entry switches the sub-list to Mode Femme and moves the selection
        // marker from row 0 to row 2.
        tap(side.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llay_click));
        assertEquals(Arrays.asList("Vêtements Femme", "Chaussures Femme", "Accessoires Femme"), texts(sous, R.id.tv_nom));
        assertEquals(View.VISIBLE, side.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llay_select).getVisibility());
        assertEquals(View.GONE, side.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llay_select).getVisibility());
        // After row(side, 0) the sub-list must still show Mode Femme's entries.
        row(side, 0);
        assertEquals(Arrays.asList("Vêtements Femme", "Chaussures Femme", "Accessoires Femme"), texts(sous, R.id.tv_nom));
        assertEquals("Mode Femme", categorie(tap(menu.findViewById(R.id.llay_all))));
        View vetements = row(sous, 0);
        assertEquals("Vêtements Femme", categorie(tap(vetements.findViewById(R.id.llay_click))));
        // Each sub-category row holds its own grid of the next level; that grid's first entry,
        // Robes, opens its own product list.
        RecyclerView grid = vetements.findViewById(R.id.recycler_categorie_sous);
        row(sous, 2);
        assertEquals("Robes", texts(grid, R.id.tv_nom).get(0));
        assertEquals("Robes", categorie(tap(row(grid, 0).findViewById(R.id.llay_click))));

        assertEquals(MainProduitSearch.class.getName(), tap(menu.findViewById(R.id.cv_search)).getComponent().getClassName());
        assertEquals(MainPanierActivity.class.getName(), tap(menu.findViewById(R.id.iv_panier)).getComponent().getClassName());
    }
}
