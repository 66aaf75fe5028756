/*
 * Confirms and deletes one audio item from the sheet's delete row. Each row tap builds the
 * listener with the item and its index in fragment.items. On confirmation it removes the media
 * store entry through the item's media URI, deletes the file at item.path if it exists, drops the
 * row from items and rebuilds the adapter from the shortened list and its new size. Cancelling the
 * dialog changes nothing.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.R;

import util.RingtoneInfo;
import adapter.RingtoneAdapter;

import java.io.File;

public class DeleteRingtoneListener implements View.OnClickListener {
    public final AudioListFragment fragment;
    public final Activity activity;
    public final RingtoneInfo item;
    public final int position;

    public DeleteRingtoneListener(AudioListFragment fragment, Activity activity, RingtoneInfo item, int pos) {
        this.fragment = fragment;
        this.activity = activity;
        this.item = item;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please confirm");
        builder.setMessage("Do you really want to delete?, This can not be reverse.");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Delete",(dialog,which) -> {
            // Shows the raw path before anything is deleted.
            Toast.makeText(activity,item.path,Toast.LENGTH_SHORT).show();
            String filePath = item.path.replaceFirst("file://", "").replaceAll("%20", " ");
            File file = new File(filePath);
            // The file, list, sheet and adapter change only when the resolver delete returns
            // normally; a refused delete leaves them all.
            try {
                activity.getContentResolver().delete(fragment.getRingtoneUri(item), null, null);
                if (file.exists()) {
                    // File.delete reports failure only through its return value, which is not
                    // read, so no exception reaches the catch from this call.
                    file.delete();
                }
                fragment.items.remove(position);
                fragment.bottomSheetView.setVisibility(View.GONE);
                fragment.pendingItem = null;
                fragment.adapter = new RingtoneAdapter(fragment.items,fragment.items.size(), fragment.new ItemClickListener(), fragment.getActivity());
                fragment.recyclerView.setAdapter(fragment.adapter);
                Toast.makeText(activity, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(activity, "Deletion restricted by your system.", Toast.LENGTH_LONG).show();
            }

        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }
}
