/*
 * Shows the distributors page with the shared dark top bar; it loads no data, and its only
 * behaviour is the back arrow.
 */
package com.lanleno;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanleno.prevalent.Fonctions;

/**
 * Distributors screen opened by the home shortcut: a titled page with a back button.
 */
public class MainDistributeur extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_distributeur);
        Fonctions.setTopBarColor(this, getWindow(), R.color.custumGreyDark);

        // The back arrow finishes this activity, returning to the screen that opened it.
        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
