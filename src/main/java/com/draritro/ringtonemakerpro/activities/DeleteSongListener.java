/*
 * Asks for confirmation before deleting one audio item, then removes it from the media store, from
 * disk and from the activity's list. On confirmation the media store row at contentUri + "/" + id
 * is deleted first, then the file at the item's path if it still exists, then the entry at the
 * stored position in activity.songs, after which the bottom sheet collapses and the horizontal
 * list gets a fresh adapter. Any exception in those steps shows a restriction toast, but steps
 * that ran before the throw are not undone.
 */
package com.draritro.ringtonemakerpro.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draritro.ringtonemakerpro.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import adapters.SongListAdapter;

import util.RingtoneInfo;

import java.io.File;

/**
 * Built by MainActivity.SongItemClickListener on every item tap, so song and position always
 * describe the item the sheet shows at that moment.
 */
public class DeleteSongListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RingtoneInfo song;
    /**
     * Index into activity.songs at the time of the tap; it is not adjusted if the list changes
     * before the dialog is confirmed.
     */
    public final int position;

    public DeleteSongListener(MainActivity activity, RingtoneInfo song, int position) {
        this.activity = activity;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please confirm");
        builder.setMessage("Do you really want to delete?, This can not be reverse.");
        builder.setIcon(R.mipmap.ic_launcher);

        //set listeners
        DialogInterface.OnClickListener positiveButtonListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, song.path, Toast.LENGTH_SHORT).show();
                        String path = song.path.replaceFirst("file://", "").replaceAll("%20", " ");
                        File file = new File(path);
                        try {
                            activity.getContentResolver().
                                    delete(Uri.parse(song.contentUri + "/" + song.id), null, null);
                            if (file.exists()) {
                                // The delete() result is ignored; a refused content row delete
                                // keeps the file.
                                file.delete();
                            }
                            // Removes by index, so this relies on songs still being the list the
                            // tap was made against.
                            activity.songs.remove(position);
                            MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            // A new adapter is built rather than notifying the old one, with the
                            // item count taken from the shortened list.
                            activity.songListAdapter = new SongListAdapter(activity.songs, activity.songs.size(), activity.new SongItemClickListener(), activity);
                            activity.recyclerView.setAdapter(activity.songListAdapter);
                            Toast.makeText(activity, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "Deletion restricted by your system.", Toast.LENGTH_LONG).show();
                        }
                    }
                };
        builder.setPositiveButton("Delete", positiveButtonListener);

        // A null listener makes the negative button simply dismiss the dialog.
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }
}
