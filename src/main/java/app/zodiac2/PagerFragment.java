/*
 * Base for fragments that show one full-size ViewPager: onCreateView inflates the layout and lets
 * ViewHelper configure the pager, then onViewCreated stores the pager and attaches the adapter
 * that the subclass's createAdapter builds.
 */
package app.zodiac2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import helpers.ViewHelper;

import com.welnonex.R;

/**
 * A ViewPager filling the fragment, with the adapter that a subclass makes.
 */
abstract class PagerFragment extends Fragment {
    /**
     * Null until onViewCreated runs; subclasses can use it after calling super there.
     */
    ViewPager pager;

    abstract PagerAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ViewHelper.setupPager(getResources(), view.findViewById(R.id.pager));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(createAdapter());
    }
}
