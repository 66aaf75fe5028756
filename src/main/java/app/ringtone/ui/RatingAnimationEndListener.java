/*
 * When the animation ends, hides MainActivity's ratingView. For a rating above 3 stars it also
 * calls PermissionUtil.requestReview; a rating of exactly 3 or less only hides the card.
 */
package app.ringtone.ui;

import android.view.View;
import android.view.animation.Animation;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import util.PermissionUtil;

public class RatingAnimationEndListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public RatingAnimationEndListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.ratingView.setVisibility(View.GONE);
        if(activity.ratingBar.getRating()>3){
            PermissionUtil.requestReview(activity);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
