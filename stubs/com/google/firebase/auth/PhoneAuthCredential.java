// Stand-in for firebase-auth's PhoneAuthCredential: a verification id with the code the user typed;
// it signs in only when the code is the one sent for that id.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId, smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
        String[] sent = verificationId == null ? null : PhoneAuthProvider.SENT.get(verificationId);
        if (sent == null || !sent[1].equals(smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("Le code de vérification est incorrect.");
        }
        return new FirebaseUser("phone:" + sent[0], null, null);
    }
}
