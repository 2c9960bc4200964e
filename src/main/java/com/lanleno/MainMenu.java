/*
 * Hosts the app's main screen, where a bottom navigation bar swaps home, category, account and
 * cart fragments into one frame and a count badge sits over one navigation item. onCreate wires
 * the views and Firebase, starts a remote-config check that can send the user to the update
 * screen, and loads user data when auto-login was saved in the "online_user" preferences. It then
 * attaches the badge, shows home and sets the tab listener. The badge reads the app-wide cart list
 * in Prevalent.mPanier whenever a tab is chosen or the screen resumes, so the badge views must
 * exist before either of those can run.
 */
package com.lanleno;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainMenu extends AppCompatActivity {

    /**
     * Country name read from the "pays" preference in getPreferenceData, null when none was saved;
     * getPaysIndex turns it into a dialling prefix in paysIndex.
     */
    private String paysSelect;
    private String paysIndex;

    BottomNavigationView bottomNavigationView;
    private FirebaseFirestore firestore;
    private FirebaseAuth firebaseAuth;
    public MainMenu mainMenu;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * badgeView, tv_panier_count and iv_background are set by initialiseIconBadge and stay null
     * until it runs.
     */
    private View badgeView;
    private TextView tv_panier_count;
    private ImageView iv_background;
    private AlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        Fonctions.setTopBarColor(this,getWindow(),R.color.custumGreyDark);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        // Order matters: initialisation sets bottomNavigationView, which initialiseIconBadge and
        // setOnClickListner both read, and the badge views must exist before the tab listener or
        // onResume try to update them.
        initialisation();
        getPreferenceData();
        initialiseIconBadge();
        setDefaultFragment();
        setOnClickListner();
    }

    private void initialisation() {

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The shared cart is created with the first menu; a menu created again, e.g. after a
        // rotation, keeps its contents.
        if (Prevalent.mPanier == null) {
            Prevalent.mPanier = new ArrayList<>();
        }
        firestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // Holds this activity itself.
        mainMenu = this;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 36000 seconds is ten hours, so fetchAndActivate serves cached values rather than
        // contacting the server until that long after the last successful fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(36000)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults are what getLong returns for any key the server has not supplied.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Redirect to the update screen when the remote config announces a newer app version
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            // The listener is scoped to this activity, so it is dropped if the activity stops
            // before the fetch completes; a failed fetch changes nothing and the menu stays.
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    double appVersion = BuildConfig.VERSION_CODE;
                    double remoteConfigAppVersion = mFirebaseRemoteConfig.getLong("appVersion");
                    // Both values are compared as doubles: an installed code 12 against a remote
                    // 13 opens the update screen and finishes this one so back cannot return here,
                    // while 13 or lower keeps the menu.
                    if (appVersion < remoteConfigAppVersion){

                        startActivity(new Intent(getApplicationContext(),MainUpdate.class));
                        finish();

                    }
                }

            }
        });
    }

    private void getPreferenceData() {
        SharedPreferences sharedPreferences = getSharedPreferences("online_user",MODE_PRIVATE);
        paysSelect = sharedPreferences.getString("pays",null);
        String autoLogin = sharedPreferences.getString("autoLogin",null);
        String phone = sharedPreferences.getString("phone",null);

        // User data is loaded only when autoLogin is exactly "Users" and a phone is stored; a
        // missing key or any other value skips it.
        if (autoLogin != null){
            if (autoLogin.equals("Users")){
                if (phone != null){

                    Fonctions.initialiseUsersData(MainMenu.this);
                }

            }
        }



    }

    private void setOnClickListner() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Home and category re-show the badge with the cart's count only when the cart is
                // non-empty; they never hide it. The cart tab hides it, and the account tab leaves
                // it as it is. Every branch returns true, so the tapped item is shown as selected.
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        MainHome mainHome = new MainHome();
                        FragmentTransaction fragmentTransactionHome = getSupportFragmentManager().beginTransaction();
                        fragmentTransactionHome.replace(R.id.frame_main_menu,mainHome);
                        fragmentTransactionHome.commit();
                        if (Prevalent.mPanier != null){
                            if (Prevalent.mPanier.size()>0){
                                tv_panier_count.setText(Prevalent.mPanier.size()+"");

                                iv_background.setVisibility(View.VISIBLE);
                                tv_panier_count.setVisibility(View.VISIBLE);
                            }

                        }
                        return true;
                    case R.id.menu_catégorie:
                        MainCategorie mainCategorie = new MainCategorie();
                        FragmentTransaction fragmentTransactionCategorie = getSupportFragmentManager().beginTransaction();
                        fragmentTransactionCategorie.replace(R.id.frame_main_menu,mainCategorie);
                        fragmentTransactionCategorie.commit();
                        if (Prevalent.mPanier != null){
                            if (Prevalent.mPanier.size()>0){
                                tv_panier_count.setText(Prevalent.mPanier.size()+"");

                                iv_background.setVisibility(View.VISIBLE);
                                tv_panier_count.setVisibility(View.VISIBLE);
                            }

                        }
                        return true;
                    case R.id.menu_compte:
                        MainCompte mainCompte = new MainCompte();
                        FragmentTransaction fragmentTransactionCompte = getSupportFragmentManager().beginTransaction();
                        fragmentTransactionCompte.replace(R.id.frame_main_menu,mainCompte);
                        fragmentTransactionCompte.commit();
                        return true;
                    case R.id.menu_panier:
                        MainPanier mainPanier = new MainPanier();
                        FragmentTransaction fragmentTransactionPanier = getSupportFragmentManager().beginTransaction();
                        fragmentTransactionPanier.replace(R.id.frame_main_menu,mainPanier);
                        fragmentTransactionPanier.commit();
                        iv_background.setVisibility(View.GONE);
                        tv_panier_count.setVisibility(View.GONE);
                        return true;
                }
                // An id not matched above still returns true.
                return true;
            }
        });
    }

    // Attaches the cart count badge to the third bottom navigation item
    private void initialiseIconBadge() {

        // The first child of BottomNavigationView is its menu view, and index 2 picks the third
        // item, so reordering the menu moves the badge with it.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);
        // With attachToRoot true, inflate returns the root, so badgeView is the item view itself
        // and the lookups below search inside it.
        badgeView = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, true);
        tv_panier_count = badgeView.findViewById(R.id.tv_panier_count);
        iv_background = badgeView.findViewById(R.id.iv_background);
    }

    private void setDefaultFragment() {
        MainHome mainHome = new MainHome();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_main_menu,mainHome);
        fragmentTransaction.commit();
    }
    /**
     * Maps three country names to dialling prefixes; any other name leaves paysIndex at its
     * previous value, and a null paysSelect makes the string switch throw NullPointerException.
     */
    private void getPaysIndex() {

        switch (paysSelect){
            case "Togo":
                paysIndex = "+228";
                break;
            case "Benin":
                paysIndex = "+229";
                break;
            case "Cote Divoire":
                paysIndex = "+225";
                break;
        }


    }

    /**
     * The send link's phone parameter is the country code directly followed by the number, e.g.
     * "+228" then the given number, and setPackage limits the intent to the WhatsApp app.
     */
    private void contactWhatsapp(String userCountryCode, String dispoPhone) {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone="+ userCountryCode +  dispoPhone + "&text=" +    URLEncoder.encode("", "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no installed activity handles the intent, and then
            // nothing is started and nothing is shown.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(getApplicationContext(), "Veuillez dabord vous assurer que Whatsapp est installer sur votre téléphone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the phone under the "nom" key and the password under "password" in the same
     * "online_user" file that getPreferenceData reads, then reloads user data; apply saves to disk
     * in the background but the new values are readable at once.
     */
    private void saveOnlineData(String phone, String password) {
        SharedPreferences.Editor editor = getSharedPreferences("online_user",MODE_PRIVATE).edit();
        editor.putString("nom",phone);
        editor.putString("password",password);
        editor.apply();
        Fonctions.initialiseUsersData(MainMenu.this);

    }

    /**
     * A null or empty cart hides both badge views; otherwise the count is shown, e.g. three items
     * give "3".
     */
    private void checkPanierCount(){
        if (Prevalent.mPanier != null){
            if (Prevalent.mPanier.size() == 0){

                iv_background.setVisibility(View.GONE);
                tv_panier_count.setVisibility(View.GONE);
            }else{
                tv_panier_count.setText(Prevalent.mPanier.size()+"");

                iv_background.setVisibility(View.VISIBLE);
                tv_panier_count.setVisibility(View.VISIBLE);
            }
        }else{

            iv_background.setVisibility(View.GONE);
            tv_panier_count.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up cart changes made while another screen was in front.
        checkPanierCount();
    }

    @Override
    public void onBackPressed() {

        // The "Non" button has no listener and only dismisses the dialog; only "Quitter" finishes
        // the activity.
        new AlertDialog.Builder(this)
                .setTitle("Fermer")
                .setMessage("Voulez vous quittez l'application ?")
                .setNegativeButton("Non",null)
                .setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
    }
}
