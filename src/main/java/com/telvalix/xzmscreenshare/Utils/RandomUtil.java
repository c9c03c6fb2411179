/*
 * Draws random ints in an inclusive range from one shared Random.
 */
package com.telvalix.xzmscreenshare.Utils;

import java.util.Random;

public class RandomUtil {
    private static final Random mRandom = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int getRandomNum(int min, int max) {
        // For min 3 and max 5, nextInt(3) yields 0 to 2, which shifts to 3 to 5.
        return min + mRandom.nextInt(max - min + 1);
    }
}
