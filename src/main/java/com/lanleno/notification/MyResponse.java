package com.lanleno.notification;

/**
 * Cette classe contient la réponse renvoyée par FCM après l'envoi d'une notification
 */
public class MyResponse {
   /**
    * Must match the key name in the FCM JSON response to be filled.
    */
   public int success;
}
