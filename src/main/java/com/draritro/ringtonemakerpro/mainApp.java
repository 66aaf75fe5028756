/*
 * Sets up process-wide static state when the application starts, and offers an album art lookup
 * against the media store that depends on that state. getAlbumArtUri therefore works only after
 * onCreate has run.
 */
package com.draritro.ringtonemakerpro;

import android.app.Application;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.draritro.ringtonemakerpro.activities.MainActivity;

/**
 * The application: holds the default shared preferences and the latest main screen for the rest of
 * the app.
 */
public class mainApp extends Application {
    public static SharedPreferences prefs;
    public static MainActivity mainActivity;
    private static mainApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for getAlbumArtUri, which is static but needs a context for its content resolver.
        app = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The art URI of the media store's album with this name, or null when the media store has no
     * such album.
     */
    public static Uri getAlbumArtUri(String albumName) {
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID}, MediaStore.Audio.Albums.ALBUM + " = ?",
                new String[]{albumName}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // When several albums share the name, the first row's id is used.
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(0))
                    : null;
        } finally {
            // Closed in finally, so the cursor is released on both the found and the not-found
            // paths.
            cursor.close();
        }
    }
}
