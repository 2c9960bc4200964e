/*
 * Tests MainMenu's update check, back press, distributors shortcut and cart count, plus the update
 * screen. menuWithServerVersion writes appVersion to a temporary properties file and names it in
 * the remoteconfig.file system property before starting the menu. The tests expect the menu to
 * read that as the server's version. tearDown clears the property so later tests start without it.
 * The cart tests use MainPanierTest.add, row and click, and the shared Prevalent.mPanier list that
 * Shop.reset empties.
 */
package com.lanleno;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanleno.prevalent.Prevalent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Jobs 3 (menu: back, update redirect), 17 (distributors) and 18 (update screen). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        Shop.reset();
        Shop.choosePays("Togo");
    }

    @After
    public void tearDown() {
        System.clearProperty("remoteconfig.file");
    }

    private static MainMenu menuWithServerVersion(int appVersion) throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        // deleteOnExit removes the file only when the JVM exits, so each call leaves one file
        // until then.
        file.deleteOnExit();
        Files.writeString(file.toPath(), "appVersion=" + appVersion + "\n");
        System.setProperty("remoteconfig.file", file.getPath());
        return Shop.start(MainMenu.class);
    }

    @Test
    public void newerVersionOpensUpdateWhoseButtonOpensStorePage() throws Exception {
        // 14 is expected to trigger the redirect, finishing the menu and starting MainUpdate; 13
        // in the next test is expected not to.
        MainMenu menu = menuWithServerVersion(14);
        assertTrue(menu.isFinishing());
        Intent next = Shop.next(menu);
        assertEquals(MainUpdate.class.getName(), next.getComponent().getClassName());

        MainUpdate update = Shop.start(MainUpdate.class, next);
        ArrayList<View> found = new ArrayList<>();
        // Matches any view in the window whose text contains the phrase, ignoring case, instead of
        // a fixed view id.
        update.getWindow().getDecorView().findViewsWithText(found, "nouvelle version", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        update.findViewById(R.id.cv_update).performClick();
        Intent store = Shop.next(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button is expected to open this package's store listing with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.lanleno", store.getDataString());
    }

    @Test
    public void sameVersionStaysInMenu() throws Exception {
        MainMenu menu = menuWithServerVersion(13);
        assertFalse(menu.isFinishing());
        assertNull(Shop.next(menu));
    }

    @Test
    public void homeShortcutOpensDistributorsWhoseBackFinishes() {
        MainMenu menu = Shop.start(MainMenu.class);
        menu.findViewById(R.id.llay_distributeur).performClick();
        Intent next = Shop.next(menu);
        assertEquals(MainDistributeur.class.getName(), next.getComponent().getClassName());

        MainDistributeur distributeur = Shop.start(MainDistributeur.class, next);
        distributeur.findViewById(R.id.iv_backButton).performClick();
        assertTrue(distributeur.isFinishing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainMenu menu = Shop.start(MainMenu.class);
        menu.onBackPressed();
        // The latest dialog is cast to the AndroidX AlertDialog, so the menu is expected to build
        // that type.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(menu.isFinishing());
        // Only confirming may finish the menu; the idle runs the work queued by the click before
        // the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aRecreatedMenuKeepsTheCart() {
        // Built through a controller rather than Shop.start, so recreate can be called on it.
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        MainPanierTest.add("t1", 1000, null, null);
        // recreate destroys and rebuilds the activity. The cart lives in the static
        // Prevalent.mPanier, so the one line added is expected to survive.
        menu.recreate();
        Shop.idle();
        assertEquals(1, Prevalent.mPanier.size());
    }

    @Test
    public void homeAndCategoryTabsShowTheCartCountAfterALineIsRemoved() {
        MainMenu menu = Shop.start(MainMenu.class);
        MainPanierTest.add("t1", 1000, null, null);
        MainPanierTest.add("t2", 1000, null, null);
        MainPanierTest.add("t3", 1000, null, null);
        BottomNavigationView navigation = menu.findViewById(R.id.bottom_navigation);
        View screen = menu.getWindow().getDecorView();
        // Each pass opens the cart tab, removes row 0 and switches tab. The three lines become 2
        // on home and then 1 on category, which is String.valueOf(2 - i).
        int[] tabs = {R.id.menu_home, R.id.menu_catégorie};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(R.id.menu_panier);
            Shop.idle();
            MainPanierTest.click(MainPanierTest.row(screen, 0), R.id.iv_remove);
            navigation.setSelectedItemId(tabs[i]);
            Shop.idle();
            assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_panier_count).getVisibility());
            assertEquals(String.valueOf(2 - i), MainProduitDetailTest.text(screen, R.id.tv_panier_count));
        }
    }
}
