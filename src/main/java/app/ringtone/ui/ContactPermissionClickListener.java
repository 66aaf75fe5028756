/*
 * A dialog button handler that requests both contacts permissions on the given activity; the grant
 * result reaches that activity under REQUEST_CONTACTS.
 */
package app.ringtone.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** Asks for the contacts permissions; the user taps set-for-contact again once they are granted. */
public class ContactPermissionClickListener implements DialogInterface.OnClickListener {
    /**
     * SetContactRingtoneClickListener uses the same request code, so both requests arrive in one
     * result branch of the activity.
     */
    public static final int REQUEST_CONTACTS = 102;
    public final AudioListFragment fragment;
    public final Activity activity;

    public ContactPermissionClickListener(AudioListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, REQUEST_CONTACTS);
    }
}
