/*
 * On click, switches the viewPager of the holder's activity to the tab index fixed at
 * construction.
 */
package app.ringtone.ui;

import android.view.View;

public class TabSelectListener implements View.OnClickListener {

    public final MainActivityHelper holder;
    public final int tabIndex;

    public TabSelectListener(MainActivityHelper holder, int tabIndex) {

        this.holder = holder;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        holder.activity.viewPager.setCurrentItem(tabIndex);
    }
}
