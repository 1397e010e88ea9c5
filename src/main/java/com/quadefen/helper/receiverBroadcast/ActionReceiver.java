/*
 * Handles the Done and Remind me later actions of a reminder notification. onReceive opens the
 * shared database helper, then takes one of two paths. Done marks the reminder done and cancels
 * its alarm. Remind me later moves the reminder's time one hour ahead, stores it and schedules a
 * new alarm with the same message. Afterwards it closes the helper and removes the notification
 * whose id equals the reminder id.
 */
package com.quadefen.helper.receiverBroadcast;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;

import java.util.Calendar;

public class ActionReceiver extends BroadcastReceiver {
    private static final String TAG_LIFECYCLE = "TAG_LIFECYCLE";
    /**
     * Set by openDb and cleared by closeDb within a single onReceive call.
     */
    private DataBaseHelper myDb;

    private void closeDb() {
        if (myDb != null) {
            Log.d(TAG_LIFECYCLE, "Ho chiuso il dB -> ActionReceiver");
            myDb.close();
        }
        myDb = null;
    }


    private void openDb(Context context) {

        // SingleTon
        if (myDb == null) {
            Log.d(TAG_LIFECYCLE, "Ho aperto il dB -> ActionReceiver");
            myDb = DataBaseHelper.getInstance(context);
        }
    }

    /**
     * The cancel matches a PendingIntent by request code and target, not by extras. Using the
     * reminder id as the request code therefore finds the alarm that startAlarm or BootReceiver
     * set for the same reminder.
     */
    public void deleteAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        alarmManager.cancel(pendingIntent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String typeIntent = intent.getStringExtra("typeIntent");
        int idReminder = intent.getIntExtra("id", -1);

        openDb(context);
        // Any other typeIntent value changes nothing in the database but still closes the helper
        // and cancels the notification.
        if (typeIntent.equals("doneIntent")) {
            myDb.updateStateReminder(true, idReminder);
            deleteAlarm(context, idReminder);
            Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
        } else if (typeIntent.equals("delayIntent")) {
            Calendar calender = Calendar.getInstance();
            calender.add(Calendar.HOUR, 1); // Dopo un'ora
            String message = intent.getStringExtra("message");

            // The new time is stored as its millisecond value in text form, the same form
            // BootReceiver later parses back with Long.valueOf.
            myDb.updateTimeReminder(String.valueOf(calender.getTimeInMillis()), idReminder);
            startAlarm(message, idReminder, calender, context);
            Toast.makeText(context, "I'll remind you in an hour", Toast.LENGTH_SHORT).show();

        }

        closeDb();
        manager.cancel(idReminder);
    }

    /**
     * The id goes in as a string because ReminderReceiver parses it with Integer.valueOf.
     * RTC_WAKEUP fires at wall-clock time even while the device sleeps.
     */
    public void startAlarm(String message, int id, Calendar c, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentReminder = new Intent(context, ReminderReceiver.class);
        intentReminder.putExtra("message", message);
        intentReminder.putExtra("id", String.valueOf(id));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intentReminder, 0);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
    }

}
