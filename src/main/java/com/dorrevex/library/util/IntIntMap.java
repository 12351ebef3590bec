package com.dorrevex.library.util;

import java.util.HashMap;

/**
 * A map from int keys to int values; a key that was never put reads as 0.
 */
public class IntIntMap {

    private final HashMap<Integer, Integer> values = new HashMap<Integer, Integer>();

    public void put(int key, int value) {
        values.put(key, value);
    }

    public int get(int key) {
        Integer value = values.get(key);
        return value != null ? value : 0;
    }
}
