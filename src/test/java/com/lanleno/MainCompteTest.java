/*
 * Exercises the account tab of the main menu. It covers the greeting for a signed-in user, editing
 * name and address through dialogs, a failing update and logout with confirmation. It also covers
 * the guest path to login and back, and the recent-search dialog. compte keeps the activity
 * controller so a test can pause and resume the same menu. click and edit idle after each tap so
 * writes and toasts land before the checks.
 */
package com.lanleno;

import static com.lanleno.LoginScreenTest.doc;
import static com.lanleno.LoginScreenTest.prefs;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainCompteTest {

    private MainMenu menu;
    private ActivityController<MainMenu> controller;

    @Before
    public void setUp() {
        Shop.reset();
    }

    /** MainMenu with its account tab picked; returns the tab's view. */
    private View compte() {
        controller = Robolectric.buildActivity(MainMenu.class).setup();
        Shop.idle();
        menu = controller.get();
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_compte);
        Shop.idle();
        // Returns the root view of the fragment now in frame_main_menu, which is the account tab
        // after the selection above.
        return menu.getSupportFragmentManager().findFragmentById(R.id.frame_main_menu).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Shop.idle();
    }

    /** Opens the name (llay_detail) or address (llay_addresse) dialog, types and saves. */
    private static void edit(View root, int row, int field, String text) {
        click(root, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.tv_enregistrer).performClick();
        Shop.idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void greetsAndEditsNameAndAddress() {
        String uid = Shop.signIn("Togo", "+22890000001", "Kossi Mensah");
        View root = compte();
        // The greeting uses the first word of the name, and the second line shows the full stored
        // phone; the connect card is hidden while signed in.
        assertEquals("Bonjour Kossi", text(root, R.id.tv_text1));
        assertEquals("+22890000001", text(root, R.id.tv_text2));
        assertEquals(View.GONE, root.findViewById(R.id.cv_connection).getVisibility());

        // A name of only spaces counts as empty and is refused with the fill-in message.
        edit(root, R.id.llay_detail, R.id.editext, "   ");
        assertEquals("Veuillez remplir le champ...", ShadowToast.getTextOfLatestToast());
        edit(root, R.id.llay_detail, R.id.editext, "Koffi Amouzou");
        assertEquals("Bonjour Koffi", text(root, R.id.tv_text1));
        edit(root, R.id.llay_addresse, R.id.editext2, "Lomé, Bè");
        // Each saved edit reaches both the Firestore profile and the online_user preferences.
        assertEquals("Koffi Amouzou", doc("Togo", "Users", "List", uid).getString("nom"));
        assertEquals("Lomé, Bè", doc("Togo", "Users", "List", uid).getString("lieux"));
        assertEquals("Koffi Amouzou", prefs().getString("nom", null));
        assertEquals("Lomé, Bè", prefs().getString("lieux", null));
    }

    @Test
    public void updateOfMissingProfileFails() {
        Shop.signIn("Togo", "+22890000002", "Kossi Mensah");
        // After clearPersistence the update fails with a toast beginning "Erreur: ". The
        // preferences keep the old name, so the local copy changes only when the write succeeds.
        FirebaseFirestore.getInstance().clearPersistence();
        View root = compte();
        edit(root, R.id.llay_detail, R.id.editext, "Kossi Amouzou");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur: "));
        assertEquals("Kossi Mensah", prefs().getString("nom", null));
    }

    @Test
    public void logoutAsksThenRestartsSignedOut() {
        Shop.signIn("Benin", "+22997000003", "Ama Koffi");
        View root = compte();
        // A cart line is added first so the test can show that logout also empties
        // Prevalent.mPanier.
        MainPanierTest.add("t1", 1000, null, null);
        click(root, R.id.tv_deconnecter);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle();
        // Confirming clears every preference and the cart, signs out, starts SplashScreen and
        // finishes the menu.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(Prevalent.mPanier.isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashScreen.class.getName(), Shop.next(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void guestIsSentToLoginAndBackSignedInSeesTheLogoutLink() {
        Shop.choosePays("Togo");
        View root = compte();
        // A guest sees no logout link, and tapping the address row sends them to the login screen.
        assertEquals(View.GONE, root.findViewById(R.id.tv_deconnecter).getVisibility());
        click(root, R.id.llay_addresse);
        assertEquals(LoginScreen.class.getName(), Shop.next(menu).getComponent().getClassName());

        // After sign-in and initialiseUsersData, a pause and resume of the same menu must be
        // enough for the tab to show the new greeting and the logout link.
        Shop.signIn("Togo", "+22890000005", "Afi Kodjo");
        Fonctions.initialiseUsersData(Shop.app());
        controller.pause().resume();
        assertEquals("Bonjour Afi", text(root, R.id.tv_text1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_deconnecter).getVisibility());
    }

    @Test
    public void recentSearchesListedOnceAndReopened() {
        Shop.choosePays("Togo");
        View root = compte();
        click(root, R.id.llay_search_recent);
        assertEquals("Aucune recherche récent trouvée...", ShadowToast.getTextOfLatestToast());

        // Recent searches are read from the productSearch preferences, key nom, as a JSON array
        // string; two entries give two rows.
        Shop.app().getSharedPreferences("productSearch", 0).edit().putString("nom", "[\"robe\",\"chaise\"]").commit();
        click(root, R.id.llay_search_recent);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_recent);
        // The list is measured and laid out by hand because a RecyclerView creates no child views
        // until layout, and getChildAt(0) needs one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("robe", ((TextView) first.findViewById(R.id.tv_nom)).getText().toString());
        // Tapping a recent entry starts a search with that text as the "search" extra.
        first.findViewById(R.id.cv_click).performClick();
        assertEquals("robe", Shop.next(menu).getStringExtra("search"));
    }
}
