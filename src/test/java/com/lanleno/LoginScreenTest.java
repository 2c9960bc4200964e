/*
 * Tests the login screen under Robolectric and shares its helpers with the other screen tests:
 * type fills an EditText, click taps and lets pending work run, doc reads
 * {pays}/{kind}/{list}/{id}, prefs opens online_user, and uid gives the signed-in user's id. The
 * phone tests cover checks, sending, resending and code validation. The Google tests cover the
 * result intent and the phone dialog that new accounts see.
 */
package com.lanleno;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Shop.idle();
    }

    static DocumentSnapshot doc(String pays, String kind, String list, String id) {
        // getResult is called at once on the returned Task, and it throws IllegalStateException if
        // the Task has not completed, so documents are read only after idling.
        return FirebaseFirestore.getInstance().collection(pays).document(kind).collection(list).document(id).get().getResult();
    }

    static SharedPreferences prefs() {
        return Shop.app().getSharedPreferences("online_user", Context.MODE_PRIVATE);
    }

    static String uid() {
        // getCurrentUser is null when nobody is signed in, so this throws NullPointerException
        // unless a sign-in has succeeded.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static void sendCode(LoginScreen login, String nom, String phone) {
        type(login, R.id.et_nom, nom);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_connection);
    }

    @Test
    public void phoneChecksRunInOrder() {
        LoginScreen login = Shop.start(LoginScreen.class);
        type(login, R.id.et_nom, "Kossi Mensah");
        type(login, R.id.et_phone, "90123456");
        click(login, R.id.tv_connection);
        assertEquals("Veuillez renseigner votre pays...", ShadowToast.getTextOfLatestToast());
        // While no country is chosen, neither the Google button nor the registration link opens
        // any screen.
        for (int id : new int[]{R.id.cv_google, R.id.tv_inscription}) {
            click(login, id);
            assertNull(Shop.next(login));
        }

        Shop.choosePays("Togo");
        login = Shop.start(LoginScreen.class);
        // Each case passes every earlier check and fails one more, which proves the order: name
        // present, name containing a space, number present, number well formed. "90-12" fails only
        // the last check.
        String[][] cases = {
                {"", "90123456", "Veuillez renseigner votre nom..."},
                {"Kossi", "90123456", "Veuillez Votre nom et prénom doit ètre séparer avec un espace..."},
                {"Kossi Mensah", "", "Veuillez renseigner votre numéro..."},
                {"Kossi Mensah", "90-12", "Numéro incorrect"}};
        for (String[] c : cases) {
            type(login, R.id.et_nom, c[0]);
            type(login, R.id.et_phone, c[1]);
            click(login, R.id.tv_connection);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed checks reveals the code entry area.
        assertEquals(View.GONE, login.findViewById(R.id.linearLayoutCode).getVisibility());
    }

    @Test
    public void newPhoneUserIsSavedAfterResendAndWrongCode() {
        Shop.choosePays("Togo");
        LoginScreen login = Shop.start(LoginScreen.class);
        sendCode(login, "Kossi Mensah", "90123456");
        assertEquals(View.VISIBLE, login.findViewById(R.id.linearLayoutCode).getVisibility());
        View resend = login.findViewById(R.id.cv_renvoyer);
        // Right after sending, the resend button is hidden; it becomes visible once the main
        // looper has advanced 61 seconds.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());

        click(login, R.id.cv_renvoyer);
        String code = Shop.smsCode("+22890123456");
        // The code is fetched after the resend and is chosen so that it cannot match. The failure
        // toast appears and nobody is signed in.
        type(login, R.id.et_codeVerification, code.equals("000000") ? "000001" : "000000");
        click(login, R.id.cv_valider);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Le code de vérification est incorecte"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(login, R.id.et_codeVerification, code);
        click(login, R.id.cv_valider);
        // The profile keeps the full number +22890123456 and the origin country, while the token
        // document is keyed by the local eight digits 90123456. The phone and name are also copied
        // into online_user.
        DocumentSnapshot user = doc("Togo", "Users", "List", uid());
        assertEquals("Kossi Mensah", user.getString("nom"));
        assertEquals("+22890123456", user.getString("phone"));
        assertEquals("Togo", user.getString("paysOrigin"));
        assertNotNull(doc("Togo", "Token", "Users", "90123456").getString("token"));
        assertEquals("+22890123456", prefs().getString("phone", null));
        assertEquals("Kossi Mensah", prefs().getString("nom", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void knownPhoneUserFillsPrefsFromProfile() {
        // A profile already exists with an address added. Signing out and clearing the preferences
        // means every value checked later can only come from that profile.
        String uid = Shop.signIn("Benin", "+22997000001", "Ama Koffi");
        FirebaseFirestore.getInstance().collection("Benin").document("Users").collection("List").document(uid)
                .update(Collections.singletonMap("lieux", "Cotonou"));
        FirebaseAuth.getInstance().signOut();
        prefs().edit().clear().commit();
        Shop.choosePays("Benin");

        LoginScreen login = Shop.start(LoginScreen.class);
        // The typed name "Autre Nom" differs from the stored one, yet the preferences end up with
        // "Ama Koffi", so an existing profile wins over the form.
        sendCode(login, "Autre Nom", "97000001");
        type(login, R.id.et_codeVerification, Shop.smsCode("+22997000001"));
        click(login, R.id.cv_valider);
        assertEquals("Ama Koffi", prefs().getString("nom", null));
        assertEquals("+22997000001", prefs().getString("phone", null));
        assertEquals("Cotonou", prefs().getString("lieux", null));
        assertTrue(login.isFinishing());
    }

    /**
     * Taps the Google button, answers the activity it started for a result with RESULT_OK and
     * idToken, email and displayName extras, then idles so the sign-in can complete.
     */
    private static LoginScreen google() {
        LoginScreen login = Shop.start(LoginScreen.class);
        click(login, R.id.cv_google);
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "jeton-afi").putExtra("email", "afi@example.com").putExtra("displayName", "Afi Kodjo"));
        Shop.idle();
        return login;
    }

    @Test
    public void newGoogleAccountGivesEightDigitPhoneThenSignsInAsKnown() {
        Shop.choosePays("Togo");
        LoginScreen login = google();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new Google account must supply a phone. Empty input and the seven digits "9012345" are
        // refused with their own messages; only eight digits go through, and they are stored with
        // +228 in front.
        EditText phone = dialog.findViewById(R.id.et_phoneDialog);
        String[][] cases = {{"", "Veuillez renseigner votre numéro de téléphone..."},
                {"9012345", "Votre numéro doit être composé de 8 chiffres..."}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            dialog.findViewById(R.id.cv_send).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        phone.setText("90123457");
        dialog.findViewById(R.id.cv_send).performClick();
        Shop.idle();
        DocumentSnapshot user = doc("Togo", "Users", "List", uid());
        assertEquals("Afi Kodjo", user.getString("nom"));
        assertEquals("afi@example.com", user.getString("email"));
        assertEquals("+22890123457", user.getString("phone"));
        assertNotNull(doc("Togo", "Token", "Users", "90123457").getString("token"));
        assertTrue(login.isFinishing());

        // Second round for the same account: after sign-out and removing the cached phone and
        // name, no phone dialog appears and the preferences are refilled from the stored profile.
        FirebaseAuth.getInstance().signOut();
        prefs().edit().remove("phone").remove("nom").commit();
        login = google();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_phoneDialog));
        assertEquals("+22890123457", prefs().getString("phone", null));
        assertEquals("Afi Kodjo", prefs().getString("nom", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void closingTheGooglePhoneDialogLeavesNoDialogAndSignsOut() {
        Shop.choosePays("Togo");
        google();
        // Closing the phone dialog must leave every shown dialog hidden and nobody signed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        Shop.idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
