/*
 * Shows a FeaturedFragment in the base layout's fragment container, titled from the featured menu
 * string, and marks its navigation item as checked on each resume.
 */
package com.welnonex;

import android.app.FragmentTransaction;
import android.os.Bundle;

import app.zodiac2.FeaturedFragment;

public class Featured extends BaseLayout {
    Bundle fragmentArgs;
    FragmentTransaction transaction;
    FeaturedFragment contentFragment;

    private void showContentFragment() {
        transaction = getFragmentManager().beginTransaction();
        contentFragment = new FeaturedFragment();
        fragmentArgs = new Bundle();
        // The fragment receives an empty arguments bundle.
        contentFragment.setArguments(fragmentArgs);
        transaction.replace(R.id.fragment_container, contentFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            showContentFragment();
        }
        getSupportActionBar().setTitle(R.string.menufeatured);
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationView.getMenu().findItem(R.id.featureditem).setChecked(true);
    }
}
