/*
 * Drives registration end to end under Robolectric. The screen is opened from login with the
 * chosen country and checks the name, then the phone. It sends and resends an SMS code and rejects
 * a wrong code. On the right code it saves the profile and token, opens the main menu and finishes
 * the registration, login and country screens. The helpers come from LoginScreenTest.
 */
package com.lanleno;

import static com.lanleno.LoginScreenTest.click;
import static com.lanleno.LoginScreenTest.doc;
import static com.lanleno.LoginScreenTest.type;
import static com.lanleno.LoginScreenTest.uid;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InscriptionScreenTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    @Test
    public void openedFromLoginRegistersAndOpensMenu() {
        // The country is chosen before login starts; login passes it on as the "pays" extra that
        // is checked below.
        Shop.choosePays("CoteDivoire");
        PaysScreen pays = Shop.start(PaysScreen.class);
        LoginScreen login = Shop.start(LoginScreen.class);
        click(login, R.id.tv_inscription);
        Intent open = Shop.next(login);
        assertEquals(InscriptionScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("CoteDivoire", open.getStringExtra("pays"));

        InscriptionScreen inscription = Shop.start(InscriptionScreen.class, open);
        // For CoteDivoire the prefix shown is +225, which with the typed digits gives
        // +22507080910, the number used to fetch the sent code.
        assertEquals("+225", ((TextView) inscription.findViewById(R.id.tv_index)).getText().toString());
        click(inscription, R.id.tv_connection);
        assertEquals("Veuillez renseigner votre nom...", ShadowToast.getTextOfLatestToast());
        type(inscription, R.id.et_nom, "Awa Traoré");
        click(inscription, R.id.tv_connection);
        assertEquals("Veuillez renseigner votre numéro de téléphone...", ShadowToast.getTextOfLatestToast());

        // Spaces in the typed number are accepted; the stored phone and the token key below are
        // the same digits without them.
        type(inscription, R.id.et_phone, "07 08 09 10");
        click(inscription, R.id.tv_connection);
        assertEquals(View.VISIBLE, inscription.findViewById(R.id.linearLayoutCode).getVisibility());
        View resend = inscription.findViewById(R.id.cv_renvoyer);
        // Twice in a row, the resend button is shown and enabled after 61 idle seconds, and each
        // tap adds exactly one FirebaseAuth log entry, so the wait starts again after every
        // resend.
        for (int i = 0; i < 2; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(resend.isShown() && resend.isEnabled());
            int sent = ShadowLog.getLogsForTag("FirebaseAuth").size();
            click(inscription, R.id.cv_renvoyer);
            assertEquals(sent + 1, ShadowLog.getLogsForTag("FirebaseAuth").size());
        }
        String code = Shop.smsCode("+22507080910");
        // Picks a code that cannot match: "000001" when the real code is "000000", otherwise
        // "000000".
        type(inscription, R.id.et_codeVerification, code.equals("000000") ? "000001" : "000000");
        click(inscription, R.id.cv_valider);
        // After the wrong code no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(inscription, R.id.et_codeVerification, code);
        click(inscription, R.id.cv_valider);

        DocumentSnapshot user = doc("CoteDivoire", "Users", "List", uid());
        assertEquals("Awa Traoré", user.getString("nom"));
        assertEquals("07080910", user.getString("phone"));
        assertNotNull(doc("CoteDivoire", "Token", "Users", "07080910").getString("token"));
        assertEquals(MainMenu.class.getName(), Shop.next(inscription).getComponent().getClassName());
        assertTrue(inscription.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(pays.isFinishing());

        MainMenu menu = Shop.start(MainMenu.class);
        ((BottomNavigationView) menu.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_compte);
        Shop.idle();
        // The account tab greets with the first word of the stored name: "Awa Traoré" gives
        // "Bonjour Awa".
        assertEquals("Bonjour Awa", ((TextView) menu.findViewById(R.id.tv_text1)).getText().toString());
    }
}
