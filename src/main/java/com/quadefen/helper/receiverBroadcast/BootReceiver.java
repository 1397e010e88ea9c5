/*
 * Re-registers reminder alarms after the device boots, since the system drops pending AlarmManager
 * alarms on reboot. onReceive reacts only to ACTION_BOOT_COMPLETED and opens the shared database
 * helper. It then walks every stored reminder and schedules an exact alarm to ReminderReceiver for
 * each one with state 0, and finally closes the helper.
 */
package com.quadefen.helper.receiverBroadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.reminderPackage.ReminderItemSimplified;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG_LIFECYCLE = "TAG_LIFECYCLE";
    private DataBaseHelper myDb;

    private void closeDb() {
        if (myDb != null) {
            Log.d(TAG_LIFECYCLE, "Ho chiuso il dB -> BootReceiver");
            myDb.close();
        }
        myDb = null;
    }


    private void openDb(Context context) {

        // SingleTon
        if (myDb == null) {
            Log.d(TAG_LIFECYCLE, "Ho aperto il dB -> BootReceiver");
            myDb = DataBaseHelper.getInstance(context);
        }
    }

    /**
     * Each alarm uses the reminder id as its request code, matching ActionReceiver, so a later
     * Done or delay action cancels or replaces this same alarm. The stored time must be a
     * millisecond number in text form, and a time already past makes the alarm fire right away.
     */
    private void organizeAlarms(Context context) {
        for (ReminderItemSimplified reminder : myDb.getAllReminders()) {
            int id = reminder.getId();
            String message = reminder.getMessage();
            String time = reminder.getTime();
            int state = reminder.getState();
            if ( state == 0){
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentReminder = new Intent(context, ReminderReceiver.class);
                intentReminder.putExtra("message", message);
                intentReminder.putExtra("id", String.valueOf(id));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intentReminder, 0);


                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.valueOf(time));

                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            openDb(context);
            organizeAlarms(context);
            closeDb();
        }
    }

}
