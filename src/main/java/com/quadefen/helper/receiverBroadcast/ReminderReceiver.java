/*
 * Posts the reminder notification when an alarm scheduled by ActionReceiver or BootReceiver fires.
 * It reads the reminder id and message from the alarm intent and makes sure the channel exists on
 * Oreo and later. It then builds a notification with Done and Remind me later actions, each a
 * broadcast back to ActionReceiver, plus a tap target that opens ReminderActivity. The
 * notification is posted under the reminder id, which is how ActionReceiver later cancels it.
 */
package com.quadefen.helper.receiverBroadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.quadefen.helper.R;
import com.quadefen.helper.reminderPackage.ReminderActivity;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * The channel id and name are fixed, so every reminder goes to one channel, created on first
     * use.
     */
    public final String channelID = "Refrigeminder_ID";
    public final String channelName = "Refrigeminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm intents store the id as a string, so it is parsed here; a missing or
        // non-numeric extra throws NumberFormatException.
        int id = Integer.valueOf(intent.getStringExtra("id"));
        String message = intent.getStringExtra("message");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(channelID);
            if (channel == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH));
            }
        }

        // Done intent
        Intent intentDone = new Intent(context, ActionReceiver.class);
        intentDone.putExtra("typeIntent", "doneIntent");
        // Unlike in the alarm intent, the id travels as an int here, because ActionReceiver reads
        // it with getIntExtra.
        intentDone.putExtra("id", id);
        // Request codes 2 * id and 2 * id + 1 keep the two action PendingIntents apart, since their
        // intents differ only in extras, and give each reminder's notification its own pair, so
        // FLAG_UPDATE_CURRENT never overwrites the extras of another reminder's actions.
        PendingIntent pendingIntentDone = PendingIntent.getBroadcast(context, 2 * id, intentDone, PendingIntent.FLAG_UPDATE_CURRENT);


        // Delay intent
        Intent intentDelay = new Intent(context, ActionReceiver.class);
        intentDelay.putExtra("typeIntent", "delayIntent");
        intentDelay.putExtra("id", id);
        // Only the delay action needs the message, so that the rescheduled alarm shows the same
        // text.
        intentDelay.putExtra("message", message);
        // For reminder 5 the Done action uses request code 10 and the delay action 11; reminder 6
        // uses 12 and 13.
        PendingIntent pendingIntentDelay = PendingIntent.getBroadcast(context, 2 * id + 1, intentDelay, PendingIntent.FLAG_UPDATE_CURRENT);




        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelID);
        // setAutoCancel removes the notification when its body is tapped; the action buttons rely
        // on ActionReceiver to cancel it.
        notificationBuilder.setContentTitle(context.getString(R.string.refrigeminder))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_helper_icon_app_v01)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(context, R.color.primaryColor))
                .addAction(R.mipmap.ic_launcher, "Done", pendingIntentDone)
                .addAction(R.mipmap.ic_launcher, "Remind me later", pendingIntentDelay)

                .setAutoCancel(true);

        //Setting this PendingIntent as the ContentIntent for the notification
        Intent intentReminderActivity = new Intent(context, ReminderActivity.class);
        PendingIntent pendingIntentReminderActivity = PendingIntent.getActivity(context, 0, intentReminderActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntentReminderActivity);


        //Publish the notification
        manager.notify(id, notificationBuilder.build());
    }
}
