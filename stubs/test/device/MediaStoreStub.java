/*
 * Stand-in for the phone's media store (authority "media"), for the tests and the start only: the
 * audio table in an in-memory database, filled by scanning a folder the way a phone's media scanner
 * does, and the albums derived from it.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class MediaStoreStub extends ContentProvider {
    /** The scanned sub-folders and the flag each one sets. */
    public static final String[] FOLDERS = {"Music", "Ringtones", "Notifications", "Alarms"};
    public static final String[] FLAGS = {"is_music", "is_ringtone", "is_notification", "is_alarm"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, album TEXT,"
                + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        return true;
    }

    /** Adds every file of root's sub-folders: title from the file name, album from the folder. */
    public void scan(File root) {
        for (int i = 0; i < FOLDERS.length; i++) {
            File[] files = new File(root, FOLDERS[i]).listFiles(File::isFile);
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                values.put("album", FOLDERS[i]);
                values.put(FLAGS[i], 1);
                db.insert("audio", null, values);
            }
        }
    }

    /** Narrows a selection to the row id that ends the URI, if it ends with one. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String selection, String[] selectionArgs) {
        return where(uri, selection) == selection ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Albums here have only _id, the smallest audio id, and album, unlike the real album
        // table.
        String table = uri.getPathSegments().contains("albums")
                ? "(SELECT MIN(_id) AS _id, album FROM audio GROUP BY album)" : "audio";
        return db.query(table, projection, where(uri, selection), args(uri, selection, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives audio/mpeg here, where the real media store gives a directory or item
        // type.
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's URI is always built on the external audio URI, whatever URI was passed.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the row goes; the real media store also deletes the file behind it.
        return db.delete("audio", where(uri, selection), args(uri, selection, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri, selection, selectionArgs));
    }
}
