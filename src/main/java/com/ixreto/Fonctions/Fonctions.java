/*
 * Small Android helpers: start an activity, format an amount as FCFA, open a web link, and check
 * connectivity either from the system's active network or by a DNS lookup.
 */
package com.ixreto.Fonctions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.net.InetAddress;
import java.text.NumberFormat;
import java.util.Locale;

public class Fonctions {

    public void goToIntent(Context context, Class redirect){
        context.startActivity(new Intent(context,redirect));
    }

    public String moneyFormat(Long money){
        // The French locale groups thousands, so 1500000 becomes "1 500 000 FCFA", with the
        // locale's own grouping space between digit groups.
        NumberFormat decim=NumberFormat.getInstance(Locale.FRANCE);
        return decim.format(money)+" FCFA";
    }

    //ouvrir un lien web
    public void launchLink(Context context, String lien){
        Uri uri=Uri.parse(lien);
        context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    // verifie la connection internet
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which short-circuits to false before isConnected is asked.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    //connection internet
    public boolean internetAvailable() {
        try {
            // Resolving the host name is a blocking lookup; any failure, including no DNS at all,
            // lands in the catch and gives false.
            InetAddress ipAdd = InetAddress.getByName("google.com");
            return !ipAdd.equals("");

        } catch (Exception e) {
            return false;
        }

    }
}
