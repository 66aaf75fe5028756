/* Stand-in for the MagicIndicator library: supplies a CommonNavigator's titles. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /**
     * Returns SimplePagerTitleView here; the library declares IPagerTitleView.
     */
    public abstract SimplePagerTitleView getTitleView(Context context, int index);
}
