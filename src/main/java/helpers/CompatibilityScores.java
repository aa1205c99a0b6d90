/*
 * Derives a sign's values for one seed from a single Random seeded with sign * 1000 + seed,
 * drawing them in a fixed order: five scores, two indexes, a further seed, four signs and six
 * numbers. Changing that order, or adding a draw before an existing one, changes every later value
 * for all signs and seeds.
 */
package helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Everything a sign's day draws: the same sign and seed always give the same answers.
 */
public class CompatibilityScores {
    private final int[] scores = new int[5];
    private final int mainIndex;
    private final int extraIndex;
    private final int seed;
    private final int[] signIndexes;
    private final int[] numbers;

    public CompatibilityScores(int sign, int seed) {
        // Sign 2 with seed 150 gives 2150; seeds stay distinct per sign while seed is between 0
        // and 999, such as a day of the year.
        Random random = new Random(sign * 1000L + seed);
        for (int i = 0; i < scores.length; i++) {
            // nextInt(101) yields 0 to 100 inclusive.
            scores[i] = random.nextInt(101);
        }
        mainIndex = random.nextInt(1000);
        extraIndex = random.nextInt(1000);
        this.seed = random.nextInt(100000);
        signIndexes = draw(random, 12, 4);
        numbers = draw(random, 49, 6);
    }

    /** count distinct values of 0..bound-1. */
    private static int[] draw(Random random, int bound, int count) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < bound; i++) {
            values.add(i);
        }
        // Shuffling the whole range and taking the first count values gives count distinct values;
        // count must not exceed bound.
        Collections.shuffle(values, random);
        int[] drawn = new int[count];
        for (int i = 0; i < count; i++) {
            drawn[i] = values.get(i);
        }
        return drawn;
    }

    /** Five scores, 0 to 100. */
    public int[] getScores() {
        // Cloned so callers cannot alter the stored results.
        return scores.clone();
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public int getSeed() {
        return seed;
    }

    /** Four different signs, 0 to 11. */
    public int[] getSignIndexes() {
        return signIndexes.clone();
    }

    /** Six different numbers, 0 to 48. */
    public int[] getNumbers() {
        return numbers.clone();
    }
}
