/*
 * Tests SettingsActivity as the system reaches it from the app-info screen. open() resolves
 * ACTION_APPLICATION_PREFERENCES for this package, which proves the manifest routes that action to
 * SettingsActivity, and then builds the activity from the same intent. The first test checks the
 * saved theme choice and the Up button. The second finds the PreferenceFragment placed in
 * android.R.id.content, fires each preference's click listener, and reads the dialog or intent it
 * leaves behind.
 */
package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
    /** Opens the screen as the system's app-info screen does. */
    public SettingsActivity open() {
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(SettingsActivity.class.getName(), name);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets any work posted during setup run before callers read the screen.
        idle(0);
        return activity;
    }

    @Test
    public void opensFromAppInfoInTheChosenThemeAndGoesUp() {
        // With no theme choice saved the screen opens dark, and after storing false a freshly
        // opened screen is light.
        assertTrue(isDark(open()));
        mainApp.prefs.edit().putBoolean("key_dark_theme", false).commit();
        SettingsActivity activity = open();
        assertFalse(isDark(activity));
        assertNotNull(activity.getSupportActionBar());
        // The Up arrow arrives as android.R.id.home and must finish the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsThePreferencesAndEachOneActs() {
        SettingsActivity activity = open();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The version row must show 1.0 as its summary.
        assertEquals("1.0", fragment.findPreference("key_version").getSummary().toString());

        Preference license = fragment.findPreference("key_license");
        // Listeners are called directly instead of by clicking rows, so no list layout or
        // scrolling is needed to reach them.
        license.getOnPreferenceClickListener().onPreferenceClick(license);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Glide"));

        Preference rate = fragment.findPreference("key_rate_app");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith(activity.getPackageName()));

        Preference feedback = fragment.findPreference("key_send_feedback");
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
    }
}
