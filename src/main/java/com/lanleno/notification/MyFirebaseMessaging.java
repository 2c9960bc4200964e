package com.lanleno.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lanleno.MainMenu;
import com.lanleno.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * Cette classe est celle chargée de gérer tous les évènements ayant à voir avec les messages firebase
 */
public class MyFirebaseMessaging extends FirebaseMessagingService
{

    /**
     * Cette méthode traite le contenu du message reçu
     * @param remoteMessage message reçu
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        //recuperer les donnees du message, y compris un message silencieux
        if (remoteMessage.getData() != null)
        {
            // Notification channels exist only from API 26, so builds below that use
            // NotificationCompat without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                sendNotificationAPI26(remoteMessage);
            } else {
                sendNotification(remoteMessage);
            }
        }

    }


    /**
     * Cette méthode permet de créer un objet notification si la version
     * d'android est supérieur à la version orée
     * @param remoteMessage le message recu
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendNotificationAPI26(RemoteMessage remoteMessage)
    {
        String title, body, type, target;
        final String image, link;
        Notification.Builder builder;

        // With a "role" key the text comes from the data payload; without it the message must
        // carry a notification payload, or getNotification() returns null and this throws.
        String role = remoteMessage.getData().get("role");
        if (role !=  null)
        {
            title = remoteMessage.getData().get("title");
            type = remoteMessage.getData().get("type");
            target = remoteMessage.getData().get("target");
            body = remoteMessage.getData().get("message");
        }
        else
        {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            image = remoteMessage.getData().get("image");
            link = remoteMessage.getData().get("link");
        }

        final Intent intent = new Intent(this, MainMenu.class);
        // If MainMenu is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the PendingIntent fire only once; a random request code gives each
        // notification its own, so tapping one leaves the others working.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationHelper notificationHelper = new NotificationHelper(this);

        builder = notificationHelper.getVendeurChannelNotification(title,body,pendingIntent,defaultSound);

        // A random id keeps each new notification from replacing an earlier one, unless two ids
        // happen to collide.
        notificationHelper.getManager().notify(new Random().nextInt(), builder.build());
    }

    /**
     * Cette méthode permet de créer un objet notification si la version d'android est
     * inférieur à la version orée
     * @param remoteMessage le message recu
     */
    private void sendNotification(RemoteMessage remoteMessage)
    {
        String title, body, type, target;
        String image, link;

        NotificationCompat.Builder builder;

        String role = remoteMessage.getData().get("role");
        //si c'est une notification silencieuse portant un role
        if (role !=  null)
        {
            title = remoteMessage.getData().get("title");
            type = remoteMessage.getData().get("type");
            target = remoteMessage.getData().get("target");
            body = remoteMessage.getData().get("message");
        }
        else//si c'est une notification normale
        {
            // Same rule as the API 26 path: with no "role", the message needs a notification
            // payload.
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            image = remoteMessage.getData().get("image");
            link = remoteMessage.getData().get("link");
        }

        final Intent intent = new Intent(this, MainMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This constructor takes no channel id, which is acceptable only because this path runs
        // below API 26.
        builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);


        NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        noti.notify(new Random().nextInt(), builder.build());
    }
}
