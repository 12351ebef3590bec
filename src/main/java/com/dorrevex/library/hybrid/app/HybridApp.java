/*
 * Holds fixed string constants for the hybrid module, grouped here under a nested data-key class.
 */
package com.dorrevex.library.hybrid.app;

/**
 * 混合模式相关常量
 */
public final class HybridApp {

    /**
     * 数据固定key
     */
    public static final class HybridKey {
        public static final String KEY_DATA      = "com.library.hybrid.KEY_DATA";
    }
}
