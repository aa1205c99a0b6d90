/*
 * Shows pages of zodiac-sign content in a swipeable pager with a sliding tab strip above it.
 * onCreateView inflates the layout and hands its pager to ViewHelper.setupPager. onViewCreated
 * then looks up that same pager again, gives it an adapter built from the activity and the
 * fragment arguments, jumps to the page in BaseLayout.selectedSign, and binds the tab strip with
 * twelve titles.
 */
package app.zodiac2;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import helpers.ViewHelper;
import app.zodiac.ZodiacFactsAdapter;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.views.slidingTab.SlidingTabLayout;

import java.util.ArrayList;

public class ZodiacTabsFragment extends Fragment {
    /**
     * Assigned only in onViewCreated; the local of the same name in onCreateView shadows it, so
     * the field stays null until then.
     */
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        ViewPager pager = view.findViewById(R.id.tabspager);
        ViewHelper.setupPager(getResources(), pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = view.findViewById(R.id.tabspager);
        pager.setAdapter(new ZodiacFactsAdapter(getActivity(), getArguments()));
        // Called after setAdapter so the stored sign index is applied to pages that exist.
        pager.setCurrentItem(BaseLayout.selectedSign);

        SlidingTabLayout slidingTabs = view.findViewById(R.id.slidingtabs);
        slidingTabs.setSmoothScrollingEnabled(true);
        // Tab titles come from the string resources zodiacsign0 .. zodiacsign11
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            // getIdentifier looks up each title by name in BaseLayout.packageName.
            items.add(i, getString(getResources().getIdentifier("zodiacsign" + i,
                    "string", BaseLayout.packageName)));
        }
        slidingTabs.setViewPager(pager, getActivity().getApplicationContext(), items);
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The selection indicator is drawn invisible.
                return Color.TRANSPARENT;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.WHITE;
            }
        });
        // GONE removes the row from the layout, so it takes no space.
        view.findViewById(R.id.tabshiddenrow).setVisibility(View.GONE);
    }
}
