/*
 * Wraps a context to post notifications on one high-importance channel. Creating a helper on
 * Android 8.0 or later registers the channel first. getManager hands out a cached
 * NotificationManager, and getVendeurChannelNotification returns a builder bound to that channel;
 * the caller builds it and posts it through the manager.
 */
package com.lanleno.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lanleno.R;

public class NotificationHelper extends ContextWrapper
{
    /**
     * getManager parses this with Integer.parseInt, so it must stay numeric or a
     * NumberFormatException is thrown.
     */
    private static final String IXRETO_CHANNEL_ID = "456";
    private static final String IXRETO_CHANNEL_NAME = "bestdistibution";
    /**
     * Null until the first getManager call, then reused.
     */
    NotificationManager manager;


    public NotificationHelper(Context base)
    {
        super(base);
        // Notification channels exist only from API 26; below that the constructor just wraps the
        // context.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(IXRETO_CHANNEL_ID,IXRETO_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableLights(true); //allume les notification avec une lumière
        notificationChannel.enableVibration(true); //on définit les différentes vibration si la notification arrive
        notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);// le niveau de privileges

        // Registering an ID that already exists adds no second channel, so making a helper per
        // message is harmless.
        getManager().createNotificationChannel(notificationChannel);
    }

    public NotificationManager getManager()
    {
        if (manager == null)
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Each call also cancels any notification posted with ID 456, the channel ID read as a
        // number, before returning the manager.
        manager.cancel(Integer.parseInt(IXRETO_CHANNEL_ID));
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getVendeurChannelNotification(String title, String content,
                                                              PendingIntent contentIntent, Uri soundUri)
    {
        // Passing the channel ID to the builder is what requires API 26. setAutoCancel removes the
        // notification once it is tapped.
        return new Notification.Builder(getApplicationContext(),IXRETO_CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(soundUri)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setAutoCancel(true);

    }

}
