/*
 * Tests the ringtone editor end to end on a generated MP3. song() writes a real MP3 over Song One.
 * The first test walks from the main screen's tile through the editor into the alarm tab. The
 * second feeds edit() bad input and checks that each save is refused with a toast. edit() skips
 * the main screen by building the editor straight from an ACTION_EDIT intent, so each bad input
 * gets a fresh editor.
 */
package com.draritro.ringtonemakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import com.draritro.ringtonemakerpro.activities.EditRingtoneActivity;
import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.ringtone.ui.RefreshListener;

public class EditorTest extends AppTest {
    /** Makes "Song One" a real MP3: an ID3 tag, then 100 silent MPEG 1 Layer III frames of 128 kbit/s at 44.1 kHz. */
    public File song() throws IOException {
        // This replaces any file already at this path, since FileOutputStream truncates. The Music
        // folder must already exist under the test root, or this throws.
        File file = new File(folder.getRoot(), "Music/Song One.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 3, 1, 2, 3});
            // At 128 kbit/s and 44.1 kHz an unpadded frame holds 144 × 128000 / 44100 = 417.96
            // bytes, cut to 417. Only the four header bytes are set.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xc4;
            // Each frame holds 1152 samples, so 100 frames last 100 × 1152 / 44100 = 2.612 s. That
            // is the 2.61 the editor shows as its end.
            for (int i = 0; i < 100; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    /**
     * Opens a fresh editor on the file, fills in the range and name, and presses save. The caller
     * checks isFinishing() and the toast to learn whether the save was refused.
     */
    public static EditRingtoneActivity edit(File file, String start, String end, String name) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(file));
        EditRingtoneActivity editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
        editor.startText.setText(start);
        editor.endText.setText(end);
        editor.nameText.setText(name);
        editor.findViewById(R.id.btnSave).performClick();
        return editor;
    }

    @Test
    public void savesACutAtWholeFramesAsANewToneInItsTab() throws IOException {
        song();
        MainActivity main = start();
        main.recyclerView.getChildAt(0).performClick();
        idle(1000);
        main.editView.performClick();
        // The editor is built from the very intent the main screen started, so it sees the same
        // Uri the app passes.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditRingtoneActivity editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
        assertEquals("2.61", editor.endText.getText().toString());
        // The test cuts from 0.5 s to 1.5 s and saves as the third kind, which lands in the public
        // Alarms folder read below.
        editor.startText.setText("0.5");
        editor.endText.setText("1.5");
        editor.nameText.setText("Short");
        ((RadioButton) editor.kindGroup.getChildAt(2)).setChecked(true);
        editor.findViewById(R.id.btnSave).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "Short.mp3");
        byte[] data = Files.readAllBytes(out.toPath());
        // The file holds exactly 38 frames of 417 bytes and nothing else, so no ID3 tag goes with
        // the cut. One second at 26.12 ms per frame is 38.28 frames, so only whole frames are
        // kept.
        assertEquals(38 * 417, data.length);
        assertEquals(38, EditRingtoneActivity.readFrames(data).size());
        // The tab lists the new tone only after a refresh. idle(0) lets that reload land before
        // the titles are read, with Short ahead of Wake.
        new RefreshListener(tab(main, 3)).onRefresh();
        idle(0);
        assertEquals(List.of("Short", "Wake"), titles(tab(main, 3).items));
    }

    @Test
    public void refusesABadRangeAnEmptyNameAndAFileThatIsNotMp3() throws IOException {
        File song = song();
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // Each refusal gets its own editor, so one bad field is tested at a time: equal start and
        // end, a blank name, then Bell, which sits in Ringtones but is refused as not an MP3.
        assertFalse(edit(song, "1", "1", "X").isFinishing());
        assertEquals("The end must be after the start.", toast());
        assertFalse(edit(song, "0", "1", " ").isFinishing());
        assertEquals("Please enter a name.", toast());
        assertFalse(edit(new File(folder.getRoot(), "Ringtones/Bell.mp3"), "0", "1", "X").isFinishing());
        assertEquals("This file is not an MP3.", toast());
        // None of the refused saves may leave an X.mp3 in the public Ringtones folder.
        assertFalse(new File(ringtones, "X.mp3").exists());
    }
}
