// Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException: a malformed phone number,
// a wrong SMS code or an unknown Google token.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
