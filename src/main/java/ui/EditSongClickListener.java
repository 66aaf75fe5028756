/*
 * Hands the song to EditRingtoneActivity through an explicit edit intent after collapsing the main
 * sheet.
 */
package ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draritro.ringtonemakerpro.activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.RingtoneInfo;

/** Collapses the main sheet and opens the editor on the song's file, as EditRingtoneListener does. */
public class EditSongClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RingtoneInfo song;

    public EditSongClickListener(MainActivity activity, RingtoneInfo song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.path));
        intent.putExtra("was_get_content_intent", false);
        intent.setClassName("com.draritro.ringtonemakerpro", "com.draritro.ringtonemakerpro.activities.EditRingtoneActivity");
        // Started for a result because the editor sets RESULT_OK after saving a tone.
        activity.startActivityForResult(intent, 1);
    }
}
