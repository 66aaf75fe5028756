/*
 * Opens the editing screen for the sheet's item: it hides the sheet, clears pendingItem and starts
 * ACTION_EDIT on item.path, aimed at the edit activity by explicit package and class name with
 * was_get_content_intent false. Request code 1 matches no branch in
 * AudioListFragment.onActivityResult, which acts only on 3452.
 */
package app.ringtone.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import util.RingtoneInfo;

public class EditRingtoneListener implements View.OnClickListener {
    public final RingtoneInfo item;
    public final AudioListFragment fragment;

    public EditRingtoneListener(AudioListFragment fragment, RingtoneInfo item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        fragment.bottomSheetView.setVisibility(View.GONE);
        fragment.pendingItem = null;
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(item.path));
        intent.putExtra("was_get_content_intent", false);
        intent.setClassName("com.draritro.ringtonemakerpro", "com.draritro.ringtonemakerpro.activities.EditRingtoneActivity");
        fragment.startActivityForResult(intent, 1);
    }
}
