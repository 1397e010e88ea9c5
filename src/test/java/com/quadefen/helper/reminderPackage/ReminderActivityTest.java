/*
 * Tests reminders end to end. A reminder is added through ReminderActivity's dialogs and schedules
 * an alarm. When that alarm fires, ReminderReceiver posts a notification whose actions are then
 * used. The tests also cover rescheduling after boot and removal by swipe. Three places are
 * checked side by side: database rows from getAllReminders, the shadow AlarmManager's alarms and
 * the shadow NotificationManager's notifications. The reminder id links them, serving as the alarm
 * PendingIntent's request code and as the notification id.
 */
package com.quadefen.helper.reminderPackage;

import static android.os.Looper.getMainLooper;
import static com.quadefen.helper.Screens.emptyDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadefen.helper.MainActivity;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.receiverBroadcast.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = emptyDatabase();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final Calendar at = Calendar.getInstance();

    {
        // clear() zeroes seconds and milliseconds, which set() leaves untouched. The pickers only
        // choose minutes, so without it the expected time would carry the current seconds.
        at.clear();
        at.set(2030, Calendar.MAY, 17, 9, 30);
    }

    /** The floating button, then the text, date and time dialogs as a user fills them in. */
    private AlertDialog add(ReminderActivity activity, String text) {
        // The floating button opens the text dialog.
        activity.findViewById(R.id.fab_add_reminder).performClick();
        AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) textDialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        ok(textDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A date dialog only follows accepted text. Blank text leaves the text dialog as the
        // latest one.
        if (ShadowDialog.getLatestDialog() instanceof DatePickerDialog) {
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar months are zero-based, as DatePickerDialog expects, so the month passes
            // through unchanged.
            date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
            ok(date.getButton(DialogInterface.BUTTON_POSITIVE));
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            ok(time.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Returned so a caller can check whether this dialog is still the latest.
        return textDialog;
    }

    /** Dialog buttons hand their click on through the main looper. */
    private static void ok(View button) {
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_item)).getText().toString();
    }

    /** The alarm goes off: ReminderReceiver posts its notification. */
    private Notification ring() {
        // Fires the earliest scheduled alarm. Idling lets the receiver run and post its
        // notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
        // Returns the first notification held, which is not always the newest.
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void reminderAddedFromTheMenuIsStoredListedAndSetsItsAlarm() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_reminders);
        // Built from the intent the menu item started.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        add(activity, "Buy milk");

        ReminderItemSimplified stored = db.getAllReminders().get(0);
        assertEquals("Buy milk", stored.getMessage());
        // The time is stored as the decimal string of epoch milliseconds.
        assertEquals(String.valueOf(at.getTimeInMillis()), stored.getTime());
        assertEquals("Buy milk", rowText((RecyclerView) activity.findViewById(R.id.recyclerview_reminders), 0));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's request code is the reminder's id, which is what lets a later cancel find
        // it.
        assertEquals(stored.getId(), shadowOf(alarm.operation).getRequestCode());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm targets ReminderReceiver and carries the message and, as text, the id.
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Buy milk", fired.getStringExtra("message"));
        assertEquals(String.valueOf(stored.getId()), fired.getStringExtra("id"));
    }

    @Test
    public void emptyTextAddsNothing() {
        ReminderActivity activity = Robolectric.setupActivity(ReminderActivity.class);

        AlertDialog textDialog = add(activity, "  ");

        // No date dialog followed, so the blank text added no row and no alarm.
        assertSame(textDialog, ShadowDialog.getLatestDialog());
        assertTrue(db.getAllReminders().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmPostsNotificationThatOpensTheList() throws Exception {
        add(Robolectric.setupActivity(ReminderActivity.class), "Buy milk");

        Notification notification = ring();

        assertEquals("Buy milk", notification.extras.getString(Notification.EXTRA_TEXT));
        // Action 0 is "Done" and action 1 is "Remind me later". Later tests use these indexes.
        assertEquals("Done", notification.actions[0].title);
        assertEquals("Remind me later", notification.actions[1].title);
        notification.contentIntent.send();
        // Sending the content intent starts an activity from the application context.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
        // A screen built from that intent lists the reminder.
        ReminderActivity list = Robolectric.buildActivity(ReminderActivity.class, opened).setup().get();
        assertEquals("Buy milk", rowText((RecyclerView) list.findViewById(R.id.recyclerview_reminders), 0));
    }

    @Test
    public void doneMarksItsOwnReminderDone() throws Exception {
        ReminderActivity activity = Robolectric.setupActivity(ReminderActivity.class);
        add(activity, "Buy milk");
        add(activity, "Call mum");
        // Two rings fire both alarms, leaving two notifications.
        ring();
        ring();
        ReminderItemSimplified milk = db.getAllReminders().get(0), mum = db.getAllReminders().get(1);
        assertEquals("Buy milk", milk.getMessage());

        // The older notification's action acts on its own reminder, with the newer one shown too.
        notifications.getNotification(milk.getId()).actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();

        // State 1 marks the reminder done. The other reminder stays at 0, and only its
        // notification remains.
        assertEquals(1, db.getAllReminders().get(0).getState());
        assertEquals(0, db.getAllReminders().get(1).getState());
        assertEquals(1, notifications.size());
        assertEquals("Call mum", notifications.getNotification(mum.getId()).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void remindMeLaterMovesTheReminderAnHourOn() throws Exception {
        add(Robolectric.setupActivity(ReminderActivity.class), "Buy milk");
        Notification notification = ring();
        // 3600000 ms is one hour. before is read ahead of the action, so it bounds the new time
        // from below.
        long hour = 3600000L, before = System.currentTimeMillis();

        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();

        ReminderItemSimplified stored = db.getAllReminders().get(0);
        long time = Long.parseLong(stored.getTime());
        // The new time is the clock at the moment of the action plus one hour, so it lies between
        // before + hour and now + hour.
        assertTrue(time >= before + hour && time <= System.currentTimeMillis() + hour);
        assertEquals(0, stored.getState());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A new alarm is set at exactly the stored time, and the old notification is removed.
        assertEquals(time, alarm.triggerAtTime);
        assertEquals("Buy milk", shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void afterARebootOnlyOpenRemindersGetTheirAlarmsBack() {
        // insertReminder returns the row id. The second reminder is marked done through its id.
        // Both times are fixed epoch milliseconds one second apart.
        long open = db.insertReminder("Open", "1900000000000");
        db.updateStateReminder(true, db.insertReminder("Done", "1900000001000"));

        // Idling lets the receivers for the boot broadcast run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        // Only the open reminder's alarm is set again.
        assertEquals(1, set.size());
        assertEquals(1900000000000L, set.get(0).triggerAtTime);
        assertEquals(open, shadowOf(set.get(0).operation).getRequestCode());
    }

    @Test
    public void swipeRemovesTheReminderAndCancelsItsAlarm() {
        ReminderActivity activity = Robolectric.setupActivity(ReminderActivity.class);
        add(activity, "Buy milk");
        add(activity, "Call mum");
        RecyclerView list = activity.findViewById(R.id.recyclerview_reminders);

        View row = list.getChildAt(0);
        // Starts 10 px inside the right edge, halfway down the first row.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart step x down to 0 at i = 10, a full right-to-left drag. The lift
        // follows at 220 ms.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 0, y, 0));
        // Two seconds of looper time let the swipe animation and the removal finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, list.getChildCount());
        assertEquals("Call mum", rowText(list, 0));
        ReminderItemSimplified kept = db.getAllReminders().get(0);
        assertEquals(1, db.getAllReminders().size());
        assertEquals("Call mum", kept.getMessage());
        // The removed reminder's alarm is cancelled. The one left belongs to the kept reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(kept.getId(), shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
    }
}
