/*
 * Shared helpers for the Robolectric tests. reset clears Firestore persistence, signs out of Auth
 * and resets the static session user and cart in Prevalent. idle runs pending main-looper work.
 * start builds an activity through setup and idles, and next reads the activity it asked to open.
 * choosePays and signIn write the online_user preferences that the screens read. signIn runs phone
 * verification, reads the SMS code from the FirebaseAuth log tag, signs in and writes a profile
 * document. reset, signIn and start end by idling, so queued main-thread work has run before the
 * test reads state.
 */
package com.lanleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanleno.prevalent.Prevalent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Shared test setup: a clean store and session, a chosen country, a signed-in user. */
final class Shop {

    /** Back to the seed documents, signed out, empty cart, no session user. */
    static void reset() {
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        Prevalent.onlineUsers = null;
        Prevalent.mPanier = new java.util.ArrayList<>();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now; work posted later needs
        // another call, which is why several callers poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What PaysScreen saves. */
    static void choosePays(String pays) {
        // commit writes synchronously, so a screen started right after already sees these values.
        app().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit()
                .putString("pays", pays).putString("autoLogin", "Users").commit();
    }

    /** The SMS code the Auth stand-in logged last for this number. */
    static String smsCode(String number) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        // Scans from the newest log entry, so a code logged later for the same number wins over an
        // earlier one.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("SMS code for " + number + ":")) {
                String msg = logs.get(i).msg;
                // The code is taken as the last six characters of the matching message.
                return msg.substring(msg.length() - 6);
            }
        }
        throw new AssertionError("no SMS for " + number);
    }

    /**
     * Signs a user in as LoginScreen does for a known user: phone verified, profile in
     * {pays}/Users/List/{uid}, "online_user" preferences saved. Returns the uid.
     */
    static String signIn(String pays, String phone, String nom) {
        choosePays(pays);
        // A one-element array lets the anonymous callback hand back the verification id.
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        throw new AssertionError(e);
                    }
                });
        // Idles so a queued onCodeSent can run before id[0] is read.
        idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], smsCode(phone)));
        // getCurrentUser is read right after signInWithCredential without waiting on its task, so
        // the sign-in is expected to take effect at once.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("nom", nom);
        user.put("uid", uid);
        user.put("phone", phone);
        user.put("pays", pays);
        user.put("type", "Users");
        FirebaseFirestore.getInstance().collection(pays).document("Users").collection("List").document(uid).set(user);
        app().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("nom", nom).commit();
        idle();
        return uid;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before the idle.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The screen the activity asked Android to open next, or null. */
    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next started intent
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
