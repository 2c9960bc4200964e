/*
 * Lets the user pick one of three countries by tapping cards, highlighting the chosen card and
 * resetting the previous one. The next button refuses to continue without a choice. Otherwise it
 * saves the country and an auto-login marker of "Users" to the "online_user" preferences, opens
 * MainMenu and closes this screen. MainProduitSearch reads those keys back and queries the country
 * as a Firestore collection.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

public class PaysScreen extends AppCompatActivity {

    /**
     * Set in onCreate so other code can reach this instance, and cleared in onDestroy.
     */
    public static PaysScreen paysScreen = null;

    private CardView cv_togo,cv_benin,cv_cote;
    /**
     * Card currently highlighted, kept so the next tap can reset it to white.
     */
    private CardView oldSelect;
    /**
     * Country key to be saved; stays null until a card is tapped.
     */
    private String paysSelect;
    private ProgressBar progress_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pays_screen);
        paysScreen =this;
        initialisation();
        setOnClickListner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance set in its own onCreate is not
        // wiped when an older one is destroyed.
        if (paysScreen == this) {
            paysScreen = null;
        }
    }

    private void setOnClickListner(){


        findViewById(R.id.cv_suivant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paysSelect == null){
                    Toast.makeText(PaysScreen.this, "Veuillez sélectionner votre pays...", Toast.LENGTH_SHORT).show();
                }else {

                    // Hides the label and shows the spinner for the brief moment before this
                    // screen finishes.
                    findViewById(R.id.tv_connection).setVisibility(View.GONE);
                    progress_bar.setVisibility(View.VISIBLE);

                    // Saved before MainMenu starts. apply updates the in-memory preferences at
                    // once, so the next screen reads the new country even though the disk write
                    // happens asynchronously.
                    savePaysSelect();

                    startActivity(new Intent(getApplicationContext(),MainMenu.class));
                    finish();

            }}
        });

        cv_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no previous card there is nothing to reset. Tapping the already selected
                // card resets it and then highlights it again, so it stays grey.
                if (oldSelect == null){
                    oldSelect = cv_togo;
                    paysSelect = "Togo";
                    cv_togo.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }else {
                    oldSelect.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.myWhite));
                    oldSelect = cv_togo;
                    paysSelect = "Togo";
                    cv_togo.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }
            }
        });

        cv_benin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldSelect == null){
                    oldSelect = cv_benin;
                    paysSelect = "Benin";
                    cv_benin.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }else {
                    oldSelect.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.myWhite));
                    oldSelect = cv_benin;
                    paysSelect = "Benin";
                    cv_benin.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }
            }
        });

        cv_cote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldSelect == null){
                    oldSelect = cv_cote;
                    // This exact string is what the search screen uses as the Firestore collection
                    // name.
                    paysSelect = "CoteDivoire";
                    cv_cote.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }else {
                    oldSelect.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.myWhite));
                    oldSelect = cv_cote;
                    paysSelect = "CoteDivoire";
                    cv_cote.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.greySelect));
                }
            }
        });
    }

    private void savePaysSelect(){
        SharedPreferences.Editor editor = getSharedPreferences("online_user",Context.MODE_PRIVATE).edit();
        editor.putString("pays",paysSelect);
        // The search screen re-initialises user data only when this marker is set together with a
        // phone number, which this screen does not save.
        editor.putString("autoLogin","Users");
        editor.apply();
    }

    private void initialisation(){
        cv_togo = findViewById(R.id.cv_togo);
        cv_benin = findViewById(R.id.cv_benin);
        cv_cote = findViewById(R.id.cv_cote);
        progress_bar = findViewById(R.id.progress_bar);
        // Tints the spinner white.
        progress_bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
    }
}
