/*
 * Builds one centred TextView per title inside a LinearLayout that the scroll view wraps, and ties
 * each tab to a page: a click sets the pager's current item, and a page-change listener calls
 * mark, which restyles every tab and scrolls the selected one to the middle. setViewPager creates
 * the tabs; setCustomTabColorizer may come before or after it and restyles at once when a pager is
 * already set.
 */
package com.views.slidingTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A scrolling row of page titles above a ViewPager: a tap on a title selects its page, and the
 * selected page's title is marked in the colorizer's colours.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /** The colours of the selected title's background (indicator) and of the titles (divider). */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The scroll view's only child; its children are exactly the tabs in page order, which mark
     * relies on when it casts each to TextView.
     */
    private final LinearLayout strip;
    private ViewPager viewPager;
    private TabColorizer colorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width when the titles are
        // narrower.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        if (viewPager != null) {
            mark(viewPager.getCurrentItem());
        }
    }

    public void setViewPager(final ViewPager pager, Context context, List<String> titles) {
        // Calling again rebuilds the tabs from scratch for the new titles.
        strip.removeAllViews();
        viewPager = pager;
        // 12 dp in pixels for this screen's density, e.g. 36 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            // A final copy so each click listener captures its own index.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Marks the current page at once, since the listener only reports later changes.
        mark(pager.getCurrentItem());
    }

    /**
     * Each tab's text takes the colorizer's divider colour for its position, full strength when
     * selected and at alpha 150 of 255 otherwise, and white without a colorizer. Only the selected
     * tab gets a background, the indicator colour, and only when a colorizer is set.
     */
    private void mark(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            int color = colorizer == null ? Color.WHITE : colorizer.getDividerColor(i);
            boolean isSelected = i == selected;
            tab.setSelected(isSelected);
            tab.setTextColor(isSelected ? color : Color.argb(150, Color.red(color), Color.green(color), Color.blue(color)));
            tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackgroundColor(isSelected && colorizer != null ? colorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
        // getChildAt gives null for an index out of range, e.g. with no tabs, and then no scroll
        // happens.
        final View tab = strip.getChildAt(selected);
        if (tab != null) {
            // Posted so the scroll runs after layout, when left and width are known; the target
            // centres the tab: a 200 px tab at left 500 in a 1000 px view scrolls to 500 - 400 =
            // 100.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
