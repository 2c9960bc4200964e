/*
 * Static helpers built around the signed-in person held in Prevalent.onlineUsers: one call
 * rebuilds that person from saved preferences, and others read its country to pick a flag icon or
 * the Firestore collection that holds push tokens. sendNotification chains an asynchronous
 * Firestore read into an asynchronous Retrofit post, so it returns before anything is sent.
 * initialiseUsersData must run before setPaysIcon or sendNotification, because both dereference
 * onlineUsers and its country.
 */
package com.lanleno.prevalent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lanleno.R;
import com.lanleno.model.Personnel;
import com.lanleno.notification.APIService;
import com.lanleno.notification.Client;
import com.lanleno.notification.DataMessage;
import com.lanleno.notification.MyResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fonctions {
    /**
     * Each field comes from the private "online_user" preferences; a missing key leaves that field
     * null rather than failing, and the new object replaces any previous one.
     */
    public static void initialiseUsersData(Context c) {
        SharedPreferences sp = c.getSharedPreferences("online_user",Context.MODE_PRIVATE);
        String type=sp.getString("type",null);
        String phone=sp.getString("phone",null);
        String pays=sp.getString("pays",null);
        String lieux=sp.getString("lieux",null);
        String nom=sp.getString("nom",null);
        Personnel personnel = new Personnel();
        personnel.setNom(nom);
        personnel.setPhone(phone);
        personnel.setPays(pays);
        personnel.setLieux(lieux);
        personnel.setType(type);
        Prevalent.onlineUsers = personnel;
    }

    public static void setTopBarColor(Context c, Window w,int color){

        // Status bar colouring exists only from API 21, so older devices keep their default bar;
        // color is a resource id resolved through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared and system bar backgrounds enabled, or the colour
            // set below is not drawn.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            w.setStatusBarColor(ContextCompat.getColor(c, color));

        }
    }

    public static void setPaysIcon(ImageView ci){
        // A null country throws here, as any switch on a null String does; an unlisted name leaves
        // the image unchanged.
        switch (Prevalent.onlineUsers.getPays()){
            case "Togo":
                ci.setImageResource(R.drawable.ic_pays_togo);
                break;
            case "CoteDivoire":
                ci.setImageResource(R.drawable.ic_pays_cote_ivoire);
                break;
            case "Benin":
                ci.setImageResource(R.drawable.ic_pays_benin);
                break;
        }
    }

    public static void sendNotification(String receiver, final String type, final String role, final String target, final String title, String message) {

        APIService apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);

        // The token is read from {country}/Token/Users/{receiver}; the read is asynchronous and
        // only a successful result is handled.
        FirebaseFirestore.getInstance().collection(Prevalent.onlineUsers.getPays()).document("Token").collection("Users").document(receiver).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        String tok=documentSnapshot.getString("token");

                        // A receiver with no stored token gets nothing, without any error.
                        if(tok!=null){
                            Map<String, String> infos = new HashMap<>();

                            infos.put("title", title);
                            infos.put("type", type);
                            infos.put("target", target);
                            infos.put("message", message);
                            infos.put("role", role);
                            infos.put("reciever", receiver);

                            // All six values travel as a data payload under the keys above,
                            // addressed to the receiver's device token.
                            DataMessage dataMessage = new DataMessage(tok, infos);

                            apiService.sendNotification(dataMessage)
                                    .enqueue(new Callback<MyResponse>() {
                                        @Override
                                        public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                                            if (response.code() == 200) {
                                                int success = response.body().success;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MyResponse> call, Throwable t) {
                                        }
                                    });
                        }
                    }
                });

    }

    public static String getPaysIndex(String pays){
        // Maps the same three country names to dialling prefixes, e.g. "Benin" gives "+229"; any
        // other name gives null, and a null name throws.
        switch (pays){
            case "Togo":
                return "+228";
            case "CoteDivoire":
                return  "+225";
            case "Benin":
                return "+229";
            default:
                return null;
        }
    }
}
