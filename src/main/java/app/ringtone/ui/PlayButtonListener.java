/*
 * Toggles the main activity's shared MediaPlayer and swaps the play and stop icons so they match
 * the player's state.
 */
package app.ringtone.ui;

import android.view.View;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;

/** Plays or pauses the main sheet's preview; the icon follows, and returns to play at the end. */
public class PlayButtonListener implements View.OnClickListener {
    public final MainActivity activity;

    public PlayButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.playStopButton.setImageResource(R.drawable.icn_play_button);
        } else {
            activity.mediaPlayer.start();
            activity.playStopButton.setImageResource(R.drawable.icn_stop_button);
            // Looping is turned off so the completion callback below can fire; a looping player
            // never completes.
            activity.mediaPlayer.setLooping(false);
            // Installed on every start, replacing any earlier listener, so the icon goes back to
            // play when the preview ends by itself.
            activity.mediaPlayer.setOnCompletionListener(mp -> activity.playStopButton.setImageResource(R.drawable.icn_play_button));
        }
    }
}
