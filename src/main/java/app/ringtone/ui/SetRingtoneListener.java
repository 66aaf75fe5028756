package app.ringtone.ui;

import android.app.Activity;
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
     * 2, 1 and 4 are RingtoneManager's TYPE_NOTIFICATION, TYPE_RINGTONE and TYPE_ALARM.
     * Notification is checked first. The sheet closes and pendingItem clears even when permission
     * was missing.
     */
    @Override
    public void onClick(View v) {
        if (item.isNotification == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, 2);
        } else if (item.isRingtone == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, 1);
        } else if (item.isAlarm == 1) {
            AudioListFragment.setDefaultRingtone(fragment,item, activity, 4);
        }
        fragment.bottomSheetView.setVisibility(View.GONE);
        fragment.pendingItem = null;
    }
}
