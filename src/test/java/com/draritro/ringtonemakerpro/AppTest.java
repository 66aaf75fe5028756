/*
 * The base of the app's Robolectric tests. Before each test it creates five empty audio files in a
 * temporary folder and builds a Phone on that folder. Its helpers start the app, move between
 * tabs, flush the main looper, read toasts, answer dialogs, and inspect settings, contacts and
 * icons. Subclasses inherit setUp, so the folder, phone and app are ready before any test body
 * runs.
 */
package com.draritro.ringtonemakerpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ringtone.ui.AudioListFragment;
import device.Phone;
import util.RingtoneInfo;

/** A phone with two songs, a ringtone, a notification and an alarm, and helpers to use the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public Phone phone;
    public Application app;

    @Before
    public void setUp() throws IOException {
        for (String file : new String[]{"Music/Song One.mp3", "Music/Song Two.mp3", "Ringtones/Bell.mp3",
                "Notifications/Ping.mp3", "Alarms/Wake.mp3"}) {
            File f = new File(folder.getRoot(), file);
            f.getParentFile().mkdirs();
            // The files are created empty; only their paths and folders matter to the tests.
            f.createNewFile();
        }
        phone = new Phone(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app with the storage permission granted. */
    public MainActivity start() {
        // Granted before the app starts, so startup runs with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Phone.startApp();
    }

    public static List<String> titles(List<RingtoneInfo> items) {
        List<String> titles = new ArrayList<>();
        for (RingtoneInfo item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Shows page i of the tabs and returns its fragment. */
    public static AudioListFragment tab(MainActivity activity, int i) {
        // Setting the page alone is not enough: idling the main looper lets the pager create the
        // fragment before getItem returns it.
        activity.viewPager.setCurrentItem(i);
        idle(0);
        return (AudioListFragment) activity.pagerAdapter.getItem(i);
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that become due; idle(0)
        // only flushes work already posted.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog on screen. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so that work posted by the button's handler has run before the test checks its
        // result.
        idle(0);
    }

    public static boolean isDark(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // isLightTheme resolves to a boolean, so data 0 means false, which means a dark theme.
        return value.data == 0;
    }

    /** Allows or refuses the app's changes to system settings, as the system's settings screen does. */
    public static void writeSettings(Activity activity, boolean allowed) {
        // MODE_ERRORED makes the app-op report the write-settings access as refused, and
        // MODE_ALLOWED as granted.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Adds a contact and returns its URI. */
    public Uri contact(String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        return app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    public String customRingtone(Uri contact) {
        Cursor cursor = app.getContentResolver().query(contact, null, null, null, null);
        // Assumes the contact exists; its CUSTOM_RINGTONE column is null until a ringtone is set.
        cursor.moveToFirst();
        String ringtone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
        cursor.close();
        return ringtone;
    }

    public static int icon(ImageView view) {
        // Compares by the resource the drawable was created from, so tests can assert R.drawable
        // ids directly.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
