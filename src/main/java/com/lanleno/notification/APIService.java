package com.lanleno.notification;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Une interface permettant d'envoyer des requêtes HTTP à l'application FCM
 */
public interface APIService {

    /**
     * Cette méthode permet d'envoyer la notification au destinateur
     * @param body, un objet de classe DataMessage
     * @return une requête
     *
     * La clé "Authorization" doit être remplacé par la clé serveur de votre firebase que vous pouvez retrouver
     * sur votre compte firebase en accédant à "Variable du projet" puis à "Messagerie Cloud"
     */
    @Headers(
            {
                    "Content-Type:application/json",
                    "Authorization:key=YOUR_FCM_SERVER_KEY"
            }
    )
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body DataMessage body);
}
