// Stand-in for firebase-auth's GoogleAuthProvider: a credential from a Google id token; it signs in
// the account that the Google Sign-In stand-in last returned for that token (uid from its e-mail,
// name and e-mail from the account), and fails for any other token.
package com.google.firebase.auth;

import android.app.ActivityThread;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityThread.currentApplication());
                if (account == null || idToken == null || !idToken.equals(account.getIdToken())) {
                    throw new FirebaseAuthInvalidCredentialsException("Le jeton Google est invalide.");
                }
                return new FirebaseUser("google:" + account.getEmail(), account.getDisplayName(), account.getEmail());
            }
        };
    }
}
