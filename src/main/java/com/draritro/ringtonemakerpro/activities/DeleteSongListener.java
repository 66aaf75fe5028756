package com.draritro.ringtonemakerpro.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;

import com.draritro.ringtonemakerpro.R;

import adapters.SongListAdapter;

import utils.RingtoneInfo;

import java.io.File;

/**
 * Confirms first, then deletes the song's file and its content row, and removes it from the
 * activity's list.
 */
public class DeleteSongListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RingtoneInfo song;
    public final int position;

    public DeleteSongListener(MainActivity activity, RingtoneInfo song, int position) {
        this.activity = activity;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        b_2.a_2 builder = new b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.e = "Please confirm";
        params.g = "Do you really want to delete?, This can not be reverse.";
        params.c = R.mipmap.ic_launcher;

        //set listeners
        DialogInterface.OnClickListener positiveButtonListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, song.path, Toast.LENGTH_SHORT).show();
                        String path = song.path.replaceFirst("file://", "").replaceAll("%20", " ");
                        File file = new File(path);
                        if (file.exists()) {
                            // The delete() result is ignored; the content row is deleted either
                            // way.
                            file.delete();
                        }
                        try {
                            activity.getContentResolver().
                                    delete(Uri.parse(song.contentUri + "/" + song.id), null, null);
                            // position must still index the same song in activity.songs. The
                            // adapter is rebuilt rather than notified of the removal.
                            activity.songs.remove(position);
                            MainActivity.bottomSheetBehavior.B(4);
                            activity.songListAdapter = new SongListAdapter(activity.songs, activity.songs.size(), activity.new SongItemClickListener(), activity);
                            activity.recyclerView.setAdapter(activity.songListAdapter);
                            Toast.makeText(activity, "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "Deletion restricted by your system.", Toast.LENGTH_LONG).show();
                        }
                    }
                };
        params.h = "Delete";
        params.i = positiveButtonListener;

        builder.b(android.R.string.no, null);
        builder.d();
    }
}
