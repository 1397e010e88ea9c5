/*
 * Holds one reminder in the form the list adapter displays it: its text, database id, time as
 * milliseconds in text form, done flag and fixed styling. The text color, background color and
 * size unit are set once in the constructor and only read afterwards. Text, time and state can
 * change.
 */
package com.quadefen.helper.reminderPackage;

import android.annotation.SuppressLint;
import android.util.TypedValue;

import com.quadefen.helper.R;
import com.quadefen.helper.utilityPackage.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReminderItem {

    private String text;
    private long id;
    private String time; // time in millis
    /**
     * A dimension resource id, which the adapter resolves to pixels with getDimension.
     */
    private int appearanceTextView;
    private boolean state;
    private String backgroundColor;
    private String currentColor;
    private int typedValue;

    public ReminderItem(String text, long id, String time, int appearanceTextView, boolean state) {
        this.id = id;
        this.time = time;
        this.state = state;
        this.appearanceTextView = appearanceTextView;

        //COLORE ATTUALE
        this.currentColor = Global.COLOR_BLACK;

        //COLORE BACKGROUND
        this.backgroundColor = Global.COLOR_WHITE;

        //UNITA' DELLA DIMENSIONE DEL TESTO (typedValue)
        this.typedValue = TypedValue.COMPLEX_UNIT_PX;

        this.text = text;

    }

    public void changeText(String text) {
        this.text = text;
    }

    public void changeTime(String time) {
        this.time = time;
    }


    public int getAppearanceTextView() {
        return this.appearanceTextView;
    }


    public String getBackgroundColor() {
        return this.backgroundColor;
    }


    public long getId() {
        return this.id;
    }


    public boolean getState() {
        return this.state;
    }


    public String getText() {
        return this.text;
    }


    public String getTextColor() {
        return this.currentColor;
    }

    /**
     * Parses the stored milliseconds and formats them in the default locale and time zone. The
     * result reads short weekday, day, short month and year, then 24-hour hours and minutes. A
     * non-numeric time throws NumberFormatException.
     */
    public String getTimeFormatted() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat date = new SimpleDateFormat("E dd MMM yyyy , HH:mm");
        Calendar c = Calendar.getInstance(); // This returns a Calendar object with the current date
        c.setTimeInMillis(Long.valueOf(this.time));
        return date.format(c.getTime());
    }

    public String getTimeInMillis() {
        return this.time;
    }


    /**
     * Every item returns the same light font resource.
     */
    public int getTypeFaceNormal() {
        return R.font.robotolight;

    }

    public int getTypedValue() {
        return this.typedValue;
    }

    public void setState(boolean state) {
        this.state = state;
    }

}
