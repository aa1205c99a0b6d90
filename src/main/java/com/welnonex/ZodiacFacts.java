/*
 * Shows a tabbed facts fragment and hands it three 12-entry arrays: ids derived from a seed, plus
 * color indexes and angles drawn from a Random seeded with that same seed. The color and angle
 * generators store the last value drawn in preferences so no two consecutive draws match,
 * including the first draw after the previous run. The fragment is only created on first creation
 * of the activity, not on recreation.
 */
package com.welnonex;

import android.app.FragmentTransaction;
import android.os.Bundle;

import app.zodiac2.ZodiacTabsFragment;
import helpers.EmojiUtils;
import helpers.LocaleUtils;
import helpers.CompatibilityScores;

import java.util.Random;

public class ZodiacFacts extends BaseLayout {
    FragmentTransaction fragmentTransaction;
    ZodiacTabsFragment contentFragment;
    Bundle fragmentArgs;
    CompatibilityScores seedGenerator;
    Random random;

    /**
     * Each angle is 0 to 3. The retry loop rejects the value stored as "lastangle", which is
     * updated after every entry, so neighbouring entries always differ and the first entry differs
     * from the final one of the previous call.
     */
    private int[] generateAngles() {
        int[] angles = new int[12];
        for (int i = 0; i < 12; i++) {
            angles[i] = this.random.nextInt(4);
            while (angles[i] == preferences.getInt("lastangle", -1)) {
                angles[i] = this.random.nextInt(4);
            }
            editor.putInt("lastangle", angles[i]);
            editor.commit();
        }
        return angles;
    }

    /**
     * Works like generateAngles over 0 to EmojiUtils.colorCount - 1; the retry loop can only end
     * if colorCount is at least 2.
     */
    private int[] generateColorIndexes() {
        int[] colorIndexes = new int[12];
        for (int i = 0; i < 12; i++) {
            colorIndexes[i] = this.random.nextInt(EmojiUtils.colorCount);
            while (colorIndexes[i] == preferences.getInt("lastcolorindex", -1)) {
                colorIndexes[i] = this.random.nextInt(EmojiUtils.colorCount);
            }
            editor.putInt("lastcolorindex", colorIndexes[i]);
            editor.commit();
        }
        return colorIndexes;
    }

    /**
     * Ids step by 12 from the seed and wrap at 636; a seed of 100 gives 100, 112, ..., 232, and a
     * seed of 630 gives 630 then 6. A negative remainder, which Java's % yields for a negative
     * seed, is replaced by a random value from 0 to 633.
     */
    private int[] generateIds() {
        int[] ids = new int[12];
        int seed = this.seedGenerator.getSeed();
        for (int i = 0; i < 12; i++) {
            int raw = (seed + (i * 12)) % 636;
            int checkedLow = raw;
            if (raw < 0) {
                checkedLow = this.random.nextInt(634);
            }
            int checked = checkedLow;
            if (checkedLow > 635) {
                checked = this.random.nextInt(634);
            }
            ids[i] = checked;
        }
        return ids;
    }

    private void loadFragment() {
        this.fragmentTransaction = getFragmentManager().beginTransaction();
        this.contentFragment = new ZodiacTabsFragment();
        this.fragmentArgs = new Bundle();
        this.fragmentArgs.putString("languagelocale", preferences.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        // The ids are generated first, before the Random is used by the color and angle
        // generators, so they depend only on the seed.
        this.fragmentArgs.putIntArray("ids", generateIds());
        this.fragmentArgs.putIntArray("colors", generateColorIndexes());
        this.fragmentArgs.putIntArray("angles", generateAngles());
        this.contentFragment.setArguments(this.fragmentArgs);
        this.fragmentTransaction.replace(R.id.fragment_container, this.contentFragment);
        this.fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        editor.putBoolean("showbadgezodiacfacts", false);
        editor.commit();
        // The same seed drives both the id sequence and the Random, so a given seed reproduces the
        // same draws apart from the retries forced by the stored last values.
        this.seedGenerator = new CompatibilityScores(0, seedBase);
        this.random = new Random(this.seedGenerator.getSeed());
        // On recreation the bundle is non-null and the fragment manager restores the existing
        // fragment, so skipping here avoids adding a second one and drawing new values.
        if (bundle == null) {
            loadFragment();
        }
        getSupportActionBar().setTitle(R.string.title_zodiacfacts);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.navigationView.getMenu().findItem(R.id.zodiacfactsitem).setChecked(true);
    }
}
