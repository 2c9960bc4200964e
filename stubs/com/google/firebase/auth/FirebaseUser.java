// Stand-in for firebase-auth's FirebaseUser: the signed-in account; its uid is derived from the
// phone number or Google e-mail, so the same person always gets the same uid.
package com.google.firebase.auth;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseUser {
    private final String uid, displayName, email;

    FirebaseUser(String key, String displayName, String email) {
        this.uid = uidOf(key);
        this.displayName = displayName;
        this.email = email;
    }

    /** 28 base-36 characters taken from a SHA-256 of the key, like the length of a real uid. */
    private static String uidOf(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, hash).toString(36).substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
