/*
 * On click, starts the given animation on MainActivity's messageCard; any hiding afterwards comes
 * from the listener attached to that animation.
 */
package app.ringtone.ui;

import android.view.View;
import android.view.animation.Animation;

import com.draritro.ringtonemakerpro.activities.MainActivity;

public class ShowInfoClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Animation animation;

    public ShowInfoClickListener(MainActivity activity, Animation animation) {
        this.activity=activity;
        this.animation=animation;
    }
    @Override
    public void onClick(View v) {
        activity.messageCard.startAnimation(animation);
    }
}
