/*
 * Shows the splash layout, loads the saved session from the "online_user" preferences, and after a
 * two-second pause on a background thread opens MainMenu if an autoLogin value is stored, or
 * PaysScreen if not. onPause finishes the activity whenever it is left, and the UI-thread
 * runnables check isFinishing so no next screen opens after that. connectionAccount checks the
 * stored phone and password against the Firestore document at pays/type/List/phone. On a match it
 * puts the Personnel in Prevalent.onlineUsers, starts the token upload, rewrites the preferences
 * and opens MainMenu.
 */
package com.lanleno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanleno.model.Personnel;
import com.lanleno.notification.Token;
import com.lanleno.prevalent.Prevalent;
import com.ixreto.Ixreto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

public class SplashScreen extends AppCompatActivity {

    private String connect;
    private String autoLogin;
    private String phone,password;
    private FirebaseFirestore firestore;
    private String pays;
    /**
     * Opened once in initialisation; its values are copied into the fields below at creation and
     * not read again.
     */
    private SharedPreferences preferences;
    private TextView tv_connection;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations, so the
        // splash layout can draw under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Must run before the thread starts, because the thread branches on the autoLogin value
        // loaded here.
        initialisation();

        Thread background = new Thread() {
            public void run() {

                try {
                    // Locks the Thread object itself, because wait must hold that monitor or it
                    // throws IllegalMonitorStateException; nothing calls notify, so wait(2000)
                    // acts as a plain two-second delay.
                    synchronized (this) {

                        // Only null versus non-null matters here: any stored autoLogin value goes
                        // to MainMenu, and an absent key goes to PaysScreen.
                        if (autoLogin == null) {

                            wait(2000);
                            // Starting an activity and finishing this one are posted to the UI
                            // thread, since this code runs on the background thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // onPause has finished the splash if the user left it; the
                                    // app is not brought back to the front.
                                    if (isFinishing()) return;

                                    Intent intent = new Intent(SplashScreen.this, PaysScreen.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });


                        } else {

                            wait(2000);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // onPause has finished the splash if the user left it; the
                                    // app is not brought back to the front.
                                    if (isFinishing()) return;

                                    Intent intent = new Intent(SplashScreen.this, MainMenu.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }


                    }
                } catch (InterruptedException e) {

                }
            }
        };
        background.start();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause ends the splash; the isFinishing checks in the delayed runnables depend on
        // this to avoid opening a screen after the user has left.
        finish();
    }

    private void initialisation() {

        tv_connection = findViewById(R.id.tv_connection);

        try {
            preferences = getSharedPreferences("online_user", MODE_PRIVATE);
        }catch (Exception e){

        }

        // Each key defaults to null when absent; autoLogin picks the destination, while phone,
        // password, pays and type feed connectionAccount.
        autoLogin = preferences.getString("autoLogin",null);
        connect = preferences.getString("connect",null);
        phone = preferences.getString("phone",null);
        password = preferences.getString("password",null);
        pays = preferences.getString("pays",null);
        type = preferences.getString("type",null);

        firestore = FirebaseFirestore.getInstance();

    }

    /**
     * Reads with Source.SERVER, so a locally cached copy is never used; when the server can't be
     * reached the failure listener runs instead of the success one.
     */
    private void connectionAccount(){

        firestore.collection(pays)
                .document(type)
                .collection("List")
                .document(phone)
                .get(Source.SERVER)
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        // toObject gives null for a missing document, so exists() is tested first,
                        // before personnel.getPassword is called.
                        Personnel personnel = documentSnapshot.toObject(Personnel.class);

                        if (!documentSnapshot.exists()) {

                            // A missing account returns to PaysScreen, the same as a password
                            // mismatch.
                            Ixreto.fonctions.goToIntent(SplashScreen.this,PaysScreen.class);

                        } else if (!personnel.getPassword().equals(password)) {

                            Ixreto.fonctions.goToIntent(SplashScreen.this,PaysScreen.class);

                        } else {

                            // Set before getCurrentToken, because updateToken later reads
                            // getPays() from Prevalent.onlineUsers when the token arrives.
                            Prevalent.onlineUsers = personnel;
                            getCurrentToken(phone);
                            saveOnlineData(personnel);
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // Any read error is shown in a short toast, then the user is sent to
                        // PaysScreen and the splash is closed.
                        Toast.makeText(SplashScreen.this,"Erreur "+e.getMessage(),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashScreen.this, PaysScreen.class);
                        startActivity(intent);
                        finish();

                    }
                });

    }


    /**
     * Fetches the instance ID asynchronously and passes it on only if the task succeeds; on
     * failure nothing is written.
     */
    private void getCurrentToken(final String phone){

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                        if (task.isSuccessful()){

                            Token token = new Token(task.getResult().getToken());
                            updateToken(token.getToken(),phone);

                        }

                    }
                });

    }

    /**
     * Writes {"token": value} to <pays>/Token/Users/<phone>; set without merge replaces any fields
     * already in that document, and the write's result is not observed.
     */
    private void updateToken(String updatedToken, String phone){


        HashMap<String,Object> userMap = new HashMap<>();
        userMap.put("token",updatedToken);


        firestore.collection(Prevalent.onlineUsers.getPays())
                .document("Token")
                .collection("Users")
                .document(phone)
                .set(userMap);

    }

    /**
     * Overwrites the stored session with the server's copy of the account, so the next launch
     * finds autoLogin set and goes straight to MainMenu.
     */
    private void saveOnlineData(Personnel personnel) {

        SharedPreferences pref = getSharedPreferences("online_user",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pays",personnel.getPays());
        editor.putString("nom",personnel.getNom());
        editor.putString("type",personnel.getType());
        editor.putString("password",personnel.getPassword());
        editor.putString("phone",personnel.getPhone());
        editor.putString("autoLogin", Prevalent.onlineUsers.getType());
        editor.putString("connect", Ixreto.date.getCurrentDate());
        // apply commits in memory at once and writes to disk in the background, so the new values
        // are visible before MainMenu starts.
        editor.apply();

        Intent intent = new Intent(getApplicationContext(),MainMenu.class);
        startActivity(intent);

        // A running PaysScreen is closed as well, so going back from MainMenu does not return to
        // it.
        if (PaysScreen.paysScreen != null){
            PaysScreen.paysScreen.finish();
        }

        finish();
    }


}
