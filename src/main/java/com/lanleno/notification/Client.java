package com.lanleno.notification;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Construit le client Retrofit vers FCM. La propriété système "fcm.url", quand elle est donnée,
 * remplace l'adresse passée (par exemple un serveur local de test).
 */
public class Client {

    private static Retrofit retrofit;

    public static Retrofit getClient(String url) {
        String baseUrl = System.getProperty("fcm.url", url);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
