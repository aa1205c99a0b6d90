/*
 * Fills PagerFragment's pager with a HoroscopePagerAdapter made from the activity and this
 * fragment's arguments.
 */
package app.zodiac2;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.zodiac.HoroscopePagerAdapter;

/**
 * Shows yesterday's, today's and tomorrow's horoscope, opening on today.
 */
public class HorosFragment extends PagerFragment {
    @Override
    PagerAdapter createAdapter() {
        return new HoroscopePagerAdapter(getActivity(), getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super, which finds pager and attaches the adapter; before it, pager is still
        // null.
        pager.setCurrentItem(1);
    }
}
