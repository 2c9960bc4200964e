/*
 * Robolectric tests for the home screen MainMenu in Togo, for a guest and for a signed-in user.
 * slides points at the Togo/Slide/Image/Link document, whose fields (homeCategorie1, slideN_id,
 * imageN) some tests rewrite before home starts the screen. Each tap helper clicks a view, waits
 * with Shop.idle and returns the next intent from Shop.next(menu). The tests read that intent
 * through categorie or produitId, or expect null where a tap must open nothing. Each home call
 * replaces menu, so taps go to the newest screen.
 */
package com.lanleno;

import static com.lanleno.MainProduitTest.categorie;
import static com.lanleno.MainProduitTest.map;
import static com.lanleno.MainProduitTest.names;
import static com.lanleno.MainProduitTest.produit;
import static com.lanleno.MainProduitTest.produitId;
import static com.lanleno.MainProduitTest.row;
import static com.lanleno.MainProduitTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    /**
     * Set by home(); the tap helpers read started intents from this activity.
     */
    private MainMenu menu;

    @Before
    public void setUp() {
        Shop.reset();
        Shop.choosePays("Togo");
    }

    private static DocumentReference slides() {
        return FirebaseFirestore.getInstance().collection("Togo").document("Slide").collection("Image").document("Link");
    }

    private void home() {
        menu = Shop.start(MainMenu.class);
    }

    private Intent tap(View view) {
        // The click happens before Shop.idle(), so work the click queues is done before the intent
        // is read.
        view.performClick();
        Shop.idle();
        return Shop.next(menu);
    }

    private Intent tap(int id) {
        return tap(menu.findViewById(id));
    }

    @Test
    public void homeShowsSlidesRowsSectionsAndGrids() {
        // Seven deals, d1 to d7, with rising dealTime. The deals row is expected to show six,
        // newest dealTime first, so d1 drops out.
        for (int i = 1; i <= 7; i++) produit("Togo", "d" + i, "deal", true, "dealTime", 2000000000000L + i);
        produit("Togo", "j1", "categorie", Arrays.asList("Jardin"), "timestamp", 1L);
        // homeCategorie1 names the category of the first home section: its title and list then
        // show Jardin and its one product, j1.
        slides().update(map("homeCategorie1", "Jardin"));
        home();

        // Five slide pages are expected from the seeded slide document.
        assertEquals(5, ((RecyclerView) menu.findViewById(R.id.viewPager)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Article d7", "Article d6", "Article d5", "Article d4", "Article d3", "Article d2"),
                names(menu.findViewById(R.id.recycler_new)));
        assertEquals(Arrays.asList("Smartphone Android 128 Go", "Réfrigérateur double porte 300 L", "Chemise homme en lin", "Robe wax longue"),
                names(menu.findViewById(R.id.recycler_top)));
        assertEquals("Jardin", ((TextView) menu.findViewById(R.id.tv_categorie1)).getText().toString());
        assertEquals(Arrays.asList("Article j1"), names(menu.findViewById(R.id.recycler_categorie1)));
        // The section's "see all" link opens the category list for Jardin.
        assertEquals("Jardin", categorie(tap(R.id.tv_allMaison)));
        assertEquals(Arrays.asList("Polo homme coton", "Chemise homme en lin"), names(menu.findViewById(R.id.recycler_categorie3)));
        assertEquals("Nos packs", categorie(tap(R.id.tv_allPack)));
        // The first row of the fourth section opens tg08's detail.
        assertEquals("tg08", produitId(tap(row(menu.findViewById(R.id.recycler_categorie4), 0).findViewById(R.id.llay_click))));

        RecyclerView grid = menu.findViewById(R.id.recycler_promo), collection = menu.findViewById(R.id.recycler_collection);
        // The promo grid has ten tiles and tile 6 opens Best Fashion. Collection tile 6 is both
        // named and opened as Made in Togo.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Best Fashion", categorie(tap(row(grid, 6).findViewById(R.id.llay_click))));
        assertEquals("Made in Togo", texts(collection, R.id.tv_nom).get(6));
        assertEquals("Made in Togo", categorie(tap(row(collection, 6).findViewById(R.id.llay_click))));
    }

    @Test
    public void slidesOpenTheirCategoryOrProductForAGuest() {
        home();
        RecyclerView slider = menu.findViewById(R.id.viewPager);
        // Without signing in, slide 0 opens a category and slide 1 opens a product.
        assertEquals("Mode Femme", categorie(tap(row(slider, 0).findViewById(R.id.image_view))));
        assertEquals("tg06", produitId(tap(row(slider, 1).findViewById(R.id.image_view))));
    }

    @Test
    public void aSlideOrTileOfARemovedProductSaysSo() {
        // slide2_id points at an id with no product, and image2 names that same missing product.
        // Both the second slide and the second tile must then open nothing and show the "no longer
        // exists" toast.
        slides().update(map("slide2_id", "absent", "image2", "produit-absent"));
        home();
        assertNull(tap(row(menu.findViewById(R.id.viewPager), 1).findViewById(R.id.image_view)));
        assertEquals("Le produit n'existe plus...", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the second check cannot pass on the first one's message.
        ShadowToast.reset();
        assertNull(tap(R.id.iv_slide2));
        assertEquals("Le produit n'existe plus...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingHomeStopsItsLiveLists() {
        home();
        RecyclerView deals = menu.findViewById(R.id.recycler_new);
        // Keeps the deals adapter, moves to the category tab, then adds a new deal. The same
        // adapter must still be attached, so leaving home did not rebuild the row.
        RecyclerView.Adapter<?> shown = deals.getAdapter();
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_catégorie);
        Shop.idle();
        produit("Togo", "d1", "deal", true, "dealTime", 2000000000000L);
        Shop.idle();
        assertSame(shown, deals.getAdapter());
    }

    @Test
    public void tilesFollowTypeAndValueOfTheirContent() {
        slides().update(map("image4", "link-https://a-b.example/x", "image5", "autre-x", "image6", null));
        home();
        // The unchanged first two tiles open the Best Fashion category and product tg01.
        assertEquals("Best Fashion", categorie(tap(R.id.iv_slide1)));
        assertEquals("tg01", produitId(tap(R.id.iv_slide2)));
        Intent link = tap(R.id.iv_slide4);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://a-b.example/x", link.getDataString());
        assertNull(tap(R.id.iv_slide5));
        assertNull(tap(R.id.iv_slide6));
        assertEquals("Veuillez patientez quelque instant...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTileDialsOrOpensWhatsappWhenInstalled() {
        home();
        // Tile 8 opens a contact dialog. Its cv_call2 must dial +22890000001 through ACTION_DIAL
        // with a tel URI.
        menu.findViewById(R.id.iv_slide8).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent dial = tap(dialog.findViewById(R.id.cv_call2));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+22890000001", dial.getData().getSchemeSpecificPart());

        menu.findViewById(R.id.iv_slide8).performClick();
        // With no WhatsApp app present, cv_call1 starts nothing and home stays open.
        assertNull(tap(ShadowDialog.getLatestDialog().findViewById(R.id.cv_call1)));
        assertFalse(menu.isFinishing());

        // Registers a com.whatsapp activity that handles VIEW https intents. The same tap must
        // then start a chat intent for that package, with the number in the link, and finish home.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        menu.findViewById(R.id.iv_slide8).performClick();
        Intent chat = tap(ShadowDialog.getLatestDialog().findViewById(R.id.cv_call1));
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+22890000001&text=", chat.getDataString());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shortcutsOpenTheirScreensAndAskAGuestToSignIn() {
        home();
        assertEquals("Offres du jour", categorie(tap(R.id.tv_allOffres)));
        // llay_produit must start an intent with no extras at all.
        assertNull(tap(R.id.llay_produit).getExtras());
        assertEquals(MainProduitSearch.class.getName(), tap(R.id.cv_search).getComponent().getClassName());
        assertEquals(MainDistributeur.class.getName(), tap(R.id.llay_distributeur).getComponent().getClassName());
        assertEquals("https://www.shop.example/marketplace-mail.html", tap(R.id.llay_vendez).getDataString());
        // For a guest, notifications, orders and history each lead to LoginScreen; after signIn
        // and a fresh home, each opens its own screen.
        for (int id : new int[]{R.id.rl_icon_notification, R.id.llay_commande, R.id.llay_historique}) {
            assertEquals(LoginScreen.class.getName(), tap(id).getComponent().getClassName());
        }

        Shop.signIn("Togo", "+22890111111", "Ama Mensah");
        home();
        assertEquals(MainNotification.class.getName(), tap(R.id.rl_icon_notification).getComponent().getClassName());
        assertEquals(MainCommande.class.getName(), tap(R.id.llay_commande).getComponent().getClassName());
        assertEquals(MainHistorique.class.getName(), tap(R.id.llay_historique).getComponent().getClassName());
    }

    @Test
    public void badgeFollowsTheNewestNotificationOnly() {
        String uid = Shop.signIn("Togo", "+22890111111", "Ama Mensah");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // n2 is newer (timestamp 2) and already read, so the older unread n1 must not show the
        // badge. Adding n3, newer and unread, must turn the badge on while the screen stays open.
        db.collection("Togo").document("Notification").collection(uid).document("n1").set(map("id", "n1", "read", false, "timestamp", 1L));
        db.collection("Togo").document("Notification").collection(uid).document("n2").set(map("id", "n2", "read", true, "timestamp", 2L));
        home();
        View badge = menu.findViewById(R.id.rl_notification);
        assertEquals(View.GONE, badge.getVisibility());
        db.collection("Togo").document("Notification").collection(uid).document("n3").set(map("id", "n3", "read", false, "timestamp", 3L));
        Shop.idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
