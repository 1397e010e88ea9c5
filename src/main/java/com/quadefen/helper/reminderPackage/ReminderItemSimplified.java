/*
 * Carries the four reminder columns BootReceiver needs to reschedule alarms: the id, the message,
 * the time as milliseconds in text form, and an int state where 0 marks a reminder still to be
 * scheduled.
 */
package com.quadefen.helper.reminderPackage;

public class ReminderItemSimplified {
    private int id;
    private String time;
    private int state;
    private String message;

    public ReminderItemSimplified(int id, String message, String time, int state) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.state = state;
    }


    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

}
