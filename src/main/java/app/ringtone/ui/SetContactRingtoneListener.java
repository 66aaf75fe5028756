/*
 * Starts the contact picker for the sheet's item, or asks for contact access first. With
 * WRITE_CONTACTS granted it launches ACTION_PICK on the contacts list with request code 3452,
 * which AudioListFragment.onActivityResult matches before reading the item from pendingItem.
 * Without that permission a dialog offers ContactPermissionClickListener on its positive button.
 * In both cases the sheet and pendingItem stay as they are.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.R;

import util.PermissionUtil;

public class SetContactRingtoneListener implements View.OnClickListener {
    public final AudioListFragment fragment;
    public final Activity activity;

    public SetContactRingtoneListener(AudioListFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PermissionUtil.hasPermission(activity, android.Manifest.permission.WRITE_CONTACTS)) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Started from the fragment, not the activity, so the result is delivered to the
            // fragment's onActivityResult.
            fragment.startActivityForResult(intent, 3452);
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
            builder1.setTitle("Permission require");
            builder1.setMessage("Contact permission required to change the contact's ringtone, \n\nPlease allow permission and try again.");
            builder1.setIcon(R.mipmap.ic_launcher);
            builder1.setPositiveButton(android.R.string.yes, new ContactPermissionClickListener(fragment, activity));
            builder1.setNegativeButton(android.R.string.no, null);
            builder1.show();
        }
    }
}
