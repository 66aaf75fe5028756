/*
 * On any rating change, whether from the user or from code, stores ratingDone as true in the app
 * prefs and starts the given animation on ratingView. commit writes synchronously, so the flag is
 * saved before the animation begins.
 */
package app.ringtone.ui;

import android.view.animation.Animation;
import android.widget.RatingBar;

import com.draritro.ringtonemakerpro.activities.MainActivity;
import com.draritro.ringtonemakerpro.mainApp;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final MainActivity activity;
    public final Animation animation;

    public RatingChangeListener(MainActivity activity, Animation animation) {
        this.activity=activity;
        this.animation=animation;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        mainApp.prefs.edit().putBoolean("ratingDone", true).commit();
        activity.ratingView.startAnimation(animation);
    }
}
