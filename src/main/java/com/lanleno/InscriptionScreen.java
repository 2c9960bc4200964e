/*
 * Registers a user by phone number: it reads a name and a local number, prefixes the dialing code
 * picked from the "pays" intent extra, and asks Firebase phone auth to send an SMS code. When the
 * code is sent, the entry form is swapped for a code layout with a resend countdown; the typed
 * code, or a credential Firebase completes by itself, then signs in through Firebase Auth. After
 * sign-in, the instance ID token and a user record are written to Firestore under a collection
 * named by the country. Once the record is saved, the session is stored in preferences and
 * MainMenu opens. The fields verificationId, token, loading, nom and phone are shared between the
 * click handlers and the asynchronous callbacks.
 */
package com.lanleno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lanleno.notification.Token;
import com.ixreto.Ixreto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class InscriptionScreen extends AppCompatActivity {

    /**
     * nom and phone are captured in typeVerification and read later by the resend, the sign-in
     * callbacks and both Firestore writes, so they always hold the values from the last send tap.
     */
    private String nom;
    private String phone;
    private String paysSelect;
    /**
     * Set only by getPaysIndex, and only for the three countries it recognises; it is the prefix
     * of every number sent to Firebase.
     */
    private String paysIndex;

    private TextView tv_index, tv_connection,tv_renvoyer;
    private CardView cv_valider,cv_renvoyer;
    private EditText et_codeVerification;
    private EditText et_nom;
    private EditText et_phone;
    private LinearLayout linearLayoutInscription;
    private LinearLayout linearLayoutCode;

    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;


    /**
     * Filled by onCodeSent; verifyCode pairs it with the typed code, so a code can only be checked
     * after a send has succeeded.
     */
    private String verificationId;
    /**
     * Kept from onCodeSent so the resend button can pass it back to verifyPhoneNumber.
     */
    private PhoneAuthProvider.ForceResendingToken token;
    /**
     * One dialog reference is reused across steps: each step replaces it, and the callbacks
     * dismiss whichever dialog is current.
     */
    private AlertDialog loading;




         ///TIME COUNT TIMER
         final private long startTime = 60000;
         /**
          * startTime (60000 ms) and this interval (1000 ms) go to TimeCountDown in onCodeSent,
          * giving 60 one-second steps over the same span as the 60-second timeout passed to
          * verifyPhoneNumber.
          */
         final private long interval = 1000;
         private TimeCountDown chrono;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inscription_screen);

        // Order matters here: views must be bound before getPaysIndex writes tv_index, and
        // getIntentData must set paysSelect before getPaysIndex switches on it, because a switch
        // on a null String throws NullPointerException.
        initialisation();
        getIntentData();
        getPaysIndex();
        setOnClickListner();
    }

    private void setOnClickListner() {
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InscriptionScreen.this.finish();
            }
        });



        // Tapping tv_connection validates the form and starts the SMS send.
        tv_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeVerification();
            }
        });

    }

    /**
     * Spaces are removed anywhere in the number, so "90 12 34 56" becomes "90123456". The name is
     * checked before the phone, and the code is sent only when both are non-empty. Any earlier
     * dialog is dismissed first so it is not left on screen once the reference is replaced.
     */
    private void typeVerification() {

        phone= et_phone.getText().toString().trim();
        phone = phone.replace(" ","");
        nom = et_nom.getText().toString().trim();

        if (TextUtils.isEmpty(nom)){
            Toast.makeText(InscriptionScreen.this, "Veuillez renseigner votre nom...", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(phone)){
            Toast.makeText(InscriptionScreen.this, "Veuillez renseigner votre numéro de téléphone...", Toast.LENGTH_SHORT).show();
        }else {
            if (loading != null) {
                loading.dismiss();
            }
            loading = Ixreto.dialog.showSimpleProgressDialog(InscriptionScreen.this,"Envoi du code de vérification...");
            loading.show();
            sendVerificationCode(phone);
        }

    }

    /**
     * The launching intent must carry a "pays" string extra, because getPaysIndex and both
     * Firestore paths depend on it.
     */
    private void getIntentData() {
        Bundle bundle=getIntent().getExtras();
        paysSelect = bundle.getString("pays");
    }

    private void initialisation() {
        tv_index = findViewById(R.id.tv_index);
        et_nom = findViewById(R.id.et_nom);
        et_phone= findViewById(R.id.et_phone);
        tv_connection= findViewById(R.id.tv_connection);
        tv_renvoyer= findViewById(R.id.tv_renvoyer);
        cv_renvoyer= findViewById(R.id.cv_renvoyer);

        linearLayoutInscription = findViewById(R.id.linearLayoutInscription);
        linearLayoutCode = findViewById(R.id.linearLayoutCode);
        cv_valider = findViewById(R.id.cv_valider);
        et_codeVerification = findViewById(R.id.et_codeVerification);

        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }

    /**
     * Maps the country value to its dialing code and shows it next to the phone field; for any
     * other value, tv_index and paysIndex are left untouched.
     */
    private void getPaysIndex() {
        switch (paysSelect) {
            case "Togo":
                tv_index.setText("+228");
                paysIndex="+228";
                tv_index.setVisibility(View.VISIBLE);
                break;

            case "Benin":
                tv_index.setText("+229");
                paysIndex="+229";
                tv_index.setVisibility(View.VISIBLE);
                break;

            case "CoteDivoire":
                tv_index.setText("+225");
                paysIndex="+225";
                tv_index.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * The number sent is paysIndex + phone; for example, "+228" + "90123456" gives "+22890123456".
     * The code expires after 60 seconds, and results arrive in mCallBack.
     */
    private void sendVerificationCode(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                paysIndex+phone,
                60,
                TimeUnit.SECONDS,
                this,
                mCallBack
                );
    }



    /**
     * Same request as sendVerificationCode, with the resending token from the last onCodeSent
     * added so Firebase sends a new SMS for the same number.
     */
    private void resendVerificationCode(String phone, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                paysIndex+ phone,
                60,
                TimeUnit.SECONDS,
                this,
                mCallBack,
                token
                );
    }

    /**
     * Shared by the send and the resend. onCodeSent runs after each successful request, so each
     * resend creates a new countdown and sets the two button listeners again, replacing the
     * earlier ones.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            verificationId = s;
            token= forceResendingToken;
            linearLayoutInscription.setVisibility(View.GONE);
            linearLayoutCode.setVisibility(View.VISIBLE);
            loading.dismiss();

            // The countdown is given the resend text and card so it can update them while it runs.
            chrono = new TimeCountDown(startTime, interval,tv_renvoyer,cv_renvoyer);
            chrono.start();

            cv_renvoyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hidden at once so repeated taps don't fire several resend requests; the next
                    // countdown shows it again.
                    cv_renvoyer.setVisibility(View.GONE);
                    loading = Ixreto.dialog.showSimpleProgressDialog(InscriptionScreen.this,"Renvoi du code en cours...");
                    loading.show();
                    resendVerificationCode(phone, token);
                }
            });

            // Validation needs verificationId from this callback, which is why this listener is
            // only attached once a code has been sent.
            cv_valider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = et_codeVerification.getText().toString().trim();
                    if (TextUtils.isEmpty(code)){
                        Toast.makeText(InscriptionScreen.this, "Veuillez entrer le code de vérification...", Toast.LENGTH_SHORT).show();
                    }else {
                        loading = Ixreto.dialog.showSimpleProgressDialog(InscriptionScreen.this,"Vérification en cours...");
                        loading.show();
                        verifyCode(code);
                    }
                }
            });
            
        }


        // getSmsCode returns null on instant verification without an SMS; a non-null code goes
        // through verifyCode, otherwise the credential signs in as it is. The dialog of the send or
        // resend still shown is closed before it is replaced.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            loading.dismiss();
            loading = Ixreto.dialog.showSimpleProgressDialog(InscriptionScreen.this,"Vérification en cours...");
            loading.show();
            String codeVerification = phoneAuthCredential.getSmsCode();
            if (codeVerification != null){
                verifyCode(codeVerification);
            }else {
                signInWithCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {



            loading.dismiss();
            // After a failed resend the resend card shows again; before any code was sent it
            // stays hidden with the code layout.
            cv_renvoyer.setVisibility(linearLayoutCode.getVisibility());
            // The toast depends on the exception type: invalid credentials mean a badly formed
            // number, too many requests means a quota limit, and anything else shows the raw
            // exception.
            if (e instanceof FirebaseAuthInvalidCredentialsException){
                Toast.makeText(InscriptionScreen.this, "Numéro incorrect", Toast.LENGTH_LONG).show();
            }else if (e instanceof FirebaseTooManyRequestsException){
                Toast.makeText(InscriptionScreen.this, "Trop de tentative. Veuillez réessayé plus tard...", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(InscriptionScreen.this, "Erreur: " + e, Toast.LENGTH_LONG).show();
            }

        }
    };


    private void verifyCode(String code) {
        // Used for codes typed by the user and for codes Firebase read from the SMS; both are
        // checked against the stored verificationId.
        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId,code);
        signInWithCredential(phoneAuthCredential);
    }

    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                // On success, the token write and the user record write start independently. Only
                // the record's success listener moves on, and the loading dialog is left open
                // until this activity finishes.
                if (task.isSuccessful()) {
                    getCurrentToken(phone);
                    saveUserOnDatabase();

                }else {
                    loading.dismiss();
                    // On failure, the dialog is closed and the Firebase error message is shown, so
                    // the user can retry with the same code layout.
                    Toast.makeText(InscriptionScreen.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the instance ID token asynchronously; if the fetch fails, nothing is written and
     * sign-in goes on regardless.
     */
    private void getCurrentToken(final String phone) {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()){
                    Token token = new Token(task.getResult().getToken());
                    updateToken(token.getToken(), phone);
                }
            }
        });
    }

    /**
     * Path is {paysSelect}/Token/Users/{phone}, keyed by the local number without its prefix; for
     * example, a Togo user "90123456" lands at Togo/Token/Users/90123456. set replaces any
     * existing document there.
     */
    private void updateToken(String token, String phone) {

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("token",token);
        firestore.collection(paysSelect)
                .document("Token")
                .collection("Users")
                .document(phone)
                .set(hashMap);
    }

    /**
     * getCurrentUser is only called here after a successful sign-in. The record is stored at
     * {paysSelect}/Users/List/{uid}, and set overwrites a previous registration with the same uid.
     */
    private void saveUserOnDatabase() {

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("nom",nom);
        hashMap.put("uid",firebaseAuth.getCurrentUser().getUid());
        hashMap.put("phone",phone);
        hashMap.put("pays",paysSelect);
        hashMap.put("type","Users");

        firestore.collection(paysSelect)
                .document("Users")
                .collection("List")
                .document(firebaseAuth.getCurrentUser().getUid())
                .set(hashMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Earlier screens are finished through their static references when these
                        // are set. The "online_user" preferences then keep pays, phone, nom and
                        // autoLogin "Users" before MainMenu starts and this screen closes.
                        if (PaysScreen.paysScreen !=null) {
                            PaysScreen.paysScreen.finish();
                        }
                        if (LoginScreen.loginScreen !=null) {
                            LoginScreen.loginScreen.finish();
                        }
                        getSharedPreferences("online_user", MODE_PRIVATE).edit().putString("pays", paysSelect)
                                .putString("phone", phone).putString("nom", nom).putString("autoLogin", "Users").apply();
                        Intent intent = new Intent(getApplicationContext(),MainMenu.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
