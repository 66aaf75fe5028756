/* Stand-in for the MagicIndicator library: a tab title, bold and white when selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class SimplePagerTitleView extends TextView {
    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The colours are fixed here; the library's view takes them from setSelectedColor and
        // setNormalColor.
        setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
