package com.lanleno;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixreto.Ixreto;
import com.lanleno.prevalent.Fonctions;

/**
 * Opened by MainMenu when Remote Config announces a newer version; its button opens the app's
 * store page.
 */
public class MainUpdate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_update);
        Fonctions.setTopBarColor(this, getWindow(), R.color.custumGreyDark);

        findViewById(R.id.cv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ixreto.fonctions.launchLink(MainUpdate.this, "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
    }
}
