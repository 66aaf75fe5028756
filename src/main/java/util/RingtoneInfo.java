/*
 * A plain holder that RingtoneLoader fills, one per media store audio row.
 */
package util;

/**
 * One audio entry of the media store. Its media URI is contentUri + "/" + id; path is the file
 * itself as a file:// URI.
 */
public class RingtoneInfo {
    public String path;
    public String title;
    public String albumName;
    /** The media store collection the entry belongs to. */
    public String contentUri;
    /** The entry's row id in that collection. */
    public String id;
    /**
     * The row's media store flags as read; a nonzero value means the entry belongs to that
     * category.
     */
    public int isMusic, isRingtone, isNotification, isAlarm;
}
