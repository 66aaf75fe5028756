/*
 * Supplies the MagicIndicator navigator with one title view per entry of the activity's tabs list.
 * It reads that list on every call, so the list must be filled before the navigator asks for a
 * count or a title.
 */
package app.ringtone.ui;

import android.content.Context;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** The tab strip's titles: one per tab of the activity; tapping one shows its page. */
public class MainActivityHelper extends CommonNavigatorAdapter {
    public final MainActivity activity;

    public MainActivityHelper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tabs.size();
    }

    @Override
    public SimplePagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(activity.tabs.get(index).title);
        // Each title gets its own listener, bound to this helper and to that title's index.
        titleView.setOnClickListener(new TabSelectListener(this, index));
        return titleView;
    }
}
