package com.quadefen.helper.reminderPackage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.receiverBroadcast.ActionReceiver;
import com.quadefen.helper.utilityPackage.Global;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the reminders. The floating button adds one (text, then date and time) and sets its alarm;
 * a swipe deletes one and cancels its alarm.
 */
public class ReminderActivity extends AppCompatActivity {

    private DataBaseHelper myDb;
    private final ArrayList<ReminderItem> reminderItems = new ArrayList<>();
    private ReminderListAdapter adapter;
    // Only its alarm helpers are used, so the alarms keep the receivers' own contract.
    private final ActionReceiver actionReceiver = new ActionReceiver();

    private void addReminder(String text, Calendar c) {
        String time = String.valueOf(c.getTimeInMillis());
        int id = (int) myDb.insertReminder(text, time);
        actionReceiver.startAlarm(text, id, c, this);
        reminderItems.add(new ReminderItem(text, id, time, Global.APPEARANCE_CHECKED_TEXT_VIEW_MEDIUM, false));
        // A full refresh, because the adapter gives only the last row its bottom margin.
        adapter.notifyDataSetChanged();
    }

    private void askDateAndTime(final String text) {
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                new TimePickerDialog(ReminderActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        addReminder(text, c);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void askText() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.reminder_add)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString().trim();
                        if (!text.isEmpty())
                            askDateAndTime(text);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        setTitle(R.string.menu_reminders);

        myDb = DataBaseHelper.getInstance(this);
        for (ReminderItemSimplified reminder : myDb.getAllReminders())
            reminderItems.add(new ReminderItem(reminder.getMessage(), reminder.getId(), reminder.getTime(),
                    Global.APPEARANCE_CHECKED_TEXT_VIEW_MEDIUM, reminder.getState() == 1));

        RecyclerView recyclerView = findViewById(R.id.recyclerview_reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReminderListAdapter(reminderItems);
        recyclerView.setAdapter(adapter);

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                ReminderItem reminder = reminderItems.remove(viewHolder.getAdapterPosition());
                myDb.deleteReminder(reminder.getId());
                actionReceiver.deleteAlarm(ReminderActivity.this, (int) reminder.getId());
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(recyclerView);

        findViewById(R.id.fab_add_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askText();
            }
        });
    }
}
