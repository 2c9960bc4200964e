/*
 * Shows the cart fragment on its own screen, using the same frame id the main menu swaps its
 * fragments into, with a white back arrow that closes the screen.
 */
package com.lanleno;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanleno.prevalent.Fonctions;

public class MainPanierActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panier_activity);
        Fonctions.setTopBarColor(this,getWindow(),R.color.custumGreyDark);
        setFragment(new MainPanier());
        ImageView iv_backButton = findViewById(R.id.iv_backButton);
        iv_backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
        iv_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Replaces whatever fragment fills frame_main_menu; commit schedules the change rather than
     * applying it at once.
     */
    protected void setFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_main_menu,fragment);
        fragmentTransaction.commit();
    }
}
