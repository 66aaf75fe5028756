/*
 * Positive button of setDefaultRingtone's permission dialog: opens the system screen for granting
 * write-settings access, started from the fragment. No result is awaited, so the user must repeat
 * the action after granting.
 */
package app.ringtone.ui;

import android.content.DialogInterface;
import android.content.Intent;

public class ManageWriteSettingsListener implements android.content.DialogInterface.OnClickListener {
    public final AudioListFragment fragment;

    public ManageWriteSettingsListener(AudioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        fragment.startActivity(intent);
    }
}
