/*
 * Reuses RingtoneAdapter's binding with the song_item tile layout, so that layout must contain
 * txtSongTitle and txtAlbumName views.
 */
package adapters;

import android.app.Activity;
import android.view.View;

import com.draritro.ringtonemakerpro.R;

import adapter.RingtoneAdapter;
import util.RingtoneInfo;

import java.util.List;

/** The main screen's horizontal song tiles; a tile's root has the id image. */
public class SongListAdapter extends RingtoneAdapter {
    public SongListAdapter(List<RingtoneInfo> list, int count, View.OnClickListener clickListener, Activity activity) {
        super(list, count, clickListener, activity, R.layout.song_item);
    }
}
