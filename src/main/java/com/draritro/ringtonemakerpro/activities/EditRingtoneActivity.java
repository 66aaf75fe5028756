/*
 * Reads the file named by the launching intent's data URI into memory, splits it into frames and
 * shows its total duration as the default end time. Saving validates the three fields and picks
 * the kind from the checked radio button. It then copies every frame whose start time falls in
 * [start, end) into a new file and registers that file in the media store with the kind's flag.
 * The byte array and frame list filled in onCreate are what onClick cuts from, and a successful
 * save ends with RESULT_OK for the caller that started this screen.
 */
package com.draritro.ringtonemakerpro.activities;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.mainApp;

import ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ringtone maker: cuts the given MP3 between a start and an end time, at whole frames, into a
 * new ringtone, notification or alarm in that kind's public folder, and adds it to the media store.
 */
public class EditRingtoneActivity extends BaseActivity implements View.OnClickListener {
    /** MPEG Layer III bit rates in kbit/s by index, for MPEG 1 and for MPEG 2 and 2.5. */
    public static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Rates in Hz for the MPEG 1 rate index; readFrames halves them for MPEG 2 and quarters them
     * for MPEG 2.5.
     */
    public static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    /** The public folder and media store flag of each kind, in the order of the kind buttons. */
    public static final String[] FOLDERS = {Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
    public static final String[] FLAGS = {MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
    /**
     * Stays empty when the file cannot be read. That leaves frames empty, so saving then reports
     * that the file is not an MP3.
     */
    public byte[] data = new byte[0];
    /**
     * Each entry is {byte offset, byte length, duration in microseconds}, in file order.
     */
    public List<long[]> frames;
    public EditText startText, endText, nameText;
    public RadioGroup kindGroup;

    @Override
    public void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate and setContentView so the views are built
        // with it; with no stored preference the theme is dark.
        if (mainApp.prefs.getBoolean("key_dark_theme", true)) {
            setTheme(R.style.AppThemeSettingsDark);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_ringtone);
        File file = new File(getIntent().getData().getPath());
        ((TextView) findViewById(R.id.txtFileName)).setText(file.getName());
        startText = findViewById(R.id.edtStart);
        endText = findViewById(R.id.edtEnd);
        nameText = findViewById(R.id.edtName);
        kindGroup = findViewById(R.id.grpKind);
        findViewById(R.id.btnSave).setOnClickListener(this);
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        frames = readFrames(data);
        long length = 0;
        for (long[] frame : frames) {
            length += frame[2];
        }
        // The whole file's duration in seconds; for example, 100 frames of 26122 µs give 2612200
        // µs, shown as 2.61.
        endText.setText(String.format(Locale.US, "%.2f", length / 1e6));
    }

    /**
     * The MPEG Layer III frames that follow any ID3v2 tag, each as {offset, length, duration in
     * microseconds}, up to the first byte that starts no frame; empty for a file that is not MP3.
     */
    public static List<long[]> readFrames(byte[] data) {
        List<long[]> frames = new ArrayList<>();
        int offset = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is a synchsafe integer with seven bits per byte. It counts neither
            // the ten-byte header nor the ten-byte footer that flag bit 0x10 announces, so both
            // are added and offset lands on the first audio byte.
            offset = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        // Each pass reads one four-byte header; the first byte and the masked second byte check
        // the frame sync and that the layer bits name Layer III.
        while (offset + 4 <= data.length && (data[offset] & 0xff) == 0xff && (data[offset + 1] & 0xe6) == 0xe2) {
            int version = (data[offset + 1] >> 3) & 3;
            int bitrateIndex = (data[offset + 2] >> 4) & 15;
            // Index 15 maps to 0, both because it is not a valid rate and because each BITRATES
            // row has only 15 entries.
            int bitrate = bitrateIndex == 15 ? 0 : BITRATES[version == 3 ? 0 : 1][bitrateIndex];
            int rateIndex = (data[offset + 2] >> 2) & 3;
            // Version 1 and rate index 3 are reserved, and bitrate 0 is the free format, whose
            // frame length cannot be derived here; any of these ends the scan.
            if (version == 1 || bitrate == 0 || rateIndex == 3) {
                break;
            }
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            // Bytes per frame plus the padding bit. For example, MPEG 1 at 128 kbit/s and 44100 Hz
            // gives 144 * 128000 / 44100 = 417 bytes in integer division, or 418 with padding, and
            // each frame lasts 1152 * 1000000 / 44100 = 26122 µs.
            int length = samples / 8 * bitrate * 1000 / sampleRate + ((data[offset + 2] >> 1) & 1);
            // A truncated last frame is left out, so the writer never reads past the end of the
            // array.
            if (offset + length > data.length) {
                break;
            }
            frames.add(new long[]{offset, length, samples * 1000000L / sampleRate});
            offset += length;
        }
        return frames;
    }

    public static double seconds(EditText text) {
        try {
            return Double.parseDouble(text.getText().toString());
        } catch (NumberFormatException e) {
            // NaN makes every comparison false, so onClick's !(end > start) check also rejects
            // unparseable or empty fields.
            return Double.NaN;
        }
    }

    /** Save: writes the frames that start from the start time up to the end time. */
    @Override
    public void onClick(View v) {
        double start = seconds(startText), end = seconds(endText);
        String name = nameText.getText().toString().trim();
        String error = frames.isEmpty() ? "This file is not an MP3." : !(end > start) ? "The end must be after the start."
                : name.isEmpty() ? "Please enter a name." : null;
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The checked button's index among the group's children picks both the folder and the
        // flag, so the buttons must stay in the order of FOLDERS and FLAGS.
        int kind = kindGroup.indexOfChild(findViewById(kindGroup.getCheckedRadioButtonId()));
        File folder = Environment.getExternalStoragePublicDirectory(FOLDERS[kind]);
        folder.mkdirs();
        File out = new File(folder, name + ".mp3");
        long time = 0;
        try (FileOutputStream stream = new FileOutputStream(out)) {
            for (long[] frame : frames) {
                // A frame is kept by its start time only. With 26122 µs frames, start 1.0 and end
                // 2.0 keep frames 39 through 76, counting from 0: frame 38 starts at 992636 µs and
                // frame 77 at 2011394 µs. The ID3 tag is never copied.
                if (time >= start * 1e6 && time < end * 1e6) {
                    stream.write(data, (int) frame[0], (int) frame[1]);
                }
                time += frame[2];
            }
        } catch (IOException e) {
            Toast.makeText(this, "The new tone could not be written.", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(FLAGS[kind], 1);
        // The row points at the new file through DATA and carries the kind's flag, so
        // RingtoneLoader's flag queries can find it.
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(this, "Saved " + name, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
