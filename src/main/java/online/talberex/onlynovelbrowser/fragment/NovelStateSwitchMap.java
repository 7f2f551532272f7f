/*
 * Table that translates each NovelState into a case number for switch statements.
 */
package online.talberex.onlynovelbrowser.fragment;

import online.talberex.onlynovelbrowser.constant.NovelState;

/**
 * Maps NovelState ordinals to switch case indices.
 */
public final class NovelStateSwitchMap {
    /**
     * Indexed by ordinal; any state not set below keeps 0.
     */
    public static final int[] CASES = new int[NovelState.values().length];

    static {
        CASES[NovelState.SEARCHED.ordinal()] = 1;
        CASES[NovelState.HISTORY.ordinal()] = 2;
        CASES[NovelState.COLLECT.ordinal()] = 3;
    }
}
