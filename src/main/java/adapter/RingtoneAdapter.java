/*
 * Binds a list of RingtoneInfo entries to RecyclerView rows inflated from a layout. Each row gets
 * its title and album text and is tagged with its position, so one shared click listener can tell
 * which entry was tapped. The protected constructor lets another layout reuse the same binding, as
 * long as that layout has the same two text views.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.ringtonemakerpro.R;

import util.RingtoneInfo;

import java.util.List;

/**
 * Rows of a tab's list: title and album of each entry. A row's tag is its position, and a tap goes
 * to the given listener.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<RingtoneInfo> list;
    /**
     * The row count reported to the RecyclerView, kept apart from the list. It must not exceed
     * list.size(), because onBindViewHolder indexes the list by position.
     */
    public final int count;
    public final View.OnClickListener clickListener;
    public final Activity activity;
    public final int layout;

    public RingtoneAdapter(List<RingtoneInfo> list, int count, View.OnClickListener clickListener, Activity activity) {
        this(list, count, clickListener, activity, R.layout.ringtone_item);
    }

    protected RingtoneAdapter(List<RingtoneInfo> list, int count, View.OnClickListener clickListener, Activity activity, int layout) {
        this.list = list;
        this.count = count;
        this.clickListener = clickListener;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass. attachToRoot is false
        // because the RecyclerView attaches the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RingtoneInfo item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtSongTitle)).setText(item.title);
        ((TextView) holder.itemView.findViewById(R.id.txtAlbumName)).setText(item.albumName);
        // Set on every bind because holders are recycled; a stale tag would point the listener at
        // another entry. The tag is a boxed Integer.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
