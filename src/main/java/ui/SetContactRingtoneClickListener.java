/*
 * Either starts the system contact picker or, when WRITE_CONTACTS is not granted, requests both
 * contacts permissions; a tap after the grant opens the picker.
 */
package ui;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import app.ringtone.ui.ContactPermissionClickListener;
import util.PermissionUtil;

/**
 * Opens the contact picker for the main sheet's song; MainActivity.onActivityResult handles the
 * pick under 3452. Without the contacts permission it asks for it instead.
 */
public class SetContactRingtoneClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SetContactRingtoneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only WRITE_CONTACTS is checked here, though both permissions are requested below.
        if (PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_CONTACTS)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 3452);
        } else {
            // Uses ContactPermissionClickListener's request code, so requests from both places
            // share one result branch.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS}, ContactPermissionClickListener.REQUEST_CONTACTS);
        }
    }
}
