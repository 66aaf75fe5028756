/*
 * Makes MainActivity's messageCard visible and slides it in with enter_from_right. Visibility is
 * set before the animation starts so the card shows while it runs.
 */
package app.ringtone.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;

public class ShowInfoViewRunnable implements Runnable {
    public final MainActivity activity;

    public ShowInfoViewRunnable(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.messageCard.setVisibility(View.VISIBLE);
        activity.messageCard.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.enter_from_right));
    }
}
