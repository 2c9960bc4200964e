/*
 * Tests push handling in both directions. Incoming messages go to the MyFirebaseMessaging service
 * built by Robolectric. receive() expects exactly one posted notification with a registered
 * channel and a content intent aimed at MainMenu. Outgoing messages go through
 * Fonctions.sendNotification to a local FcmServer whose address is passed in the fcm.url system
 * property. send() polls until the server has received something or the wait runs out. The
 * property is cleared and the server stopped in a finally block, so a failing send does not carry
 * over into other tests.
 */
package com.lanleno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanleno.notification.MyFirebaseMessaging;
import com.lanleno.prevalent.Fonctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import fcm.FcmServer;

/** Jobs 19 (push received) and 20 (push sent). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    /** Hands the message to the service; returns the one notification it posted. */
    private static Notification receive(Bundle message) {
        // Builds and creates a fresh service, then calls its handler directly with a RemoteMessage
        // wrapped around the bundle.
        Robolectric.buildService(MyFirebaseMessaging.class).create().get().onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) Shop.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The channel must exist because notifications posted on API 26 and later need one to be
        // shown.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainMenu.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification;
    }

    @Test
    public void dataMessageWithRolePostsItsTitleAndMessage() {
        Bundle data = new Bundle();
        // Only plain data keys here, with no notification part.
        data.putString("role", "Users");
        data.putString("title", "Commande");
        data.putString("message", "Votre commande est prête");
        Notification notification = receive(data);
        assertEquals("Commande", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Votre commande est prête", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationPayloadPostsItsTitleAndBody() {
        Bundle message = new Bundle();
        // Keys with the gcm.n. prefix form the message's notification part, so the title and body
        // are expected to come from there rather than from data keys.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Promo");
        message.putString("gcm.n.body", "-20 % ce week-end");
        Notification notification = receive(message);
        assertEquals("Promo", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("-20 % ce week-end", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachOfTwoNotificationsOpensTheMenu() throws Exception {
        Bundle data = new Bundle();
        data.putString("role", "Users");
        data.putString("message", "Votre commande est prête");
        MyFirebaseMessaging service = Robolectric.buildService(MyFirebaseMessaging.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // The same data sent twice must post two notifications rather than replace the first.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) Shop.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            // send() throws PendingIntent.CanceledException for a cancelled intent, so the test
            // fails if posting the second notification cancelled the first one's intent.
            notification.contentIntent.send();
        }
    }

    /** Sends to the receiver through a local FCM server; returns what it got within the wait. */
    private static List<String> send(String receiver, int waitMillis) throws Exception {
        FcmServer server = new FcmServer();
        // start() returns the address that the send path is expected to read from the fcm.url
        // property.
        System.setProperty("fcm.url", server.start());
        try {
            Shop.choosePays("Togo");
            Fonctions.initialiseUsersData(Shop.app());
            Fonctions.sendNotification(receiver, "commande", "Users", "c42", "Commande", "Votre commande est prête");
            // Polls every 50 ms, idling the main looper so main-thread callbacks in the send path
            // can run. It stops once a request arrives or waitMillis is spent; 5000 allows 100
            // passes.
            for (int waited = 0; waited < waitMillis && server.received().isEmpty(); waited += 50) {
                Shop.idle();
                Thread.sleep(50);
            }
            return server.received();
        } finally {
            System.clearProperty("fcm.url");
            server.stop();
        }
    }

    @Test
    public void sentMessageCarriesStoredTokenAndData() throws Exception {
        // Stores the receiver's token under {pays}/Token/Users/{phone}, where the send is expected
        // to look it up.
        FirebaseFirestore.getInstance().collection("Togo").document("Token").collection("Users").document("+22890000001")
                .set(Collections.singletonMap("token", "jeton-1"));
        List<String> received = send("+22890000001", 5000);
        assertEquals(1, received.size());
        JsonObject body = JsonParser.parseString(received.get(0)).getAsJsonObject();
        // The stored token goes in to. The call's arguments appear in data: title, type commande,
        // target c42, message, role Users and the receiver under reciever.
        assertEquals("jeton-1", body.get("to").getAsString());
        JsonObject data = body.getAsJsonObject("data");
        assertEquals("Commande", data.get("title").getAsString());
        assertEquals("commande", data.get("type").getAsString());
        assertEquals("c42", data.get("target").getAsString());
        assertEquals("Votre commande est prête", data.get("message").getAsString());
        assertEquals("Users", data.get("role").getAsString());
        assertEquals("+22890000001", data.get("reciever").getAsString());
    }

    @Test
    public void noStoredTokenSendsNothing() throws Exception {
        // No token document exists for this number, so nothing may arrive within the shorter
        // one-second wait.
        assertTrue(send("+22890000002", 1000).isEmpty());
    }
}
