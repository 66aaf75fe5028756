/*
 * On a tap, checks the write-settings access. With it, the song's media URI is stored as the
 * system's default ringtone. Without it, a dialog appears whose yes button opens the system's
 * write-settings screen. Nothing is retried after the user returns, so they must tap again once
 * the access is given.
 */
package app.ringtone.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.R;
import com.draritro.ringtonemakerpro.activities.MainActivity;

import util.PermissionUtil;
import util.RingtoneInfo;

/**
 * Makes the main sheet's song the default ringtone. Without write-settings permission it only
 * offers the system's settings screen, as AudioListFragment.setDefaultRingtone does.
 */
public class SetRingtoneClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RingtoneInfo song;

    public SetRingtoneClickListener(MainActivity activity, RingtoneInfo song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        if (PermissionUtil.canWriteSettings(activity)) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(song.contentUri + "/" + song.id));
            Toast.makeText(activity, "Default ringtone changed successfully.", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Permission require");
            builder.setMessage("System permission required to change the ringtone, \n\nPlease allow permission and try again.");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) ->
                    activity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS")));
            // A null listener simply dismisses the dialog.
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }
}
