/*
 * Applies dimension resources to shared views: a page margin on a ViewPager, equal padding on all
 * four sides of a layout, and a fixed height for the layout that holds a banner.
 */
package helpers;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.welnonex.R;

/**
 * Sizes and paddings of shared views, from the resources.
 */
public class ViewHelper {
    public static void setupPager(Resources resources, ViewPager pager) {
        pager.setPageMargin(resources.getDimensionPixelSize(R.dimen.pager_margin));
    }

    public static void styleLayout(Resources resources, LinearLayout layout) {
        int padding = resources.getDimensionPixelSize(R.dimen.layout_padding);
        layout.setPadding(padding, padding, padding, padding);
    }

    /** Makes room for a banner. */
    public static void setupAdHolder(Resources resources, LinearLayout layout) {
        // The layout must already have layout params, as views inflated into a parent do;
        // otherwise params is null here. setLayoutParams is needed for the new height to take
        // effect.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = resources.getDimensionPixelSize(R.dimen.adholder_height);
        layout.setLayoutParams(params);
    }
}
