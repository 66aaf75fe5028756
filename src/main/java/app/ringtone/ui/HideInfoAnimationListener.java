/*
 * Hides MainActivity's messageCard when the animation this listener is attached to ends, reversing
 * ShowInfoViewRunnable's setVisibility(VISIBLE); the start and repeat callbacks do nothing.
 */
package app.ringtone.ui;

import android.view.View;
import android.view.animation.Animation;

import com.draritro.ringtonemakerpro.activities.MainActivity;

public class HideInfoAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public HideInfoAnimationListener(MainActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.messageCard.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
