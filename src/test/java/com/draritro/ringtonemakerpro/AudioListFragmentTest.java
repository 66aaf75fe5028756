/*
 * Drives AudioListFragment through the running app on the AppTest phone. The tests cover tab
 * contents and title selection, pull to refresh, the sheet's preview, set-as-default,
 * set-for-contact, edit and delete. Tabs 0 to 3 are used as all, ringtones, notifications and
 * alarms, and each list is in title order, so row 0 of a tab is its alphabetically first entry.
 */
package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

import app.ringtone.ui.AudioListFragment;
import app.ringtone.ui.RefreshListener;

public class AudioListFragmentTest extends AppTest {
    /**
     * Set by tapRow or start, so tests can check the activity's started intents and permission
     * requests.
     */
    public MainActivity activity;

    /** Starts the app, shows tab i and taps its first row. */
    public AudioListFragment tapRow(int i) {
        activity = start();
        AudioListFragment fragment = tab(activity, i);
        // Row 0 is Bell on tab 1 and Wake on tab 3; on tab 0 it is Bell again, the first of all
        // five titles.
        fragment.recyclerView.getChildAt(0).performClick();
        return fragment;
    }

    public String media(String title) {
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "title = ?", new String[]{title}, null);
        // Built the way SetRingtoneClickListener builds a ringtone URI, so expected setting values
        // compare as plain strings; null when no row has the title.
        String uri = cursor.moveToFirst() ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(0) : null;
        cursor.close();
        return uri;
    }

    @Test
    public void tabsListTheirCategoryAndFollowTheTitles() {
        // Removed before start, so the alarms tab loads with no entries and must show its empty
        // view.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[]{"Wake"});
        activity = start();
        AudioListFragment alarms = tab(activity, 3);
        assertEquals(View.VISIBLE, alarms.emptyView.getVisibility());
        assertEquals(View.GONE, alarms.recyclerView.getVisibility());
        // The navigator's title container: the indicator's first child, then that child's first
        // child, holding one title view per tab.
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.magicIndicator.getChildAt(0)).getChildAt(0);
        // Tab 3 is selected because it is the page now shown.
        assertTrue(titles.getChildAt(3).isSelected());
        titles.getChildAt(2).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(titles.getChildAt(2).isSelected());
        assertFalse(titles.getChildAt(3).isSelected());
        // After the title tap, the notifications tab holds only Ping.
        assertEquals(List.of("Ping"), titles(((AudioListFragment) activity.pagerAdapter.getItem(2)).items));
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        activity = start();
        AudioListFragment ringtones = tab(activity, 1);
        // Inserted after the app has loaded, so only a reload can show it.
        ContentValues values = new ContentValues();
        values.put("title", "Chime");
        values.put("_data", new File(folder.getRoot(), "Ringtones/Chime.mp3").getPath());
        values.put("is_ringtone", 1);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        new RefreshListener(ringtones).onRefresh();
        // The reload is posted, so right after onRefresh the list still holds the old entries.
        assertEquals(List.of("Bell"), titles(ringtones.items));
        idle(0);
        // Idling runs the reload; Chime follows Bell in title order, and the refresh spinner has
        // stopped.
        assertEquals(List.of("Bell", "Chime"), titles(ringtones.items));
        assertFalse(ringtones.refreshLayout.isRefreshing());
    }

    @Test
    public void tappingARowOpensTheSheetAndPlaysItsPreview() {
        AudioListFragment fragment = tapRow(1);
        assertEquals(View.VISIBLE, fragment.bottomSheetView.getVisibility());
        assertEquals("Bell", fragment.songTitleView.getText().toString());
        assertEquals("Ringtones", fragment.albumNameView.getText().toString());
        assertEquals(R.drawable.icn_ringtone, icon(fragment.albumArtView));
        // For a ringtone entry, the default button's label reads Default Ringtone on two lines.
        assertEquals("Default \nRingtone", fragment.defaultRingtoneText.getText().toString());
        assertEquals(View.VISIBLE, fragment.setContactRingtoneView.getVisibility());
        fragment.playStopButton.performClick();
        // The first tap starts playback and shows the stop icon; the second tap pauses.
        assertTrue(fragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icn_stop_button, icon(fragment.playStopButton));
        fragment.playStopButton.performClick();
        assertFalse(fragment.mediaPlayer.isPlaying());
        fragment.bottomSheetView.findViewById(R.id.imgClose).performClick();
        assertEquals(View.GONE, fragment.bottomSheetView.getVisibility());
        // Kept in a local so its state can still be read after the page change releases it.
        MediaPlayer player = fragment.mediaPlayer;
        activity.viewPager.setCurrentItem(3, false);
        // State.END means release() has been called on the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void setAsDefaultWritesTheSettingOfItsTypeWithPermissionOnly() {
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] titles = {"Bell", "Ping", "Wake"};
        AudioListFragment fragment = tapRow(1);
        // Refused first: tapping yes must open the system's write-settings screen and leave the
        // ringtone setting unset.
        writeSettings(activity, false);
        fragment.setRingtoneView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

        writeSettings(activity, true);
        // Tabs 1 to 3 each set their own setting to the tapped entry's media URI and hide the
        // sheet.
        for (int i = 0; i < 3; i++) {
            fragment = tab(activity, i + 1);
            fragment.recyclerView.getChildAt(0).performClick();
            fragment.setRingtoneView.performClick();
            assertEquals(media(titles[i]), Settings.System.getString(activity.getContentResolver(), settings[i]));
            assertEquals(View.GONE, fragment.bottomSheetView.getVisibility());
        }
        // The last pass ran on the alarms tab, so the latest toast names the alarm.
        assertEquals("Default alarm changed successfully.", toast());
    }

    @Test
    public void setForContactAsksPermissionThenWritesThePickedContact() {
        AudioListFragment fragment = tapRow(1);
        fragment.setContactRingtoneView.performClick();
        // Without the permission a dialog appears first, and its yes button makes the request.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Index 1, because the request lists READ_CONTACTS before WRITE_CONTACTS.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Uri contact = contact("Bob");
        fragment.setContactRingtoneView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick must leave the button usable, so it is tapped again and a second picker
        // is started.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        fragment.setContactRingtoneView.performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picked contact's URI comes back as the result data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        // The contact's CUSTOM_RINGTONE holds the same media URI that a default ringtone would
        // get.
        assertEquals(media("Bell"), customRingtone(contact));
        assertEquals("Ringtone set for contact Bob", toast());
        assertEquals(View.GONE, fragment.bottomSheetView.getVisibility());
    }

    @Test
    public void editHidesTheSheetAndOpensTheEditor() {
        AudioListFragment fragment = tapRow(3);
        fragment.editView.performClick();
        assertEquals(View.GONE, fragment.bottomSheetView.getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "Alarms/Wake.mp3")), intent.getData());
        assertEquals("com.draritro.ringtonemakerpro.activities.EditRingtoneActivity", intent.getComponent().getClassName());
    }

    @Test
    public void deleteConfirmsThenRemovesFileRowAndListEntry() {
        AudioListFragment fragment = tapRow(0);
        fragment.deleteView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder.getRoot(), "Ringtones/Bell.mp3").exists());
        assertNull(media("Bell"));
        // Bell, first in title order, is gone from the file system, from the media store and from
        // the list.
        assertEquals(List.of("Ping", "Song One", "Song Two", "Wake"), titles(fragment.items));
        // The adapter's count follows the shrunk list.
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Deleted Successfully.", toast());

        // Registers MainActivityTest.RefusingMediaStore under the media authority, so the second
        // delete is expected to fail with the refusal toast.
        Robolectric.buildContentProvider(MainActivityTest.RefusingMediaStore.class).create("media");
        fragment.recyclerView.getChildAt(0).performClick();
        fragment.deleteView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deletion restricted by your system.", toast());
        // A refused deletion leaves the list at four entries.
        assertEquals(4, fragment.items.size());
    }
}
