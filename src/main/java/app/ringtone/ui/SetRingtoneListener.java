/*
 * Sets the sheet's item as a system default of the type its flags select, through
 * AudioListFragment.setDefaultRingtone, which does the permission check and shows the messages. An
 * item with none of the three flags writes nothing.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.media.RingtoneManager;
import android.view.View;

import util.RingtoneInfo;

public class SetRingtoneListener implements View.OnClickListener {
    public final AudioListFragment fragment;
    public final RingtoneInfo item;
    public final Activity activity;

    public SetRingtoneListener(AudioListFragment fragment, RingtoneInfo item, Activity activity) {
        this.fragment=fragment;
        this.item=item;
        this.activity=activity;
    }

    /**
     * Notification is checked first. The sheet closes and pendingItem clears even when permission
     * was missing.
     */
    @Override
    public void onClick(View v) {
        if (item.isNotification == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, RingtoneManager.TYPE_NOTIFICATION);
        } else if (item.isRingtone == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, RingtoneManager.TYPE_RINGTONE);
        } else if (item.isAlarm == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, RingtoneManager.TYPE_ALARM);
        }
        fragment.bottomSheetView.setVisibility(View.GONE);
        fragment.pendingItem = null;
    }
}
