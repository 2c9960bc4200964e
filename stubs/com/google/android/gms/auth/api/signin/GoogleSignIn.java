// Stand-in for play-services-auth's GoogleSignIn: reads the account from the sign-in result intent,
// whose extras "idToken", "email" and "displayName" play the part of Google's answer. With no id
// token or e-mail (cancelled, or no result) the task fails with ApiException 12501, like a
// cancelled sign-in. The last account returned is kept in-process for the Firebase Auth stand-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        String email = data == null ? null : data.getStringExtra("email");
        if (idToken == null || email == null) {
            return Tasks.forException(new ApiException(new Status(12501, "Connexion Google annulée")));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(idToken, email, data.getStringExtra("displayName"));
        synchronized (GoogleSignIn.class) {
            lastAccount = account;
        }
        return Tasks.forResult(account);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
