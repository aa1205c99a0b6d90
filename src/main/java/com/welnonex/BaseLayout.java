/*
 * Base activity for the content screens: onCreate installs the shared layout, loads the default
 * preferences and the stored sign, records today's day of the year, sets the screen-size statics
 * and wires the toolbar and drawer toggle. Drawer taps go through screenOf to an activity class,
 * which is started unless it is the screen already showing. onResume refreshes the new-content
 * badges from preference flags. The static fields are written on every onCreate, so they hold the
 * values of the screen created last.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import helpers.ActivityUtils;

import java.util.Calendar;

/**
 * The frame of every content screen: the toolbar as action bar, the navigation drawer and one
 * content frame, with the preferences, the selected sign and the day's seed.
 */
public class BaseLayout extends AppCompatActivity {
    /**
     * Preference key of the stored sign index, read in onCreate with 0 as default.
     */
    public static final String SIGN_KEY = "selectedsign";

    public static String packageName;
    public static int selectedSign;
    /**
     * Filled by ActivityUtils.setup in onCreate; screenSize is the shorter of the two sides.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenSize;

    SharedPreferences preferences;
    /**
     * One editor taken in onCreate; each write through it still needs commit or apply to be saved.
     */
    SharedPreferences.Editor editor;
    /** Today's day of the year. */
    int seedBase;
    FrameLayout contentFrame;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    AppCompatSpinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        packageName = getPackageName();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        selectedSign = preferences.getInt(SIGN_KEY, 0);
        // Day of the year from the device calendar, 1 to 365 or 366; it changes at local midnight
        // and restarts at 1 each January.
        seedBase = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        ActivityUtils.setup(this);

        contentFrame = findViewById(R.id.fragment_container);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar; syncState matches it to whether the
        // drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every tap, even for an unknown item or the current screen.
                drawerLayout.closeDrawers();
                Class<?> screen = screenOf(item.getItemId());
                // Compared with the runtime subclass, so choosing the screen already shown starts
                // nothing; true is returned in all cases, which marks the item as selected.
                if (screen != null && screen != BaseLayout.this.getClass()) {
                    startActivity(new Intent(BaseLayout.this, screen));
                }
                return true;
            }
        });
    }

    /**
     * Maps a drawer item id to its activity class; an id not listed gives null, which the listener
     * ignores.
     */
    private static Class<?> screenOf(int itemId) {
        if (itemId == R.id.horositem) {
            return HorosContent.class;
        } else if (itemId == R.id.zodiaccompatibilityitem) {
            return Compatibility.class;
        } else if (itemId == R.id.lucky_numbers) {
            return LuckyNumbers.class;
        } else if (itemId == R.id.traitsitem) {
            return Traits.class;
        } else if (itemId == R.id.zodiacfactsitem) {
            return ZodiacFacts.class;
        } else if (itemId == R.id.featureditem) {
            return Featured.class;
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so a flag changed on another screen shows on return; the featured
        // item has no badge flag.
        markBadge(R.id.horositem, "showbadgehoros");
        markBadge(R.id.zodiaccompatibilityitem, "showbadgecompatibility");
        markBadge(R.id.lucky_numbers, "showbadgeluckynumbers");
        markBadge(R.id.traitsitem, "showbadgetraits");
        markBadge(R.id.zodiacfactsitem, "showbadgezodiacfacts");
    }

    /** Items whose screen has new content carry a "new" mark. */
    private void markBadge(int itemId, String flag) {
        // findItem gives null when the menu lacks the id, so each id passed in must exist in the
        // drawer menu.
        MenuItem item = navigationView.getMenu().findItem(itemId);
        if (preferences.getBoolean(flag, false)) {
            item.setActionView(R.layout.menu_badge);
        } else {
            item.setActionView(null);
        }
    }
}
