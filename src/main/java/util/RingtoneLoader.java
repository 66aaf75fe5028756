/*
 * Queries the media store's external audio collection with a title filter and an optional category
 * flag. Each returned row becomes a RingtoneInfo, in title order.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingtoneLoader {
    /** The flag column of each category: 0 all, 1 music, 2 ringtone, 3 alarm, 4 notification. */
    public static final String[] CATEGORY_FLAGS = {null, MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION};

    /**
     * The media store's audio entries of the category whose title contains query, in title order.
     */
    public static List<RingtoneInfo> load(Context context, int category, String query) {
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
        if (category > 0) {
            // For example, category 2 gives "title LIKE ? AND is_ringtone != 0"; a category of 0
            // or below adds no flag condition.
            selection += " AND " + CATEGORY_FLAGS[category] + " != 0";
        }
        List<RingtoneInfo> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(collection, new String[]{
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_RINGTONE,
                        MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM},
                selection, new String[]{"%" + query + "%"}, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return list;
        }
        // The getters below read by position in the projection, so the projection and these
        // indexes must change together.
        while (cursor.moveToNext()) {
            RingtoneInfo info = new RingtoneInfo();
            info.id = cursor.getString(0);
            info.path = Uri.fromFile(new File(cursor.getString(1))).toString();
            info.title = cursor.getString(2);
            info.albumName = cursor.getString(3);
            info.isMusic = cursor.getInt(4);
            info.isRingtone = cursor.getInt(5);
            info.isNotification = cursor.getInt(6);
            info.isAlarm = cursor.getInt(7);
            // Every entry gets the same collection, so contentUri + "/" + id gives each entry's
            // media URI.
            info.contentUri = collection.toString();
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
