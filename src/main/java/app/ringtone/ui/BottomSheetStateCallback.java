/*
 * Watches the main activity's bottom sheet and, once it is collapsed or hidden, halts the
 * activity's shared preview player and resets its button.
 */
package app.ringtone.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** When the main sheet collapses or hides, a playing preview stops and the play icon returns. */
public class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final MainActivity activity;

    public BottomSheetStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
                // Rewinding makes the next play start from the beginning rather than from where
                // the preview paused.
                activity.mediaPlayer.seekTo(0);
            }
            // Reset even when nothing was playing, so after the sheet closes the icon always
            // matches a stopped player.
            activity.playStopButton.setImageResource(R.drawable.icn_play_button);
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
