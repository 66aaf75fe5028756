/*
 * Drives MainActivity under Robolectric through the bottom sheet that a song tile opens, and
 * through the screen's other controls. These include preview playback, the default and contact
 * ringtone, editing, deletion, search, the theme switch, the message and rating cards, the storage
 * permission, and the drawer with its double back press. Most tests begin with tapSong(), which
 * starts the app and expands the sheet on Song One. MainActivity.bottomSheetBehavior is static, so
 * sheetState() reads whichever sheet the last created activity set up. idle() moves the clock so
 * that animations and delayed cards finish before the asserts.
 */
package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draritro.ringtonemakerpro.activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import device.MediaStoreStub;
import device.Phone;
import util.RingtoneLoader;

public class MainActivityTest extends AppTest {
    /** Starts the app and taps the first song tile ("Song One"). */
    public MainActivity tapSong() {
        MainActivity activity = start();
        // Child 0 is the first tile, Song One, which is also first in the song list MainScreenTest
        // expects.
        activity.recyclerView.getChildAt(0).performClick();
        // The wait lets the sheet finish expanding before callers check its state.
        idle(1000);
        return activity;
    }

    public static int sheetState() {
        // The field is static, so this reads the sheet of the most recently created MainActivity,
        // not of a given instance.
        return MainActivity.bottomSheetBehavior.getState();
    }

    @Test
    public void tappingASongOpensItsSheet() {
        MainActivity activity = tapSong();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        assertEquals("Song One", activity.songTitleView.getText().toString());
        assertEquals("Music", activity.albumNameView.getText().toString());
        assertEquals(R.drawable.icn_music_placeholder, icon(activity.albumArtView));
        assertEquals(View.VISIBLE, activity.playStopButton.getVisibility());
        assertEquals(View.GONE, activity.setRingtoneView.getVisibility());
    }

    @Test
    public void playPausesAndEndsOnThePlayIcon() {
        MainActivity activity = tapSong();
        // Three presses follow: play, stop, then play again and let the preview run out. The play
        // icon must come back after a manual stop and after a natural end.
        activity.playStopButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icn_stop_button, icon(activity.playStopButton));
        activity.playStopButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icn_play_button, icon(activity.playStopButton));
        activity.playStopButton.performClick();
        // Four seconds are taken to outlast the song, so the icon must be reset by playback
        // ending, not by a press.
        idle(4000);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icn_play_button, icon(activity.playStopButton));
    }

    @Test
    public void closeBackAndLeavingCollapseTheSheetAndStopThePreview() {
        MainActivity activity = tapSong();
        // The sheet is collapsed three ways in turn: its close button, the back key while
        // expanded, and onPause while playing. Each must leave the sheet collapsed, and the close
        // button and onPause must also stop the preview.
        activity.playStopButton.performClick();
        activity.bottomSheetView.findViewById(R.id.imgClose).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icn_play_button, icon(activity.playStopButton));

        // The static behaviour is expanded directly instead of by tapping a tile, so back is
        // tested without a new preview starting.
        MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        idle(1000);
        activity.onBackPressed();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());

        activity.recyclerView.getChildAt(0).performClick();
        idle(1000);
        activity.playStopButton.performClick();
        // onPause is called directly instead of through an activity controller, so only the
        // activity's own pause handling runs.
        activity.onPause();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void setAsRingtoneNeedsTheWriteSettingsPermission() {
        MainActivity activity = tapSong();
        // With WRITE_SETTINGS refused, the app asks first. The positive answer must send the user
        // to the system's write-settings screen and leave the ringtone setting untouched, here
        // still null.
        writeSettings(activity, false);
        activity.setRingtoneView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

        writeSettings(activity, true);
        activity.setRingtoneView.performClick();
        // The stored value is the media store content URI of Song One's row, which the test
        // expects to have id 1.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1",
                Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Default ringtone changed successfully.", toast());
    }

    @Test
    public void setForContactAsksPermissionThenWritesThePickedContact() {
        MainActivity activity = tapSong();
        activity.setContactRingtoneView.performClick();
        // The first tap, without the permission, requests a set of permissions with WRITE_CONTACTS
        // second. The picker is only checked after the grant below.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Uri contact = contact("Ann");
        activity.setContactRingtoneView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picked contact comes back as result data. The app must store Song One's URI as that
        // contact's custom ringtone and name the contact in its toast.
        shadowOf(activity).receiveResult(picker, MainActivity.RESULT_OK, new Intent().setData(contact));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", customRingtone(contact));
        assertEquals("Ringtone set for contact Ann", toast());
    }

    @Test
    public void editCollapsesTheSheetAndOpensTheEditor() {
        MainActivity activity = tapSong();
        activity.editView.performClick();
        idle(1000);
        // Editing first collapses the sheet, then starts the editor for a result with the song's
        // file Uri. EditorTest builds its editor from this same intent.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "Music/Song One.mp3")), intent.getData());
        assertEquals("com.draritro.ringtonemakerpro.activities.EditRingtoneActivity", intent.getComponent().getClassName());
    }

    /** A media store that refuses deletions, as a phone's system may. */
    public static class RefusingMediaStore extends MediaStoreStub {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // A SecurityException here is the refusal the app must report as a restriction instead
            // of crashing on it.
            throw new SecurityException("refused");
        }
    }

    @Test
    public void deleteConfirmsThenRemovesFileRowAndTile() {
        MainActivity activity = tapSong();
        File song = new File(folder.getRoot(), "Music/Song One.mp3");
        activity.deleteView.performClick();
        // Cancelling leaves the file and both songs. The positive answer must then remove the
        // file, its list entry and its tile.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(song.exists());
        assertEquals(2, activity.songs.size());

        activity.deleteView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertEquals(List.of("Song Two"), titles(activity.songs));
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Deleted Successfully.", toast());
        // Loading tab 0 afresh gives 4 of the 5 sounds listed before, so the deleted song is gone
        // from the source the tabs load from, not only from the cached list.
        assertEquals(4, titles(RingtoneLoader.load(activity, 0, "")).size());

        // This registers the refusing store under the media authority, so the app's deletes from
        // here on reach it. The next delete targets the one remaining tile, Song Two.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
        activity.recyclerView.getChildAt(0).performClick();
        activity.deleteView.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deletion restricted by your system.", toast());
        // The refused song stays listed.
        assertEquals(1, activity.songs.size());
    }

    @Test
    public void searchReloadsSongsAndTabsButNotForACaseChange() {
        MainActivity activity = start();
        // Passing false types the query without submitting it.
        activity.searchView.setQuery("two", false);
        activity.recyclerView.getChildAt(0).performClick();
        // Right after typing, the first tile is still Song One, so the reload is deferred and only
        // runs once the clock is idled.
        assertEquals("Song One", activity.songTitleView.getText().toString());
        idle(0);
        assertEquals(List.of("Song Two"), titles(activity.songs));
        assertEquals(List.of("Song Two"), titles(tab(activity, 0).items));
        // Tab 1 holds only Bell, so the filter "two" empties it.
        assertEquals(List.of(), titles(tab(activity, 1).items));
        MainActivity.TabsPagerAdapter adapter = activity.pagerAdapter;
        activity.searchView.setQuery("TWO", false);
        idle(0);
        // The adapter instance is the same after a change of case alone, so such a change must not
        // rebuild the tabs.
        assertEquals(adapter, activity.pagerAdapter);
    }

    @Test
    public void darkThemeSwitchSavesTheChoiceAndRelaunches() {
        MainActivity activity = start();
        // Dark is the default when no choice is stored.
        assertTrue(isDark(activity));
        assertTrue(activity.darkThemeSwitch.isChecked());
        activity.darkThemeSwitch.performClick();
        // The switch stores its new value under key_dark_theme and starts MainActivity again. The
        // relaunched activity must read the stored choice.
        assertFalse(mainApp.prefs.getBoolean("key_dark_theme", true));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        MainActivity light = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertFalse(isDark(light));
        assertFalse(light.darkThemeSwitch.isChecked());
    }

    @Test
    public void messageShowsOnOneLaunchOnlyAndATapHidesIt() {
        // The message is set to expire a minute from now, long enough for both launches below.
        mainApp.prefs.edit().putLong("key_message_expiry", System.currentTimeMillis() + 60000)
                .putString("key_new_message_title", "News").putString("key_new_message", "Hello").commit();
        MainActivity activity = start();
        View card = activity.findViewById(R.id.viewMessage);
        // Timeline: the card is hidden at 4 s and shown by 5.5 s after launch, and a tap hides it
        // within a second.
        idle(4000);
        assertEquals(View.GONE, card.getVisibility());
        idle(1500);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Hello", activity.messageText.getText().toString());
        card.performClick();
        idle(1000);
        assertEquals(View.GONE, card.getVisibility());

        MainActivity again = start();
        // A second launch with the same unexpired message must not show it again within 6 s.
        idle(6000);
        assertEquals(View.GONE, again.findViewById(R.id.viewMessage).getVisibility());
    }

    @Test
    public void ratingCardFromTheFifthLaunchAndAGoodRatingOpensTheStore() {
        // Four launches, each idled past the card's 3.5 s delay, must leave ratingDone false.
        for (int launch = 1; launch <= 4; launch++) {
            start();
            idle(4000);
        }
        assertFalse(mainApp.prefs.getBoolean("ratingDone", false));
        MainActivity activity = start();
        View card = activity.findViewById(R.id.viewRatingBarContainer);
        assertEquals(View.GONE, card.getVisibility());
        // On the fifth launch the card is hidden at first and shows by 3.5 s.
        idle(3500);
        assertEquals(View.VISIBLE, card.getVisibility());
        // A five-star rating hides the card, stores ratingDone, and opens a store page whose
        // address holds this package name.
        activity.ratingBar.setRating(5);
        idle(1000);
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(mainApp.prefs.getBoolean("ratingDone", true));
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains(activity.getPackageName()));

        MainActivity next = start();
        idle(3500);
        // Once rated, the card does not come back on the next launch, even past its delay.
        assertEquals(View.GONE, next.findViewById(R.id.viewRatingBarContainer).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerLoadsOrToasts() {
        // Phone.startApp() starts the app here without the storage permission granted first, so
        // the activity must request it and load no songs before the answer.
        MainActivity activity = Phone.startApp();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(activity.songs.isEmpty());
        // Both answers are delivered by hand with request code 101. A denial only shows a toast,
        // and a grant loads the music once the clock is idled.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Permission Denied", toast());
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(List.of("Song One", "Song Two"), titles(activity.songs));
    }

    /** Draws frames as a screen would, so that the drawer's slide, which moves on drawing, ends. */
    public static void frames(MainActivity activity) {
        // Twenty draws, 50 ms apart, give the drawer one second of clock to finish sliding. The
        // 1×1 bitmap is enough because only the drawing pass matters, not the pixels.
        for (int i = 0; i < 20; i++) {
            idle(50);
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void drawerOpensFromTheToggleAndBackClosesThenExitsOnTheSecondPress() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer toggle sits in the toolbar as an ImageButton, so each such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press closes the drawer and also shows the exit hint, and the activity
        // keeps running.
        activity.onBackPressed();
        frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Press back again to exit.", toast());
        assertFalse(activity.isFinishing());
        // After two seconds the hint has lapsed, so the next press counts as a first press again
        // and only the press right after it exits.
        idle(2000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
