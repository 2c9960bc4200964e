/*
 * Signs a user in with either a phone SMS code or a Google account, then finds or creates the
 * user's profile under the country saved in the "online_user" preferences. In the phone path, the
 * connection click sends a code to the country prefix plus the typed number, and mCallBack
 * receives the result, swaps to the code layout and wires the resend and validate buttons. Both
 * paths end in checkUserExistOnDatabase, which reads the profile at {pays}/Users/List/{uid}. An
 * existing profile is copied into the preferences; a missing one is created first, after a dialog
 * that asks Google users for a number. The activity finishes once the preferences are written. All
 * steps share the fields phone, nom, email, verificationId, isConnectionGoogle and the single
 * loading dialog, which each step dismisses or replaces.
 */
package com.lanleno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lanleno.model.Personnel;
import com.lanleno.notification.Token;
import com.lanleno.prevalent.Fonctions;
import com.ixreto.Ixreto;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LoginScreen extends AppCompatActivity {
    public static LoginScreen loginScreen;
    //-------------------------------Variables---------------------------------------------------------------------------------------------------------------------------------
    private String phone, nom, verificationId, paysSelect, paysIndex, email;
    private EditText et_phone, et_nom, et_codeVerification;
    /**
     * Resend token from the latest onCodeSent, handed to resendVerificationCode so the provider
     * sends a new SMS for the same number without starting from scratch.
     */
    private PhoneAuthProvider.ForceResendingToken token;
    /*start - TimeCountDown, variable pour le décompte*/
    private final long startTime = 60000, interval = 1000;
    /**
     * Replaced by a new countdown on each onCodeSent; startTime and interval give sixty one-second
     * ticks, matching the 60-second timeout passed to verifyPhoneNumber.
     */
    private TimeCountDown chrono;
    /*end - TimeCountDown, variable pour le décompte*/
    private GoogleSignInOptions googleSignInOptions;
    /**
     * Shared by both sign-in paths; after a successful sign-in its current user supplies the uid,
     * name and email used by the Firestore reads and writes.
     */
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    /**
     * Set only after a Google credential signs in; checkUserExistOnDatabase reads it to choose
     * between asking for a phone number and creating the profile at once.
     */
    private boolean isConnectionGoogle = false;
    //-------------------------------TextView---------------------------------------------------------------------------------------------------------------------------------
    private TextView tv_connection, tv_index, tv_renvoyer;
    //------------------------------ProgressBar------------------------------
    private ProgressBar progressBar;
    //-----------------------------BottomNavigationView----------------------------
    private BottomNavigationView bottomNavigationView;
    //-----------------------------googleSignInClient----------------------------
    private GoogleSignInClient mGoogleSignInClient;
    //-----------------------------AlertDiallog----------------------------
    private AlertDialog dialog, loading;
    //-----------------------------LinearLayout----------------------------
    private LinearLayout linearLayoutCode, llay_connection;
    //-----------------------------CardView----------------------------
    private CardView cv_renvoyer, cv_valider;
    //-----------------------------RadioButton----------------------------
    private RadioButton rb_homme, rb_femme;

//--------------------------Méthode OnChangeCallBack---------------------------------------------------------------------------------------------------------------------

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        // Runs after each SMS is sent, for the first request and for every resend, so the two
        // button listeners are attached again each time, replacing the earlier ones.
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);

            // verifyCode pairs this id with the typed code; each send overwrites it, so a typed
            // code is always checked against the most recent session.
            verificationId = s;
            token = forceResendingToken;

            //--Masqueur la LinearLayoutConnection et Afficher la linearLayoutCode---------------
            llay_connection.setVisibility(View.GONE);
            linearLayoutCode.setVisibility(View.VISIBLE);
            // Closes the "Vérification en cours..." or "Renvoi en cours..." dialog opened by the
            // click that asked for this send.
            loading.dismiss();

            //--Initialise et commence le décompte--------------
            chrono = new TimeCountDown(startTime, interval, tv_renvoyer, cv_renvoyer);
            chrono.start();

            //*****************************************Renvoyer Votre Code*******************************************************************
            cv_renvoyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden while the resend is pending so it cannot be pressed twice;
                    // onVerificationFailed shows it again if the resend fails.
                    cv_renvoyer.setVisibility(View.GONE);
                    loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Renvoi en cours...");
                    loading.show();

                    // Uses the phone field typed at connection time and the token from the latest
                    // onCodeSent.
                    resendVerificationCode(phone, token);

                }
            });
            //*****************************************Valider*******************************************************************
            cv_valider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = et_codeVerification.getText().toString().trim();

                    // An empty entry stops here with a toast and no dialog, so no credential is
                    // built from an empty code.
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(getApplicationContext(), "Veuillez entrer le code...", Toast.LENGTH_SHORT).show();
                    } else {
                        loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Vérification en cours...");
                        loading.show();

                        verifyCode(code);
                    }
                }
            });

        }

        // Called when the number is verified without manual entry: either the SMS was read
        // automatically (the credential carries a code) or verification was instant (no code).
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // The dialog from the send is dismissed before the new one is assigned, so only one
            // progress dialog is shown and the field keeps a reference to it.
            loading.dismiss();
            loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Vérification automatique...");
            loading.show();
            String code = phoneAuthCredential.getSmsCode();

            if (code != null) {
                // An automatically read code goes through the same path as a typed one, paired
                // with the stored verificationId.
                verifyCode(code);
            } else {
                // With instant verification there is no code to pair with verificationId, so the
                // credential itself signs in, followed by the same profile lookup.
                firebaseAuth.signInWithCredential(phoneAuthCredential).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        checkUserExistOnDatabase();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Erreur: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // A failure can follow either a first send or a resend, and both show a dialog first,
            // so it is closed here. After a failed resend the resend card shows again; before any
            // code was sent it stays hidden with the code layout.
            loading.dismiss();
            cv_renvoyer.setVisibility(linearLayoutCode.getVisibility());
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(getApplicationContext(), "Numéro incorrect", Toast.LENGTH_LONG).show();
            } else if (e instanceof FirebaseTooManyRequestsException) {
                Toast.makeText(getApplicationContext(), "Trop de tentative. Veuillez réessayé plus tard...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Erreur: " + e, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        // Exposes the running instance through the static field so other classes can reach it;
        // onDestroy clears it.
        loginScreen = LoginScreen.this;

        // getPreferenceData must run before initialisation, because initialisation derives
        // paysIndex from the paysSelect it loads.
        getPreferenceData();
        initialisation();
        setOnClickListner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points to this instance, so a newer LoginScreen that has
        // already registered itself is not erased.
        if (loginScreen == this) {
            loginScreen = null;
        }
    }

    //--------------------------- pour recuperer les données stockées dans ShredPreference---------------------------------------------------------------------------
    private void getPreferenceData() {
        // Same file that saveOnlineData writes; "pays" is null until a country has been stored,
        // and every click handler checks for that null before going on.
        SharedPreferences prefs = getSharedPreferences("online_user", MODE_PRIVATE);
        paysSelect = prefs.getString("pays", null);
    }

    private void setOnClickListner() {
        //*************************************************Google**************************************************************
        findViewById(R.id.cv_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile lives under the country's collection, so, as for the phone
                // connection, a country must be chosen first.
                if (paysSelect == null) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre pays...", Toast.LENGTH_SHORT).show();
                } else {
                    loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Connexion en cours...");
                    loading.show();
                    signIn();
                }
            }
        });
        //**************************************************Connexion*********************************************************
        tv_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time into the fields, because resend, profile creation and token
                // storage later reuse phone and nom.
                phone = et_phone.getText().toString().trim();
                nom = et_nom.getText().toString().trim();

                if (paysSelect == null) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre pays...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(nom)) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre nom...", Toast.LENGTH_SHORT).show();
                } else if (!nom.contains(" ")) {
                    Toast.makeText(getApplicationContext(), "Veuillez Votre nom et prénom doit ètre séparer avec un espace...", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre numéro...", Toast.LENGTH_SHORT).show();
                } else {

                    loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Vérification en cours...");
                    loading.show();
                    // The dialog stays open until a callback in mCallBack dismisses or replaces
                    // it.
                    sendVerificationCode();
                }
            }
        });
        //**************************************************Inscription*********************************************************
        findViewById(R.id.tv_inscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InscriptionScreen takes its dial prefix and collection from this country.
                if (paysSelect == null) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre pays...", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(LoginScreen.this, InscriptionScreen.class).putExtra("pays", paysSelect));
                }
            }
        });
        //**************************************************Retour sur le main*********************************************************
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /*start - inscription et connexion par Gmail*/
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 4552 is matched in onActivityResult to recognise this sign-in's result.
        startActivityForResult(signInIntent, 4552);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode == 4552) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in fails or is cancelled; the
                // catch closes the dialog opened by the Google card.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken());

            } catch (ApiException e) {
                Toast.makeText(getApplicationContext(), "Erreur: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }

        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // The ID token exists because initialisation builds the options with requestIdToken; no
        // access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    loading.dismiss();
                    loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Vérification en cours...");
                    loading.show();

                    // Set before the lookup, so that a missing profile opens the phone dialog
                    // instead of saving straight away.
                    isConnectionGoogle = true;

                    checkUserExistOnDatabase();

                } else {
                    loading.dismiss();
                    Toast.makeText(getApplicationContext(), "L'adresse gmail ou le mot de passe est incorrect...", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /*end - inscription et connexion par Gmail*/

    //------------------------------Méthode pour envoyer le code------------------------------------------------------------------------------------------------------------------
    private void sendVerificationCode() {
        // The number sent is the country prefix followed by the typed digits: with prefix P and
        // typed 70123456 the request goes to P70123456. It uses a 60-second timeout, and the
        // results arrive at mCallBack.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                paysIndex + phone,
                60,
                TimeUnit.SECONDS,
                LoginScreen.this,
                mCallBack
        );
    }

    //------------------------------Méthode pour renvoyer le code------------------------------------------------------------------------------------------------------------------
    private void resendVerificationCode(String phone, PhoneAuthProvider.ForceResendingToken rToken) {
        // Same request as sendVerificationCode plus the resend token, so the result arrives at the
        // same callbacks and onCodeSent runs again.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                paysIndex + phone,
                60,
                TimeUnit.SECONDS,
                LoginScreen.this,
                mCallBack,
                rToken
        );
    }

    //------------------------------Méthode pour vérifier le code------------------------------------------------------------------------------------------------------------------
    private void verifyCode(String code) {
        // verificationId comes from the last onCodeSent; the code may be typed or read
        // automatically.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    //------------------------------Méthode pour se connecter avec l'autentification------------------------------------------------------------------------------------------------------------------
    private void signInWithCredential(PhoneAuthCredential credential) {
        // Shared by typed and automatically read codes; success moves on to the profile lookup,
        // failure closes the dialog and shows the provider's message.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    checkUserExistOnDatabase();
                } else {
                    loading.dismiss();
                    Toast.makeText(getApplicationContext(), "Le code de vérification est incorecte....\n" + task.getException().getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    //------------------------------Méthode  checkUserExistOnDatabase------------------------------------------------------------------------------------------------------------------
    private void checkUserExistOnDatabase() {
        // Profiles are stored per country under the country name, so the same uid is looked up
        // only in the chosen country; the current user exists because every caller runs after a
        // successful sign-in.
        firestore.collection(paysSelect).document("Users").collection("List").
                document(firebaseAuth.getCurrentUser().getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    // A present document means a returning user, whose data is copied into the
                    // preferences; a missing one leads to profile creation.
                    if (task.getResult().exists()) {

                        Personnel personnel = task.getResult().toObject(Personnel.class);
                        loading.dismiss();
                        saveOnlineData(personnel);

                    } else {

                        // Google users have not given a phone number yet, so the dialog collects
                        // one; phone users have already typed a name and a number.
                        if (isConnectionGoogle) {
                            loading.dismiss();
                            openGoogleInscriptionDialog();
                        } else {
                            // The token write is started but not awaited, so the profile save and
                            // the finish go ahead whether or not it succeeds.
                            getCurrentToken(phone);
                            saveUserOnDatabase();
                        }
                    }
                } else {
                    loading.dismiss();
                    Toast.makeText(LoginScreen.this, "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //--------------------Inscription par Gmail----------------------------
    private void openGoogleInscriptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_inscription_google, null);
        EditText et_phoneDialog = view.findViewById(R.id.et_phoneDialog);
        builder.setView(view);
        // A local dialog, separate from the dialog field, captured by the two listeners below.
        AlertDialog dialog = builder.create();

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                firebaseAuth.signOut();
            }
        });

        view.findViewById(R.id.cv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phoneDialog.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "Veuillez renseigner votre numéro de téléphone...", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 8) {
                    Toast.makeText(LoginScreen.this, "Votre numéro doit être composé de 8 chiffres...", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();

                    // The name and email come from the Google account; setting email makes
                    // saveUserOnDatabase add the email field.
                    nom = firebaseAuth.getCurrentUser().getDisplayName();
                    email = firebaseAuth.getCurrentUser().getEmail();

                    loading = Ixreto.dialog.showSimpleProgressDialog(LoginScreen.this, "Chargement en cours...");
                    loading.show();
                    getCurrentToken(phone);
                    // Same sequence as the phone path in checkUserExistOnDatabase, now that phone,
                    // nom and email are filled in.
                    saveUserOnDatabase();
                }
            }
        });


        // Only touches outside the dialog are blocked. The close icon dismisses the dialog without
        // saving anything and signs the Google account out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //-----------------------------Méthode pour créer et insertion des données--------------------------------------------------------------------------------------------------------------
    private void saveUserOnDatabase() {
        // The stored phone includes the country prefix; pays and paysOrigin both start as the
        // current country, and genre is written explicitly as null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("nom", nom);
        map.put("uid", firebaseAuth.getCurrentUser().getUid());
        map.put("phone", paysIndex + phone);
        map.put("pays", paysSelect);
        map.put("paysOrigin", paysSelect);
        map.put("type", "Users");
        map.put("genre", null);

        // email stays null in the phone path, so only Google sign-ups get an email field.
        if (email != null) {
            map.put("email", email);
        }
        // set writes the whole document at the path checkUserExistOnDatabase found empty, keyed by
        // the signed-in uid.
        firestore.collection(paysSelect).document("Users").collection("List").document(firebaseAuth.getCurrentUser().getUid())
                .set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                    // saveOnlineData finishes the activity; the dialog is dismissed after it.
                    saveOnlineData();
                    loading.dismiss();

                } else {
                    loading.dismiss();
                    Toast.makeText(getApplicationContext(), "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setView(boolean state) {
        if (state) {
            tv_connection.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            tv_connection.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        et_nom.setEnabled(state);
        et_phone.setEnabled(state);
    }

    //******************************************Start - getToken et l'enregistrer*******************************************************************
//    -----------------------------Obtenir le token actuelle---------------------------------------------------------------------------------------------------------------
    private void getCurrentToken(final String phone) {
        // Fetches the messaging instance token; if that fails nothing is stored and sign-up
        // carries on.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    Token token = new Token(task.getResult().getToken());
                    // Token wraps the string and gives it straight back, so the raw token is what
                    // gets stored.
                    updateToken(token.getToken(), phone);
                }
            }
        });
    }
    //    -----------------------mis à jours du token---------------------------------------------------------------------------------------------------------------
    private void updateToken(String token, String phone) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        // Keyed by the number without the prefix, unlike the profile and preferences, which store
        // prefix plus number; set overwrites any earlier token for that number, and its result is
        // not checked.
        firestore.collection(paysSelect).document("Token").collection("Users").document(phone).set(map);
    }
//******************************************END - getToken et l'enregistrer*******************************************************************

    //-------------------------------------enregistrer les données dans shared préference------------------------------------------------------------------------
    private void saveOnlineData() {
        // Used after a new profile is created, so its values come from the fields just saved
        // rather than from Firestore.
        SharedPreferences.Editor pref = getSharedPreferences("online_user", MODE_PRIVATE).edit();
        pref.putString("pays", paysSelect);
        pref.putString("phone", paysIndex + phone);
        pref.putString("nom", nom);
        // The "Users" marker matches the type field written to the profile.
        pref.putString("autoLogin", "Users");
        pref.apply();
        Fonctions.initialiseUsersData(this);
        // Closing the activity is the end of both sign-in paths once the preferences are written.
        finish();
    }

    //-------------------------------------enregistrer les données dans shared préference------------------------------------------------------------------------
    private void saveOnlineData(Personnel personnel) {
        // Used for a returning user; phone and name come from the stored profile, which already
        // holds the prefixed number.
        SharedPreferences.Editor pref = getSharedPreferences("online_user", MODE_PRIVATE).edit();
        pref.putString("pays", paysSelect);
        pref.putString("phone", personnel.getPhone());
        pref.putString("nom", personnel.getNom());
        pref.putString("autoLogin", "Users");

        // lieux and genre are put only when present; a key that is not put keeps whatever value
        // the preferences file already holds.
        if (personnel.getLieux() != null) {
            pref.putString("lieux", personnel.getLieux());
        }

        if (personnel.getGenre() != null) {
            pref.putString("genre", personnel.getGenre());
        }

        pref.apply();
        Fonctions.initialiseUsersData(this);
        finish();
    }


    //-------------------------------------------- Initialisation---------------------------------------------------------
    private void initialisation() {
        et_phone = findViewById(R.id.et_phone);
        tv_connection = findViewById(R.id.tv_connection);
        progressBar = findViewById(R.id.progress_bar);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        tv_index = findViewById(R.id.tv_index);
        linearLayoutCode = findViewById(R.id.linearLayoutCode);
        llay_connection = findViewById(R.id.llay_connection);
        //-----------------------------------renvoer----------------------------------------------------------------------
        cv_renvoyer = findViewById(R.id.cv_renvoyer);
        tv_renvoyer = findViewById(R.id.tv_renvoyer);
        cv_valider = findViewById(R.id.cv_valider);
        et_codeVerification = findViewById(R.id.et_codeVerification);
        //-----------------------------------start - initialisation pour l'inscription avec google et inscription classic----------------------------------------
        et_nom = findViewById(R.id.et_nom);
        rb_homme = findViewById(R.id.rb_homme);
        rb_femme = findViewById(R.id.rb_femme);
        //-----------------------------------end - initialisation pour l'inscription avec google et inscription classic----------------------------------------

        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // Tints the spinner white.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

        //----------------------------------Paysindex----------------------------------------------------------------------
        paysIndex = paysSelect == null ? null : Fonctions.getPaysIndex(paysSelect);

        /*start - Google pour l'inscription et connexion*/
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        // The client's options request an ID token for the web client id, which
        // firebaseAuthWithGoogle needs, and the account email.
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        /*end - Google pour l'inscription et connexion*/

    }


}
