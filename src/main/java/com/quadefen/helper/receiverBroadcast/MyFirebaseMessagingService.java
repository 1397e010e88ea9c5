/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into system
 * notifications. The title and body are copied into a high-priority notification that opens
 * MainActivity on tap and then dismisses itself. On Android Oreo and later the fallback channel is
 * created first if it does not exist, because a notification posted to a missing channel is not
 * shown.
 */
package com.quadefen.helper.receiverBroadcast;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadefen.helper.MainActivity;
import com.quadefen.helper.R;

@SuppressLint("Registered")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Casting the millisecond clock to int keeps only its low 32 bits. Each message therefore
        // gets a different id, and so a new notification rather than replacing the last one,
        // unless two arrive in the same millisecond.
        int notificationID = (int) System.currentTimeMillis();

        // Data-only messages have no notification payload and are dropped here.
        if (remoteMessage.getNotification() == null)
            return;
        String title = remoteMessage.getNotification().getTitle();
        String text = remoteMessage.getNotification().getBody();


        // Activity opened by tapping the notification
        Intent intentNotification = new Intent(this, MainActivity.class);

        // Every notification shares request code 0, which is enough because the intent carries no
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        // Initialize NotificationManager
        String channelId = "fcm_fallback_notification_channel";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_helper_icon_app_v01)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColor))
                .setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Looking the channel up first means it is created only once; later calls find it and
            // skip creation.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                String channelName = getString(R.string.fcm_fallback_notification_channel_label);
                notificationManager.createNotificationChannel(
                        new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
            }
        }


        //Publish the notification
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

}
