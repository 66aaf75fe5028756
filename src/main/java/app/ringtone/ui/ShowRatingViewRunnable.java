/*
 * Makes MainActivity's ratingView visible and slides it in with enter_from_right.
 * RatingChangeListener later starts another animation on it, and RatingAnimationEndListener hides
 * the view when that animation ends.
 */
package app.ringtone.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;

public class ShowRatingViewRunnable implements Runnable {
    public final MainActivity activity;

    public ShowRatingViewRunnable(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.ratingView.setVisibility(View.VISIBLE);
        activity.ratingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.enter_from_right));
    }
}
