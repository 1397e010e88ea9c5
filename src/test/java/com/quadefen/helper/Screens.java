package com.quadefen.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the tests share: an empty database, and moving between screens as the host does. */
public class Screens {

    /** DataBaseHelper's instance outlives each test's application: its file is emptied here. */
    public static DataBaseHelper emptyDatabase() {
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(db.getWritableDatabase().getPath());
        db.close();
        SQLiteDatabase.deleteDatabase(file);
        return db;
    }

    /** The activity that `from` started last, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The finished callee's result reaches its caller, as the host hands it on. */
    public static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
