// Stand-in for firebase-auth's AuthCredential: a proof of identity that FirebaseAuth checks and
// turns into the user it signs in.
package com.google.firebase.auth;

public abstract class AuthCredential {
    abstract FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException;
}
