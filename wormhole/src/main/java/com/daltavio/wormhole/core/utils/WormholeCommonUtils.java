/*
 * Holds an in-place array shuffle and a delay that does nothing for zero or negative times and
 * ends early, without rethrowing, if interrupted.
 */
package com.daltavio.wormhole.core.utils;

import java.util.Random;

public class WormholeCommonUtils {

    public static <T> T[] shuffle(T[] orginArray) {
        if (null == orginArray) {
            return orginArray;
        }
        Random random = new Random();
        int size = orginArray.length;
        for (int i = 0; i < size; i++) {
            // Swaps position i with a random index from i to the end, so each ordering is equally
            // likely. With four elements, i=0 picks p in 0..3 and i=3 can pick only 3.
            int p = i + random.nextInt(size - i);
            T tmp = orginArray[i];
            orginArray[i] = orginArray[p];
            orginArray[p] = tmp;
        }
        return orginArray;
    }

    public static void delay(long delayTime) {
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {

            }
        }
    }

}
