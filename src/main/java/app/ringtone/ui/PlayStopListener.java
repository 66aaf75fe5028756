/*
 * Toggles the preview that ItemClickListener prepared for the tapped item. While playing, a click
 * pauses and shows the play icon. Otherwise a click resumes, or restarts after completion, and
 * shows the stop icon. The completion listener is set again on each start and only restores the
 * play icon; the player stays ready, so the next start replays the item.
 */
package app.ringtone.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.draritro.ringtonemakerpro.R;

public class PlayStopListener implements View.OnClickListener {
    public final AudioListFragment fragment;

    public PlayStopListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
            fragment.playStopButton.setImageResource(R.drawable.icn_play_button);
        } else {
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.start();
                fragment.playStopButton.setImageResource(R.drawable.icn_stop_button);
                fragment.mediaPlayer.setLooping(false);
                fragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fragment.playStopButton.setImageResource(R.drawable.icn_play_button);
                    }
                });

            }
        }
    }
}
