/*
 * Fills PagerFragment's pager with a FeaturedCardsAdapter built from the host activity and this
 * fragment's arguments.
 */
package app.zodiac2;

import androidx.viewpager.widget.PagerAdapter;

import app.zodiac.FeaturedCardsAdapter;

/**
 * Shows the featured link cards.
 */
public class FeaturedFragment extends PagerFragment {
    @Override
    PagerAdapter createAdapter() {
        return new FeaturedCardsAdapter(getActivity(), getArguments());
    }
}
